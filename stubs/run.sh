#!/usr/bin/env bash
# Starts the stand-ins for api-plataforma's outside services on this machine, with one command:
#   - Stubs.java (plain JDK HTTP server) on 127.0.0.1:${STUBS_PORT:-9090}: /keycloak /protheus /cep /ibge /movidesk
#     /serpro /sintegra /qive /hippo /meudanfe (see the top of Stubs.java; data in stubs/data/)
#   - GreenMail standalone (Maven Central com.icegreen:greenmail-standalone) as the SMTP server on 127.0.0.1:587
#     (the port AmazonSESMailer uses), IMAP on 3143 and its REST API on 8025 to read what was sent.
#     SMTP user: plataforma / plataforma-smtp (set EMAIL_HOST=localhost EMAIL_SMTP_USERNAME=plataforma
#     EMAIL_SMTP_PASSWORD=plataforma-smtp for the program).
# Usage: stubs/run.sh          run in the foreground (Ctrl-C stops both)
#        stubs/run.sh start    start in the background, wait until both answer (logs and pids in stubs/.run/)
#        stubs/run.sh stop     stop what "start" started
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/.run"
STUBS_PORT="${STUBS_PORT:-9090}"
SMTP_PORT="${SMTP_PORT:-587}"
IMAP_PORT="${IMAP_PORT:-3143}"
MAIL_API_PORT="${MAIL_API_PORT:-8025}"
GREENMAIL_VERSION="2.1.8"
GREENMAIL_JAR="${HOME}/.m2/repository/com/icegreen/greenmail-standalone/${GREENMAIL_VERSION}/greenmail-standalone-${GREENMAIL_VERSION}.jar"

JAVA=""
for j in /usr/lib/jvm/temurin-25-jdk-*/bin/java; do [ -x "$j" ] && JAVA="$j"; done
[ -n "$JAVA" ] || JAVA="$(command -v java)"

stop() {
	for f in "$RUN"/*.pid; do
		[ -e "$f" ] || continue
		pid="$(cat "$f")"
		kill "$pid" 2>/dev/null || true
		for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
		rm -f "$f"
	done
}

if [ "${1:-}" = "stop" ]; then
	stop
	exit 0
fi

if [ ! -f "$GREENMAIL_JAR" ]; then
	mvn -B -q dependency:get -Dartifact="com.icegreen:greenmail-standalone:${GREENMAIL_VERSION}" -Dtransitive=false
fi

mkdir -p "$RUN"

start_http() {
	exec "$JAVA" "$DIR/Stubs.java" "$STUBS_PORT" "$DIR/data"
}

start_mail() {
	exec "$JAVA" \
		-Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port="$SMTP_PORT" \
		-Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port="$IMAP_PORT" \
		-Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port="$MAIL_API_PORT" \
		-Dgreenmail.users=plataforma:plataforma-smtp@acme.example \
		-jar "$GREENMAIL_JAR"
}

wait_port() {
	for _ in $(seq 1 120); do
		(exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
		sleep 0.5
	done
	echo "stubs: nothing listens on port $1 (see $RUN/*.log)" >&2
	return 1
}

if [ "${1:-}" = "start" ]; then
	stop
	for p in "$STUBS_PORT" "$SMTP_PORT" "$IMAP_PORT" "$MAIL_API_PORT"; do
		if (exec 3<>"/dev/tcp/127.0.0.1/$p") 2>/dev/null; then echo "stubs: port $p is already in use" >&2; exit 1; fi
	done
	start_http >"$RUN/http.log" 2>&1 &
	echo $! >"$RUN/http.pid"
	start_mail >"$RUN/mail.log" 2>&1 &
	echo $! >"$RUN/mail.pid"
	wait_port "$STUBS_PORT" && wait_port "$SMTP_PORT" || { stop; exit 1; }
	for f in "$RUN"/http.pid "$RUN"/mail.pid; do
		kill -0 "$(cat "$f")" 2>/dev/null || { echo "stubs: $(basename "$f" .pid) did not stay up, port taken? (see $RUN/*.log)" >&2; stop; exit 1; }
	done
	echo "stubs: HTTP on $STUBS_PORT, SMTP on $SMTP_PORT (IMAP $IMAP_PORT, mail API $MAIL_API_PORT)"
	exit 0
fi

start_http &
HTTP_PID=$!
start_mail &
MAIL_PID=$!
trap 'kill $HTTP_PID $MAIL_PID 2>/dev/null || true' EXIT INT TERM
wait -n
