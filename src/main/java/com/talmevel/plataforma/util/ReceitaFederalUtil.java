/*
 * Checks and formats Brazilian tax identifiers and cleans text for other systems. The CPF and CNPJ
 * checks first strip '.', '-' and '/' through removerPontuacao, reject a wrong length or a single
 * repeated digit, then recompute both check digits with calcularDigito and the weight tables and
 * compare them with the input. The validate methods turn a failed check into an exception, and the
 * format methods print only valid numbers through a Swing MaskFormatter. The other static helpers
 * adjust IE numbers, boleto lines, decimals, names and punctuation, and they share no state.
 */
package com.talmevel.plataforma.util;

import com.talmevel.plataforma.exception.br.gov.CNPJInvalidException;
import com.talmevel.plataforma.exception.br.gov.CPFInvalidException;

import java.text.Normalizer;
import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import org.apache.commons.lang3.StringUtils;

public final class ReceitaFederalUtil {

    /**
     * Weights for the CPF check digits. calcularDigito aligns them to the right, so the 9-digit
     * base uses 10 down to 2 and the 10-digit base (the base plus the first digit) uses 11 down to
     * 2.
     */
    private static final int[] PESO_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Weights for the CNPJ check digits, also right-aligned: the 12-digit base uses
     * 5,4,3,2,9,...,2 and the 13-digit base uses all 13, starting at 6.
     */
    private static final int[] PESO_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private ReceitaFederalUtil() {
    }

    public static void validateCNPJ(final String cnpj) {
        if (isNotValidCNPJ(cnpj)) {
            throw new CNPJInvalidException(cnpj);
        }
    }

    public static void validateCPF(final String cpf) {
        if (isNotValidCPF(cpf)) {
            throw new CPFInvalidException(cpf);
        }
    }

    public static boolean isNotValid(final String valor) {
        return !isValid(valor);
    }

    /**
     * Accepts a value that passes either check, so a valid 11-digit CPF or a valid 14-digit CNPJ
     * both return true.
     */
    public static boolean isValid(final String valor) {
        return isValidCPF(valor) || isValidCNPJ(valor);
    }

    public static boolean isNotValidCPF(final String cpf) {
        return !isValidCPF(cpf);
    }

    public static boolean isValidCPF(final String cpf) {
        // Null or blank input becomes an empty string here, so the length check below rejects it.
        String cpfLimpo = removerPontuacao(cpf);

        if (cpfLimpo.length() != 11) {
            return false;
        }

        // cpf com o valor repetido deve ser rejeitado. Ex: 000.000.000-00
        for (int count = 0; count < 10; count++) {
            // leftPad of one digit with that same digit builds the 11-character repeat, such as
            // 33333333333; every such repeat would otherwise pass the check-digit math.
            if (StringUtils.leftPad(Integer.toString(count), 11, Character.forDigit(count, 10)).equals(cpfLimpo)) {
                return false;
            }
        }

        // Calcula os 2 digitos verificadores do CPF
        String digito1 = calcularDigito(cpfLimpo.substring(0, 9), PESO_CPF);
        // The second digit is computed over the base plus the first digit. Example: 111444777
        // gives sum 162, 162 % 11 = 8, 11 - 8 = 3; then sum 204 leaves remainder 6, giving 5, so
        // 11144477735 is valid.
        String digito2 = calcularDigito(cpfLimpo.substring(0, 9) + digito1, PESO_CPF);

        // Rebuilding from the first nine digits and comparing with the whole cleaned value checks
        // both digits at once.
        return cpfLimpo.equals(cpfLimpo.substring(0, 9) + digito1 + digito2);
    }

    public static boolean isNotValidCNPJ(final String cnpj) {
        return !isValidCNPJ(cnpj);
    }

