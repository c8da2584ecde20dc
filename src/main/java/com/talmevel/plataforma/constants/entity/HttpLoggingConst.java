/*
 * Length limits for the fields of logged HTTP calls: who made the call, the HTTP method, the
 * request URL, and the API class and method names.
 */
package com.talmevel.plataforma.constants.entity;

public final class HttpLoggingConst {

    private HttpLoggingConst() {
    }

    public static final int CADASTRADO_POR_LENGTH = 60;
    public static final int HTTP_METHOD_LENGTH = 20;
    public static final int REQUEST_URL_LENGTH = 2084;
    public static final int API_CLASS_NAME_LENGTH = 255;
    public static final int API_METHOD_NAME_LENGTH = 100;
}
