/*
 * Updates PreNota records in the background: salvarLeiutra applies
 * marcarVisualizacaoTransportadora to every PreNota matched by a list of DTOs, and
 * salvarDownloadDanfe applies marcarDownloadTransportadora to one PreNota. Both are @Async, call
 * ScheduleUser.criarUsuarioSchedule with the given login before touching the repository, and
 * report failure through the returned CompletableFuture instead of throwing.
 */
package com.talmevel.plataforma.service.thread;

import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncPreNotaThread {
	
	private final PreNotaRepository repository;
	
	@Autowired
	public AsyncPreNotaThread (PreNotaRepository repository) {
		this.repository = repository;
	}
	
	@Async
	public CompletableFuture<Void> salvarLeiutra(final String login, final List<PreNotaTransportadoraListDto> dtos){		
		if(EmptyUtil.isEmpty(dtos)) {
			return CompletableFuture.completedFuture(null);
		}

		// Errors are collected per item, so one failing DTO does not stop the rest of the batch.
		List<Exception> exceptions = new LinkedList<>();
		ScheduleUser.criarUsuarioSchedule(login);
		// Taken once before the loop so every PreNota updated in this call gets the same time.
		final LocalDateTime dateTime = LocalDateTime.now();
		
		for(PreNotaTransportadoraListDto dto: dtos) {
			try {
				PreNotaFilter filter = dto.toFilter();
				final PreNota preNota = repository.findOneOrElseNull(filter);
				// A DTO whose filter matches no PreNota is skipped and does not count as an error.
				if(preNota == null) {
					continue;
				}
				preNota.marcarVisualizacaoTransportadora(dateTime);
				repository.update(filter, preNota);
			}catch(Exception e) {
				exceptions.add(e);
			}
		}
		
		if(EmptyUtil.isNotEmpty(exceptions)) {
			for(Exception e: exceptions) LogUtil.consoleError(e);
			// With 2 failures among 5 DTOs, the 3 successful updates remain, both errors are
			// logged, and the future fails with "Quantidade de erros: 2".
			return CompletableFuture.failedFuture(new Throwable("Quantidade de erros: "+exceptions.size()));
		}
		
		return CompletableFuture.completedFuture(null);
	}
	
	@Async
	public CompletableFuture<Void> salvarDownloadDanfe(final String login, final PreNota preNota){		
		if(preNota == null || preNota.getId() == null) {
			return CompletableFuture.completedFuture(null);
		}
	
		ScheduleUser.criarUsuarioSchedule(login);		
		
		try {
			preNota.marcarDownloadTransportadora();
			repository.update(preNota);
		}catch(Exception e) {
			LogUtil.consoleError(e);	
			return CompletableFuture.failedFuture(e);
		}
		
		return CompletableFuture.completedFuture(null);
	}
}
