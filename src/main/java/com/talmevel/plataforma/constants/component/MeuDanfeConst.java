package com.talmevel.plataforma.constants.component;

import com.talmevel.plataforma.config.property.AvantApiProperty;

/**
 * Builds the full MeuDanfe endpoint from the base address in the settings and the API path.
 */
public final class MeuDanfeConst {

    private MeuDanfeConst() {
    }

    public static String getUrl() {
        return AvantApiProperty.get().getUrl().getMeuDanfe() + "/api/v1/get/nfe/xmltodanfepdf/API";
    }
}
