/*
 * Maps one row of HTTP_LOGGING holding a single HTTP exchange: method, status, URL and query,
 * headers, bodies, calling class and method, exception trace and request time. The constructor
 * fills every column except the id and cadastradoPor. Hibernate's UUID generator sets the id on
 * persist. Spring Data's AuditingEntityListener fills cadastradoPor through @CreatedBy. The large
 * text columns are lobs marked for lazy fetch.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.GeneratorConst;
import com.talmevel.plataforma.constants.entity.HttpLoggingConst;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.annotations.UuidGenerator;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;
import org.springframework.http.HttpMethod;

/**
 * Log of one HTTP exchange, inbound or outbound, with the class and method that made it. Not
 * audited: rows are only ever inserted.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "HTTP_LOGGING")
@EntityListeners(AuditingEntityListener.class)
public class HttpLogging implements Serializable {

    private static final long serialVersionUID = -2290541375410337815L;

    /**
     * Hibernate's UuidGenerator assigns the UUID at persist time. It is stored with the column
     * definition from GeneratorConst and never updated.
     */
    @Id
    @GeneratedValue(generator = GeneratorConst.UUID_NAME)
    @UuidGenerator
    @Column(name = "ID", columnDefinition = GeneratorConst.UUID_BINARY_DEF, nullable = false, updatable = false)
    private UUID id;

    /**
     * Holds HttpMethod.name(), or null when no method was given.
     */
    @Column(name = "HTTP_METHOD", length = HttpLoggingConst.HTTP_METHOD_LENGTH)
    private String httpMethod;

    @Column(name = "STATUS_CODE")
    private Integer statusCode;

    @Column(name = "REQUEST_URL", length = HttpLoggingConst.REQUEST_URL_LENGTH)
    private String requestUrl;

    /**
     * Holds the text after the first "?", or an empty string when the URL has no "?". It stays
     * null when the URL itself was null.
     */
    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "QUERY_PARAMETERS", length = -1)
    private String queryParameters;

    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "REQUEST_HEADERS", length = -1)
    private String requestHeaders;

    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "RESPONSE_HEADERS", length = -1)
    private String responseHeaders;

    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "REQUEST", length = -1)
    private String request;

    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "RESPONSE", length = -1)
    private String response;

    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "EXCEPTION", length = -1)
    private String exception;

    @Column(name = "API_CLASS_NAME", length = HttpLoggingConst.API_CLASS_NAME_LENGTH)
    private String apiClassName;

    @Column(name = "API_METHOD_NAME", length = HttpLoggingConst.API_METHOD_NAME_LENGTH)
    private String apiMethodName;

    /**
     * The constructor sets this from the clock, not the auditing listener. It is never updated.
     */
    @Column(name = "REQUEST_DATE_TIME", nullable = false, updatable = false)
    private LocalDateTime requestDateTime;

    /**
     * The auditing listener fills this on insert from whatever auditor the application's auditing
     * configuration supplies.
     */
    @CreatedBy
    @Column(name = "CADASTRADO_POR", updatable = false, length = HttpLoggingConst.CADASTRADO_POR_LENGTH)
    private String cadastradoPor;

    /**
     * The URL is split at "?" into requestUrl and queryParameters; the stack element names the
     * calling class and method, and the exception, when given, is kept with its stack trace.
     */
    public HttpLogging(final HttpMethod method, final int statusCode, final String url, final String requestHeaders,
                       final String responseHeaders, final String request, final String response,
                       final StackTraceElement traceElement, final Exception e) {
        // A null method leaves the column null instead of failing.
        this.httpMethod = method == null ? null : method.name();
        // statusCode is a primitive int, so this column is always written, even as 0.
        this.statusCode = statusCode;
        // With a null URL, requestUrl and queryParameters both stay null.
        if (url != null) {
            // The split is at the first "?" only. For example, "/api/x?a=1&b=2" gives "/api/x" and
            // "a=1&b=2", "a?b?c" gives "a" and "b?c", and "/api/x" gives "/api/x" and "".
            final int i = url.indexOf('?');
            this.requestUrl = i < 0 ? url : url.substring(0, i);
            this.queryParameters = i < 0 ? "" : url.substring(i + 1);
        }
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
        this.request = request;
        this.response = response;
        // Without a stack element, the class and method columns stay null.
        if (traceElement != null) {
            this.apiClassName = traceElement.getClassName();
            this.apiMethodName = traceElement.getMethodName();
        }
        // ExceptionUtils.getStackTrace renders the printed stack trace as text, including any
        // causes.
        this.exception = e == null ? null : ExceptionUtils.getStackTrace(e);
        // This is the time the object was built, in the server's local zone, which can be earlier
        // than the insert.
        this.requestDateTime = LocalDateTime.now();
    }
}
