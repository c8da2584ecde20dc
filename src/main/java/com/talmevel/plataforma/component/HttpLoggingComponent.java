/*
 * Saves a record of each HTTP exchange it is given, with method, status, URL, headers, request and
 * response bodies as JSON, the calling code location and any exception. One overload reads from an
 * incoming servlet request, and the other takes the details of an outbound call directly.
 */
package com.talmevel.plataforma.component;

import com.talmevel.plataforma.entity.HttpLogging;
import com.talmevel.plataforma.repository.httplogging.HttpLoggingRepository;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.JsonUtil;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

@Component
public class HttpLoggingComponent {
	private final HttpLoggingRepository httpLoggingRepository;

	@Autowired
	public HttpLoggingComponent(HttpLoggingRepository httpLoggingRepository) {
		this.httpLoggingRepository = httpLoggingRepository;
	}

	/**
	 * Only request headers are available from a servlet request, so the response header slot is
	 * stored as an empty string.
	 */
	public void restJson(final int statusCode, final HttpServletRequest servletRequest, final Object request, final Object response, final Exception e) {
		// Index 0 is getStackTrace and index 1 is this method, so index 2 is the code that called
		// restJson.
		StackTraceElement traceElement = Thread.currentThread().getStackTrace()[2];
		//@formatter:off
		HttpLogging httpLogging = new HttpLogging(
			HttpMethod.valueOf(servletRequest.getMethod()),
			statusCode,
			HttpUtil.getURL(servletRequest),
			HttpUtil.headersToString(servletRequest),
			"",
			JsonUtil.convertObjectToJsonString(request),
			JsonUtil.convertObjectToJsonString(response),
			traceElement,
			e
		);
		//@formatter:on
		this.httpLoggingRepository.saveAndFlush(httpLogging);
	}

	/**
	 * Both header sets are converted, and the URL is stored as passed instead of being rebuilt
	 * from a request.
	 */
	public void restJson(final HttpMethod method, final int statusCode, final String url, final HttpHeaders requestHeaders, final HttpHeaders responseHeaders, final Object request, final Object response, final Exception e) {
		StackTraceElement traceElement = Thread.currentThread().getStackTrace()[2];
		//@formatter:off
		HttpLogging httpLogging = new HttpLogging(
			method,
			statusCode,
			url,
			HttpUtil.headersToString(requestHeaders),
			HttpUtil.headersToString(responseHeaders),
			JsonUtil.convertObjectToJsonString(request),
			JsonUtil.convertObjectToJsonString(response),
			traceElement,
			e
		);
		//@formatter:on
		this.httpLoggingRepository.saveAndFlush(httpLogging);
	}
}
