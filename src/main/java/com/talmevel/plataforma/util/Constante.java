package com.talmevel.plataforma.util;

import com.talmevel.plataforma.config.property.AvantApiProperty;

import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Business values and the addresses of the outside services (CEP, IBGE, Movidesk, Serpro and
 * Sintegra). The base addresses and access keys are read from the settings at each call
 * ({@link AvantApiProperty#get()}); the paths after them are those of the services' APIs.
 */
public final class Constante {

    /**
     * Holds only static members and is never instantiated.
     */
    private Constante() {
    }

    /**
     * Tolerance, in reais, when an item of the note is compared with the attached XML.
     */
    public static final BigDecimal VALOR_MARGEM_ITEM_NOTA = new BigDecimal("0.01");

    /**
     * Tolerance, in reais, when the totals of the note are compared with the attached XML.
     */
    public static final BigDecimal VALOR_MARGEM_TOTAL_NOTA = new BigDecimal("0.05");

    /**
     * Maximum surcharge percentage for representatives of the corporate regional ("PRO").
     */
    public static final BigDecimal VALOR_MAX_ACRESCIMO_CORPORATIVO = new BigDecimal("100.00");

    /**
     * Minimum value of an FOB order or quote.
     */
    public static final BigDecimal VALOR_MINIMO_VENDA = new BigDecimal("500.00");

    /**
     * Pattern of a Protheus date and time joined by one space, e.g. "20240131 14:30"; valid for
     * both SimpleDateFormat and DateTimeFormatter.
     */
    @Contract(pure = true)
    public static @NotNull String getDataHoraProtheus() {
        return "yyyyMMdd HH:mm";
    }

    /*
     * CEP (buscarcep XML)
     */

    @Contract(pure = true)
    public static @NotNull String getExternalUriApiCep(final String cep) {
        // The cep is put in the query as given, with no encoding, so it must already be in the
        // form the service accepts.
        return url().getCep() + "/?cep=" + cep + "&formato=xml&chave=" + token().getCep();
    }

    /*
     * IBGE (localidades)
     */

    /**
     * Example: "estados" gives ".../api/v1/localidades/estados".
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiIbge(final String recurso) {
        return url().getIbge() + "/api/v1/localidades/" + recurso;
    }

    /*
     * Movidesk
     */

    /**
     * Ends with the token query string, so callers may append more parameters with "&".
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiPessoaMovidesk() {
        return url().getMovidesk() + "/public/v1/persons?token=" + token().getMovidesk();
    }

    /*
     * Serpro
     */

    /**
     * "consumerKey:consumerSecret", sent Base64-encoded in a Basic header to get a token.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalKeyConbinationApiSerpro() {
        return token().getSerpro();
    }

    /**
     * Token address of the Serpro gateway.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSerpro() {
        // Client-credentials grant; the Basic header is built from
        // getExternalKeyConbinationApiSerpro().
        return url().getSerpro() + "/token?grant_type=client_credentials";
    }

    /**
     * Consulta CNPJ; the parts are joined as given, e.g. ("empresa/", cnpj).
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriCnpjApiSerpro(final String... partes) {
        // The parts are joined with no separator, so each part carries its own slashes. With no
        // parts the address ends at "/v2/".
        return url().getSerpro() + "/consulta-cnpj-df/v2/" + String.join("", partes);
    }

    /**
     * Consulta NF-e; the parts are joined as given, e.g. ("v1/nfe/", chave).
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriNfeApiSerpro(final String... partes) {
        // As with the CNPJ query, there is no separator between parts. ("v1/nfe/", chave) gives
        // ".../consulta-nfe-df/api/v1/nfe/" followed by the key.
        return url().getSerpro() + "/consulta-nfe-df/api/" + String.join("", partes);
    }

    /*
     * Sintegra (SintegraWS)
     */

    /**
     * Inscrição estadual.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSintegra(final String cnpj) {
        // All Sintegra queries share the execute address. Only the plugin parameter selects the
        // query: ST here, SF, SN and CPF below.
        return getExternalUriApiSintegraExecute() + "&cnpj=" + cnpj + "&plugin=ST";
    }

    /**
     * The same request as the inscrição estadual one, with plugin SF.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSintegraSuframa(final String cnpj) {
        return getExternalUriApiSintegraExecute() + "&cnpj=" + cnpj + "&plugin=SF";
    }

    /**
     * The same request as the inscrição estadual one, with plugin SN.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSintegraSimplesNacional(final String cnpj) {
        return getExternalUriApiSintegraExecute() + "&cnpj=" + cnpj + "&plugin=SN";
    }

    /**
     * CPF; the birth date goes as ddMMyyyy.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSintegraFisica(final String cpf, final String dataNascimento) {
        // For example, a birth on 5 March 1990 is sent as "05031990". Both values are appended as
        // given.
        return getExternalUriApiSintegraExecute() + "&cpf=" + cpf + "&data-nascimento=" + dataNascimento + "&plugin=CPF";
    }

    /**
     * Number of queries left on the account.
     */
    @Contract(pure = true)
    public static @NotNull String getExternalUriApiSintegraConsultaSaldo() {
        return url().getSintegra() + "/api/v1/consulta-saldo.php?token=" + token().getSintegra();
    }

    /**
     * Ends with the token parameter, so every caller adds its own parameters starting with "&".
     */
    private static String getExternalUriApiSintegraExecute() {
        return url().getSintegra() + "/api/v1/execute-api.php?token=" + token().getSintegra();
    }

    /**
     * Read at each call, so a change in the settings reaches the next address built.
     */
    private static AvantApiProperty.Url url() {
        return AvantApiProperty.get().getUrl();
    }

    private static AvantApiProperty.Token token() {
        return AvantApiProperty.get().getToken();
    }
}
