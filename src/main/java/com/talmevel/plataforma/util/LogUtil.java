/*
 * Writes SLF4J log lines tagged with the calling class, method and line, and builds exceptions
 * that carry the same location. Most public methods find their caller in one of two ways: frame 2
 * of Thread.getStackTrace, or caller(), which skips every LogUtil frame. They then assemble a text
 * and pass it to the private logInfo, logDebug, logWarn or logError helpers, which all write to
 * the one static logger. The console and resource methods check the level first, so no stack is
 * captured when that level is off. The report methods build their message whatever the level, and
 * each one ends by throwing.
 */
package com.talmevel.plataforma.util;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.naming.ServiceUnavailableException;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.service.spi.ServiceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Estando presente esta classe siga o padrão de nomeação abaixo! <br><br><br>
 * Padrões:
 * <ul> 
 * 	<li>INFO_CONSOLE é usado para mostrar dados importantes em tempo de execução em ambiente produtivo, não use informações sensíveis!</li>
 * 	<li>DEBUG_CONSOLE é usado para trafegar dados, mensagens em tempo de execução!</li>
 * 	<li>ERROR_CONSOLE é usado para mensagem de excessão ou algum erro!</li> 
 * 	<li>RESOURCE é usado para o nome do endpoint/resource.</li> 
 * 	<li>REQUEST é usado para o nome do método/end-point/resource sendo executado!</li>
 * 	<li>ERROR_TIME_OUT é usado para identificar o tempo de execução em caso de ultrapassar seu tempo limite máximo de execução!</li>
 * </ul> 
 */
public final class LogUtil {

	/**
	 * Shared by every helper, so all output appears under the LogUtil category rather than the
	 * caller's class; the caller's identity lives only inside the message text.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(LogUtil.class);

	private LogUtil() {
	}

	/**
	 * Builds a three-part text with the client address, agent and scheme. Each header value falls
	 * back to a connection value or a placeholder when blank. With isHTML the same text is escaped
	 * and its newlines become line-break tags.
	 */
	public static String criarClientRequestString(final HttpServletRequest request, final boolean isHTML) {
		// reportNull always throws, so a null request never reaches the header reads below.
		if (request == null) {
			LogUtil.reportNull();
		}
		// A non-blank X-FORWARDED-FOR is used as it stands, which may be a comma-separated chain;
		// otherwise the socket peer address is used.
		final String CLIENT_IP = StringUtils.isBlank(request.getHeader("X-FORWARDED-FOR")) ? request.getRemoteAddr() : request.getHeader("X-FORWARDED-FOR");
		final String PORT_NUMBER = StringUtils.isBlank(request.getHeader("X-FORWARDED-PROTO")) ? Integer.toString(request.getRemotePort()) : request.getHeader("X-FORWARDED-PROTO");
		final String CLIENT  = StringUtils.isBlank(request.getHeader("User-Agent")) ? "NO_AGENT" : request.getHeader("User-Agent");
		final String PROTOCOL = StringUtils.isBlank(request.getScheme()) ? "NO_PROTOCOL" : request.getScheme();
		final String STRING = new StringBuilder()
				.append("\n\nIP ADDRESS -> ").append(CLIENT_IP).append(':').append(PORT_NUMBER)
				.append("\n\nAGENT -> ").append(CLIENT)
				.append("\n\nPROTOCOL -> ").append(PROTOCOL)
				.toString();
		// Escaping runs before the newline swap, so the inserted br tags stay markup while any
		// angle brackets in the header values are neutralised.
		return isHTML ? escapeHtml(STRING).replaceAll("(\r\n|\n)", "<br />") : STRING;
	}

	/** The first stack frame outside LogUtil: the code that called it, through any overload. */
	private static StackTraceElement caller() {
		// dropWhile removes only the leading LogUtil frames, so a chain such as
		// consoleError(String) calling consoleError(String, Exception) still resolves to the
		// application method that started it.
		return StackWalker.getInstance().walk(frames -> frames
				.dropWhile(frame -> frame.getClassName().equals(LogUtil.class.getName()))
				.findFirst()).orElseThrow().toStackTraceElement();
	}

