package com.talmevel.plataforma.util;

import com.talmevel.plataforma.constants.SystemControlConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public final class DataUtil {

	private DataUtil(){
		//nao implementado
	}

	/**
	 * Operação para obter o primeiro dia do mes atual
	 * @return LocalDate
	 */
	public static LocalDate getPrimeiroDiaDoMes(){		
		// Uses the JVM default zone. plusDays and converterDateToLocalDate use
		// SystemControlConst.TIME_ZONE_DEFAULT instead, so near midnight the two can give
		// different days.
		return getPrimeiroDiaDoMes(LocalDate.now());
	}

	/**
	 * Operação para obter o primeiro dia do mes de uma data
	 * @param data
	 * @return data
	 */
	public static LocalDate getPrimeiroDiaDoMes(@Nullable LocalDate data){
		// A null date falls back to today rather than returning null, so callers always get a
		// value.
		return data == null ? LocalDate.now().withDayOfMonth(1) : data.withDayOfMonth(1);
	}
	
	/**
	 * Operação para obter o último dia do mes atual
	 * @return LocalDate
	 */
	public static LocalDate getUltimoDiaDoMes(){
		return getUltimoDiaDoMes(LocalDate.now());
	}
	
	/**
	 * Operação para obter o último dia do mes de uma data
	 * @param data
	 * @return data
	 */
	public static LocalDate getUltimoDiaDoMes(@Nullable LocalDate data){
		// lastDayOfMonth handles month lengths and leap years, e.g. any day in February of a leap
		// year gives the 29th.
		return data == null ? LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()) : 
						      data.with(TemporalAdjusters.lastDayOfMonth());
	}
	
	/**
	 * Operação para obter o primeiro dia do mes atual
	 * @return data
	 */
	public static LocalDate getPrimeiroDiaDoMesAtual(){		
		return getPrimeiroDiaDoMes(LocalDate.now());
	}
	
	/**
	 * Operação para obter o primeiro dia do ano atual
	 * @return data
	 */
	public static LocalDate getPrimeiroDiaDoAnoAtual(){		
		return getPrimeiroDiaDoAno(LocalDate.now());
	}
	
	/**
	 * Operação para obter o primeiro dia do ano de uma data
	 * @param _data
	 * @return data
	 */
	public static LocalDate getPrimeiroDiaDoAno(final LocalDate _data){
		// Unlike the other helpers, a null date here fails fast with NullPointerException instead
		// of falling back to today.
		final LocalDate data = Objects.requireNonNull(_data);
		return LocalDate.of(data.getYear(), 1, 1);
	}
	
	/**
	 * Operação para pegar o último dia do mes de uma data
	 * @param date
	 * @return Date
	 */
	public static Date ultimoDiaDoMesDate(Date date){
	
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The month is added before the day is set to 1. A day-31 date in January plus one month
		// is clamped to the end of February, then set to the 1st, then stepped back one day to
		// January 31. Any month length works this way.
		cal.add(Calendar.MONTH, 1); //pega o proximo mes
		cal.set(Calendar.DATE, 1); //coloca o dia em 1
		cal.add(Calendar.DATE, -1);  //volta em 1 dia, assim pegamos ultimo dia do mes anterior
		
		// The time of day from the input is kept; only the calendar date moves.
		return cal.getTime();
	}
	
	/**
	 * Operação para pegar o primeiro dia dos ultimos doze meses
	 * @return LocalDate
	 */
	public static LocalDate getPrimeiroDiaDosUltimosDozeMeses(){
		// Twelve months are subtracted first and then snapped to day 1, so the result is the start
		// of the month one year back.
		LocalDate dozeMesesAtras = LocalDate.now().minusMonths(12);
		return getPrimeiroDiaDoMes(dozeMesesAtras);
	}
	
	/**
	 * Operação para obter a data sistema, com o acrescimo da quantidade dias passado
	 * @param dias
	 * @return LocalDate
	 */
	public static LocalDate plusDays(int dias){
		// Today is taken in SystemControlConst.TIME_ZONE_DEFAULT, not the JVM default zone.
		LocalDate now = LocalDate.now(SystemControlConst.TIME_ZONE_DEFAULT.toZoneId());
		return now.plusDays(dias);
	}
	
	/**
	 * Operação com o objetivo de acrescentar dias uteis a data atual
	 * @param dias
	 * @return LocalDate
	 */
	public static @Nullable LocalDate addDiasUteisLocalDate(int dias){
						
		// Returns null only if addDiasUteis does, which happens only on a null start date.
		return converterDateToLocalDate(addDiasUteis(dias));
	}
	
	/**
	 * Operação com o objetivo de acrescentar dias uteis a data atual
	 * @param dias
	 * @return Date
	 */
	public static @Nullable Date addDiasUteis(final int dias){						
		return addDiasUteis(new Date(),  dias);
	}
	
	/**
	 * Operação com o objetivo de acrescenta dias uteis a data passada
	 * @param dataInicial
	 * @param dias
	 * @return Date
	 */
	public static @Nullable Date addDiasUteis(@Nullable Date dataInicial, int dias){
		if(dataInicial == null)
			return null;
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(dataInicial);
		
		// Zero or negative dias skips the loop and returns the start date unchanged. Only weekends
		// are skipped; holidays are not considered.
		for(int count = 0; count < dias; count++){
			cal.add( Calendar.DATE, 1 );
			
			// In Calendar, 7 is Saturday, so landing on Saturday jumps 2 days to Monday.
			if( cal.get( Calendar.DAY_OF_WEEK ) == 7 ){
				cal.add( Calendar.DATE , 2 ); 
			}else if ( cal.get( Calendar.DAY_OF_WEEK ) == 1 ){
				// 1 is Sunday, so landing there jumps 1 day to Monday.
				cal.add( Calendar.DATE , 1 );
			}
		}		
		
		return cal.getTime();
	}
	
	/**
	 * Operação com o objetivo de remover X quantidade de dias da data atual
	 * @param dias
	 * @return LocalDate
	 */
	public static LocalDate removeDias(final int dias){		
		return removeDias(LocalDate.now(), dias);
	}
	

	/**
	 * Operação com o objetivo de remover dias de uma data
	 * @param data
	 * @param dias
	 * @return LocalDate
	 */
	public static LocalDate removeDias(@Nullable LocalDate data,final int dias){
		return data == null ? LocalDate.now().minusDays(dias) : data.minusDays(dias);
	}

	/**
	 * Operação com o objetivo de remover dias de uma data
	 * @param dataInicial
	 * @param dias
	 * @return Date
	 */
	public static Date removeDias(@Nullable Date dataInicial, final  int dias){		
		// Negates dias, so a negative value moves the date forward. A null start date becomes now
		// inside addDias.
		return addDias(dataInicial, dias * -1);
	}
	
	/**
	 * Operação com o objetivo de acrescentar dias a data atual
	 * @param dias
	 * @return Date
	 */
	public static Date addDias(final int dias){
		return addDias(new Date(),  dias);
	}
	
	/**
	 * Operação com o objetivo de acrescentar dias a uma data
	 * @param dataInicial
	 * @param dias
	 * @return Date
	 */
	public static Date addDias(@Nullable Date dataInicial, int dias){
		// A null start date means now, so this method never returns null.
		if(dataInicial == null)
			dataInicial = new Date();
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(dataInicial);
		cal.add( Calendar.DATE, dias);
		
		return cal.getTime();
	}


	/**
	 * Counts back from today in the JVM default zone.
	 */
	public static LocalDate removeDiasUteis(int dias){
		return removeDiasUteis(LocalDate.now(), dias);
	}
	/**
	 * Operação com o objetivo de remover dias uteis dentro de uma data
	 * @param data
	 * @param dias
	 * @return LocalDate
	 */
	public static LocalDate removeDiasUteis(@Nullable LocalDate data, int dias){
		if(data == null){
			data = LocalDate.now();
		}
		int diasUteisRemovidos = 0;
		// Zero or negative dias returns the start date unchanged. The result always falls on a
		// weekday when dias > 0.
		while (diasUteisRemovidos < dias) {
			data = data.minusDays(1);

			// Saturdays and Sundays are passed over without counting. Counting 1 back from a
			// Monday gives the previous Friday.
			if (!(data.getDayOfWeek() == DayOfWeek.SATURDAY || data.getDayOfWeek() == DayOfWeek.SUNDAY)) {
				diasUteisRemovidos++;
			}
		}
		return data;
	}


	/**
	 * Operação com o objetivo de remover dias uteis dentro de uma data
	 * @param dataInicial
	 * @param dias
	 * @return Date
	 */
	public static @Nullable Date removeDiasUteis(@Nullable Date dataInicial, int dias){
		if(dataInicial == null)
			return null;

		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(dataInicial);
		
		// Mirrors addDiasUteis going backwards; zero or negative dias leaves the date unchanged.
		for(int count=0; count< dias; count++){
			cal.add( Calendar.DATE , -1);
			
			// Sunday (1) steps back 2 more days to Friday.
			if( cal.get( Calendar.DAY_OF_WEEK ) == 1 ){				 
				cal.add( Calendar.DATE , -2);				
			}else if ( cal.get( Calendar.DAY_OF_WEEK ) == 7 ){				 
				// Saturday (7) steps back 1 more day to Friday.
				cal.add( Calendar.DATE , -1);				 
			}			
		}
		
		return cal.getTime();
	}
	
	/**
	 * Operação com o objetivo de remover meses da data atual
	 * @param meses
	 * @return LocalDate
	 */
	public static LocalDate removeMeses(int meses){		
		return removeMeses(LocalDate.now(), meses);		
	}

	/**
	 * Operação com o objetivo de remover meses de uma data
	 * @param data
	 * @param meses
	 * @return LocalDate
	 */
	public static LocalDate removeMeses(@Nullable LocalDate data, int meses){
		return data == null ? LocalDate.now().minusMonths(meses) : data.minusMonths(meses);
	}


	/**
	 * Operação com o objetivo de acrescentar meses a data atual
	 * @param meses
	 * @return Date
	 */
	public static Date addMeses(int meses) {		
		return addMeses(new Date(),  meses);
	}
	
	/**
	 * Operação com o objetivo de acrescentar meses a uma data
	 * @param dataInicial
	 * @param meses
	 * @return Date
	 */
	public static Date addMeses(Date dataInicial, int meses) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataInicial);
		// Calendar clamps the day to the target month's length, so day 31 plus one month lands on
		// that month's last day.
		cal.add(Calendar.MONTH , meses);
		return cal.getTime();
	}

	/**
	 * Operação com o objetivo de acrescentar meses a uma data
	 * @param data
	 * @param meses
	 * @return LocalDate
	 */
	public static LocalDate addMeses(@Nullable LocalDate data, int meses) {
		return data == null ?  LocalDate.now().plusMonths(meses) : data.plusMonths(meses);
	}

	/**
	 * Operação com o objetivo de acrescentar Anos a data atual
	 * @param anos
	 * @return Date
	 */
	public static Date addAnos(final int anos) {		
		return addAnos(new Date(),  anos);
	}
	
	/**
	 * Operação com o objetivo de acrescentar Anos a uma data
	 * @param dataInicial
	 * @param anos
	 * @return Date
	 */
	public static Date addAnos(final Date dataInicial, final int anos) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataInicial);
		cal.add(Calendar.YEAR, anos);
		return cal.getTime();
	}


	/**
	 * Operação com o objetivo de remover anos da data atual
	 * @param anos
	 * @return LocalDate
	 */
	public static LocalDate removeAnos(int anos){		
		// null makes the overload use today.
		return removeAnos(null, anos);
	}

	/**
	 * Operação com o objetivo de remover anos de uma data
	 * @param data
	 * @param anos
	 * @return LocalDate
	 */
	public static LocalDate removeAnos(@Nullable LocalDate data, final int anos){
		return data == null ? LocalDate.now().minusYears(anos) : data.minusYears(anos);
	}


	/**
	 * Operação para converter a data sistema no formato dd/MM/yyyy para pdf de boletos
	 * @return String
	 */
	public static String converterDateBoletoString() {
		return converterDateBoletoString(LocalDate.now());
	}

	/**
	 * Operação para converter a data no formato dd/MM/yyyy para pdf de boletos
	 * @param data
	 * @return String
	 */
	public static String converterDateBoletoString(@Nullable Date data) {
		if(data == null){
			return "";
		}

		// A new SimpleDateFormat is created on every call because instances are not thread-safe
		// and this is a static utility.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return dateFormat.format(data);
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Operação para converter a data no formato dd/MM/yyyy para pdf de boletos
	 * @param data
	 * @return String
	 */
	public static String converterDateBoletoString(@Nullable LocalDate data) {
		if(data == null){
			return "";
		}

		try {
            // The result looks like dd/MM/yyyy with slashes, unlike the dd-MM-yyyy "brasil"
            // methods below.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            return data.format(formatter);
        }catch (Exception e){
			LogUtil.consoleError(e);
			return "";
		}
	}

	/**
	 * Operação para converter a data no formato yyyy-MM-dd
	 * @param data
	 * @return String
	 */
	public static String converterDateToStringSerpro(@Nullable Date data) {
		if(data == null){
			return "";
		}
		
		// ISO-style yyyy-MM-dd, formatted in the JVM default zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return dateFormat.format(data);
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Operação para converter a data no formato yyyy-MM-dd
	 * @param data
	 * @return String
	 */
	public static String converterDateToStringSerpro(@Nullable LocalDate data) {
		if(data == null){
			return "";
		}

		try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            return data.format(formatter);
        }catch (Exception e){
			LogUtil.consoleError(e);
			return "";
		}
	}
		
	/**
	 * Opoeração de conversão no formato yyyy-MM-dd
	 * @param data
	 * @return
	 */
	public static @Nullable LocalDate converterDateSerpro(@Nullable String data) {
		// Returns null for blank or unparseable text instead of throwing.
		return toLocalDate(data, "yyyy-MM-dd");
	}
	
	/**
	 * Operação para converter a data sistema no formato brasil
	 * @return String
	 */
	public static String getCurrentDateBrasilFormatString() {
		return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy") );
	}
	
	/**
	 * Operação para converter uma data sql yyyy-MM-dd no formato brasil
	 * @return String
	 */
	public static String converterStringDateSqlToDate(@Nullable Object date) {
		// Objects.toString with a null default hands null on, so the blank check returns "".
		return converterStringDateSqlToDate(Objects.toString(date, null));
	}

	/**
	 * Operação para converter uma data sql yyyy-MM-dd no formato brasil
	 * @return String
	 */
	public static String converterStringDateSqlToDate(@Nullable String date) {
		
		if(StringUtils.isBlank(date)){
			return "";
		}
		
		// Special characters are stripped before parsing, so the remaining text must still match
		// yyyy-MM-dd.
		date = ReceitaFederalUtil.removerCaracteresEspeciais(date);
		
		DateTimeFormatter formater = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		try {
		    return LocalDate.parse(date, formater).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}catch (Exception e) {
			LogUtil.consoleError(e);
			return "";
		}
	}

	/**
	 * Operação para converter uma data sql MMM dd yyyy no formato brasil
	 * @return String
	 */
	public static String converterStringDateTimeSqlToDateUS(@Nullable String date) {

		if(StringUtils.isBlank(date)){
			return "";
		}

		date = ReceitaFederalUtil.removerCaracteresEspeciais(date);
		// The text is cut to 11 characters, the length of "MMM dd yyyy", so a trailing time part
		// is dropped before parsing. Month abbreviations are read in the JVM default locale.
		date = ModelUtil.ajustarTamanhoString(date,11);
		
		DateTimeFormatter formater = DateTimeFormatter.ofPattern("MMM dd yyyy");
		try {
			return LocalDate.parse(date, formater).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}catch (Exception e) {
			LogUtil.consoleError(e);
			return "";
		}
	}
	
	/**
	 * Operação para converter uma data sql no formato brasil
	 * @return String
	 */
	public static String converterStringDateTimeSqlToDateApache(@Nullable String dateSql) {

		if(StringUtils.isBlank(dateSql)){
			return "";
		}
		
		dateSql = ReceitaFederalUtil.removerCaracteresEspeciais(dateSql);
		dateSql = ModelUtil.ajustarTamanhoString(dateSql, 11);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// DateUtils tries the patterns in order and takes the first that fits, so both the
			// US-style and dd-MM-yyyy forms are accepted.
			Date date = DateUtils.parseDate(dateSql, "MMM dd yyyy", "dd-MM-yyyy");						
			return dateFormat.format(date);
		}catch (ParseException e){
			LogUtil.consoleError(e);
			return "";
		}
	}
	
	public static String converterStringTimesTampSqlToDate(Object obj) {
		return converterStringTimesTampSqlToDate(Objects.toString(obj, null));
	}
	
	/**
	 * Operação para converter um timestamp sql no formato brasil
	 * @return String
	 */
	public static String converterStringTimesTampSqlToDate(@Nullable String timeStamp) {
		
		if(StringUtils.isBlank(timeStamp)){
			return "";
		}
		
		timeStamp = ReceitaFederalUtil.removerCaracteresEspeciais(timeStamp);
		
		//acrescenta digitos de fracao de segundo ao padrao conforme o tamanho do timestamp
		String pattern = "yyyy-MM-dd HH:mm:ss.S";
		// The base pattern is 21 characters long and allows one fraction digit. A 23-character
		// timestamp with three fraction digits gives 23 % 21 = 2, so "SS" is appended to make
		// "SSS".
		final int qntAjuste = timeStamp.length() % pattern.length();
		if(qntAjuste > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(pattern);
			sb.append("S".repeat(qntAjuste));
			pattern = sb.toString();
		}
				
		DateTimeFormatter formater = DateTimeFormatter.ofPattern(pattern);
		try {
			// Only the date part of the timestamp is kept in the output.
			return LocalDate.parse(timeStamp, formater).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}catch (Exception e){
			LogUtil.consoleError(e);
			return "";
		}
	}
	
	/**
	 * Operação para converter a data no formato brasil
	 * @param data
	 * @return String
	 */
	public static String getDateBrasilFormatString(@Nullable Date data) {
		if(data == null){
			return "";
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			return dateFormat.format(data);
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Operação para converter a data no formato brasil
	 * @param data
	 * @return String
	 */
	public static String getDateBrasilFormatString(@Nullable LocalDate data) {
		if(data == null){
			return "";
		}

		try {
			return data.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}catch (Exception e){
			LogUtil.consoleError(e);
			return "";
		}
	}

	/**
	 * Operação para converter a data no formato brasil
	 * @param data
	 * @return String
	 */
	public static String getDateBrasilFormatString(@Nullable LocalDateTime data) {
		if(data == null){
			return "";
		}

		try {
			return data.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}catch (Exception e){
			LogUtil.consoleError(e);
			return "";
		}
	}
		
	/**
	 * Operação para converter a data no formato brasil dd-MM-yyyy
	 * @param data
	 * @return String
	 */
	public static String getDateBrasilFormatString(@Nullable String data) {
		if(StringUtils.isBlank(data)){
			return "";
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			return dateFormat.format(dateFormat.parse(data));
		}catch (Exception e) {
			LogUtil.consoleError(e);
			return "";
		}
	}
		
	/**
	 * Converter Date em LocalDate
	 * @return
	 */
	public static @Nullable LocalDate converterDateToLocalDate(@Nullable Date date){
		if(date == null){
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The Date's instant is read as a day in SystemControlConst.TIME_ZONE_DEFAULT, not in the
		// Calendar's zone.
		return LocalDate.ofInstant(cal.toInstant(), SystemControlConst.TIME_ZONE_DEFAULT.toZoneId());
	}
	
	/**
	 * Operação para converter a data conforme padrão dd-MM-yyyy
	 * @param data
	 * @return Date
	 */
	public static @Nullable Date converterDateBrasil(@Nullable String data){
		if(StringUtils.isBlank(data)){
			return null;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing.
			return dateFormat.parse(data);
		}catch (Exception e){
			LogUtil.consoleError(e);
			return null;
		}
	}

	/**
	 * Operação para converter a data conforme padrão dd-MM-yyyy HH:mm:ss
	 * @param data
	 * @return LocalDateTime
	 */
	public static @Nullable LocalDateTime converterLocalDateTimeBrasil(@Nullable String data){
		return toLocalDateTime(data, "dd-MM-yyyy HH:mm:ss");
	}

	/**
	 * Operação para converter a data conforme padrão dd-MM-yyyy
	 * @param data
	 * @return LocalDate
	 */
	public static @Nullable LocalDate converterLocalDateBrasil(@Nullable String data){
		return toLocalDate(data, "dd-MM-yyyy");
	}
		
	/**
	 * Operação para converter uma string de data no padrão brasil sintegra
	 * @param data
	 * @return Date
	 */
	public static @Nullable Date converterStringToDateBrasilSintegra(@Nullable String data){
		if(StringUtils.isBlank(data)){
			return null;
		}
		
		// ddMMyyyy has no separators, so the input must be exactly day, month and year digits run
		// together.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		try {
			return dateFormat.parse(data);
		}catch (Exception e) {
			LogUtil.consoleError(e);
			return null;
		}
	}
	
	/**
	 * Operação para converter a data no formato brasil SINTEGRA - ddMMyyyy
	 * @param data
	 * @return String
	 */
	public static @Nullable String converterDateToStringBrasilSintegra(@Nullable Date data){
		if(data == null){
			return null;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		// Unlike most formatters here, a null input returns null instead of "".
		return dateFormat.format(data);
	}
	
	/**
	 * Operação para converter a data no formato brasil SINTEGRA - ddMMyyyy
	 * @param data
	 * @return String
	 */
	public static @Nullable String converterDateToStringBrasilSintegra(@Nullable LocalDate data){
		if(data == null){
			return null;
		}

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyyyy");
		return data.format(formatter);
	}
	
	/**
	 * Operacao para converter string em date para somente o ano
	 * @param data
	 * @return
	 */
	public static @Nullable Date converterStringToDateAno(@Nullable String data){
		if(StringUtils.isBlank(data)){
			return null;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		try {
			return dateFormat.parse(data);
		}catch (Exception e) {
			LogUtil.consoleError(e);
			return null;
		}
	}

	/**
	 * Operacao para converter o ano em LocalDate com o padrao yyyy
	 * @param ano
	 * @return
	 */
	public static @Nullable LocalDate toLocalDate(final int ano) {
		return toLocalDate(String.valueOf(ano) + "-01-01", "yyyy-MM-dd");
	}

	/**
	 * Operacao para converter string no padrao dd-MM-yyyy em LocalDate
	 * @param data
	 * @return
	 */
	public static @Nullable LocalDate toLocalDateBrasil(String data) {
		return toLocalDate(data, "dd-MM-yyyy");
	}

	/**
	 * Only DateTimeParseException is caught, so an invalid pattern still throws
	 * IllegalArgumentException.
	 */
	public static @Nullable LocalDate toLocalDate(@Nullable String data, String pattern){
		if(StringUtils.isBlank(data)){
			return null;
		}
		
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
		try {	
			return LocalDate.parse(data, formatter);
		}catch (DateTimeParseException e) {
			LogUtil.consoleError(e);
			return null;
		}
	}

	/**
	 * Operacao para converter o ano em LocalDateTime com o padrao yyyy
	 * @param ano
	 * @return
	 */
	public static @Nullable LocalDateTime toLocalDateTime(int ano){
		LocalDate data = toLocalDate(ano);
		return data == null ? null : data.atStartOfDay();
	}

	/**
	 * Operacao para converter string no padrao dd-MM-yyyy em LocalDateTime
	 * @param data
	 * @return
	 */
	public static @Nullable LocalDateTime toLocalDateTimeBrasil(String data) {
		LocalDate dataLocal = toLocalDateBrasil(data);
		return dataLocal == null ? null : dataLocal.atStartOfDay();
	}

	/**
	 * Operacao para converter string em LocalDateTime conforme o padrao informado
	 * @param data
	 * @param pattern
	 * @return
	 */
	public static @Nullable LocalDateTime toLocalDateTime(@Nullable String data, String pattern ){
		if(StringUtils.isBlank(data)){
			return null;
		}

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
		try {		
			return LocalDateTime.parse(data, formatter);
		}catch (DateTimeParseException e) {
			LogUtil.consoleError(e);
			return null;
		}
	}

	/**
	 * Valida se a dataConsulta não é posterior à data atual menos a tolerancia de dias
	 * @param dataConsulta
	 * @param dias
	 * @return
	 */
	public static boolean isDataMenorDiasPassados(final LocalDate dataConsulta, final int dias) {
		// True when dataConsulta is on or before today minus dias.
		return !isDataMaiorDiasPassados(dataConsulta, dias);
	}

	/**
	 * Valida se a dataConsulta é maior se comparada com a data atual, com uma tolerancia de dias
	 * @param dataConsulta
	 * @param dias
	 * @return
	 */
	public static boolean isDataMaiorDiasPassados(LocalDate dataConsulta, int dias) {
		// Data de tolerancia
		LocalDate dataComparacao = LocalDate.now().minusDays(dias);
		// The day exactly at today minus dias counts as not after, so this returns false for it.
		return dataConsulta.isAfter(dataComparacao);
	}

	/**
	 * Valida se a dataConsulta não é posterior à data atual menos a tolerancia de dias
	 * @param dataConsulta
	 * @param dias
	 * @return
	 */
	public static boolean isDataMenorDiasPassados(final Date dataConsulta, final int dias) {
		return !isDataMaiorDiasPassados(dataConsulta, dias);
	}

	/**
	 * Valida se a dataConsulta é maior se comparada com a data atual, com uma tolerancia de dias
	 * @param dataConsulta
	 * @param dias
	 * @return
	 */
	public static boolean isDataMaiorDiasPassados(Date dataConsulta, int dias) {

		// A null date is treated as now.
		if(dataConsulta == null) {
			dataConsulta = new Date();
		}

		// A positive dias is negated and a negative one is kept, so the cutoff is always in the
		// past, e.g. both 5 and -5 mean five days ago.
		if(dias > 0) {
			dias = dias * -1;
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dias);

		Date dataVencimentoMaximo = cal.getTime();
		// The comparison includes the time of day, since the cutoff keeps the current time.
		return dataConsulta.after(dataVencimentoMaximo);
	}
	

}
