/*
 * Fixed enumeration with exactly two constants, M and F, and no behavior.
 */
package com.talmevel.plataforma.type;

public enum Genero {
	M, F;
}
