/*
 * Static JPA metamodel for HttpLogging, describing attributes for the request, response, headers,
 * query parameters, URL, status code, exception and calling class and method. The persistence
 * provider assigns the static attributes at startup, and they are null until then. Unlike the
 * other metamodels it has no Auditoria_ superclass, so every attribute a query can use is declared
 * here.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;
import java.util.UUID;

@StaticMetamodel(HttpLogging.class)
public abstract class HttpLogging_ {

	public static volatile SingularAttribute<HttpLogging, String> exception;
	public static volatile SingularAttribute<HttpLogging, String> request;
	public static volatile SingularAttribute<HttpLogging, String> apiMethodName;
	public static volatile SingularAttribute<HttpLogging, LocalDateTime> requestDateTime;
	public static volatile SingularAttribute<HttpLogging, String> httpMethod;
	/**
	 * Declared directly because this metamodel inherits no audit attributes; its type is String.
	 */
	public static volatile SingularAttribute<HttpLogging, String> cadastradoPor;
	public static volatile SingularAttribute<HttpLogging, String> apiClassName;
	public static volatile SingularAttribute<HttpLogging, String> requestHeaders;
	public static volatile SingularAttribute<HttpLogging, String> responseHeaders;
	public static volatile SingularAttribute<HttpLogging, String> queryParameters;
	public static volatile SingularAttribute<HttpLogging, String> requestUrl;
	public static volatile SingularAttribute<HttpLogging, String> response;
	/**
	 * The identifier is a UUID, so criteria comparisons on id take UUID values rather than the
	 * integers used by the other entities.
	 */
	public static volatile SingularAttribute<HttpLogging, UUID> id;
	public static volatile EntityType<HttpLogging> class_;
	public static volatile SingularAttribute<HttpLogging, Integer> statusCode;

	/**
	 * Name constants match the attribute fields one for one, for APIs that take attribute names as
	 * strings.
	 */
	public static final String EXCEPTION = "exception";
	public static final String REQUEST = "request";
	public static final String API_METHOD_NAME = "apiMethodName";
	public static final String REQUEST_DATE_TIME = "requestDateTime";
	public static final String HTTP_METHOD = "httpMethod";
	public static final String CADASTRADO_POR = "cadastradoPor";
	public static final String API_CLASS_NAME = "apiClassName";
	public static final String REQUEST_HEADERS = "requestHeaders";
	public static final String RESPONSE_HEADERS = "responseHeaders";
	public static final String QUERY_PARAMETERS = "queryParameters";
	public static final String REQUEST_URL = "requestUrl";
	public static final String RESPONSE = "response";
	public static final String ID = "id";
	public static final String STATUS_CODE = "statusCode";

}
