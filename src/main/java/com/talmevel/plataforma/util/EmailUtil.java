package com.talmevel.plataforma.util;

import com.talmevel.plataforma.exception.InvalidEmailException;
import com.talmevel.plataforma.exception.cliente.ClienteEmailOversizeException;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Classe utilizatilario para operacoes voltadas ao manuseio do objeto e-mail
 *
 */
public final class EmailUtil {

	private EmailUtil(){
		    //nao implementado
	}
	
	/**
	 * Operacao para validacao do tamanho maximo do email - banco de dados
	 * @param emails
	 */
	public static void validarTamanhoEmailsBanco(final String emails) {
		
		if(StringUtils.isBlank(emails)) {
			return;
		}
		
		// The limit is 120 characters for the whole raw string, separators included. A blank value
		// passes without a check.
		if(emails.length() > 120) {
			throw new ClienteEmailOversizeException(emails);
		}
	}

	public static String getEmailsExhibitionMask(final String... valores) {
		//trata os valores
		if (EmptyUtil.isEmpty(valores)) {
			return "";
		}
		return getEmailsExhibitionMask(Arrays.asList(valores));
	}
	
	
	public static String getEmailsExhibitionMask(final Collection<String> col) {
		//trata os valores
		if (EmptyUtil.isEmpty(col)) {
			return "";
		}
		
		final StringBuilder sb = new StringBuilder();
		for (final String c : col) {
			sb.append(EmailUtil.getEmailsExhibitionMask(c)).append(",");
		}
		// Drops the trailing comma added after the last entry.
		if (sb.length() > 1) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * Operacão para mascarar emails para exibicao
	 * 
	 * @param valor
	 * @return
	 */
	@NotNull
	public static String getEmailsExhibitionMask(final String valor) {
		//trata os valores
		if (StringUtils.isBlank(valor)) {
			return "";
		}
		
		//constrói a string com string builders
		//início da máscara
		final StringBuilder sb = new StringBuilder();
		final StringBuilder sbReg = new StringBuilder();
		// Only valid addresses are kept, and in no fixed order, so the masked output may list them
		// in a different order from the input.
		final Set<String> emails = EmailUtil.separarEmails(valor);
		
		for(String e : emails) {
			// Measures the local part, the text before @.
			final int size = e.contains("@") ? StringUtils.split(e, "@")[0].length() : 0;
			// Keeps half of the local part visible, at least 1 character. For example, "abcdefgh"
			// has 8 characters, so 4 are kept and 4 become "*".
			final int sizeMask = size > 2 ? (size / 2) : 1;
			sbReg.setLength(0);
			//regex
			sbReg.append("(?<=.{").append(sizeMask).append("}).(?=[^@]*?@)");
			sb.append(e.replaceAll(sbReg.toString(),"*").trim()).append(",");
		}

		if (sb.length() > 1) {
			sb.setLength(sb.length() - 1);
		}
		
		return sb.toString();
	}
	
	/**
	 * Operacao para verificar se o email eh invalido
	 * @param email
	 * @return
	 */
	public static boolean isNotValidoEmail(final String email) {
		return !EmailUtil.isValidoEmail(email);
	}

	/**
	 * Operacao para verificar se o email eh valido
	 * @param email - not null
	 * @return
	 */
	public static boolean isValidoEmail(final String email) {
		try {
			EmailUtil.validateEmailAddress(email);
			return true;
		} catch (AddressException e) {
			LogUtil.consoleWarn(e);
		}
		return false;
	}

	/**
	 * Operacao para validar o email
	 * @param email - not null
	 * @throws InvalidEmailException 
	 */
	public static void validateEmail(final String email) throws InvalidEmailException {
		try {
			EmailUtil.validateEmailAddress(email);
        } catch (AddressException e) {
            throw new InvalidEmailException(email);
        }
	}

	/**
	 * Operacao para validar email - make exception
	 * @param email
	 * @throws AddressException
	 */
	private static void validateEmailAddress(final String email) throws AddressException{
		// Null or blank input is turned into AddressException, so callers get the same failure
		// path as for a malformed address.
		if (email == null || email.isBlank()) {
			throw new AddressException();
		}
		final InternetAddress endereco = new InternetAddress(email);
		// validate() applies stricter syntax checks than the constructor alone.
		endereco.validate();
	}
	
	/**
	 * Operacao para retornar o primeiro email, se valido
	 * @param emails
	 * @return
	 */
	@NotNull
	public static String getPrimeiroEmail(final String emails){
		if(emails == null || emails.isBlank()) {
			return "";
		}
		// Addresses may be separated by comma, semicolon or slash. Only the first one is checked;
		// if it is invalid the result is "", even when a later one is valid.
		final String[] emailArray = emails.split("[,;/]");
		final String email = emailArray[0].trim();
		return EmailUtil.isNotValidoEmail(email) ? "" : email; 
	}
	
	/**
	 * Operação para retornar todos os emails validos
	 * @param emails
	 * @return
	 */
	public static Set<String> separarEmails(final String emails){
		if(emails == null || emails.isBlank()) {
			return Collections.emptySet();
		}
		
		// Duplicates collapse into one entry and invalid entries are silently dropped. The
		// returned set cannot be modified.
		return Arrays.stream(emails.split("[,;/]"))
				    .map(String::trim)
				    .filter(EmailUtil::isValidoEmail) //não permite valores fora de e-mail enviados para cá
				    .collect(Collectors.toUnmodifiableSet());
	}


}
