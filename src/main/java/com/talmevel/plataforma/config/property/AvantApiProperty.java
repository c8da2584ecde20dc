package com.talmevel.plataforma.config.property;

import jakarta.annotation.PostConstruct;
import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The program's own settings, bound from the "avant" prefix of application.properties: the base
 * addresses of the outside services and the sign-in client. The static constant builders
 * (Constante, KeycloakConst, ...) read them through {@link #get()}.
 */
@Getter
@Setter
@ConfigurationProperties(prefix = "avant")
public class AvantApiProperty {

	/**
	 * Starts as an unbound instance, so a caller reading get() before binding gets null fields
	 * rather than a null object.
	 */
	private static AvantApiProperty current = new AvantApiProperty();

	/**
	 * Final and created here: binding fills these nested objects through their getters and setters
	 * instead of replacing them.
	 */
	private final Url url = new Url();
	private final Keycloak keycloak = new Keycloak();
	private final Token token = new Token();

	public static AvantApiProperty get() {
		return current;
	}

	@PostConstruct
	void register() {
		// Runs after binding, so from then on get() returns the bound settings.
		current = this;
	}

	/**
	 * Base addresses of the outside services, each without a trailing slash.
	 */
	@Getter
	@Setter
	public static class Url {
		private String keycloak;
		private String protheus;
		private String qive;
		private String cep;
		private String ibge;
		private String movidesk;
		private String serpro;
		private String sintegra;
		private String hippo;
		private String meuDanfe;
		private String conexaoNfe;
	}

	/**
	 * The sign-in service's realm and this program's client in it.
	 */
	@Getter
	@Setter
	public static class Keycloak {
		private String realm;
		private String clientId;
		private String clientSecret;
	}

	/**
	 * Access keys of the outside services that take one in the address (CEP, Movidesk, Sintegra,
	 * Hippo) or in a Basic header (Serpro, as "consumerKey:consumerSecret").
	 */
	@Getter
	@Setter
	public static class Token {
		private String cep;
		private String movidesk;
		private String serpro;
		private String sintegra;
		private String hippo;
	}
}
