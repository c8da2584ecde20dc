package com.talmevel.plataforma.config.h2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * H2 stand-in of the SQL Server procedure PROC_PLAT_IMPORTAR_LIG_PRODUTO_FAMILIA_VS_GRUPO (named query
 * "procImportProdFamiliaVsGrupo" of Produto): links each product family to the groups of its products, adding
 * to PRODUTO_FAMILIA_LIG_PRODUTO_GRUPO the pairs (ID_FAMILIA, ID_GRUPO) of PRODUTO not linked yet. Created by
 * schema-h2.sql.
 */
public final class ImportarLigProdutoFamiliaVsGrupoProcedure {

	private ImportarLigProdutoFamiliaVsGrupoProcedure() {}

	public static void importar(final Connection connection) throws SQLException {
		// Running this again adds nothing new. NOT EXISTS skips pairs already linked, and DISTINCT
		// keeps products with the same family and group from inserting one pair twice. Products
		// missing either id are left out.
		try (PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO PRODUTO_FAMILIA_LIG_PRODUTO_GRUPO (ID_PRODUTO_FAMILIA, ID_PRODUTO_GRUPO) "
						+ "SELECT DISTINCT P.ID_FAMILIA, P.ID_GRUPO FROM PRODUTO P "
						+ "WHERE P.ID_FAMILIA IS NOT NULL AND P.ID_GRUPO IS NOT NULL AND NOT EXISTS ("
						+ "SELECT 1 FROM PRODUTO_FAMILIA_LIG_PRODUTO_GRUPO L "
						+ "WHERE L.ID_PRODUTO_FAMILIA = P.ID_FAMILIA AND L.ID_PRODUTO_GRUPO = P.ID_GRUPO)")) {
			insert.executeUpdate();
		}
	}
}
