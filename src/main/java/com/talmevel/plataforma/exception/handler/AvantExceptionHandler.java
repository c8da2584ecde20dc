/*
 * Turns exceptions raised during Spring MVC request handling into HTTP responses whose body is a
 * list of Erro records, each pairing a user-facing message with a developer-facing one. Each
 * @ExceptionHandler method maps one exception type to a status, builds the list through a
 * criarListaDeErros helper, and passes both to the inherited handleExceptionInternal with headers
 * from getHttpHeadersTrace. Spring picks the handler whose declared type is closest to the thrown
 * exception, so subclasses such as FileNotFoundException get their own status before the
 * IOException or Exception handlers apply. The trace id sent in the response headers is shared
 * with logging through the SLF4J MDC.
 */
package com.talmevel.plataforma.exception.handler;

import com.talmevel.plataforma.exception.EntityFoundException;
import com.talmevel.plataforma.exception.ForbiddenException;
import com.talmevel.plataforma.exception.HttpRestErrorException;
import com.talmevel.plataforma.exception.InvalidEmailException;
import com.talmevel.plataforma.exception.br.gov.CNPJInvalidException;
import com.talmevel.plataforma.exception.br.gov.CPFInvalidException;
import com.talmevel.plataforma.exception.usuario.UsuarioNaoLocalizadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.zxing.WriterException;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceException;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import javax.naming.ServiceUnavailableException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tomcat.util.http.fileupload.InvalidFileNameException;
import org.hibernate.service.spi.ServiceException;
import org.jetbrains.annotations.NotNull;
import org.slf4j.MDC;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.orm.jpa.JpaObjectRetrievalFailureException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * <p>
 * A classe AvantExceptionHandler lida com as exceções devolvendo para o
 * fornecedor o traceid e informações para consulta,
 * isto facilita a resiliência e o rastreio das requisições.
 * <p>
 */
@ControllerAdvice
public class AvantExceptionHandler extends ResponseEntityExceptionHandler {

    /**
     * Resolves user messages for explicit codes passed to criarListaDeErros and for Bean
     * Validation field errors, always in the locale from LocaleContextHolder.
     */
    private final MessageSource messageSource;
    /**
     * Read only for spring.application.name when filling the X-App-Name header.
     */
    private final Environment env;


    public AvantExceptionHandler(final MessageSource messageSource, final Environment env) {
        this.messageSource = messageSource;
        this.env = env;
    }


    /**
     * Request-body validation failures come here from the base class; the incoming status is
     * ignored, 400 is always returned, and the headers Spring passed are used instead of the trace
     * headers.
     */
    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(@NotNull MethodArgumentNotValidException ex,
                                                                  @NotNull HttpHeaders headers, @NotNull HttpStatusCode status, @NotNull WebRequest request) {
        // One Erro per rejected field, e.g. a body with two invalid fields yields a two-element
        // list.
        List<Erro> erros = criarListaDeErros(ex.getBindingResult());
        return handleExceptionInternal(ex, erros, headers, HttpStatus.BAD_REQUEST, request);
    }


