package com.talmevel.plataforma.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Esta classe útil fornece métodos para converter objetos e coleções de e para JSON.
 *
 */
@NullMarked
public final class JsonUtil {
	
	/**
	 * Shared across the application; it stays null until init runs, and every conversion fails
	 * until then.
	 */
	private static @Nullable ObjectMapper objectMapper;
	
	private JsonUtil () {
	}
	
	/**
	 * Only the first call takes effect; later calls are logged and ignored, so the mapper cannot
	 * be replaced.
	 */
	public static void init (ObjectMapper objectMapper) {
		if (JsonUtil.objectMapper != null) {
			LogUtil.consoleWarn("JsonUtil já foi inicializado.");
			return;
		}
		
		JsonUtil.objectMapper = objectMapper;
	}
	
	private static ObjectMapper getMapper () {
		if (objectMapper == null) {
			throw new IllegalStateException("JsonUtil não foi inicializado. O ObjectMapper é nulo.");
		}
		
		return objectMapper;
	}
	
	/**
	 * Método para recuperar os IDs de um Array JSON em formato String.
	 *
	 * @param str
	 *
	 * @return
	 */
	public static Set<Integer> stringifyToSetId (final String str) {
		// Blank input or a literal "[]" or "{}" returns an empty set without parsing; parse errors
		// also return an empty set.
		if (isNotBlankStringInJson(str)) {
			try {
				return getMapper().readValue(str, new TypeReference<Set<Integer>>() {
				});
			} catch (IOException e) {
				LogUtil.consoleDebug("Erro ao converter o Objeto JSON Stringify em Array de IDs em Integers. -> " + e.getMessage());
			}
		}
		return new LinkedHashSet<>();
	}
	
	/**
	 * Converte o Json Stringyfied em uma Set de Objetos de acordo com a Classe informada.
	 *
	 * @param obj Objeto cujo toString contém o JSON
	 * @param cls Classe Dado à ser convertido em Set
	 * @param <T> Tipo Genérico
	 */
	public static <T> Set<T> stringifyToSet (@Nullable final Object obj, Class<T> cls) {
		if (obj == null) {
			return new LinkedHashSet<>();
		}
		
		return stringifyToSet(obj.toString(), cls);
	}
	
	/**
	 * Converte um Json Stringyfied em Set de Objeto de acordo com a Classe informada.
	 *
	 * @param str String
	 * @param cls Classe Dado à ser convertido em Set
	 * @param <T> Tipo Genérico
	 */
	public static <T> Set<T> stringifyToSet (@Nullable final String str, Class<T> cls) {
		if (StringUtils.isNotBlank(str)) {
			try {
				CollectionType typeSet = getMapper().getTypeFactory().constructCollectionType(LinkedHashSet.class, cls);
				return getMapper().readValue(str, typeSet);
			} catch (JsonProcessingException e) {
				LogUtil.consoleError(e);
			}
		}
		return new LinkedHashSet<>();
	}
	
	/**
	 * Converte o Json Stringyfied em uma EnumSet de Objetos de acordo com a Classe informada.
	 *
	 * @param obj Objeto cujo toString contém o JSON
	 * @param cls Classe Dado à ser convertido em Set
	 * @param <T> Tipo Genérico
	 */
	public static <T extends Enum<T>> EnumSet<T> stringifyToEnumSet (final @Nullable Object obj, final Class<T> cls) {
		if (obj == null) {
			return EnumSet.noneOf(cls);
		}
		
		return stringifyToEnumSet(obj.toString(), cls);
	}
	
	/**
	 * Converte um Json Stringyfied em EnumSet de Objeto de acordo com a Classe informada.
	 *
	 * @param str String
	 * @param cls Classe Dado à ser convertido em Set
	 * @param <T> Tipo Genérico
	 */
	public static <T extends Enum<T>> EnumSet<T> stringifyToEnumSet (@Nullable final String str, Class<T> cls) {
		if (isNotBlankStringInJson(str)) {
			try {
				CollectionType typeSet = getMapper().getTypeFactory().constructCollectionType(HashSet.class, cls);
				Set<T> tempSet = getMapper().readValue(str, typeSet);
				// EnumSet.copyOf rejects an empty collection, hence the explicit empty check.
				return EmptyUtil.isEmpty(tempSet) ? EnumSet.noneOf(cls) : EnumSet.copyOf(tempSet);
			} catch (JsonProcessingException e) {
				LogUtil.consoleError(e);
			}
		}
		return EnumSet.noneOf(cls);
	}
	
	/**
	 * Converte o Json Stringyfied em uma List de Objetos de acordo com a Classe informada.
	 *
	 * @param obj Objeto cujo toString contém o JSON
	 * @param cls Classe Dado à ser convertido em List
	 * @param <T> Tipo Genérico
	 */
	public static <T> List<T> stringifyToList (final @Nullable Object obj, Class<T> cls) {
		if (obj == null) {
			return new ArrayList<>();
		}
		
		return stringifyToList(obj.toString(), cls);
	}
	