    public static boolean isValidCNPJ(final String cnpj) {
        if (StringUtils.isBlank(cnpj)) {
            return false;
        }

        String cnpjLimpo = removerPontuacao(cnpj);

        // The back-reference pattern matches 14 copies of one digit, such as 00000000000000, which
        // is rejected before any arithmetic.
        if (cnpjLimpo.length() != 14 || (cnpjLimpo.matches("(\\d)\\1{13}"))) {
            return false;
        }

        // Calculo dos digitos verificadores do CNPJ
        String digito1 = calcularDigito(cnpjLimpo.substring(0, 12), PESO_CNPJ);
        // Same scheme as CPF, with 12 base digits and the CNPJ weights; the second digit includes
        // the first.
        String digito2 = calcularDigito(cnpjLimpo.substring(0, 12) + digito1, PESO_CNPJ);

        return cnpjLimpo.equals(cnpjLimpo.substring(0, 12) + digito1 + digito2);
    }

    public static String formatMaskCNPJ(final String cnpj) {
        // Invalid input prints as an empty string, not as the raw value.
        if (isNotValidCNPJ(cnpj)) {
            return "";
        }

        try {
            MaskFormatter mask = new MaskFormatter("##.###.###/####-##");
            // With literal characters off, the value must be the bare 14 digits and the mask adds
            // the separators, so 11222333000181 prints as 11.222.333/0001-81.
            mask.setValueContainsLiteralCharacters(false);
            return mask.valueToString(cnpj);
        } catch (ParseException e) {
            // A value that still holds punctuation puts a non-digit into a '#' slot and ends up
            // here; the error is logged and the input is returned unformatted.
            LogUtil.consoleError(e);
        }
        return cnpj;
    }

    public static String formatMaskCPF(final String cpf) {
        if (isNotValidCPF(cpf)) {
            return "";
        }

        try {
            // Takes the bare 11 digits, so 11144477735 prints as 111.444.777-35.
            MaskFormatter mask = new MaskFormatter("###.###.###-##");
            mask.setValueContainsLiteralCharacters(false);
            return mask.valueToString(cpf);
        } catch (ParseException e) {
            LogUtil.consoleError(e);
        }
        return cpf;
    }

    public static String formatLinhaDigitavelBoleto(final String ld) {
        if (StringUtils.isBlank(ld)) {
            return "";
        }

        try {
            // The mask has 47 digit slots. No length or check-digit test is done on the value;
            // only blank input is filtered out above.
            MaskFormatter mask = new MaskFormatter("#####.##### #####.###### #####.###### # ##############");
            mask.setValueContainsLiteralCharacters(false);
            return mask.valueToString(ld);
        } catch (ParseException e) {
            LogUtil.consoleError(e);
        }

        return ld;
    }

    public static boolean isValidCEP(final String cep) {
        if (StringUtils.isBlank(cep)) {
            return false;
        }
        String cepLimpo = removerPontuacao(cep);
        // Only the length after stripping is tested: 01310-100 becomes 01310100 and passes. The
        // characters are not checked to be digits.
        return cepLimpo.length() == 8;
    }

    public static String removerPontuacao(final String str) {

        if (str == null || str.isBlank()) {
            return "";
        }

        // não houve pontuacao
        if ((str.indexOf('.') == -1) && (str.indexOf('-') == -1) && (str.indexOf('/') == -1)) {
            return str;
        }
        final char[] chars = str.trim().toCharArray();
        int pos = 0;
        // Compacts the array in place by copying kept characters down to pos, so pos ends as the
        // new length. Inner spaces stay.
        for (int i = 0; i < chars.length; i++) {
            if ((chars[i] != '.') && (chars[i] != '-') && (chars[i] != '/')) {
                chars[pos++] = chars[i];
            }
        }
        return new String(chars, 0, pos);
    }

    public static String converterStringSemPontuacaoParaDecimal(final String valor) {
        if (StringUtils.isBlank(valor)) {
            return null;
        }

        int casasDecimais = 2;
        StringBuilder sb = new StringBuilder();

        // The last two characters are treated as cents, so 12345 becomes 123.45.
        if (valor.length() > casasDecimais) {
            int tamanho = valor.length() - casasDecimais;
            sb.append(valor, 0, tamanho)
                    .append(".")
                    .append(valor.substring(tamanho));
        } else {
            // Short input is padded after "0.": 5 gives 0.05, and 45 gives 0.45 because tamanho is
            // 0.
            int tamanho = casasDecimais - valor.length();
            sb.append("0.");

            if (tamanho == 1) {
                sb.append("0");
            }
            sb.append(valor);
        }
        return sb.toString();
    }

