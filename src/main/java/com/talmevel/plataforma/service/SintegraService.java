/*
 * Fills tax-registration fields on a Cliente by querying an external Sintegra HTTP API, and sends
 * an email alert when the remaining query balance runs low. Each validar method first handles
 * individuals (PessoaType.FISICA) with fixed values and no remote call. It then skips clients
 * whose attempt counter has reached three, calls the matching verificar method and copies fields
 * from the returned DTO. Finally it sets the matching sync flag. A non-"OK" status becomes an
 * UnavailableException carrying the API message, and the attempt counters are only read here,
 * never incremented.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.SintegraDto;
import com.talmevel.plataforma.dto.external.SintegraFisicaDto;
import com.talmevel.plataforma.dto.external.SintegraSaldoDto;
import com.talmevel.plataforma.dto.external.SintegraSimplesNacionalDto;
import com.talmevel.plataforma.dto.external.SintegraSuframaDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;

import jakarta.servlet.UnavailableException;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import static com.talmevel.plataforma.util.LogUtil.consoleInfo;
import static com.talmevel.plataforma.util.LogUtil.consoleWarn;
import static com.talmevel.plataforma.util.LogUtil.reportIllegalArgument;
import static com.talmevel.plataforma.util.LogUtil.reportNull;

@Service
public class SintegraService
{
    /**
     * Shared client used for every outbound request in this class: the state registration, Simples
     * Nacional, SUFRAMA, CPF and balance lookups.
     */
    private final RestTemplate restTemplate;
    /**
     * Used only by alertarPoucasConsultasPorEmail.
     */
    private final AmazonSESMailer mailer;

    @Autowired
    public SintegraService(RestTemplate restTemplate, AmazonSESMailer mailer)
    {
        this.restTemplate = restTemplate;
        this.mailer = mailer;
    }

    /**
     * Mutates and returns the same Cliente instance. When the attempt limit is reached, the client
     * comes back untouched and its sync flag is left as it was, unlike in validarSimplesNacional.
     */
    public Cliente validarInscricaoEstadual(Cliente cliente) throws UnavailableException
    {
        if (PessoaType.FISICA.equals(cliente.getPessoa()))
        {
            cliente.setInscricaoEstadual("ISENTO");
            cliente.setSyncInscricaoEstadual(true);
            return cliente;
        }

        // A null counter counts as zero, so a client that has never been tried is queried.
        var tentativas = cliente.getTentativasInscricaoEstadual() != null ? cliente.getTentativasInscricaoEstadual() : 0;
        if (tentativas >= 3) return cliente;

        // A blank or invalid CNPJ makes the lookup throw (reportNull / reportIllegalArgument), not
        // an UnavailableException.
        var dto = verificarInscricaoEstadual(cliente.getCnpj());
        // The status is compared ignoring case, so "ok" and "Ok" also count as success.
        if ("OK".equalsIgnoreCase(dto.status()))
        {
            // A successful response with a blank registration is stored as "ISENTO". A non-blank
            // one is passed together with the response's UF to ajustarInscricaoEstadual before it
            // is stored.
            if (StringUtils.isNotBlank(dto.inscricaoEstadual())) cliente.setInscricaoEstadual(ReceitaFederalUtil.ajustarInscricaoEstadual(dto.inscricaoEstadual(), dto.uf()));
            else cliente.setInscricaoEstadual("ISENTO");
            cliente.setSyncInscricaoEstadual(true);
        }
        else
        {
            throw new UnavailableException(dto.message());
        }
        return cliente;
    }

    public SintegraDto verificarInscricaoEstadual(String cnpj)
    {
        if (StringUtils.isBlank(cnpj))
        {
            reportNull();
            return null;
        }

        // Validation runs on the raw input, before punctuation is removed on the next step, so
        // formatted and bare CNPJs both reach the check.
        if (ReceitaFederalUtil.isNotValidCNPJ(cnpj))
        {
            reportIllegalArgument();
            return null;
        }

        cnpj = ReceitaFederalUtil.removerPontuacao(cnpj);

        var url = Constante.getExternalUriApiSintegra(cnpj);
        consoleInfo("Consultando Sintegra -> INSCRIÇÃO ESTADUAL...");
        return restTemplate.getForObject(url, SintegraDto.class);
    }

    public Cliente validarSimplesNacional(Cliente cliente) throws UnavailableException
    {
        if (PessoaType.FISICA.equals(cliente.getPessoa()))
        {
            cliente.setOptanteSimplesNacional(false);
            cliente.setSyncSimplesNacional(true);
            return cliente;
        }

        var tentativas = cliente.getTentativasSimplesNacional() != null ? cliente.getTentativasSimplesNacional() : 0;

        // Reaching the limit or already having an optante value marks the client as synced, so a
        // known value is never queried again.
        if ((tentativas >= 3) || (cliente.getOptanteSimplesNacional() != null))
        {
            cliente.setSyncSimplesNacional(true);
            return cliente;
        }

        var dto = verificarSimplesNacional(cliente.getCnpj());
        if ("OK".equalsIgnoreCase(dto.status()))
        {
            // The client counts as optante unless the situation text contains "NÃO" or "NAO" in
            // any case. For example, "NÃO optante" gives false and "Optante pelo Simples" gives
            // true.
            if (StringUtils.isNotBlank(dto.situacaoSimplesNacional())) cliente.setOptanteSimplesNacional(!(StringUtils.containsIgnoreCase(dto.situacaoSimplesNacional(), "NÃO") || StringUtils.containsIgnoreCase(dto.situacaoSimplesNacional(), "NAO")));
            else cliente.setOptanteSimplesNacional(false);

            cliente.setSyncSimplesNacional(true);
        }
        else
        {
            throw new UnavailableException(dto.message());
        }
        return cliente;
    }

    public SintegraSuframaDto verificarSuframa(String cnpj)
    {
        if (StringUtils.isBlank(cnpj))
        {
            reportNull();
        }

        if (ReceitaFederalUtil.isNotValidCNPJ(cnpj))
        {
            reportIllegalArgument();
        }

        cnpj = ReceitaFederalUtil.removerPontuacao(cnpj);

        var url = Constante.getExternalUriApiSintegraSuframa(cnpj);
        consoleInfo("Consultando Sintegra -> SUFRAMA...");
        return restTemplate.getForObject(url, SintegraSuframaDto.class);
    }

    /**
     * For individuals, any stored SUFRAMA data is cleared. Otherwise the client is returned
     * unchanged once three attempts are reached.
     */
    public Cliente validarSuframa(Cliente cliente) throws UnavailableException
    {
        if (PessoaType.FISICA.equals(cliente.getPessoa()))
        {
            cliente.setSuframa(null);
            cliente.setTipoIncentivo(null);
            cliente.setSyncSuframa(true);
            return cliente;
        }

        var tentativas = cliente.getTentativasSuframa() != null ? cliente.getTentativasSuframa() : 0;
        if (tentativas >= 3) return cliente;

        var dto = verificarSuframa(cliente.getCnpj());
        if ("OK".equalsIgnoreCase(dto.status()))
        {
            // Only non-blank fields overwrite the client's values, and they are trimmed first. A
            // blank field in an OK response keeps whatever value was already stored.
            if (StringUtils.isNotBlank(dto.inscricaoSuframa())) cliente.setSuframa(dto.inscricaoSuframa().trim());
            if (StringUtils.isNotBlank(dto.tipoIncentivo())) cliente.setTipoIncentivo(dto.tipoIncentivo().trim());
            cliente.setSyncSuframa(true);
        }
        else
        {
            throw new UnavailableException(dto.message());
        }
        return cliente;
    }

    public SintegraSimplesNacionalDto verificarSimplesNacional(String cnpj)
    {
        if (StringUtils.isBlank(cnpj))
        {
            reportNull();
        }

        if (ReceitaFederalUtil.isNotValidCNPJ(cnpj))
        {
            reportIllegalArgument();
        }

        cnpj = ReceitaFederalUtil.removerPontuacao(cnpj);

        var url = Constante.getExternalUriApiSintegraSimplesNacional(cnpj);
        consoleInfo("Consultando Sintegra -> SIMPLES NACIONAL...");
        return restTemplate.getForObject(url, SintegraSimplesNacionalDto.class);
    }

    /**
     * Unlike the CNPJ lookups, no validity check is applied to the CPF; only blank inputs are
     * rejected.
     */
    public SintegraFisicaDto verificarCPF(String cpf, String dataNascimento)
    {
        if (StringUtils.isAnyBlank(cpf, dataNascimento))
        {
            reportNull();
            return null;
        }

        cpf = ReceitaFederalUtil.removerPontuacao(cpf);
        // The birth date is parsed and then formatted again through DataUtil, so the URL always
        // carries the date in the form produced by converterDateToStringBrasilSintegra.
        Date data = DataUtil.converterStringToDateBrasilSintegra(dataNascimento);

        var url = Constante.getExternalUriApiSintegraFisica(cpf, DataUtil.converterDateToStringBrasilSintegra(data));
        consoleInfo("Consultando Sintegra -> CPF...");
        return restTemplate.getForObject(url, SintegraFisicaDto.class);
    }

    /**
     * A balance of 2000 sends the alert, while 2001 does not. Mail failures are logged as warnings
     * and swallowed, but a failing balance request propagates because it sits outside the try.
     */
    public void alertarPoucasConsultasPorEmail()
    {
        var saldo = verificarConsultasDisponiveis();
        if (saldo > 2000) return;

        try
        {
            mailer.enviarAlertaConsultaSintegra(saldo);
        }
        catch (Exception e)
        {
           consoleWarn(e);
        }
    }

    public int verificarConsultasDisponiveis()
    {
        var url = Constante.getExternalUriApiSintegraConsultaSaldo();
        var consulta = restTemplate.getForObject(url, SintegraSaldoDto.class);
        // A missing response body is reported as a balance of zero, which in turn makes
        // alertarPoucasConsultasPorEmail send the alert.
        return consulta == null ? 0 : consulta.saldo();
    }

    @Override
    public String toString()
    {
        return "SintegraService{" +
                "mailer=" + mailer +
                ", restTemplate=" + restTemplate +
                '}';
    }
}
