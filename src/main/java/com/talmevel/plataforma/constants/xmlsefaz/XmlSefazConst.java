/*
 * Holds a fixed, immutable list of integer codes, 100 and 150, for authorization checks.
 */
package com.talmevel.plataforma.constants.xmlsefaz;

import java.util.List;

public final class XmlSefazConst {

    private XmlSefazConst(){}

    public static final List<Integer> CODIGO_AUTORIZACAO_SEFAZ = List.of(100, 150);

}
