/*
 * Read-only getter view of a regional record: id, code, description and seven flags held as
 * Boolean wrappers, so any flag may be null.
 */
package com.talmevel.plataforma.entity.projection;

public interface RegionalLiteProjection {

    Integer getId();

    String getSigla();

    String getDescricao();

    Boolean getExibirTodosClientes();

    Boolean getVendaParaRegionalCliente();

    Boolean getVendaForaMultiplo();

    Boolean getSemMetaVendaRepresentante();

    Boolean getMisturarProdutosProEPadrao();

    Boolean getGerenteListarTodosRepresentantes();

    Boolean getDesativada();

}
