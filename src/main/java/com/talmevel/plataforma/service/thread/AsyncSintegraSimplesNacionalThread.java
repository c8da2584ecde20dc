/*
 * Runs SintegraService.validarSimplesNacional on a client on an executor thread via @Async and
 * returns the outcome in a completed future. validarCliente is private here, so validarAsync is
 * the only entry point.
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
public class AsyncSintegraSimplesNacionalThread {

	@Autowired
	private SintegraService service;
	
	@Async
	public CompletableFuture<Cliente> validarAsync(Cliente cliente){
		ScheduleUser.criarUsuarioSchedule();
		
		if(cliente == null) {
			LogUtil.reportNull();	
		}
		
		return CompletableFuture.completedFuture(validarCliente(cliente));
	}
	
	private Cliente validarCliente(Cliente cliente) {
		try {	
			// An exception from the service is logged and swallowed, leaving the client as passed
			// in, so the returned future does not complete exceptionally from this call.
			cliente = service.validarSimplesNacional(cliente);	
		}catch (final Exception e) {
			LogUtil.consoleError(e);
		}		
		
		return cliente;
	}

}
