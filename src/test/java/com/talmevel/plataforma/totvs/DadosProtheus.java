package com.talmevel.plataforma.totvs;

import com.talmevel.plataforma.entity.Regiao;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.repository.regiao.RegiaoRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/** Rows the ERP's records refer to and that the program keeps itself (states, platform users). */
final class DadosProtheus {

	private static final AtomicInteger SEQ = new AtomicInteger(700_000);

	private DadosProtheus() {}

	/** Inserts a row with the given columns; other NOT NULL columns get a filler. Returns its id. */
	static int insert(final JdbcTemplate jdbc, final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) values.put(((String) pairs[i]).toUpperCase(), pairs[i + 1]);
		for (final var c : jdbc.queryForList("SELECT COLUMN_NAME, DATA_TYPE, DTD_IDENTIFIER, CHARACTER_MAXIMUM_LENGTH M FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_NAME = ? AND IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL AND IS_IDENTITY = 'NO'", table)) {
			values.putIfAbsent(((String) c.get("COLUMN_NAME")).toUpperCase(), switch ((String) c.get("DATA_TYPE")) {
				case "BOOLEAN" -> false;
				case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
						+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table, c.get("DTD_IDENTIFIER"));
				case "CHARACTER VARYING" -> Integer.toString(SEQ.incrementAndGet()).substring(6 - Math.min(6, ((Number) c.get("M")).intValue()));
				case "CHARACTER" -> " ";
				case "DATE" -> java.time.LocalDate.now();
				case "TIMESTAMP" -> java.time.LocalDateTime.now();
				case "INTEGER", "BIGINT" -> SEQ.incrementAndGet();
				default -> 0;
			});
		}
		final String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
				+ String.join(", ", values.keySet().stream().map(k -> "?").toList()) + ")";
		final var keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			final PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int i = 1;
			for (final Object v : values.values()) ps.setObject(i++, v);
			return ps;
		}, keys);
		return values.get("ID") instanceof Number n ? n.intValue() : keys.getKey().intValue();
	}

	/** A representative with its ERP code and record number; returns its user's id. */
	static int representante(final JdbcTemplate jdbc, final String codigo, final int id_SA3010) {
		final int usuario = insert(jdbc, "USUARIO", "NOME", "Rep " + codigo, "EMAIL", codigo.toLowerCase() + "@totvs.example", "ID_KEYCLOAK", "k" + codigo);
		insert(jdbc, "REPRESENTANTE", "ID_USUARIO", usuario, "TIPO", "EXTERNO", "NOME", "Rep " + codigo, "CODIGO_SA3010", codigo, "ID_SA3010", id_SA3010);
		return usuario;
	}

	static Uf uf(final UfRepository ufs, final RegiaoRepository regioes, final String sigla) {
		ScheduleUser.criarUsuarioScheduleTeste();
		return ufs.findBySigla(sigla).orElseGet(() -> {
			final Regiao regiao = regioes.saveAndFlush(new Regiao(3, "SE", "Sudeste", true));
			return ufs.saveAndFlush(new Uf(35, sigla, "São Paulo", true, regiao));
		});
	}

	static Usuario usuario(final UsuarioRepository usuarios, final String nome) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Usuario usuario = new Usuario();
		usuario.setNome(nome);
		usuario.setEmail(UUID.randomUUID() + "@totvs.example");
		usuario.setSenha("x");
		usuario.setIdKeycloak(UUID.randomUUID().toString());
		usuario.setTravado(false);
		usuario.setBloqueado(false);
		return usuarios.saveAndFlush(usuario);
	}

	/** A client (code cli, store 01) of the representative, in a regional of its own (sigla reg). */
	static int cliente(final JdbcTemplate jdbc, final int representante, final String cli, final String reg) {
		final int regional = insert(jdbc, "REGIONAL", "SIGLA", reg, "DESCRICAO", "Regional " + reg);
		return insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente " + cli, "CODIGO_SA1010", cli, "LOJA", "01", "PESSOA", "JURIDICA",
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional);
	}
}