    public static String ajustarInscricaoEstadual(String ie, final String estado) {
        if (StringUtils.isBlank(ie)) {
            return null;
        }

        ie = ie.trim();

        if (StringUtils.isBlank(estado)) {
            return ie;
        }

        // Per-state length fixes; states not listed keep the trimmed value.
        switch (estado.toUpperCase()) {
            case "AC":
                // AC values of 12 or 11 characters are left-padded to 13 with "0" or "01".
                if (ie.length() == 12) {
                    ie = "0" + ie;
                } else if (ie.length() == 11) {
                    ie = "01" + ie;
                }
                break;
            case "RO":
                int tamanhoMaximoRO = 14;
                // RO keeps only the last 14 characters and drops the extra leading ones.
                if (ie.length() > tamanhoMaximoRO) {
                    int aux = ie.length() - tamanhoMaximoRO;
                    ie = ie.substring(aux);
                }
                break;
            case "ES":
                int tamanhoMaximoES = 9;
                // ES left-pads with zeros to 9 characters, so 1234567 becomes 001234567.
                if (ie.length() < tamanhoMaximoES) {
                    int dif = tamanhoMaximoES - ie.length();
                    for (int count = 0; count < dif; count++) {
                        ie = '0' + ie;
                    }
                }
                break;
            case "MG":
                int tamanhoMaximoMG = 13;
                // MG keeps the last 13 characters.
                if (ie.length() > tamanhoMaximoMG) {
                    int aux = ie.length() - tamanhoMaximoMG;
                    ie = ie.substring(aux);
                }
                break;
            default:
                break;
        }
        return ie;
    }

    public static String ajustarNomeParaSistema(final String nome) {
        // Accents are stripped, quotes become spaces, then the value is trimmed and upper-cased,
        // so São D'Ávila becomes SAO D AVILA.
        return substituirAspasPorEspaco(removerAcento(nome)).trim().toUpperCase();
    }

    public static String removerLetras(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replaceAll("\\D", "");
    }

    public static String removerCaracteresEspeciais(final String str) {
        return removerAspas(removerAcento(str)).trim();
    }

    public static String removerAcento(final String str) {
        // NFD splits an accented letter into its base letter and a combining mark, and the regex
        // then drops every non-ASCII character, not only the marks.
        return StringUtils.isBlank(str) ? "" : Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static String substituirAspasPorEspaco(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace("\"", " ").replace("'", " ");
    }

    public static String removerAspas(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace("\"", "").replace("'", "");
    }

    public static String removerBarras(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace("\\", "").replace("/", "");
    }

    public static String removerDoisPontos(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace(":", "");
    }

    public static String removerEComercial(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace("&", "e");
    }

    public static String ajustaDuploEspaco(final String str) {
        // A single pass over non-overlapping pairs: three spaces become two and four become two,
        // so long runs are shortened but not collapsed to one.
        return StringUtils.isBlank(str) ? "" : str.replace("  ", " ");
    }

    public static String removerParenteses(final String str) {
        return StringUtils.isBlank(str) ? "" : str.replace("(", "").replace(")", "");
    }

    public static String removerCaracteresParaSistemaExternos(final String str) {
        // Runs in this order: backslashes and slashes removed, & replaced by e, parentheses
        // removed, double spaces reduced, then trimmed. Blank input gives an empty string at the
        // first step.
        return ajustaDuploEspaco(removerParenteses(removerEComercial(removerBarras(str)))).trim();
    }

    private static String calcularDigito(final String valor, int[] peso) {
        int soma = 0;
        int digito = 0;

        // Walks the digits from right to left. The weight index peso.length - valor.length() + i
        // lines the last digit up with the last weight, so one table serves both check digits.
        for (int i = valor.length() - 1; i >= 0; i--) {
            digito = ParseUtil.stringToInt(valor.substring(i, i + 1));
            soma += digito * peso[peso.length - valor.length() + i];
        }

        // Remainders 0 and 1 give 11 and 10, which become 0 below; any other remainder r gives the
        // digit 11 - r.
        soma = 11 - soma % 11;

        int resultado = soma > 9 ? 0 : soma;
        return Integer.toString(resultado);
    }
}
