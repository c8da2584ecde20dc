/*
 * Polls the Protheus health endpoint on a schedule and caches the result as "UP" or "DOWN" in an
 * AtomicReference. getProtheusStatus reads that value without making a request, and it reports
 * "CHECKING..." until the first poll finishes.
 */
package com.talmevel.plataforma.service.health;

import com.talmevel.plataforma.dto.totvs.HealthTotvsResponse;
import com.talmevel.plataforma.util.LogUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class ProtheusHealthService {

	private final RestClient protheusRestClient;
	private final AtomicReference<String> protheusStatus;

	@Autowired
	public ProtheusHealthService(
			@Qualifier("protheusRestClientBean") final RestClient protheusRestClient
	) {
		this.protheusRestClient = protheusRestClient;
		this.protheusStatus = new AtomicReference<>("CHECKING...");
	}

	/**
	 * fixedRate is in milliseconds: 6,000,000 ms is 6,000 s, so the check runs every 100 minutes.
	 */
	@Scheduled(fixedRate = 6000000)
	public void updateProtheusStatus() {
		try {
			HealthTotvsResponse response = protheusRestClient.get()
					.uri("/plat/health")
					.retrieve()
					.body(HealthTotvsResponse.class);
			// A missing body, or one whose isUp is false, counts as "DOWN". Any exception, such as
			// a connection failure, is logged and also sets "DOWN".
			protheusStatus.set(response != null && response.isUp() ? "UP" : "DOWN");
		} catch (Exception e) {
			LogUtil.consoleError(e);
			protheusStatus.set("DOWN");
		}
	}

	public String getProtheusStatus() {
		return protheusStatus.get();
	}
}
