/*
 * Key names for the filter and user ids, and length limits for filter fields.
 */
package com.talmevel.plataforma.constants.entity;

public final class FiltroConst {
    private FiltroConst() {
    }

    /**
     * The suppressions only silence the IDE spell checker on these key strings and do not change
     * their values.
     */
    @SuppressWarnings({"SpellCheckingInspection", "SpellCheckingInspectionDeclaration"})
    public static final String ID_FILTRO_KEY_NAME = "ID_FILTRO";

    @SuppressWarnings("SpellCheckingInspection")
    public static final String ID_USUARIO_KEY_NAME = "ID_USUARIO";

    public static final int NOME_LENGTH = 255;
    public static final int DESCRICAO_LENGTH = 510;
    public static final int TIPO_LENGTH = 20;
    public static final int RESTRICAO_LENGTH = 20;
    public static final int COMPONENTE_LENGTH = 255;
    public static final int MODULO_LENGTH = 255;
    public static final int CAMPO_LENGTH = 255;
}
