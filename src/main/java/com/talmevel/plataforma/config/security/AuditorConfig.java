package com.talmevel.plataforma.config.security;

import java.util.Optional;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Fills the @CreatedBy/@LastModifiedBy columns of Auditoria with the name of the current
 * authentication: the token's login for requests, the one set by ScheduleUser for schedules.
 */
@Configuration
@EnableJpaAuditing
public class AuditorConfig {

	@Bean
	public AuditorAware<String> auditorAware() {
		// With no authentication the Optional is empty and the audit columns are left unset.
		return () -> Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
				.map(Authentication::getName);
	}
}
