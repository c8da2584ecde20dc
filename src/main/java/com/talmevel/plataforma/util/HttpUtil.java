package com.talmevel.plataforma.util;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.stream.Collectors;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Static helpers for outgoing JSON requests and for logging HTTP exchanges.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * Full address of the incoming request, with the query string when there is one.
     */
    public static String getURL(final HttpServletRequest request) {
        // getRequestURL leaves out the query string, so it is added back here.
        final StringBuilder url = new StringBuilder(request.getRequestURL());
        if (request.getQueryString() != null) {
            url.append('?').append(request.getQueryString());
        }
        return url.toString();
    }

    /**
     * Headers of the incoming request, one "name: value" per line.
     */
    public static String headersToString(final HttpServletRequest request) {
        // A header sent more than once gives one line, with its values joined by ", ".
        return Collections.list(request.getHeaderNames())
                .stream()
                .map(name -> name + ": " + String.join(", ", Collections.list(request.getHeaders(name))))
                .collect(Collectors.joining("\n"));
    }

    /**
     * Headers one "name: value" per line; null gives "".
     */
    public static String headersToString(final HttpHeaders headers) {
        if (headers == null) {
            return "";
        }
        // Same layout as the servlet version, so logs of incoming and outgoing exchanges read
        // alike.
        return headers.headerSet()
                .stream()
                .map(e -> e.getKey() + ": " + String.join(", ", e.getValue()))
                .collect(Collectors.joining("\n"));
    }

    /**
     * Reads the whole body as UTF-8 text; null gives "".
     */
    public static String responseBodyToString(final InputStream body) throws IOException {
        // Reads to the end of the stream but does not close it; the caller owns the stream.
        return body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * JSON body with JSON content type and accept headers.
     */
    public static <T> HttpEntity<T> jsonEntity(final T body) {
        return new HttpEntity<>(body, jsonHeaders());
    }

    /**
     * Bodiless JSON request authorised with the bearer token.
     */
    public static HttpEntity<String> jsonEntityAccessToken(final String accessToken) {
        // Carries headers only; the String type parameter is just there for typing, since there is
        // no body.
        return new HttpEntity<>(jsonHeaders(accessToken));
    }

    /**
     * JSON body authorised with the bearer token.
     */
    public static <T> HttpEntity<T> jsonEntityAccessToken(final T body, final String accessToken) {
        return new HttpEntity<>(body, jsonHeaders(accessToken));
    }

    /**
     * Creates new headers on each call, because HttpHeaders is mutable and the bearer variant adds
     * to them.
     */
    private static HttpHeaders jsonHeaders() {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return headers;
    }

    private static HttpHeaders jsonHeaders(final String accessToken) {
        final HttpHeaders headers = jsonHeaders();
        // Sets the Authorization header to "Bearer " followed by the token.
        headers.setBearerAuth(accessToken);
        return headers;
    }
}
