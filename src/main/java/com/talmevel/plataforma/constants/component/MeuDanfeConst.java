package com.talmevel.plataforma.constants.component;

/**
 * Holds the full MeuDanfe endpoint as one string, with protocol and path included.
 */
public final class MeuDanfeConst {

    private MeuDanfeConst() {
    }

    public static final String URL = "https://ws.meudanfe.com/api/v1/get/nfe/xmltodanfepdf/API";
}
