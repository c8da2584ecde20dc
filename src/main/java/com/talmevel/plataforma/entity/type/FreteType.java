/*
 * Describes freight modes, each with a display name, a one-letter ERP code and a numeric invoice
 * XML code. Either code finds a mode by scanning values(), and the finders return null when
 * nothing matches.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum FreteType {
    CIF("CIF", "C", 0L),
    FOB("FOB", "F", 1L),
    TERCEIRO("Terceiro", "T", 2L),
    REMETENTE("Remetente", "R", 3L),
    DESTINATARIO("Destinatário", "D", 4L),
    SEM_FRETE("Sem Frete", "S", 9L);

    private final String nome;
    private final String valorProtheus;
    private final long valorXml;

    FreteType(final String nome, final String valorProtheus, final long valorXml) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
        this.valorXml = valorXml;
    }

    /**
     * Null input, or a code with no constant such as 5, returns null; 9 gives SEM_FRETE.
     */
    @Nullable
    public static FreteType findByValorXml(final Long valor) {
        for (final FreteType e : FreteType.values()) {
            if (e.isValorXml(valor)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public static FreteType findByValorProtheus(final String valor) {
        for (final FreteType e : FreteType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    public long getValorXml() {
        return valorXml;
    }

    public boolean isValorXml(final Long valor) {
        // The primitive field is boxed to Long for equals, so equal numbers compare true.
        return valor != null && valor.equals(valorXml);
    }

    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() &&valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
