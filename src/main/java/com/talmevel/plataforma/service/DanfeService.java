/*
 * Fetches one stored Arquivo, POSTs its bytes as plain text to the URL from
 * MeuDanfeConst.getUrl(), and returns that same entity with its data replaced by the
 * Base64-decoded reply. The two getDanfe overloads differ only in the lookup filter, by file name
 * or by pre-nota id, and both use the injected RestTemplate and ArquivoRepository.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.constants.component.MeuDanfeConst;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.util.Base64Util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class DanfeService {
	private final RestTemplate restTemplate;
	private final ArquivoRepository arquivoRepository;
	
	@Autowired
	public DanfeService(RestTemplate restTemplate, ArquivoRepository arquivoRepository) {
		this.restTemplate = restTemplate;
		this.arquivoRepository = arquivoRepository;
	}

	public void getDanfe() {
	}
	
	/**
	 * Matches the file by name. The existence check runs first, so a missing key fails with an
	 * IllegalArgumentException carrying its own message before findOneOrElseThrow is reached.
	 */
	public Arquivo getDanfe(final String chave) {
		ArquivoFilter filter = new ArquivoFilter();
		filter.setNome(chave);
		
		if(arquivoRepository.notExists(filter)) {
			throw new IllegalArgumentException("Chave não localizada");
		}
		
		Arquivo arquivo = arquivoRepository.findOneOrElseThrow(filter);
		
		// The stored bytes are read as text in the platform default charset and sent unchanged as
		// the request body.
		String xml = new String(arquivo.getData());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.TEXT_PLAIN);
		ResponseEntity<String> response = restTemplate.exchange(MeuDanfeConst.getUrl(), HttpMethod.POST, new HttpEntity<String>(xml, headers), String.class);
		// the response body may come wrapped in double quotes
		String body = response.getBody().replaceAll("^\"|\"$", "");
		// Decoding gets the body with at most one leading and one trailing quote removed, so "abc"
		// arrives as abc and any quotes inside are kept.
		byte[] danfe = Base64Util.decodeFromString(body);
		// The decoded bytes overwrite the XML on the returned entity, and this method does not
		// save it.
		arquivo.setData(danfe);
		
		return arquivo;
	}
	
	/**
	 * Same steps as the name overload, but the file is found through its link to the pre-nota with
	 * this id, and a miss reports Pre Nota não localizada.
	 */
	public Arquivo getDanfe(final int id) {
		ArquivoFilter filter = new ArquivoFilter();
		filter.setXmlPreNotas(new PreNotaFilter(id));
		
		if(arquivoRepository.notExists(filter)) {
			throw new IllegalArgumentException("Pre Nota não localizada");
		}
		
		Arquivo arquivo = arquivoRepository.findOneOrElseThrow(filter);
		String xml = new String(arquivo.getData());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.TEXT_PLAIN);
		ResponseEntity<String> response = restTemplate.exchange(MeuDanfeConst.getUrl(), HttpMethod.POST, new HttpEntity<String>(xml, headers), String.class);
		// the response body may come wrapped in double quotes
		String body = response.getBody().replaceAll("^\"|\"$", "");
		byte[] danfe = Base64Util.decodeFromString(body);
		arquivo.setData(danfe);
		
		return arquivo;
	}
}