	private static String escapeHtml(final String s) {
		// The ampersand is replaced first. Otherwise the entities produced by later replacements
		// would be escaped again, e.g. "<" would end as "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	// INFO for console
	
	public static void consoleInfo(final Object obj) {
		// Delegates to the String overload, which uses caller(), so the logged location is still
		// the application code and not this method.
		consoleInfo(obj == null ? "null" : obj.toString());
	}
	
	public static void consoleInfo(final String message) {
		// The level check comes first because walking the stack is the costly part, and it would
		// be wasted when INFO is off.
		if (LOG.isInfoEnabled()) {
			// The first frame outside LogUtil is the code that called it, also through an overload
			// that delegates here. Each log line uses it for the caller's class, method and line.
			final StackTraceElement STACK = caller();
			final String STR = new StringBuilder()
					.append("\nINFO_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" MESSAGE -> \n ").append(message != null && !message.isBlank() ? message : "null | blank")
					.toString();
			logInfo(STR);
		}
	}

	public static void consoleInfo(final Exception e) {
		if (LOG.isInfoEnabled() && e != null) {
			// Index 0 is getStackTrace itself and 1 is this method, so 2 is the direct caller.
			// That holds only while this method is called straight from application code; calling
			// it through another LogUtil method would record that method instead.
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nINFO_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" EXCEPTION -> \n ").append(e.getMessage())
					.toString();
			logInfo(STR, e);
		}
	}

	// DEBUG for console
	
	public static void consoleDebug(final String message) {
		if (LOG.isDebugEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nDEBUG_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" MESSAGE -> \n ").append(message)
					.toString();
			logDebug(STR);
		}
	}

