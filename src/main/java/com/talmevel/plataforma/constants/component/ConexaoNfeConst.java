/*
 * Builds the ConexaoNfe endpoint addresses. Each static getter calls AvantApiProperty.get() when
 * it runs to read the base address, then appends a slash, the version segment and one resource
 * segment. Nothing is cached, so the base address is always read fresh.
 */
package com.talmevel.plataforma.constants.component;

import com.talmevel.plataforma.config.property.AvantApiProperty;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the pieces of the ConexaoNfe API address; the getters join them in a fixed order of
 * base address (from the settings), version and resource.
 */
public final class ConexaoNfeConst {

    private ConexaoNfeConst() {
    }

    public static final String COMPLEMENT_VERSION = "v1/";
    public static final String RESOURCE_AUTENTICACAO = "autenticacao";
    /**
     * Ends in a slash so that the chave can be appended right after it, with no separator added in
     * the getter.
     */
    public static final String RESOURCE_DFES = "dfes/";
    public static final String RESOURCE_DANFE = "documento-auxiliar/";
    public static final String RESOURCE_DANFE_COMPLEMENTAR = "gerar";
    public static final String HEADER_ID_INTEGRACAO = "YOUR_INTEGRATION_ID";

    @Contract(pure = true)
    public static @NotNull String getExternalUriApiDanfeConexaoNfeCCe(final String chaveNfe) {
        // For chave "K" this yields base + "/v1/dfes/K"; a null chave becomes the text "null" in
        // the path through string concatenation.
        return AvantApiProperty.get().getUrl().getConexaoNfe() + "/" + COMPLEMENT_VERSION + RESOURCE_DFES + chaveNfe;
    }

    @Contract(pure = true)
    public static @NotNull String getExternalUriApiDanfeConexaoNfe(final String chaveNfe) {
        // For chave "K" this yields base + "/v1/documento-auxiliar/K/gerar".
        return AvantApiProperty.get().getUrl().getConexaoNfe() + "/" + COMPLEMENT_VERSION + RESOURCE_DANFE + chaveNfe + "/" + RESOURCE_DANFE_COMPLEMENTAR;
    }

    @Contract(pure = true)
    public static @NotNull String getExternalUriApiAutenticacaoConexaoNfe() {
        return AvantApiProperty.get().getUrl().getConexaoNfe() + "/" + COMPLEMENT_VERSION + RESOURCE_AUTENTICACAO;
    }
}
