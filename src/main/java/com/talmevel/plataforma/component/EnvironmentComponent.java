/*
 * Reads the email host, SMTP username and SMTP password from environment variables once, in the
 * constructor, and exposes them through getters and a text summary.
 */
package com.talmevel.plataforma.component;

import com.talmevel.plataforma.util.LogUtil;

import org.jetbrains.annotations.Nullable;
import org.springframework.stereotype.Component;

@Component
public class EnvironmentComponent {
	private String emailHost;
	private String emailSmtpUsername;
	private String emailSmtpPassword;
	public EnvironmentComponent()
	{
		buildAll();
	}
	public String getEmailHost() {
		return emailHost;
	}
	public String getEmailSmtpUsername() {
		return emailSmtpUsername;
	}
	public String getEmailSmtpPassword() {
		return emailSmtpPassword;
	}
	/**
	 * Lists each variable name with its value on its own line, and an unset variable appears as
	 * null.
	 */
	public String getVarsText() {
		return "EMAIL_HOST" + " -> " + emailHost
				+  "\n"
				+  "EMAIL_SMTP_USERNAME" + " -> " + emailSmtpUsername
				+  "\n"
				+  "EMAIL_SMTP_PASSWORD" + " -> " + emailSmtpPassword;
	}
	private void buildAll() {
		buildEmailHost();
		buildEmailSmtpUsername();
		buildEmailSmtpPassword();
	}
	private void buildEmailHost() {
		// The blank check would keep a value that is already present, but buildAll runs only from
		// the constructor, where the fields are still null, so the environment is always read.
		if (this.emailHost == null || this.emailHost.isBlank()) {
			this.emailHost = getName("EMAIL_HOST");
		}
	}
	private void buildEmailSmtpUsername() {
		if (this.emailSmtpUsername == null || this.emailSmtpUsername.isBlank()) {
			this.emailSmtpUsername = getName("EMAIL_SMTP_USERNAME");
		}
	}
	private void buildEmailSmtpPassword() {
		if (this.emailSmtpPassword == null || this.emailSmtpPassword.isBlank()) {
			this.emailSmtpPassword = getName("EMAIL_SMTP_PASSWORD");
		}
	}
	private @Nullable String getName(final String name) {
		try {
			return name != null && !name.isEmpty() ? System.getenv(name) : null;
		}
		catch (NullPointerException | SecurityException e) {
			LogUtil.consoleError(e);
		}
		// Reached only when reading the environment threw, after the error is logged, and the
		// value stays unset.
		return null;
	}
}
