/*
 * Serializable three-field record holding an id, a numeroCodigo and a nomeReduzido.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

public record BancoBrasilListDTO(int id, String numeroCodigo, String nomeReduzido) implements Serializable {

}
