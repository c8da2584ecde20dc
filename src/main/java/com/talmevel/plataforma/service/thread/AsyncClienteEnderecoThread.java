/*
 * Looks up CEP data for the client's getEnderecoPrincipal() and, when the lookup's retorno reports
 * resultado 1, passes each of the client's four addresses through EnderecoService.validarCepWS
 * with that same lookup result, setting each returned address back on the client. Because
 * validarAsync is @Async, a call through the Spring bean proxy returns at once and the work runs
 * on an executor thread. The updated client comes back as an already completed future.
 */
package com.talmevel.plataforma.service.thread;

import com.talmevel.plataforma.component.CepComponent;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.service.EnderecoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;
import com.talmevel.plataforma.xml.cep.CepWS;

import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncClienteEnderecoThread {

	@Autowired
	private CepComponent cepService;
	
	@Autowired
	private EnderecoService enderecoService;
	
	@Async
	public CompletableFuture<Cliente> validarAsync(Cliente cliente){
		ScheduleUser.criarUsuarioSchedule();
		
		if(cliente == null) {
			LogUtil.reportNull();
			return null;			
		}
		
		// Only the main address's CEP is queried, and its single result is applied to the
		// cobranca, entrega, principal and troca addresses below.
		CepWS cepWS = cepService.consultarCep(cliente.getEnderecoPrincipal().getCep());
		
		//Validar todos os endereços com cep correios
		if(cepWS != null && cepWS.getRetorno() != null && cepWS.getRetorno().getResultado() == 1) {			
			cliente.setEnderecoCobranca(enderecoService.validarCepWS(cliente.getEnderecoCobranca(), cepWS));
			cliente.setEnderecoEntrega(enderecoService.validarCepWS(cliente.getEnderecoEntrega(), cepWS));
			cliente.setEnderecoPrincipal(enderecoService.validarCepWS(cliente.getEnderecoPrincipal(), cepWS));
			cliente.setEnderecoTroca(enderecoService.validarCepWS(cliente.getEnderecoTroca(), cepWS));
		}
		
		return CompletableFuture.completedFuture(cliente);
	}
}