	public static void consoleDebug(final Exception e) {
		if (LOG.isDebugEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nDEBUG_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" EXCEPTION -> \n ").append(e.getMessage())
					.toString();
			logDebug(STR, e);
		}
	}

	// WARN for console
	
	public static void consoleWarn(final String message) {
		if (LOG.isWarnEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nWARN_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" MESSAGE -> \n ").append(message)
					.toString();
			logWarn(STR);
		}
	}

	public static void consoleWarn(final Exception e) {
		if (LOG.isWarnEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nWARN_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" EXCEPTION -> \n ").append(e.getMessage())
					.toString();
			logWarn(STR, e);
		}
	}
	
	// ERROR for console

	public static void consoleError(final String message) {
		// The null exception makes logError pick the message-only overload.
		consoleError(message, null);
	}

	public static void consoleError(final String message, final Exception e) {
		if (LOG.isErrorEnabled()) {
			// caller() is used here rather than frame 2 because the one-argument overload adds an
			// extra LogUtil frame.
			final StackTraceElement STACK = caller();
			final String STR = new StringBuilder()
					.append("\nERROR_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" MESSAGE -> \n ").append(message)
					.toString();
			logError(STR, e);
		}
	}

	public static void consoleError(final Exception e) {
		if (LOG.isErrorEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nERROR_CONSOLE -> ").append(STACK.getClassName())
					.append(":").append(STACK.getMethodName())
					.append(" na linha ").append(STACK.getLineNumber())
					.append(" EXCEPTION -> \n ").append(e.getMessage())
					.toString();
			logError(STR, e);
		}
	}

	/** Log de entrada de um endpoint/recurso (INFO). */
	public static void resourceRequest() {
		if (LOG.isInfoEnabled()) {
			// Records only class and method, without a line number, as an entry marker for the
			// calling endpoint.
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nRESOURCE -> ").append(STACK.getClassName())
					.append("\nREQUEST -> ").append(STACK.getMethodName())
					.toString();
			logInfo(STR);
		}
	}

	/** Log de entrada de um recurso (DEBUG). */
	public static void resourceRequestDebug() {
		if (LOG.isDebugEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nRESOURCE -> ").append(STACK.getClassName())
					.append("\nREQUEST -> ").append(STACK.getMethodName())
					.toString();
			logDebug(STR);
		}
	}

	/** Log para tempo de resposta excedido de um endpoint/recurso (ERROR). */
	public static void resourceRequestTimeOut() {
		if (LOG.isErrorEnabled()) {
			final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
			final String STR = new StringBuilder()
					.append("\nERROR_TIME_OUT! -> ESPERA MAIOR QUE 90000 MILISSEGUNDOS!")
					.append("\nRESOURCE -> ").append(STACK.getClassName())
					.append("\nREQUEST -> ").append(STACK.getMethodName())
					.toString();
			logError(STR, null);
		}
	}

	/**
	 * Runs regardless of log level. Each map entry becomes a "key : value" line in the order the
	 * map iterates, and a null value prints as the text null.
	 */
	public static void reportAnyNull(final Map<String, Object> objects) {
		final var sb = new StringBuilder()
				.append("\nNULL_REPORT -> ").append(Thread.currentThread().getStackTrace()[2].getClassName())
				.append(":").append(Thread.currentThread().getStackTrace()[2].getMethodName())
				.append(" na linha ").append(Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		for (Map.Entry<String, Object> o : objects.entrySet()) {
			sb.append("\n ").append(o.getKey()).append(" : ").append(o.getValue());
		}
		sb.append("\n algum valor 'nulo ou vazio' para prosseguir.");
		// logThrowing returns its argument unchanged, so the NullPointerException carries the
		// built message; the method never returns normally.
		throw logThrowing(new NullPointerException(sb.toString()));
	}

	public static void reportNull() {
		final StackTraceElement STACK = Thread.currentThread().getStackTrace()[2];
		final String STR = new StringBuilder()
				.append("\nNULL_REPORT -> ").append(STACK.getClassName())
				.append(":").append(STACK.getMethodName())
				.append(" na linha ").append(STACK.getLineNumber())
				.append(" o valor 'nulo ou vazio' para prosseguir.")
				.toString();
		// Callers rely on this throw as a guard, as criarClientRequestString does, so code after
		// the call assumes the checked value is present.
		throw logThrowing(new NullPointerException(STR));
	}

	/** Relata o argumento incorreto gerando exceção para mostrar a linha do erro. */
	public static void reportIllegalArgument() {
		final StackTraceElement ELEMENT = Thread.currentThread().getStackTrace()[2];
		final String STR = new StringBuilder()
				.append("\nILLEGAL_ARGUMENT -> ").append(ELEMENT.getClassName())
				.append(":").append(ELEMENT.getMethodName())
				.append(" na linha ").append(ELEMENT.getLineNumber())
				.append(" o valor 'incorreto' para prosseguir.")
				.toString();
		throw logThrowing(new IllegalArgumentException(STR));
	}

	public static void reportIllegalArgument(final Map<String, Object> objects) {
		final var sb = new StringBuilder()
				.append("\nILLEGAL_ARGUMENT -> ").append(Thread.currentThread().getStackTrace()[2].getClassName())
				.append(":").append(Thread.currentThread().getStackTrace()[2].getMethodName())
				.append(" na linha ").append(Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		for (Map.Entry<String, Object> o : objects.entrySet()) {
			sb.append("\n ").append(o.getKey()).append(" : ").append(o.getValue());
		}
		sb.append("\n algum valor 'incorreto' para prosseguir.");
		throw logThrowing(new IllegalArgumentException(sb.toString()));
	}
	
	/** Mostra os dados importantes de um erro gerado na comunicação entre plataforma e protheus/externo. */
	public static void reportServiceProtheusException(final Map<String, Object> objects) {
		final var sb = new StringBuilder()
				.append("\nPROTHEUS INTERNAL ERROR -> ").append(Thread.currentThread().getStackTrace()[2].getClassName())
				.append(":").append(Thread.currentThread().getStackTrace()[2].getMethodName())
				.append(" na linha ").append(Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		for (Map.Entry<String, Object> o : objects.entrySet()) {
			sb.append("\n ").append(o.getKey()).append(" : ").append(o.getValue());
		}
		sb.append("\n").append("O serviço protheus retornou algum erro que impede prosseguir.");
		// The Hibernate ServiceException is unchecked, so the method needs no throws clause,
		// unlike reportServiceUnavailable.
		throw logThrowing(new ServiceException(sb.toString()));
	}

	/**
	 * Relata que o servidor não está funcionando de forma eficiente ou que existe
	 * algum problema no servidor e não consegue realizar o processo solicitado!
	 */
	public static void reportServiceUnavailable() throws ServiceUnavailableException {
		// ServiceUnavailableException is a checked naming exception, which is why this method
		// alone declares throws.
		final StackTraceElement ELEMENT = Thread.currentThread().getStackTrace()[2];
		final String STR = new StringBuilder()
				.append("\nSERVICE_UNAVAILABLE -> ").append(ELEMENT.getClassName())
				.append(":").append(ELEMENT.getMethodName())
				.append(" na linha ").append(ELEMENT.getLineNumber())
				.append(" servidor externo offline")
				.toString();
		throw logThrowing(new ServiceUnavailableException(STR));
	}

	/** Cria um log para ser executado no INÍCIO de uma tarefa. */
	public static void criarLogScheduleStart() {
		if (LOG.isInfoEnabled()) {
			// A new formatter is created per call, since SimpleDateFormat instances are not meant
			// to be shared between threads.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final String STR = new StringBuilder()
					.append("SCHEDULE START -> ").append(Thread.currentThread().getStackTrace()[2].getClassName())
					.append("\nTASK -> ").append(Thread.currentThread().getStackTrace()[2].getMethodName())
					.append(" IS NOW RUNNING <--> START DATE -> ").append(dateFormat.format(new Date()))
					.toString();
			logInfo(STR);
		}
	}

	/** Cria um log para ser executado no FIM de uma tarefa. */
	public static void criarLogScheduleEnd() {
		// Null start and end times lead to the "no running time" branch of the two-argument
		// overload.
		criarLogScheduleEnd(null, null);
	}

	/** Cria um log para ser executado no FIM de uma tarefa informando o tempo total do run. */
	public static void criarLogScheduleEnd(final Long ini, final Long fin) {
		if (LOG.isInfoEnabled()) {
			final StringBuilder sb = new StringBuilder();
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// caller() is used so that the task name comes out right whether the task called this
			// overload or the no-argument one.
			final StackTraceElement STACK = caller();
			sb.append("SCHEDULE END -> ").append(STACK.getClassName())
					.append("\nTASK -> ").append(STACK.getMethodName())
					.append(" IS NOW STOP <--> STOP DATE -> ").append(dateFormat.format(new Date()));

			// If either bound is missing, the stop line is written without a duration and the
			// method returns early.
			if (ini == null || fin == null) {
				sb.append(" !--! NO RUNNING TIME (NO INITIAL OR FINAL TIME!)");
				logInfo(sb.toString());
				return;
			}
			
			// The difference is read as nanoseconds by giving it scale 9, e.g. fin - ini =
			// 1500000000 gives 1.500000000 seconds; a negative difference prints as a negative
			// time.
			final BigDecimal TOTAL_PROCESS_TIME = BigDecimal.valueOf(fin.longValue() - ini.longValue(), 9);
			sb.append(" <--> RUNNING TIME IN SECONDS -> ").append(TOTAL_PROCESS_TIME);
			logInfo(sb.toString());
		}
	}
	
	private static <T extends Throwable> T logThrowing(final T e) {
		return e;
	}

	/**
	 * When no exception is given, the message-only call is used, so SLF4J receives no throwable
	 * argument.
	 */
	private static void logError(final String str, final Exception e) {
		if (e == null) {
			LOG.error(str);
		} else {
			LOG.error(str, e);
		}
	}

	private static void logWarn(final String str) {
		logWarn(str, null);
	}

	private static void logWarn(final String str, final Exception e) {
		if (e == null) {
			LOG.warn(str);
		} else {
			LOG.warn(str, e);
		}
	}

	private static void logDebug(final String str) {
		logDebug(str, null);
	}

	private static void logDebug(final String str, final Exception e) {
		if (e == null) {
			LOG.debug(str);
		} else {
			LOG.debug(str, e);
		}
	}

	private static void logInfo(final String str) {
		logInfo(str, null);
	}

	private static void logInfo(final String str, final Exception e) {
		if (e == null) {
			LOG.info(str);
		} else {
			LOG.info(str, e);
		}
	}
}
