/*
 * Holds only an empty main method, which does nothing when run.
 */
package com.talmevel.plataforma.util;

import java.io.IOException;

public class SandBox {

    public static void main(String[] args) throws IOException {
    }

}