	/**
	 * Converte um Json Stringyfied em List de Objeto de acordo com a Classe informada.
	 *
	 * @param str String
	 * @param cls Classe Dado à ser convertido em List
	 * @param <T> Tipo Genérico
	 */
	public static <T> List<T> stringifyToList (@Nullable final String str, Class<T> cls) {
		// Parse failures are logged and an empty mutable list is returned, so callers cannot tell
		// bad JSON from an empty array.
		if (StringUtils.isNotBlank(str)) {
			try {
				CollectionType typeSet = getMapper().getTypeFactory().constructCollectionType(ArrayList.class, cls);
				return getMapper().readValue(str, typeSet);
			} catch (JsonProcessingException e) {
				LogUtil.consoleError(e);
			}
		}
		return new ArrayList<>();
	}
	
	/**
	 * Converte uma coleção do mesmo tipo em Stringfy
	 *
	 * @param coll Qualquer tipo de Coleção incluindo filhas.
	 */
	public static String collectionToStringify (@Nullable final Collection<?> coll) {
		if (EmptyUtil.isNotEmpty(coll)) {
			try {
				return getMapper().writeValueAsString(coll);
			} catch (JsonProcessingException e) {
				LogUtil.consoleError(e);
			}
		}
		// An empty or null collection gives "", not "[]".
		return "";
	}
	
	/**
	 * Converte um Array de bytes em um JsonString utilizando o UTF-8 para compatibilidade de símbolos Linguísticos.
	 *
	 * @param byteArray
	 *
	 * @return
	 */
	public static String convertByteArrayToJsonString (final byte[] byteArray) {
		return EmptyUtil.isEmpty(byteArray) ? "" : new String(byteArray, StandardCharsets.UTF_8);
	}
	
	public static byte[] convertJsonObjectToByteArray (@Nullable Object obj) {
		if (obj != null) {
			String jsonObj = JsonUtil.convertObjectToJsonString(obj);
			// Null becomes a zero-length array; a String argument is passed through or wrapped by
			// convertObjectToJsonString before encoding.
			return jsonObj.getBytes(StandardCharsets.UTF_8);
		}
		
		return new byte[0];
	}
	
	/**
	 * Ajusta uma string que representa um JSON.
	 * <p>
	 * Remove as aspas da string e os espaços em branco antes e depois do resultado.
	 * </p>
	 *
	 * @param str A string de entrada que pode conter um JSON com aspas ou espaços extras.
	 *
	 * @return A string ajustada.
	 */
	public static String ajustarStringParaJson (final String str) {
		String resultado = ReceitaFederalUtil.removerAspas(str);
		return resultado.trim();
	}
	
	public static String getJson (final @Nullable ClientHttpResponse clientHttpResponse) {
		if (clientHttpResponse == null) {
			// Retorna JSON válido vazio
			return "{}";
		}
		
		try {
			// The body is read fully into memory and decoded as UTF-8; read failures yield "{}".
			return new String(clientHttpResponse.getBody().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LogUtil.consoleError("Erro ao ler o corpo da resposta HTTP como JSON.", e);
			
			// Retorna JSON válido vazio
			return "{}";
		}
	}
	
	/**
	 * Converte um objeto java em JSON. Se o objeto for uma string que já é um JSON válido, retorna a mesma string, <p>
	 * caso contrário, se a string não começar com '{' ou '[', será colocada na estrutura de { "value" : [String] } </p>
	 *
	 * @param obj objeto a converter
	 *
	 * @return retorna uma String do json do objeto
	 */
	public static String convertObjectToJsonString (final @Nullable Object obj) {
		if (obj == null) {
			return "";
		}
		
		// Se a String é um JSON válido então retorna ela
		if (obj instanceof String str)
			return isValidJson(str) ? str : formatAsJson(str);
		
		try {
			return getMapper().writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			LogUtil.consoleError(e);
			return "";
		}
	}
	
	/**
	 * Verifica se a String passada é compatível com um Array de Objeto JSON.
	 * Se for diferente de null, vazio e do conteúdo Array ou Objeto.
	 *
	 * @param str String
	 *
	 * @return true: não está vazia ; false : está vazia
	 */
	private static boolean isNotBlankStringInJson (final @Nullable String str) {
		return !isBlankStringInJson(str);
	}
	
	private static boolean isBlankStringInJson (final @Nullable String str) {
		// Only the exact texts "[]" and "{}" count; spacing such as "[ ]" is parsed normally.
		return StringUtils.isBlank(str) || "[]".equals(str) || "{}".equals(str);
	}
	
	private static String formatAsJson (final @Nullable String str) {
		if (str == null) {
			return "{}";
		}
		
		// Se a String não começar como objeto ou array, então envolve-a como { "value" : str }
		String jsonString = str.startsWith("{") || str.startsWith("[") ? str : "{\"value\": \"" + new String(JsonStringEncoder.getInstance().quoteAsString(str)) + "\"}";
		
		try {
			// Tentar ler como um JSON válido
			Object json = getMapper().readValue(jsonString, Object.class);
			// Se for válido, formata
			return getMapper().writerWithDefaultPrettyPrinter().writeValueAsString(json);
		} catch (JsonProcessingException e) {
			// Se não for um JSON válido, envolve-a entre aspas duplas, escapando as aspas internas
			return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(jsonString)) + "\"";
		}
	}
	
	/**
	 * Verifica se uma string é um JSON válido.
	 *
	 * @param json JSON como string
	 *
	 * @return true se for um JSON válido, false caso contrário
	 */
	private static boolean isValidJson (final String json) {
		try {
			// A parse failure means invalid; a valid scalar such as 42 or "x" counts as valid
			// JSON.
			getMapper().readTree(json);
			return true;
		} catch (JsonProcessingException e) {
			return false;
		}
	}
}
