package com.talmevel.plataforma.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.hibernate6.Hibernate6Module;
import com.talmevel.plataforma.util.JsonUtil;

import org.springframework.boot.jackson.JsonMixin;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.MultipartFile;

/**
 * Hands the program's ObjectMapper to JsonUtil at start-up; JsonUtil's conversions fail until then.
 * Entities go out as JSON with their lazy links that were not loaded written as their id alone.
 */
@Configuration
public class JsonConfig {

	/**
	 * JsonUtil is set as soon as this configuration is created.
	 */
	public JsonConfig(ObjectMapper objectMapper) {
		JsonUtil.init(objectMapper);
	}

	@Bean
	public static Hibernate6Module hibernate6Module() {
		// Without this feature an unloaded lazy link would be written as null; with it the client
		// gets its id.
		return new Hibernate6Module().enable(Hibernate6Module.Feature.SERIALIZE_IDENTIFIER_FOR_LAZY_NOT_LOADED_OBJECTS);
	}

	/** A received file goes out as its name, type, size and bytes: its stream and resource are no data. */
	@JsonMixin(MultipartFile.class)
	@JsonIgnoreProperties({"inputStream", "resource"})
	interface MultipartFileJson {
	}
}
