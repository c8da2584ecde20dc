/*
 * Runs SintegraService.validarInscricaoEstadual on a client on an executor thread via @Async and
 * returns the outcome in an already completed future.
 */
package com.talmevel.plataforma.service.thread;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.service.SintegraService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncSintegraInscricaoEstadualThread {

	@Autowired
	private SintegraService service;

	@Async
	public CompletableFuture<Cliente> validarAsync(Cliente cliente){
		ScheduleUser.criarUsuarioSchedule();
		
		if(cliente == null) {
			LogUtil.reportNull();		
			return null;
		}
		
		return CompletableFuture.completedFuture(validarCliente(cliente));
	}
	
	public Cliente validarCliente(Cliente cliente){
		try {
			// If the service throws, the error is logged and the original client reference is
			// returned instead, so the future still completes normally.
			cliente = service.validarInscricaoEstadual(cliente);			
		} catch (final Exception e) {
			LogUtil.consoleError(e);
		}	
		
		return cliente;
	}
}
