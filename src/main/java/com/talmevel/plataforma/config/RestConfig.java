package com.talmevel.plataforma.config;

import com.talmevel.plataforma.config.property.AvantApiProperty;
import com.talmevel.plataforma.constants.external.RestExternalConst;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestTemplate;

/**
 * The HTTP clients the program injects: one RestTemplate for the calls that carry their full
 * address, and one RestClient for each outside REST service, bound to that service's base
 * address from the settings.
 */
@Configuration
public class RestConfig {

	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		// Built from Spring Boot's builder so the application's message converters and customizers
		// apply.
		return builder.build();
	}

	@Bean(name = RestExternalConst.PROTHEUS_REST_CLIENT_BEAN)
	public RestClient protheusRestClient(RestClient.Builder builder, AvantApiProperty property) {
		// Each injected RestClient.Builder is a new prototype, so this base address does not carry
		// over to the other client.
		return builder.baseUrl(property.getUrl().getProtheus()).build();
	}

	@Bean(name = RestExternalConst.QIVE_REST_CLIENT_BEAN)
	public RestClient qiveRestClient(RestClient.Builder builder, AvantApiProperty property) {
		return builder.baseUrl(property.getUrl().getQive()).build();
	}
}
