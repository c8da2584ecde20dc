/*
 * Parses NF-e XML, given as text or UTF-8 bytes, into an NFeEnvelopeXML with Jackson's XmlMapper,
 * then checks it for authorisation or a cancellation event. The byte overloads decode and delegate
 * to the String ones. Each status check goes through toEnvelope, so null or blank input, or a
 * parse failure, makes isAutorizada and isCancelada return false.
 */
package com.talmevel.plataforma.util;

import com.talmevel.plataforma.xml.nfe.NFeEnvelopeXML;
import com.talmevel.plataforma.xml.nfe.schema.NFeProcEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.protnfe.InfProtSchema;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Convertor alternativo de xml para objeto envelope.
 */
public final class NFeUtil {

	/**
	 * Exact literal removed from the text before parsing; only this precise string is matched.
	 */
	private static final String NAME_SPACE_1 = "<xmlns:ns0>http://www.w3.org/2000/09/xmldsig#</xmlns:ns0>";

	private NFeUtil() {
	}

	/**
	 * True also when the XML is missing or cannot be parsed, since that makes isAutorizada false.
	 */
	public static boolean isNotAutorizada(final String xml) {
		return !isAutorizada(xml);
	}

	public static boolean isAutorizada(final String xml) {
		final NFeEnvelopeXML envelope = toEnvelope(xml);
		if (envelope == null) {
			return false;
		}
		final InfProtSchema infProtSchema = envelope.getInfProtSchema();
		return infProtSchema != null && infProtSchema.isAutorizado();
	}

	public static boolean isCancelada(final byte[] xmlInBytes) {
		if (xmlInBytes == null) {
			return false;
		}
		return isCancelada(new String(xmlInBytes, StandardCharsets.UTF_8));
	}

	/** Retorna verdadeiro se houver algum evento de cancelamento. */
	public static boolean isCancelada(final String xml) {
		final NFeEnvelopeXML envelope = toEnvelope(xml);
		List<NFeProcEventoSchema> eventos = envelope == null ? null : envelope.getEventos();
		// The empty check comes first, so a missing or empty event list gives false without
		// starting the stream.
		return EmptyUtil.isNotEmpty(eventos) && eventos.parallelStream().anyMatch(NFeProcEventoSchema::isEventoCancelamento);
	}

	public static NFeEnvelopeXML toEnvelope(final byte[] xmlInBytes) {
		if (xmlInBytes == null) {
			return null;
		}
		return toEnvelope(new String(xmlInBytes, StandardCharsets.UTF_8));
	}

	public static NFeEnvelopeXML toEnvelope(final String xml) {
		if (StringUtils.isBlank(xml)) {
			return null;
		}
		// A new mapper is built on each call. It accepts empty strings and arrays as null and
		// ignores elements the schema classes do not declare.
		XmlMapper xmlMapper = new XmlMapper(new XmlFactory());
		xmlMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
				.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT)
				.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			return xmlMapper.readValue(removerNamespace(xml), NFeEnvelopeXML.class);
		} catch (JsonProcessingException e) {
			LogUtil.consoleError(e);
			return null;
		}
	}

	private static String removerNamespace(@NotNull final String xml) {
		// Remove o elemento de namespace xmldsig antes da conversão
		return xml.contains(NAME_SPACE_1) ? xml.replace(NAME_SPACE_1, "") : xml;
	}
}
