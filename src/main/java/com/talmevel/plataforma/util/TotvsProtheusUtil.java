/*
 * Converts values between the text formats exchanged with the Protheus side and Java types. It
 * maps flag codes to and from Boolean, passes free text and note numbers through shared text
 * helpers, and passes decimals through CalculadoraBD. It also converts compact yyyyMMdd dates and
 * HH:mm times to and from Date, LocalDate and LocalDateTime. Every method is static and the class
 * keeps no fields, and each formatter is built inside the call that uses it. Blank input mostly
 * yields null or an empty string, but a few date parsers let parse errors reach the caller.
 */
package com.talmevel.plataforma.util;

import com.talmevel.plataforma.entity.type.EnderecoLogradouroType;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public final class TotvsProtheusUtil {
    
    /**
     * The private constructor leaves only the static helpers reachable.
     */
    private TotvsProtheusUtil() {
    
    }
    
    /*
     * =====================================================================================================================================================
     * BOOLEAN - BOOLEAN
     * =====================================================================================================================================================
     */
    
    public static Boolean toBoolean(@Nullable final String valor) {
        // Only "1" and "3" map to true; null, "2", empty or any other code gives false. So "3"
        // does not round-trip: toBooleanString writes true back as "1".
        return "1".equals(valor) || "3".equals(valor);
    }
    
    /**
     * Null maps to "" so an unset flag is written blank rather than as false ("2").
     */
    public static String toBooleanString(@Nullable final Boolean valor) {
        if (valor == null) {
            return "";
        }
        
        return valor
                ? "1"
                : "2";
    }
    
    /**
     * Case-insensitive, so "S" or "s" gives true; null, "N" and any other text give false.
     */
    public static Boolean toBooleanCuston(@Nullable final String valor) {
        return "S".equalsIgnoreCase(valor);
    }
    
    /**
     * S/N counterpart of toBooleanString; null still gives "".
     */
    public static String toBooleanCustonString(@Nullable final Boolean valor) {
        if (valor == null) {
            return "";
        }
        
        return valor
                ? "S"
                : "N";
    }
    
    /*
     * =====================================================================================================================================================
     * TEXT - TOTVS
     * =====================================================================================================================================================
     */
    
    public static String ajustarComRemocaoPontuacao(@Nullable final String valor) {
        // Punctuation is removed first, then the result goes through the same special-character
        // cleanup as ajustarStringBranco.
        return ajustarStringBranco(ReceitaFederalUtil.removerPontuacao(valor));
    }
    
    public static String ajustarStringBranco(@Nullable final String valor) {
        return ReceitaFederalUtil.removerCaracteresEspeciais(valor);
    }
    
    /**
     * Any object reaches the String overload through toString, so an Integer 123 is handled as
     * "123"; null returns "" without calling ModelUtil.
     */
    public static String ajustarNumeroNF(@Nullable final Object obj) {
        return obj == null
                ? ""
                : ajustarNumeroNF(obj.toString());
    }
    
    public static String ajustarNumeroNF(@Nullable final String valor) {
        // Passes 9 as the width argument to ModelUtil's zero helper.
        return ModelUtil.ajustarValorComZerosEsquerda(valor, 9);
    }
    
    /**
     * When EmptyUtil reports the array empty, "" is returned without any cleanup. Otherwise the
     * values are joined by newlines before cleanup, e.g. ("A", null, "B") becomes "A\n\nB" first.
     */
    public static String ajustarString(@Nullable final String... valores) {
        if (EmptyUtil.isEmpty(valores)) {
            return "";
        }
        
        final StringJoiner sj = new StringJoiner("\n");
        
        for (final String v : valores) {
            // Null elements become empty strings so each still keeps its own line in the joined
            // text.
            sj.add(v == null ? "" : v);
        }
        
        return ReceitaFederalUtil.removerCaracteresEspeciais(sj.toString());
    }
    
    /**
     * A call with a single String argument resolves to this fixed-arity overload instead of the
     * varargs one, so no newline joining happens.
     */
    public static String ajustarString(@Nullable final String valor) {
        return ReceitaFederalUtil.removerCaracteresEspeciais(valor);
    }
    
    /*
     * =====================================================================================================================================================
     * DECIMAL - TOTVS
     * =====================================================================================================================================================
     */
    
    public static BigDecimal ajustarDecimal(@Nullable final Object obj) {
        // Non-null objects are parsed from their text form, e.g. Integer 5 from "5"; null gives
        // BigDecimal.ZERO directly.
        return obj == null
                ? BigDecimal.ZERO
                : ajustarDecimal(obj.toString());
    }
    
    public static BigDecimal ajustarDecimal(@Nullable final String valor) {
        return CalculadoraBD.setValorBrutoEscalaOriginal(valor);
    }
    
    /**
     * Reverse direction: the BigDecimal is rendered as text by CalculadoraBD.getValorTexto.
     */
    public static String ajustarDecimal(@Nullable final BigDecimal valor) {
        return CalculadoraBD.getValorTexto(valor);
    }
    
    /*
     * =====================================================================================================================================================
     * DATE TIME - TOTVS / LOCAL
     * =====================================================================================================================================================
     */
    
    public static @Nullable Date concatenarDataHora(final String data, final String hora) {
        // Null comes back here only when both parts are blank.
        if (StringUtils.isAllBlank(data, hora)) {
            LogUtil.consoleDebug("DATA: " + data + " \nHORA: " + hora + " \nValor 'nulo ou vazio' para (concatenarDataHora).");
            return null;
        }
        
        // A blank hora falls back to the date-only parser, giving midnight of that day. A blank
        // data with a non-blank hora skips this and reaches the joined parse with a leading space.
        if (StringUtils.isBlank(hora)) {
            return ajustarData(data);
        }
        
        // Date and time are joined by one space and parsed with the
        // Constante.getDataHoraProtheus() pattern; a ParseException is logged and null returned.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(Constante.getDataHoraProtheus());
        
        try {
            return dateFormat.parse(data + " " + hora);
            
        } catch (final ParseException e) {
            LogUtil.consoleDebug(e);
        }
        
        return null;
    }
    
    /**
     * Same flow as concatenarDataHora with java.time types: a blank hora falls back to
     * ajustarDataTime, which gives the start of the day.
     */
    public static @Nullable LocalDateTime concatDateTime(final String data, final String hora) {
        if (StringUtils.isAllBlank(data, hora)) {
            LogUtil.consoleDebug("DATA: " + data + " \nHORA: " + hora + " \nValor 'nulo ou vazio' para (concatenarDataHora).");
            return null;
        }
        
        if (StringUtils.isBlank(hora)) {
            return ajustarDataTime(data);
        }
        
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(Constante.getDataHoraProtheus());
        
        try {
            // LocalDateTime.parse needs the pattern to supply both date and time fields; otherwise
            // it throws, and this method logs and returns null.
            return LocalDateTime.parse(data + " " + hora, formatter);
            
        } catch (final DateTimeParseException e) {
            LogUtil.consoleDebug(e);
        }
        
        return null;
    }
    
    /**
     * Reformats yyyyMMdd text to dd-MM-yyyy; blank or unparsable input gives "" because
     * ajustarData returns null in those cases.
     */
    public static String ajustarDataExibicao(final String dataString) {
        if (StringUtils.isBlank(dataString)) {
            return "";
        }
        
        final Date data = ajustarData(dataString);
        if (data == null) {
            return "";
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        
        return dateFormat.format(data);
    }
    
    /**
     * Unlike ajustarLocalDataTime, a malformed non-blank string is not caught here, so
     * DateTimeParseException reaches the caller.
     */
    public static @Nullable LocalDate ajustarLocalData(final String data) {
        if (StringUtils.isBlank(data)) {
            LogUtil.consoleDebug("LOCAL_DATA: Valor 'nulo ou vazio' para (concatenarData).");
            return null;
        }
        // Definindo o formato de entrada
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        
        return LocalDate.parse(data, formatter);
    }
    
    /**
     * Parses yyyyMMdd and sets the time to 00:00; a parse failure returns null without logging,
     * while ajustarDataTime logs the same failure.
     */
    public static @Nullable LocalDateTime ajustarLocalDataTime(final String data) {
        if (StringUtils.isBlank(data)) {
            LogUtil.consoleDebug("LOCAL_DATA: Valor 'nulo ou vazio' para (concatenarData).");
            return null;
        }
        // Definindo o formato de entrada
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        
        try {
            return LocalDate.parse(data, formatter).atStartOfDay();
            
        } catch (final DateTimeParseException e) {
            return null;
        }
    }
    
    /**
     * SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of failing
     * (month 13 becomes January of the next year). Any exception is logged as an error and null
     * returned.
     */
    public static @Nullable Date ajustarData(final String data) {
        if (StringUtils.isBlank(data)) {
            LogUtil.consoleDebug("DATA: Valor 'nulo ou vazio' para (concatenarData).");
            return null;
        }
        
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        
        try {
            return dateFormat.parse(data);
            
        } catch (final Exception e) {
            LogUtil.consoleError(e);
            return null;
        }
    }
    
    /**
     * Same parse as ajustarLocalDataTime, but a failure is logged as an error before null is
     * returned.
     */
    public static @Nullable LocalDateTime ajustarDataTime(final String data) {
        if (StringUtils.isBlank(data)) {
            LogUtil.consoleDebug("DATA: Valor 'nulo ou vazio' para (ajustarData).");
            return null;
        }
        
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        
        try {
            return LocalDate.parse(data, formatter).atStartOfDay();
            
        } catch (final DateTimeParseException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }
    
    /**
     * Delegates with the yyyyMMdd pattern; how blank or bad text is handled is left to DataUtil.
     */
    public static LocalDate toLocalDate(final String data) {
        return DataUtil.toLocalDate(data, "yyyyMMdd");
    }
    
    /**
     * Reverse of ajustarLocalData: formats as yyyyMMdd, and null in gives null out, not "".
     */
    public static @Nullable String ajustarData(@Nullable LocalDate localDate) {
        if (localDate == null) {
            LogUtil.consoleDebug("LOCAL_DATE: Valor 'nulo ou vazio' para (separarData).");
            return null;
        }
        
        return localDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }
    
    /**
     * The yyyyMMdd pattern keeps only the date part, so the time of day is dropped.
     */
    public static @Nullable String ajustarData(@Nullable LocalDateTime localDate) {
        if (localDate == null) {
            LogUtil.consoleDebug("LOCAL_DATE: Valor 'nulo ou vazio' para (separarData).");
            return null;
        }
        
        return localDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }
    
    /**
     * SimpleDateFormat formats in the JVM default time zone, so the same instant can yield
     * different days on different hosts.
     */
    public static @Nullable String ajustarData(@Nullable Date dataTempo) {
        if (dataTempo == null) {
            LogUtil.consoleDebug("DATA_TEMPO: Valor 'nulo ou vazio' para (separarData).");
            return null;
        }
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        
        return dateFormat.format(dataTempo);
    }
    
    /**
     * BASIC_ISO_DATE resolves strictly, so an impossible day such as the 30th of February throws
     * instead of rolling over as in ajustarData. It also accepts an optional offset, which
     * re-formatting drops. Invalid non-blank text throws DateTimeParseException to the caller.
     */
    public static String ajustarDataString(@Nullable String str) {
        if (StringUtils.isBlank(str)) {
            return "";
        }
        
        // Define o formatador de data
        DateTimeFormatter formatter = DateTimeFormatter.BASIC_ISO_DATE;
        
        // Converte a cadeia de caracteres em um LocalDate
        LocalDate data = LocalDate.parse(str, formatter);
        
        // Converte o LocalDate de volta para uma cadeia de caracteres no formato desejado (yyyyMMdd)
        return data.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }
    
    /**
     * Keeps 24-hour hours and minutes in the default time zone; seconds are dropped, e.g. 14:05:59
     * gives "14:05".
     */
    public static @Nullable String ajustarHora(@Nullable Date dataTempo) {
        if (dataTempo == null) {
            LogUtil.consoleDebug("DATA_TEMPO: Valor 'nulo ou vazio' para (separarData).");
            return null;
        }
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        
        return dateFormat.format(dataTempo);
    }
    
    /**
     * No time zone is involved here; the stored fields are printed as they are.
     */
    public static @Nullable String ajustarHora(@Nullable LocalDateTime dataTempo) {
        if (dataTempo == null) {
            LogUtil.consoleDebug("DATA_TEMPO: Valor 'nulo ou vazio' para (separarData).");
            return null;
        }
        
        return dataTempo.format(DateTimeFormatter.ofPattern("HH:mm"));
    }
    
    /*
     * =====================================================================================================================================================
     * CUSTOM CLASS/METHOD
     * =====================================================================================================================================================
     */
    
    public static @Nullable String redutorLogradouroCobranca(@Nullable String logradouro) {
        // Blank input returns null, not "".
        if (StringUtils.isBlank(logradouro)) {
            return null;
        }
        
        // Passo 1: Se a string for maior que o limite Protheus
        if (isLogradouroCobrancaMaiorPermitido(logradouro)) {
            // 1.1: Deixar tudo em caixa alta e remover espaços nas extremidades
            logradouro = logradouro.toUpperCase().trim();
            
            // 1.2: Iterar (4 até 1) para substituir o nome pela sigla abreviada
            for (int count = 4; count > 0; count--) {
                // 1.2.1: Obter todos os tipos do nível atual
                for (EnderecoLogradouroType tipo : EnderecoLogradouroType.getTypesNivel(count)) {
                    // Levels run from 4 down to 1, and each full type name is replaced by its
                    // abbreviation. String.replace changes every occurrence, including ones inside
                    // longer words, so the level order decides which name wins when names overlap.
                    // Both sides are upper-cased to match the already upper-cased line.
                    logradouro = logradouro.replace(tipo.getNome().toUpperCase(), tipo.getSigla().toUpperCase());
                }
            }
        }
        
        // Passo 2: Remover espaços a mais se tiver
        if (isLogradouroCobrancaMaiorPermitido(logradouro)) {
            // Each later step runs only while the line still exceeds 40 characters. Pairs are
            // replaced once without overlap, so three or four spaces in a row become two, not one.
            logradouro = logradouro.replace("  ", " ");
        }
        
        // Passo 3: Remover espaço em casos especiais
        if (isLogradouroCobrancaMaiorPermitido(logradouro)) {
            // Drops the space on either side of / . , ( ) and -, e.g. "R. A, 10" becomes "R.A,10".
            logradouro = logradouro
                    .replace(" /", "/").replace("/ ", "/")
                    .replace(" .", ".").replace(". ", ".")
                    .replace(" ,", ",").replace(", ", ",")
                    .replace(" )", ")").replace(") ", ")")
                    .replace(" (", "(").replace("( ", "(")
                    .replace(" -", "-").replace("- ", "-");
        }
        
        // Passo 4: Se ainda estiver maior que o limite Protheus
        if (isLogradouroCobrancaMaiorPermitido(logradouro)) {
            // Passo 4.1: Deixar fixa a mensagem para cadastrar manualmente
            logradouro = "CADASTRE O ENDERECO MANUALMENTE!";
        }
        
        // A line of 40 characters or fewer comes back exactly as given, untrimmed and in its
        // original case, because every step is gated on the length check.
        return logradouro;
    }
    
    private static boolean isLogradouroCobrancaMaiorPermitido(@Nullable final String valor) {
        // 40 is the limit, and blank text counts as within it. The nullable value is dereferenced
        // only after isBlank has ruled out null.
        return !StringUtils.isBlank(valor) && valor.length() > 40;
    }
}
