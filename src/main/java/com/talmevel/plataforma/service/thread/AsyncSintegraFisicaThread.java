/*
 * Checks a client's CPF and birth date through SintegraService and merges the returned data into
 * the client, while PessoaType.JURIDICA clients skip the lookup and are only flagged as synced.
 * validarCliente is public and synchronous, so it can be called directly; validarAsync runs it on
 * an executor thread and wraps the result in a completed future.
 */
package com.talmevel.plataforma.service.thread;

import com.talmevel.plataforma.dto.external.SintegraFisicaDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.service.SintegraService;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncSintegraFisicaThread {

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
		// A JURIDICA client is marked with setSyncDocumentoReceitaFederal(true) and returned
		// without any CPF lookup.
		if(PessoaType.JURIDICA.equals(cliente.getPessoa())) {
			cliente.setSyncDocumentoReceitaFederal(true);
			return cliente;
		}
		
		String data = DataUtil.converterDateToStringBrasilSintegra(cliente.getDataNascimentoFisica());
		
		SintegraFisicaDto dto = service.verificarCPF(cliente.getCpf(), data);
		
		// Only a status of "OK", in any letter case, merges the DTO; any other status logs
		// dto.message() and returns the client unchanged.
		if("OK".equalsIgnoreCase(dto.status())) {
			cliente.mergeSintegraFisicaDTO(dto);
			
		}else {
			LogUtil.consoleError(dto.message());
		}
		
		return cliente;
	}
}
