package com.talmevel.plataforma.config.security;

import jakarta.servlet.DispatcherType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Token API: every endpoint but the password login POST /tokens/login/{user} and the home page /
 * (HomeController, @PermitAll) takes a bearer JWT from the sign-in service (keys from
 * spring.security.oauth2.resourceserver.jwt.jwk-set-uri). The roles checked by
 * {@code @PreAuthorize("hasRole(..)")} come from the claim resource_access.plataforma-api.roles.
 */
@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class SecurityConfig {

	private static final String RESOURCE_ACCESS = "resource_access";
	private static final String CLIENT = "plataforma-api";
	private static final String ROLES = "roles";

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// CSRF is off and no session is kept, because every request carries its own bearer token
		// and no cookie. ERROR dispatches stay open so an error response is not itself turned into
		// a 401. The * in the login path matches a single segment.
		http
				.csrf(AbstractHttpConfigurer::disable)
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.authorizeHttpRequests(auth -> auth
						.dispatcherTypeMatchers(DispatcherType.ERROR).permitAll()
						.requestMatchers(HttpMethod.POST, "/tokens/login/*").permitAll()
						.requestMatchers("/").permitAll()
						.anyRequest().authenticated())
				.oauth2ResourceServer(oauth2 -> oauth2
						.jwt(jwt -> jwt.jwtAuthenticationConverter(jwtAuthenticationConverter())));
		return http.build();
	}

	/**
	 * The Jwt stays the principal (AuthService reads its claims); the name is the user's login
	 * (preferred_username), the roles are ROLE_x for each x of resource_access.plataforma-api.roles.
	 */
	@Bean
	public JwtAuthenticationConverter jwtAuthenticationConverter() {
		final JwtAuthenticationConverter converter = new JwtAuthenticationConverter();
		// This replaces the default scope-based authorities, so no SCOPE_ authorities are granted.
		converter.setJwtGrantedAuthoritiesConverter(SecurityConfig::roles);
		// Authentication.getName() then returns this login, and AuditorConfig writes it to the
		// audit columns.
		converter.setPrincipalClaimName("preferred_username");
		return converter;
	}

	@SuppressWarnings("unchecked")
	private static Collection<GrantedAuthority> roles(final Jwt jwt) {
		final Map<String, Object> resourceAccess = jwt.getClaimAsMap(RESOURCE_ACCESS);
		// A missing or differently shaped claim gives no roles instead of an error. The token
		// still authenticates but fails every hasRole check.
		if (resourceAccess == null || !(resourceAccess.get(CLIENT) instanceof Map<?, ?> resource)
				|| !(resource.get(ROLES) instanceof Collection<?> roles)) {
			return List.of();
		}
		// Example: roles ["admin"] gives ROLE_admin, which hasRole('admin') accepts. The case is
		// kept as it is.
		return ((Collection<Object>) roles).stream()
				.map(role -> (GrantedAuthority) new SimpleGrantedAuthority("ROLE_" + role))
				.toList();
	}
}
