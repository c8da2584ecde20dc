/*
 * Static helpers over the JDK basic Base64 encoder and decoder that skip the codec for null or
 * empty input. What comes back for that input differs by method.
 */
package com.talmevel.plataforma.util;

import java.util.Base64;

public final class Base64Util {

    private Base64Util() {
        super();
    }

    public static byte[] encode(final byte[] bytes) {
        // A null or empty array is returned as the same reference, so callers can get null back.
        return bytes == null || bytes.length == 0 ? bytes : Base64.getEncoder().encode(bytes);
    }

    public static byte[] decode(final byte[] bytes) {
        return bytes == null || bytes.length == 0 ? bytes : Base64.getDecoder().decode(bytes);
    }

    public static String encodeToString(final byte[] bytes) {
        return bytes == null || bytes.length == 0 ? "" : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decodeFromString(final String str) {
        // Null or empty input gives a new empty array, and malformed text makes the JDK decoder
        // throw IllegalArgumentException.
        return str == null || str.isEmpty() ? new byte[0] : Base64.getDecoder().decode(str);
    }
}
