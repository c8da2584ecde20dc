package com.talmevel.plataforma.support;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The mails GreenMail (stubs/) received for an address, read back from its REST API, with the
 * decoded HTML body.
 */
public final class Inbox {

	public record Mail(String subject, String body, String to, String cc) {}

	/**
	 * Seeded from the clock so a new run's addresses differ from those the mail server kept from
	 * earlier runs.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);

	private Inbox() {}

	/** An address of its own for one test, so earlier runs don't count. */
	public static String address(final String name) {
		return name + SEQ.incrementAndGet() + "@acme.example";
	}

	/** The mails of the address whose subject or body holds the mark, waiting up to 10 s for one. */
	public static List<Mail> of(final String email, final String mark) throws Exception {
		List<Mail> found = List.of();
		// 50 reads 200 ms apart, the first without waiting: about 10 s.
		for (int i = 0; i < 50 && found.isEmpty(); i++) {
			if (i > 0) {
				Thread.sleep(200);
			}
			found = read(email).stream().filter(m -> (m.subject() + m.body()).contains(mark)).toList();
		}
		return found;
	}

	/** All the mails of the address, waiting up to 15 s for at least {@code minimo} of them (mail goes out on another thread). */
	public static List<Mail> all(final String email, final int minimo) throws Exception {
		List<Mail> found = read(email);
		// Up to 60 more reads 250 ms apart, about 15 s. Fewer than minimo still come back, leaving
		// the check to the caller.
		for (int i = 0; i < 60 && found.size() < minimo; i++) {
			Thread.sleep(250);
			found = read(email);
		}
		return found;
	}

	private static List<Mail> read(final String email) throws Exception {
		final HttpResponse<String> resp = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create("http://localhost:8025/api/user/" + email + "/messages/INBOX")).build(),
				HttpResponse.BodyHandlers.ofString());
		final List<Mail> mails = new ArrayList<>();
		// Any status but 200 reads as no mail, so the callers keep polling.
		if (resp.statusCode() != 200) {
			return mails;
		}
		for (JsonNode n : new ObjectMapper().readTree(resp.body())) {
			final MimeMessage m = new MimeMessage(null,
					new ByteArrayInputStream(n.get("mimeMessage").asText().getBytes(StandardCharsets.ISO_8859_1)));
			Object content = m.getContent();
			if (content instanceof Multipart mp) {
				// Of a multipart mail, only the first part's content is kept.
				content = mp.getBodyPart(0).getContent();
			}
			// getHeader with "," joins repeated headers. It gives null when the header is missing.
			mails.add(new Mail(m.getSubject(), String.valueOf(content), m.getHeader("To", ","), m.getHeader("Cc", ",")));
		}
		return mails;
	}
}
