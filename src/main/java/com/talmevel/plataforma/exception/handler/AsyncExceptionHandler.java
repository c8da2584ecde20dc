/*
 * Logs exceptions escaping Spring @Async void methods as one error entry holding the method name,
 * exception message, each argument and the stack trace.
 */
package com.talmevel.plataforma.exception.handler;

import com.talmevel.plataforma.util.EmptyUtil;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;

public class AsyncExceptionHandler
		implements AsyncUncaughtExceptionHandler {

	private static final Logger log = LogManager.getLogger(
			AsyncExceptionHandler.class);

	@Override
	public void handleUncaughtException(
			final Throwable ex,
			final Method method,
			final Object... params) {
		// Skips all string building when error logging is disabled.
		if (log.isErrorEnabled()) {
			// A null exception or method produces no log entry at all.
			if (ex == null || method == null) {
				return;
			}
			final StringBuilder sb = new StringBuilder();
			sb.append("\n[ASYNC] ERRO METODO --> ")
					.append(method.getName())
					.append("EXCEPTION -> \n")
					.append(ex.getMessage());
			// Arguments are appended, one per line, only when EmptyUtil reports the array as not
			// empty.
			if (EmptyUtil.isNotEmpty(params)) {
				for (final Object param : params) {
					sb.append("\n VALOR: ")
							.append(param);
				}
			}
			log.error(sb.toString(), ex);
		}
	}
}