    @Override
    protected ResponseEntity<Object> handleHttpMessageNotReadable(@NotNull HttpMessageNotReadableException ex,
                                                                  @NotNull HttpHeaders headers, @NotNull HttpStatusCode status, @NotNull WebRequest request) {
        // Malformed or unreadable bodies use the converter exception's text as the user message,
        // so it can be technical.
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, headers, HttpStatus.BAD_REQUEST, request);
    }


    /**
     * Catch-all used only when no handler below declares a closer supertype of the thrown
     * exception; any unexpected error becomes a 500 carrying the exception's own message.
     */
    @ExceptionHandler({Exception.class})
    public ResponseEntity<Object> handleGenericException(final Exception ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * EmptyResultDataAccessException is a subclass of IncorrectResultSizeDataAccessException; this
     * closer match makes a missing row a 404, while other row-count mismatches stay 409 in the
     * handler below.
     */
    @ExceptionHandler({EmptyResultDataAccessException.class})
    public ResponseEntity<Object> handleEmptyResultDataAccessException(final EmptyResultDataAccessException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.NOT_FOUND, request);
    }


    /**
     * Declared apart from the IOException handler so that a missing file yields 404 instead of
     * 500.
     */
    @ExceptionHandler({FileNotFoundException.class})
    public ResponseEntity<Object> handleFileNotFoundException(final FileNotFoundException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.NOT_FOUND, request);
    }


    /**
     * Uses a message key instead of the exception text, so the bundle must define
     * externo.servico-indisponivel; MessageSource.getMessage without a default throws
     * NoSuchMessageException when the key is absent.
     */
    @ExceptionHandler({ServiceUnavailableException.class})
    public ResponseEntity<Object> handleServiceUnavailableException(final ServiceUnavailableException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, "externo.servico-indisponivel");
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.SERVICE_UNAVAILABLE, request);
    }


    /**
     * Hibernate's ServiceException also gets a localized message, from key externo.servico, with
     * status 503.
     */
    @ExceptionHandler({ServiceException.class})
    public ResponseEntity<Object> handleServiceException(final ServiceException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, "externo.servico");
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.SERVICE_UNAVAILABLE, request);
    }


    /**
     * UnknownHostException is an IOException; this closer handler turns a failed name lookup into
     * 502 instead of the generic 500.
     */
    @ExceptionHandler({UnknownHostException.class})
    public ResponseEntity<Object> handleUnknownHostException(final UnknownHostException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.BAD_GATEWAY, request);
    }


    @ExceptionHandler({HttpRestErrorException.class})
    public ResponseEntity<Object> handleHttpRestErrorException(final HttpRestErrorException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.BAD_REQUEST, request);
    }


    /**
     * JpaObjectRetrievalFailureException is a DataAccessException, but this closer match returns
     * 500 instead of the 409 from handleDataAccessException.
     */
    @ExceptionHandler({JpaObjectRetrievalFailureException.class})
    public ResponseEntity<Object> handleJpaObjectRetrievalFailureException(final JpaObjectRetrievalFailureException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * NoResultException extends PersistenceException, so this handler takes precedence and answers
     * 500 rather than the persistence handler's 409.
     */
    @ExceptionHandler({NoResultException.class})
    public ResponseEntity<Object> handleNoResultException(final NoResultException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    @ExceptionHandler({IllegalStateException.class})
    public ResponseEntity<Object> handleIllegalStateException(final IllegalStateException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * IOExceptions not matched by the FileNotFoundException, UnknownHostException or
     * JsonProcessingException handlers end here as 500.
     */
    @ExceptionHandler({IOException.class})
    public ResponseEntity<Object> handleIOException(final IOException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * WriterException comes from ZXing barcode encoding and is answered as a server error.
     */
    @ExceptionHandler({WriterException.class})
    public ResponseEntity<Object> handleWriterException(final WriterException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    @ExceptionHandler({InvalidFileNameException.class})
    public ResponseEntity<Object> handleInvalidFileNameException(final InvalidFileNameException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * JsonProcessingException is itself an IOException subtype; this closer handler is matched
     * first, with the same 500.
     */
    @ExceptionHandler({JsonProcessingException.class})
    public ResponseEntity<Object> handleJsonProcessingException(final JsonProcessingException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * Operations the code rejects as unsupported are reported as 501 Not Implemented.
     */
    @ExceptionHandler({UnsupportedOperationException.class})
    public ResponseEntity<Object> handleUnsupportedOperationException(final UnsupportedOperationException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.NOT_IMPLEMENTED, request);
    }


    @ExceptionHandler({IncorrectResultSizeDataAccessException.class})
    public ResponseEntity<Object> handleIncorrectResultSizeDataAccessException(final IncorrectResultSizeDataAccessException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * RestTemplate raises ResourceAccessException on I/O failures toward another service; these
     * are reported as 424 Failed Dependency.
     */
    @ExceptionHandler({ResourceAccessException.class})
    public ResponseEntity<Object> handleResourceAccessException(final ResourceAccessException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.FAILED_DEPENDENCY, request);
    }


    /**
     * Invalid arguments, like missing elements and the domain validation errors below, are all
     * answered with 409.
     */
    @ExceptionHandler({IllegalArgumentException.class})
    public ResponseEntity<Object> handleIllegalArgumentException(final IllegalArgumentException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({NoSuchElementException.class})
    public ResponseEntity<Object> handleNoSuchElementException(final NoSuchElementException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * The project's ForbiddenException and Spring Security's AccessDeniedException both produce
     * 403.
     */
    @ExceptionHandler({ForbiddenException.class})
    public ResponseEntity<Object> handleForbiddenException(final ForbiddenException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.FORBIDDEN, request);
    }


    /**
     * DuplicateKeyException is a DataIntegrityViolationException subclass, so it skips the
     * root-cause inspection in handleDataIntegrityViolationException and always gets a plain 409.
     */
    @ExceptionHandler({DuplicateKeyException.class})
    public ResponseEntity<Object> handleDuplicateKeyException(final DuplicateKeyException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * Closer than the PersistenceException handler, so a JPA entity lookup miss becomes 404
     * instead of 409.
     */
    @ExceptionHandler({EntityNotFoundException.class})
    public ResponseEntity<Object> handleEntityNotFoundException(final EntityNotFoundException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.NOT_FOUND, request);
    }


    /**
     * Persistence exceptions without a more specific handler are reported as 409.
     */
    @ExceptionHandler({PersistenceException.class})
    public ResponseEntity<Object> handlePersistenceException(final PersistenceException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({InvalidEmailException.class})
    public ResponseEntity<Object> handleInvalidEmailException(final InvalidEmailException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({CPFInvalidException.class})
    public ResponseEntity<Object> handleCPFInvalidException(final CPFInvalidException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({CNPJInvalidException.class})
    public ResponseEntity<Object> handleCNPJInvalidException(final CNPJInvalidException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({EntityFoundException.class})
    public ResponseEntity<Object> handleEntityFoundException(final EntityFoundException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * Fallback for every DataAccessException subtype that has no closer handler in this class.
     */
    @ExceptionHandler({DataAccessException.class})
    public ResponseEntity<Object> handleDataAccessException(final DataAccessException ex, WebRequest request) {
        // getRootCause returns the innermost cause, or null when ex has none; e.g. a wrapper
        // around an SQLException yields the driver's message instead of the wrapper text.
        Throwable root = NestedExceptionUtils.getRootCause(ex);
        // Only the message source changes; handleExceptionInternal still receives the outer
        // exception.
        List<Erro> erros = criarListaDeErros((root != null) ? root : ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * Same 409 as the parent handler, but the user message is the exception's own text, not its
     * root cause.
     */
    @ExceptionHandler({InvalidDataAccessApiUsageException.class})
    public ResponseEntity<Object> handleInvalidDataAccessApiUsageException(final InvalidDataAccessApiUsageException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    @ExceptionHandler({AccessDeniedException.class})
    public ResponseEntity<Object> handleAccessDeniedException(final AccessDeniedException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.FORBIDDEN, request);
    }


    @ExceptionHandler({TransactionSystemException.class})
    public ResponseEntity<Object> handleTransactionSystemException(final TransactionSystemException ex, WebRequest request) {

        // getRootCause gives the deepest cause or null; instanceof is false for null, so a missing
        // cause falls through to the 500 branch.
        Throwable root = ex.getRootCause();

        // A Bean Validation failure under a commit becomes one Erro per violated constraint with
        // 409.
        if (root instanceof ConstraintViolationException e) {
            List<Erro> erros = criarListaDeErrosInterpolationMessage(e);
            return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
        }

        // Any other commit failure is a 500 carrying the wrapper's own message.
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    /**
     * DataIntegrityViolationException extends DataAccessException, so this closer handler wins
     * over handleDataAccessException.
     */
    @ExceptionHandler({DataIntegrityViolationException.class})
    public ResponseEntity<Object> handleDataIntegrityViolationException(final DataIntegrityViolationException ex, WebRequest request) {

        Throwable root = ex.getRootCause();

        // Checked before SQLException; the two cause types are separate hierarchies, so at most
        // one branch applies.
        if (root instanceof ConstraintViolationException e) {
            List<Erro> erros = criarListaDeErrosInterpolationMessage(e);
            return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
        } else if (root instanceof SQLException e) {
            // The SQLException's own message, e.g. the database text for a unique or foreign-key
            // violation, becomes the user message.
            List<Erro> erros = criarListaDeErros(e, null);
            return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
        }

        // Neither cause type matched: 500 with the wrapper's message.
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }


    @ExceptionHandler({ConstraintViolationException.class})
    public ResponseEntity<Object> handleConstraintViolationExceptionException(final ConstraintViolationException ex, WebRequest request) {

        // Same list building as the wrapped cases above, so direct and wrapped validation failures
        // produce identical bodies.
        List<Erro> erros = criarListaDeErrosInterpolationMessage(ex);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.CONFLICT, request);
    }


    /**
     * A user lookup miss is reported as 404.
     */
    @ExceptionHandler({UsuarioNaoLocalizadoException.class})
    public ResponseEntity<Object> handleUsuarioNaoLocalizadoException(final UsuarioNaoLocalizadoException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.NOT_FOUND, request);
    }


    /**
     * Timeouts are reported as 408 Request Timeout.
     */
    @ExceptionHandler({TimeoutException.class})
    public ResponseEntity<Object> handleTimeoutException(final TimeoutException ex, WebRequest request) {
        List<Erro> erros = criarListaDeErros(ex, null);
        return handleExceptionInternal(ex, erros, getHttpHeadersTrace(), HttpStatus.REQUEST_TIMEOUT, request);
    }


    /**
     * Cria uma lista de no mínimo 1 erros a partir de uma exception Sql Server
     *
     * @param e {@link SQLException}
     * @return {@link List<Erro> }
     * <p>
     * Objeto que contém a mensagem do erro para o Usuário e para o Desenvolvedor.
     */
    private List<Erro> criarErroSqlServer(final SQLException e) {

        if (e == null) {
            return List.of(new Erro("Banco de dados não validado", "Sem Stack Trace"));
        }

        return List.of(new Erro("Campo não validado", ExceptionUtils.getStackTrace(e)));
    }


    /**
     * Cria uma lista de no mínimo 1 erros a partir de uma exception contendo as mensagens
     * de validações dos campos anotados nos modelos
     *
     * @param e {@link ConstraintViolationException}
     * @return {@link List<Erro> }
     * <p>
     * Objeto que contém a mensagem do erro para o Usuário e para o Desenvolvedor.
     */
    private List<Erro> criarListaDeErrosInterpolationMessage(final ConstraintViolationException e) {

        // A null argument still yields one placeholder Erro, keeping the at-least-one-element
        // contract stated above.
        if (e == null) {
            return List.of(new Erro("Campo não validado", "Sem Stack Trace"));
        }

        // The full stack is logged once here; each Erro constructor then logs its two messages
        // again.
        Erro.log.error("Stack trace", e);
        Set<ConstraintViolation<?>> violations = e.getConstraintViolations();

        // When EmptyUtil reports no violations, one generic entry is returned so the body is never
        // an empty list.
        if (EmptyUtil.isEmpty(violations)) {
            return List.of(new Erro("Campo não validado", e.getClass().getSimpleName()));
        }

        List<Erro> erros = new ArrayList<>();

        // The Set interface defines no iteration order, so the order of errors in the response can
        // vary.
        for (ConstraintViolation<?> v : violations) {
            // E.g. path "email" and message "must not be blank" give "email must not be blank";
            // the developer message is only "ConstraintViolationException".
            Erro er = new Erro(v.getPropertyPath() + " " + v.getMessage(), e.getClass().getSimpleName());

            erros.add(er);
        }

        return erros;
    }


    /**
     * Cria uma lista de no mínimo 1 erros a partir de uma exception
     *
     * @param t {@link Throwable}
     * @return {@link List<Erro> }
     * <p>
     * Objeto que contém a mensagem do erro para o Usuário e para o Desenvolvedor.
     */
    private List<Erro> criarListaDeErros(final Throwable t, String code) {

        // A null or blank code uses the exception text, which may be null and becomes "" in Erro;
        // a non-blank code is looked up in the bundle for the current locale.
        String message = StringUtils.isBlank(code)
                ? t.getMessage()
                : messageSource.getMessage(code,
                null, LocaleContextHolder.getLocale());

        // Logged before the Erro is built, so every handled exception leaves a stack trace in the
        // log.
        Erro.log.error("Stack trace", t);
        // One-element immutable list; the developer message is the simple class name, e.g.
        // "NoSuchElementException".
        return List.of(new Erro(message, t.getClass().getSimpleName()));
    }


    /**
     * Cria uma lista de erros de acordo com a quantidade campos Bean Validations com violações
     *
     * @param bindingResult {@link BindingResult }
     * @return {@link List<Erro> }
     * <p>
     * Objeto que contém a mensagem do erro para o Usuário.
     */
    private List<Erro> criarListaDeErros(final BindingResult bindingResult) {

        // Only field errors are read; global object errors are not added, so a request failing
        // only class-level constraints gets an empty list with 400.
        ArrayList<Erro> erros = new ArrayList<>(bindingResult.getFieldErrors().size());
        for (FieldError fieldError : bindingResult.getFieldErrors()) {
            // FieldError is a MessageSourceResolvable, so its codes are tried in order, falling
            // back to its default message.
            String message = messageSource.getMessage(fieldError, LocaleContextHolder.getLocale());
            // FieldError.toString names the object, the field and the rejected value, which goes
            // to the developer message.
            erros.add(new Erro(message, fieldError.toString()));
        }
        return erros;
    }


    /**
     * Método para obter um {@link HttpHeaders} contendo metadados de identificação da origem da exceção e
     * rastreio da requisição.
     * <p>
     * Os metadados incluem:
     * <p>
     * - X-Trace-Id: Um ID único que rastreia a requisição.
     * - X-App-Name: O nome da aplicação em execução, conforme definido em 'spring.application.name'.
     * - X-Hostname: O nome do host da instância da aplicação.
     * - X-Error-Timestamp: O instante do erro em milissegundos.
     *
     * @return {@link HttpHeaders} Cabeçalhos que contêm informações de rastreio e origem.
     */
    private HttpHeaders getHttpHeadersTrace() {

        // Reads the trace id bound to the current thread, if something earlier in the request put
        // one there.
        String traceId = MDC.get("traceId");

        // Each handler builds its error list before calling this method, so the stack-trace and
        // Erro log lines are written before a newly generated id enters the MDC; only later
        // logging on this thread sees it.
        if (StringUtils.isBlank(traceId)) {
            traceId = UUID.randomUUID().toString();
            MDC.put("traceId", traceId);
        }

        // Null when spring.application.name is not configured.
        String appName = env.getProperty("spring.application.name");
        // The host name is looked up on every call, not cached.
        String hostName = getHostName();

        HttpHeaders headers = new HttpHeaders();
        headers.add("X-Trace-Id", traceId);
        headers.add("X-App-Name", appName);
        headers.add("X-Hostname", hostName);
        // Epoch milliseconds at the moment the headers are built, which is after the error list
        // was created and logged.
        headers.add("X-Error-Timestamp", String.valueOf(System.currentTimeMillis()));

        return headers;
    }


    /**
     * Método privado para obter o nome do host (hostname) da instância da aplicação em execução.
     *
     * @return {@link String} O nome do host ou 'unknown' caso o host não seja identificado.
     */
    private String getHostName() {
        // getLocalHost throws UnknownHostException when the local name cannot be resolved;
        // returning "unknown" keeps header building from failing.
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "unknown";
        }
    }


    /**
     * A classe Erro representa uma mensagem de erro,
     * com a mensagem para o usuário e uma mensagem para o desenvolvedor.
     */
    protected record Erro(String mensagemUsuario, String mensagemDesenvolvedor) {

        /**
         * Static logger shared with the outer class, which writes stack traces through Erro.log.
         */
        private static final Logger log = LogManager.getLogger(Erro.class);

        /**
         * Explicit canonical constructor: each message is trimmed, and null becomes "", e.g. "
         * Falha " becomes "Falha"; both values are then logged at ERROR, so every response entry
         * also appears in the log.
         */
        public Erro(String mensagemUsuario, String mensagemDesenvolvedor) {
            this.mensagemUsuario = StringUtils.trimToEmpty(mensagemUsuario);
            this.mensagemDesenvolvedor = StringUtils.trimToEmpty(mensagemDesenvolvedor);
            log.error("MSG USER -> {}", this.mensagemUsuario);
            log.error("MSG DEV -> {}", this.mensagemDesenvolvedor);
        }
    }

}
