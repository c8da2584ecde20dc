/*
 * Looks up a postal code through an external web service, sending it with punctuation removed and
 * mapping the reply to CepWS.
 */
package com.talmevel.plataforma.component;

import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.xml.cep.CepWS;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CepComponent {
	private final RestTemplate restTemplate;

	@Autowired
	public CepComponent(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public CepWS consultarCep(final String cep) {
		if (StringUtils.isBlank(cep)) {
			LogUtil.reportNull();
			return null;
		}

		String url = Constante.getExternalUriApiCep(ReceitaFederalUtil.removerPontuacao(cep));
		CepWS cepWS = this.restTemplate.getForObject(url, CepWS.class);

		// A missing or negative result is only logged, and the reply is still returned even when
		// null, so callers must check it.
		if (cepWS == null || cepWS.getRetorno() == null)
			LogUtil.reportNull();
		else if (cepWS.getRetorno().getResultado() < 0)
			LogUtil.reportIllegalArgument();

		return cepWS;
	}
}
