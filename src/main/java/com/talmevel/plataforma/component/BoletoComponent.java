package com.talmevel.plataforma.component;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

@Component
public class BoletoComponent {
	/**
	 * Fills the boleto template from the classpath and returns the saved PDF bytes;
	 * returns an empty array when the template has no AcroForm.
	 */
	public byte[] criarComTitulo(ClienteTituloReceber titulo) throws IOException, WriterException {
		PDDocument doc = Loader.loadPDF(new ClassPathResource("templates/pdf/V01.pdf").getContentAsByteArray());
		PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
		// This early return leaves the loaded document open.
		if (form == null) return new byte[0];

		// Fields are filled before the images are drawn, so the barcode and logo streams are
		// appended on top of the already-filled first page.
		atribuirCamposBoleto(form.getFields(), titulo);
		// Throws IllegalArgumentException when the title has no barcode or it contains an
		// asterisk, so no PDF is produced in those cases.
		atribuirCodigoDeBarras(doc, titulo.getCodigoBarras());
		atribuirLogo(doc);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		doc.save(outputStream);
		doc.close();

		return outputStream.toByteArray();
	}

	/**
	 * Builds a sample boleto from the classpath template with no title and a fixed barcode; only
	 * the title-independent fields receive values.
	 */
	public ByteArrayInputStream pdfStream() throws IOException, WriterException {
		PDDocument doc = Loader.loadPDF(new ClassPathResource("templates/pdf/V01.pdf").getContentAsByteArray());
		PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
		// Unlike criarComTitulo, there is no null check on the AcroForm here, so a template
		// without a form throws NullPointerException.
		atribuirCamposBoleto(form.getFields(), null);
		atribuirCodigoDeBarras(doc, "34195852800001023191124191043470237648571000");
		atribuirLogo(doc);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		doc.save(outputStream);
		doc.close();

		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	/**
	 * Sets every field read-only and fills the known field names; names not listed keep the
	 * template's value. A null title leaves title-dependent fields empty or unchanged.
	 */
	private void atribuirCamposBoleto(List<PDField> fields, final ClienteTituloReceber titulo) throws IOException {
		if (EmptyUtil.isEmpty(fields)) return;

		// Each lookup falls back to null so later cases can test one variable instead of walking
		// the chain again.
		Banco banco = titulo == null || titulo.getBanco() == null ? null : titulo.getBanco();
		Cliente cliente = titulo == null || titulo.getCliente() == null ? null : titulo.getCliente();
		Endereco end = cliente == null || cliente.getEnderecoPrincipal() == null ? null : cliente.getEnderecoPrincipal();
		Municipio mun = end == null || end.getMunicipio() == null ? null : end.getMunicipio();
		StringBuilder sb = new StringBuilder();
		// These buffers are shared across cases; each case that uses them reassigns or resets them
		// first so no value leaks from a previous field.
		String val = "", ag = "", agDig = "", cod = "", dig = "";

		for (PDField f : fields) {
			f.setReadOnly(true);

			// Cases whose guard breaks out leave the field with its template value instead of
			// clearing it.
			switch (f.getPartialName()) {
				// "txtRsNumeroDocumento", "txtFcNumeroDocumento" -> Número do título seguido da parcela
				case "txtRsNumeroDocumento", "txtFcNumeroDocumento" -> {
					if (titulo == null) break;
					sb.setLength(0);
					if (StringUtils.isNotBlank(titulo.getNumero())) sb.append(titulo.getNumero().trim());
					// The parcel is appended with no separator, e.g. number "1234" and parcel "01"
					// give "123401".
					if (StringUtils.isNotBlank(titulo.getParcela())) sb.append(titulo.getParcela().trim());
					f.setValue(sb.toString());
				}

				// "txtRsNossoNumero", "txtFcNossoNumero" -> Nosso número do título + dígito
				case "txtRsNossoNumero", "txtFcNossoNumero" -> {
					if (titulo == null) break;
					cod = (StringUtils.isBlank(titulo.getNossoNumero()) ? "" : titulo.getNossoNumero().trim());
					dig = ModelUtil.charParaString(titulo.getDigitoNossoNumero());
					sb.setLength(0);
					sb.append(cod);
					// The hyphen is added only when a digit exists, e.g. "98765" with digit '3'
					// gives "98765-3", and no digit gives "98765".
					if (StringUtils.isNotBlank(dig)) sb.append("-").append(dig);
					f.setValue(sb.toString());
				}

				// "txtRsValorDocumento", "txtFcValorDocumento" -> Valor total do título em decimal (XX,XX)
				case "txtRsValorDocumento", "txtFcValorDocumento" -> {
					val = titulo == null || titulo.getValor() == null ? null : CalculadoraBD.getValorTextoDecimalBR(titulo.getValor());
					f.setValue(val);
				}

				// "txtFcDataDocumento" -> Data de emissão do título
				case "txtFcDataDocumento" -> {
					val = titulo == null ? null : DataUtil.converterDateBoletoString(titulo.getDataEmissao());
					f.setValue(val);
				}

				// "txtFcDataProcessamento" -> Data da geração do boleto
				case "txtFcDataProcessamento" -> f.setValue(DataUtil.converterDateBoletoString());

				// "txtRsDataVencimento", "txtFcDataVencimento" -> Data de vencimento
				case "txtRsDataVencimento", "txtFcDataVencimento" -> {
					val = titulo == null ? null : DataUtil.converterDateBoletoString(titulo.getDataVencimentoReal());
					f.setValue(val);
				}

				// "txtFcEspecieDocumento" -> Tipo do título
				case "txtFcEspecieDocumento" -> {
					val = titulo == null || titulo.getTipo() == null ? null : titulo.getTipo().getValorProtheus();
					f.setValue(val);
				}

				// "txtRsLinhaDigitavel", "txtFcLinhaDigitavel" -> Linha digitável do código de barras
				case "txtRsLinhaDigitavel", "txtFcLinhaDigitavel" -> {
					val = titulo == null ? null : ReceitaFederalUtil.formatLinhaDigitavelBoleto(titulo.getLinhaDigitavel());
					f.setValue(val);
				}

				// "txtRsSacado", "txtFcSacadoL1" -> Razão social do cliente (sacado) + CNPJ do cliente
				case "txtRsSacado", "txtFcSacadoL1" -> {
					if (cliente == null) break;
					String razao = StringUtils.isBlank(cliente.getRazaoSocial()) ? "" : cliente.getRazaoSocial().trim();
					String cnpj = StringUtils.isBlank(cliente.getCnpj()) ? "" : ReceitaFederalUtil.formatMaskCNPJ(cliente.getCnpj());
					sb.setLength(0);
					sb.append(razao);
					if (StringUtils.isNotBlank(cnpj)) sb.append(", CNPJ: ").append(cnpj);
					f.setValue(sb.toString());
				}

				// "txtFcSacadoL2" -> Cidade do cliente / Estado do cliente
				case "txtFcSacadoL2" -> {
					if (mun == null) break;
					String cid = StringUtils.isBlank(mun.getNome()) ? "" : mun.getNome().trim();
					String est = StringUtils.isBlank(mun.getNomeUf()) ? "" : mun.getNomeUf();
					sb.setLength(0);
					// When only one of city and state is present, that one is shown alone; when
					// both are blank the field gets "_".
					if (StringUtils.isAnyBlank(cid, est)) {
						if (StringUtils.isNotBlank(cid)) sb.append(cid);
						else if (StringUtils.isNotBlank(est)) sb.append(est);
						else sb.append("_");
					} else {
						sb.append(cid).append(" / ").append(est);
					}
					f.setValue(sb.toString());
				}

				// "txtFcSacadoL3" -> Endereço principal do cliente, Ex: Rua Exemplo, 100 - CEP: 99999-999
				case "txtFcSacadoL3" -> {
					if (end == null) break;
					String log = StringUtils.isBlank(end.getLogradouro()) ? "" : end.getLogradouro().trim();
					String num = StringUtils.isBlank(end.getNumero()) ? "" : end.getNumero().trim();
					String cep = StringUtils.isBlank(end.getCep()) ? "" : end.getCep().trim();
					sb.setLength(0);
					// Each part is added only if present, e.g. "Rua A", "100", "99999-999" gives
					// "Rua A, 100 - CEP: 99999-999".
					if (StringUtils.isNotBlank(log)) sb.append(log);
					if (StringUtils.isNotBlank(num)) sb.append(", ").append(num);
					if (StringUtils.isNotBlank(cep)) sb.append(" - CEP: ").append(cep);
					f.setValue(sb.toString());
				}

				// "txtRsCodBanco", "txtFcCodBanco" -> Código do banco + Digito do código do banco
				case "txtRsCodBanco", "txtFcCodBanco" -> {
					if (banco == null) break;
					cod = StringUtils.isBlank(banco.getCodigo()) ? "" : banco.getCodigo().trim();
					dig = ModelUtil.charParaString(banco.getDigito());
					sb.setLength(0);
					sb.append(cod);
					if (StringUtils.isNotBlank(dig)) sb.append("-").append(dig);
					f.setValue(sb.toString());
				}

				// "txtRsCpfCnpj" -> CNPJ do cedente do boleto
				case "txtRsCpfCnpj" -> {
					val = banco == null ? null : ReceitaFederalUtil.formatMaskCNPJ(banco.getCnpjCedenteBoleto());
					f.setValue(val);
				}

				// "txtRsCedente", "txtFcCedente" -> Nome do cedente do boleto
				case "txtRsCedente", "txtFcCedente" -> {
					val = banco == null || StringUtils.isBlank(banco.getNomeCedenteBoleto()) ? null : banco.getNomeCedenteBoleto().trim();
					f.setValue(val);
				}

				// "txtRsAgenciaCodigoCedente", "txtFcAgenciaCodigoCedente" -> Agência + digito da agência / CC + digito da CC,
				// usando agência e CC vinculadas quando houver CC vinculada
				case "txtRsAgenciaCodigoCedente", "txtFcAgenciaCodigoCedente" -> {
					if (banco == null) break;
					// A non-blank linked account switches all four values, agency and digits
					// included, to the linked set.
					if (StringUtils.isNotBlank(banco.getContaCorrenteVinculada())) {
						ag = StringUtils.isBlank(banco.getAgenciaVinculada()) ? "" : banco.getAgenciaVinculada().trim();
						agDig = ModelUtil.charParaString(banco.getDigitoVerificadorAgenciaVinculada());
						cod = StringUtils.isBlank(banco.getContaCorrenteVinculada()) ? "" : banco.getContaCorrenteVinculada().trim();
						dig = ModelUtil.charParaString(banco.getDigitoVerificadorContaVinculada());
					} else {
						ag = StringUtils.isBlank(banco.getAgencia()) ? "" : banco.getAgencia().trim();
						agDig = ModelUtil.charParaString(banco.getDigitoVerificadorAgencia());
						cod = StringUtils.isBlank(banco.getContaCorrente()) ? "" : banco.getContaCorrente().trim();
						dig = ModelUtil.charParaString(banco.getDigitoVerificadorConta());
					}
					sb.setLength(0);
					if (StringUtils.isNotBlank(ag)) {
						sb.append(ag);
						if (StringUtils.isNotBlank(agDig)) sb.append("-").append(agDig);
					}
					// The separator is always written, so with no agency and no account the field
					// reads " / ".
					sb.append(" / ");
					if (StringUtils.isNotBlank(cod)) {
						sb.append(cod);
						if (StringUtils.isNotBlank(dig)) sb.append("-").append(dig);
					}
					f.setValue(sb.toString());
				}

				// "txtFcCarteira" -> Carteira do banco
				case "txtFcCarteira" -> {
					val = banco == null || banco.getCarteira() == null ? null : banco.getCarteira().toString();
					f.setValue(val);
				}

				// "txtRsEspecie", "txtFcEspecie" -> Espécie (moeda) do boleto
				case "txtRsEspecie", "txtFcEspecie" -> f.setValue("R$");

				// "txtFcAceite" -> Aceite do boleto
				case "txtFcAceite" -> f.setValue("N");

				// "txtFcLocalPagamento" -> Texto informativo de local de pagamento do boleto
				case "txtFcLocalPagamento" -> f.setValue("Em qualquer banco ou correspondente bancário mesmo após o vencimento.");

				// "txtRsInstrucaoAoSacado" -> Texto informativo de instruções para o sacado
				case "txtRsInstrucaoAoSacado" -> f.setValue("Instruções de responsabilidade do BENEFICIÁRIO.");

				// "txtFcInstrucaoAoCaixa1" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa1" -> f.setValue("APÓS O VENCIMENTO, COBRAR MORA");

				// "txtFcInstrucaoAoCaixa2" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa2" -> f.setValue("COBRANÇA ESCRITURAL");

				// "txtFcInstrucaoAoCaixa3" -> Sacador/avalista, vazio quando o próprio sacador é o cedente
				case "txtFcInstrucaoAoCaixa3" -> {
					if (banco == null) f.setValue("");
					else if (StringUtils.contains("EXEMPLAR SERVICOS S.A.", banco.getNomeCedenteBoleto())) f.setValue("");
					else f.setValue("SACADOR / AVALISTA - EXEMPLAR SERVICOS S.A. - CNPJ: 00.000.000/0001-00");
				}

				// "txtFcInstrucaoAoCaixa4" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa4" -> f.setValue("");

				// "txtFcInstrucaoAoCaixa5" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa5" -> f.setValue("MANTENHA O SEU CADASTRO ATUALIZADO");

				// "txtFcInstrucaoAoCaixa6" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa6" -> f.setValue("");

				// "txtFcInstrucaoAoCaixa7" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa7" -> f.setValue("");

				// "txtFcInstrucaoAoCaixa8" -> Instrução para o caixa
				case "txtFcInstrucaoAoCaixa8" -> f.setValue("Qualquer dúvida sobre este boleto, contate (00) 0000-0000");
			}
		}
	}

	private void atribuirCodigoDeBarras(PDDocument doc, final String codBar) throws IOException, WriterException {
		// A null document is reported with the same blank-barcode message.
		if (doc == null || StringUtils.isBlank(codBar)) throw new IllegalArgumentException("Código de barras em branco!\nEntrar em contato com a Companhia Exemplo.");
		else if (StringUtils.contains(codBar, "*")) throw new IllegalArgumentException("Código de barras com asterisco não é permitido!\nEntrar em contato com a Companhia Exemplo.");

		MultiFormatWriter writer = new MultiFormatWriter();
		// ITF takes digits only and needs an even length; the 44-digit sample satisfies this.
		// Width 1 lets the writer use its minimum width, and the height is 30.
		BitMatrix bitMatrix = writer.encode(codBar, BarcodeFormat.ITF, 1, 30);
		BufferedImage bufferedImage = MatrixToImageWriter.toBufferedImage(bitMatrix);

		// Append mode with reset context draws over page 0 without disturbing the content already
		// there.
		PDPageContentStream content = new PDPageContentStream(doc, doc.getPage(0), PDPageContentStream.AppendMode.APPEND, true);
		PDImageXObject image = JPEGFactory.createFromImage(doc, bufferedImage);
		// Coordinates are in PDF points measured from the bottom-left of the page, so the barcode
		// sits near the bottom.
		content.drawImage(image, 25, 60, 325, 35); // Posição "x" e "y" do canto inferior esquerdo, largura e altura
		content.close();
	}

	private void atribuirLogo(PDDocument doc) throws IOException {
		if (doc == null) return;
		PDImageXObject image = PDImageXObject.createFromByteArray(doc, new ClassPathResource("static/images/excel/logo.png").getContentAsByteArray(), "logo.png");

		PDPageContentStream content = new PDPageContentStream(doc, doc.getPage(0), PDPageContentStream.AppendMode.APPEND, true);
		// The same logo is drawn twice, once at each of the two heights on the page.
		content.drawImage(image, 30, 525, 120, 30); // Posição "x" e "y" do canto inferior esquerdo, largura e altura
		content.drawImage(image, 30, 355, 120, 30); // Posição "x" e "y" do canto inferior esquerdo, largura e altura
		content.close();
	}
}
