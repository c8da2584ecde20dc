package com.talmevel.plataforma.config.h2;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * H2 stand-in of the SQL Server procedure PROC_PLAT_MARGEM_CABECALHO_ORCAMENTO (named query
 * "procMargemCabecalhoOrcamento" of OrcamentoItem): the average gross margin of a quote, that is the MARGEM_GROSS
 * of its items not deleted weighted by their VALOR_TOTAL (larger items weigh more, as in the header margin of
 * OrcamentoService), 0 when the quote has no value. Orcamento.atribuirMargemMedia takes it as the gross margin.
 * Created by schema-h2.sql.
 */
public final class MargemCabecalhoOrcamentoProcedure {

	private MargemCabecalhoOrcamentoProcedure() {}

	public static BigDecimal margem(final Connection connection, final Integer id) throws SQLException {
		// Example: items worth 100 at margin 20 and 300 at margin 10 give (2000+3000)/400 = 12.5.
		// A null margin counts as 0. NULLIF avoids dividing by a zero total, and the outer
		// COALESCE then returns 0.
		try (PreparedStatement select = connection.prepareStatement(
				"SELECT COALESCE(SUM(COALESCE(I.MARGEM_GROSS, 0) * I.VALOR_TOTAL) / NULLIF(SUM(I.VALOR_TOTAL), 0), 0) "
						+ "FROM ORCAMENTO_ITEM I WHERE I.ID_ORCAMENTO = ? AND COALESCE(I.DELETADO, FALSE) = FALSE")) {
			select.setObject(1, id);
			try (ResultSet rs = select.executeQuery()) {
				// An aggregate without GROUP BY always yields one row, so the ZERO branch only
				// covers an empty result.
				return rs.next() ? rs.getBigDecimal(1) : BigDecimal.ZERO;
			}
		}
	}
}
