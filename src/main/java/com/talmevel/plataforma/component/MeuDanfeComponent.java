package com.talmevel.plataforma.component;

import com.talmevel.plataforma.constants.component.MeuDanfeConst;
import com.talmevel.plataforma.util.Base64Util;
import com.talmevel.plataforma.util.LogUtil;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Turns an NF-e XML into its DANFE PDF through the MeuDanfe API: the XML goes as plain text and
 * the PDF comes back Base64-encoded.
 */
@Component
public class MeuDanfeComponent {
	private final RestTemplate restTemplate;

	@Autowired
	public MeuDanfeComponent(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Returns null for an empty XML or an empty answer.
	 */
	public byte[] xmlToDanfeInBytes(final byte[] xml) {
		if (xml == null || xml.length == 0) {
			LogUtil.reportNull();
			return null;
		}

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8));
		// The XML goes as a UTF-8 text body. An error status from the service comes out as an
		// exception thrown by exchange, not as a null return.
		ResponseEntity<String> response = restTemplate.exchange(MeuDanfeConst.getUrl(), HttpMethod.POST,
				new HttpEntity<>(new String(xml, StandardCharsets.UTF_8), headers), String.class);

		// A null or blank body is handled like an empty XML: null comes back, not an exception.
		if (StringUtils.isBlank(response.getBody())) {
			LogUtil.reportNull();
			return null;
		}

		// the response body may come wrapped in double quotes
		return Base64Util.decodeFromString(response.getBody().replaceAll("^\"|\"$", ""));
	}
}
