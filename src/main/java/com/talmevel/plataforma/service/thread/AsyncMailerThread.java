/*
 * Sends e-mails through AmazonSESMailer off the caller's thread: each method is @Async, so a call
 * through the Spring proxy returns immediately and the send runs on an executor thread. Each
 * method that gets past its null check follows the same frame: log the schedule start, call
 * ScheduleUser.criarUsuarioSchedule, time the mailer call with System.nanoTime, then log the end
 * with both readings. Exceptions are caught and logged, never rethrown, so the caller gets no
 * signal of a failed send.
 */
package com.talmevel.plataforma.service.thread;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncMailerThread {
	
	/**
	 * Set once by constructor injection and shared by every send method.
	 */
	private final AmazonSESMailer mailer;
	
	@Autowired
	public AsyncMailerThread(AmazonSESMailer mailer) {
		this.mailer = mailer;
	}
	
	@Async
	public void enviarTabelaPrecoAprovada(final TabelaPrecoTotvsEdi tabela) {
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			// ini and fin are raw nanoTime readings, meaningful only as a difference;
			// criarLogScheduleEnd receives both as they are.
			final Long ini = System.nanoTime();
			mailer.enviarTabelaPrecoAprovada(tabela);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			// On failure the end log is still written, but with null in place of both readings.
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}
	
	@Async
	public void enviarTabelaPrecoConfirmada(final TabelaPrecoTotvsEdi tabela) {
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			mailer.enviarTabelaPrecoConfirmada(tabela);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}
	
	@Async
	public void enviarTabelaPrecoReprovada(final TabelaPrecoTotvsEdi tabela) {
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			mailer.enviarTabelaPrecoReprovada(tabela);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}
	
	@Async
	public void enviarEsqueciSenha(final Usuario usuario, final String url) {
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			mailer.enviarEsqueciSenha(usuario, url);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}

	@Async
	public void enviarEmailResetSenha(final String email, final Integer id) {
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			mailer.enviarEmailResetSenha(email, id);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}

	@Async
	public void enviarEmailLinkCartao(final Pedido pedido) {
		// A null pedido returns before the start log, so nothing is logged for it.
		if(pedido == null) {
			return;
		}
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			// Empty strings are passed when the pedido has no cliente; otherwise the cliente's
			// getCnpj and getNomeFantasia values are used as they are.
			String cnpj = "";
			String clienteNome = "";
			if(pedido.getCliente() != null) {
				Cliente cliente = pedido.getCliente();
				cnpj = cliente.getCnpj();
				clienteNome = cliente.getNomeFantasia();
			}
			mailer.enviarEmailCartaoLink(pedido.getId(), pedido.getEmailCartaoCredito(), cnpj, clienteNome);
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}

	@Async
	public void enviarEmailBoasVindasRepresentante(final Usuario usuario) {
		if(usuario == null) {
			return;
		}
		LogUtil.criarLogScheduleStart();
		ScheduleUser.criarUsuarioSchedule();
		try {
			final Long ini = System.nanoTime();
			// The mailer receives both the usuario and the value of its getEmailGerente().
			mailer.enviarBemVindoRepresentante(usuario, usuario.getEmailGerente());
			final Long fin = System.nanoTime();
			LogUtil.criarLogScheduleEnd(ini, fin);
		}catch (Exception e) {
			LogUtil.criarLogScheduleEnd(null, null);
			LogUtil.consoleError(e);			
		}
	}
}
