/*
 * Drives the file endpoints with multipart uploads and GETs, checking headers, exact bytes and
 * image widths. It also covers evidences tied to a voucher and a bank slip PDF. The rows these
 * endpoints need are written to the database through FiscalData with the injected JdbcTemplate, so
 * each test builds its own rows and asserts only on them.
 */
package com.talmevel.plataforma.fiscal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/** Files: upload, download, inline view, thumbnail, compression; and the evidence of a voucher with its file. */
class ArquivoTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Builds an in-memory PNG of the given width and half that height. A new BufferedImage starts
	 * zeroed, so every pixel is black. param is the multipart field name, and this class always
	 * passes arquivo.
	 */
	static MockMultipartFile png(final String param, final int width) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "png", out);
		return new MockMultipartFile(param, "foto.png", "image/png", out.toByteArray());
	}

	@Test
	void enviaBaixaEExibeImagemEMiniatura() throws Exception {
		final MockMultipartFile foto = png("arquivo", 1600);
		// The upload answers with a download URL as plain text. Its last path segment is the file
		// id that every later call uses.
		final String url = call(multipart("/arquivos/upload").file(foto)).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		assertThat(url).contains("/arquivos/download/");
		final String id = url.substring(url.lastIndexOf('/') + 1);

		get("/arquivos/download/{id}", id).andExpect(status().isOk()).andExpect(content().contentType("image/png"))
				.andExpect(header().string("Content-Disposition", containsString("attachment")))
				.andExpect(content().bytes(foto.getBytes()));
		get("/arquivos/{id}", id).andExpect(status().isOk()).andExpect(header().string("Content-Disposition", containsString("inline")));

		// The 1600-pixel source leaves room to see the thumbnail and the compressed copy shrink.
		// Only a width below 1600 is checked, not an exact size.
		final byte[] mini = get("/arquivos/thumbnail/{id}", id).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		assertThat(ImageIO.read(new ByteArrayInputStream(mini)).getWidth()).isLessThan(1600);
		final byte[] compacta = get("/arquivos/comprimir/{id}", id).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		assertThat(ImageIO.read(new ByteArrayInputStream(compacta)).getWidth()).isLessThan(1600);

		get("/arquivos/download/{id}", UUID.randomUUID()).andExpect(status().isBadRequest());
		// The compact-image upload answers with JSON that keeps the original file name, foto.png.
		call(multipart("/arquivos/upload-imagem-compacta").file(foto)).andExpect(status().isOk()).andExpect(jsonPath("$.originalFilename").value("foto.png"));
	}

	@Test
	void evidenciaDoVoucherRecebeArquivo() throws Exception {
		// The voucher row needs only DELETADO set to false, and its id ties the evidences
		// together.
		final int voucher = new FiscalData(jdbc).insert("VOUCHER", "DELETADO", false);
		// Evidence numbers count up per voucher: the first is 1 and the next, on the following
		// call, is 2.
		final String body = post("/evidencias/criar-voucher", Map.of("voucherId", voucher, "descricao", "Foto da avaria"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.numero").value(1)).andReturn().getResponse().getContentAsString();
		final int evidencia = json.readTree(body).get("id").asInt();
		post("/evidencias/criar-voucher", Map.of("voucherId", voucher, "descricao", "Outra")).andExpect(jsonPath("$.numero").value(2));

		call(multipart("/arquivos/upload-evidencia/{id}", evidencia).file(png("arquivo", 200))).andExpect(status().isOk());
		get("/evidencias?voucher.id={v}", voucher).andExpect(status().isOk()).andExpect(jsonPath("$.page.totalElements").value(2));

		// Deleting one of the two evidences answers 204, and the voucher then lists 1.
		delete("/evidencias/{id}", evidencia).andExpect(status().isNoContent());
		get("/evidencias?voucher.id={v}", voucher).andExpect(jsonPath("$.page.totalElements").value(1));
		// An unknown voucher id is refused with a 4xx.
		post("/evidencias/criar-voucher", Map.of("voucherId", 999_999, "descricao", "x")).andExpect(status().is4xxClientError());
	}

	@Test
	void boletoDoTituloEmPdf() throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		final int n = FiscalData.next();
		// The CNPJ is the sequence number padded to 14 digits, so 42 gives 00000000000042 and each
		// call makes a new client.
		final int cliente = d.insert("CLIENTE", "CNPJ", String.format("%014d", n), "RAZAO_SOCIAL", "CLIENTE BOLETO " + n, "NOME_FANTASIA", "BOLETO");
		// The barcode and the digitable line are stored exactly as given. The PDF's
		// Content-Disposition must carry the title number, BOL followed by n.
		final int titulo = d.insert("CLIENTE_TITULO_RECEBER", "ID_CLIENTE", cliente, "NUMERO", "BOL" + n, "PARCELA", "A", "VALOR", 150,
				"CODIGO_BARRAS", "34195852800001023191124191043470237648571000", "LINHA_DIGITAVEL", "34191124191043470237648571000003585280000102319");
		final byte[] pdf = get("/arquivos/exibir-boleto-titulo-receber/{id}", titulo).andExpect(status().isOk())
				.andExpect(content().contentType("application/pdf")).andExpect(header().string("Content-Disposition", containsString("BOL" + n)))
				.andReturn().getResponse().getContentAsByteArray();
		// The PDF is recognised only by its first five bytes, %PDF-.
		assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
	}

	@Test
	void arquivoEnviadoSemTipoEExibido() throws Exception {
		// No content type is given, yet both the inline and the download endpoints must return the
		// exact bytes uploaded.
		final MockMultipartFile semTipo = new MockMultipartFile("arquivo", "nota.txt", null, "texto".getBytes());
		final String url = call(multipart("/arquivos/upload").file(semTipo)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		final String id = url.substring(url.lastIndexOf('/') + 1);
		get("/arquivos/{id}", id).andExpect(status().isOk()).andExpect(content().bytes(semTipo.getBytes()));
		get("/arquivos/download/{id}", id).andExpect(status().isOk()).andExpect(content().bytes(semTipo.getBytes()));
	}

	@Test
	void miniaturaDeProdutoSemImagem() throws Exception {
		// A product row holding only a description has no image, so its thumbnail answers 404.
		final int produto = new FiscalData(jdbc).insert("PRODUTO", "DESCRICAO", "Sem imagem");
		get("/arquivos/thumbnail-produto/{id}", produto).andExpect(status().isNotFound());
	}
}
