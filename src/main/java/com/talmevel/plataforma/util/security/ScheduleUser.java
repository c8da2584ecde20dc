package com.talmevel.plataforma.util.security;

import com.talmevel.plataforma.util.ModelUtil;

import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

public final class ScheduleUser {

    private ScheduleUser() {
        super();
    }

    public static void criarUsuarioSchedule() {
        criarUsuarioSchedule(null);
    }

    /**
     * Cria um usuário sistema de acordo com a posição específica do {@link Thread#getStackTrace() StackTrace}
     *
     * @param login proprietário da execução, opcional.
     */
    public static void criarUsuarioSchedule(final String login) {
        // Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the direct caller. A
        // blank login is taken to mean entry through the no-argument overload, which adds one
        // frame, hence 3.
        int stackTracePosition = StringUtils.isNotBlank(login) ? 2 : 3;

        String classNamePath = Thread.currentThread().getStackTrace()[stackTracePosition].getClassName();
        String classeName = classNamePath.substring(classNamePath.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[stackTracePosition].getMethodName();
        // Builds "login.Classe.metodo", or "Classe.metodo" without a login, using the simple class
        // name. The result then goes through ajustarTamanhoString with a limit of 60.
        StringJoiner sj = new StringJoiner(".");
        if (StringUtils.isNotBlank(login)) {
            sj.add(login);
        }
        sj.add(classeName).add(methodName);
        final String user = ModelUtil.ajustarTamanhoString(sj.toString(), 60);
        // The token has the name as principal and no credentials. It replaces any authentication
        // already in the current security context.
        UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(user, null);
        SecurityContextHolder.getContext().setAuthentication(auth);
    }

    /**
     * Informa o usuário padrão de <strong>Teste</strong><br>
     * Id: {@code 1}<br>
     * <strong>ATENÇÃO! Utilizar somente em {@link org.springframework.test.context.ActiveProfiles
     * ActiveProfiles test}</strong>
     */
    public static void criarUsuarioScheduleTeste() {
        // Here the principal is the Integer 1, not a String as in criarUsuarioSchedule.
        UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(1, null);
        SecurityContextHolder.getContext().setAuthentication(auth);
    }

}
