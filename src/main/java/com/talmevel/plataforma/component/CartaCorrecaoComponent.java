/*
 * Builds a correction-letter PDF by loading an AcroForm template from the classpath, writing
 * values from a PreNota and its client into fields matched by partial name, and saving the result
 * to a byte array. criarComPreNota handles loading, saving and closing the document, while
 * atribuirCampos only sets field values.
 */
package com.talmevel.plataforma.component;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.util.EmptyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

@Component
public class CartaCorrecaoComponent {
	/**
	 * Fills the correction letter template from the classpath and returns the PDF bytes;
	 * returns an empty array when there is no AcroForm, leaving the document open.
	 */
	public byte[] criarComPreNota(PreNota preNota) throws IOException {
		PDDocument doc = Loader.loadPDF(new ClassPathResource("templates/pdf/CC01.pdf").getContentAsByteArray());
		PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
		if (form == null) return new byte[0];

		atribuirCampos(form.getFields(), preNota);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		doc.save(outputStream);
		// The bytes are read from the output stream after the document is closed, which works
		// because the stream keeps the saved data itself.
		doc.close();

		return outputStream.toByteArray();
	}

	private void atribuirCampos(List<PDField> fields, PreNota preNota) throws IOException {
		// With no fields or no PreNota, nothing is set, and the template is saved with its own
		// values.
		if (EmptyUtil.isEmpty(fields) || preNota == null) return;
		Cliente cliente = preNota.getCliente();

		for (PDField f : fields) {
			// Every field is locked, including names that match no case below, which keep whatever
			// the template holds.
			f.setReadOnly(true);

			switch (f.getPartialName()) {
				case "ccVersao" -> f.setValue(preNota.getVersaoCC());
				case "ccOrgao" -> f.setValue(preNota.getOrgaoCC());
				case "ccAmbiente" -> f.setValue(preNota.getAmbienteCC());
				case "ccId" -> f.setValue(preNota.getIdCC());
				case "ccCnpj" -> {
					// Without a client, the CNPJ field keeps its template value.
					if (cliente == null) break;
					f.setValue(cliente.getCnpj());
				}
				case "ccChaveAcesso" -> f.setValue(preNota.getNumeroChaveNfFornecedor());
				case "ccData" -> f.setValue(preNota.getDataCC());
				case "ccCodigoEvento" -> f.setValue("110110");
				case "ccSequencialEvento" -> f.setValue(preNota.getSeqEventoCC());
				case "ccVersaoEvento" -> f.setValue(preNota.getVersaoEventoCC());
				case "iccVersao" -> f.setValue(preNota.getVersaoCCI());
				case "iccDescricaoEvento" -> f.setValue(preNota.getDescricaoEventoCCI());
				case "iccTextoCartaCorrecao" -> f.setValue(preNota.getDescricaoCC());
				case "asMensagemAutorizacao" -> f.setValue(preNota.getMensagemAutorizacaoAS());
				case "asProtocolo" -> f.setValue(preNota.getProtocoloAS());
				case "asDataHoraAutorizacao" -> f.setValue(preNota.getDataHoraAutorizacaoAS());
			}
		}
	}
}
