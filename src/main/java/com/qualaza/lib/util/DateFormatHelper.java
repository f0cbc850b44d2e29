package com.qualaza.lib.util;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatHelper {

	/**
	 * Formater une date new Date calé sur l'heure francaise
	 */
	public static Date GetLocalDateFromFranceDate(String date) {
		
		// Reads the text as Paris wall-clock time. The zone only sets how the text is read; the
		// Date keeps the same instant. Text not matching yyyy-MM-dd HH:mm:ss throws
		// DateTimeParseException to the caller.
		return Date.from(LocalDateTime
			  .parse(date,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
			  .atZone(ZoneId.of("Europe/Paris"))
			  .withZoneSameInstant(ZoneId.systemDefault())
			  .toInstant());
	}
	
	/**
	 * Formater une date new Date calé sur l'heure locale
	 */
	public static Date GetLocalDateFromUTCDate(String date) {
		
		// Same as the Paris variant, but the text is read as UTC; a mismatch throws to the caller.
		return Date.from(LocalDateTime
			  .parse(date,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
			  .atZone(ZoneId.of("UTC"))
			  .withZoneSameInstant(ZoneId.systemDefault())
			  .toInstant());
	}
	
	/**
	 * Convertir un date string St à l'heure francaise en date String à l'heure locale (yyyy-MM-dd HH:mm:ss)
	 */
	public static String GetLocalDateStringFromFranceDateString(String dateFrance) {
		
		Date localDate = GetLocalDateFromFranceDate(dateFrance);
		// A Date carries no zone, so the JVM default zone applied here is what makes the output
		// local.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		return sdf.format(localDate);
	}
	
	/**
	 * Convertir un date string St à l'heure UTC en date String à l'heure locale (yyyy-MM-dd HH:mm:ss)
	 */
	public static String GetLocalDateStringFromUTCDateString(String dateUTC) {
		
		Date localDate = GetLocalDateFromUTCDate(dateUTC);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		return sdf.format(localDate);
	}
	
	/**
	 * Récupérer la date actuelle (à l'heure UTC) (yyyy-MM-dd HH:mm:ss)
	 */
	public static String GetCurrentUTCDate() {
		
		Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Without this the default zone would be used; with it the string is UTC on any device.
		sdf.setTimeZone(TimeZone.getTimeZone ("UTC"));
		
		return sdf.format(currentDate);
	}
	
	/**
	 * Convertir une date UTC d'une version de l'api (5) en format yyyy-MM-dd HH:mm:ss à l'heure UTC
	 */
	public static String ConvertDateVersion5ToUTC(String dateVersion5) {
		
		String dateUTC = "";
		
		try {
			
			// An empty string returns "" without parsing. A null reaches indexOf, and the
			// resulting exception is caught, so the method also returns "".
			if (!"".equals(dateVersion5)) {
				
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");
				
				// Only an "h" after the first character triggers replacement, turning "20h30" into
				// "20:30" so the colon patterns below can match.
				if (dateVersion5.indexOf("h") > 0) {
					
					dateVersion5 = dateVersion5.replace("h", ":");
				}
	
				// The pattern is picked by length after replacement: 19 for yyyy-MM-dd HH:mm:ss,
				// 17 for dd/MM/yy HH:mm:ss, 16 for yyyy-MM-dd HH:mm. Any other length keeps
				// dd/MM/yy HH:mm (14 characters), and parse failures yield "".
				if (dateVersion5.length() == 19) {
	            	
					formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	            } else if (dateVersion5.length() == 17) {
	            	
					formatter = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm:ss");
	            } else if (dateVersion5.length() == 16) {
	            	
					formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	            }
				
				// The date is already UTC: only its format changes, since callers store it as UTC.
				dateUTC = LocalDateTime.parse(dateVersion5, formatter).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			}
		} catch (Throwable e) {
			
			LogHelper.log(e);
		}
		
		return dateUTC;
	}
	
	/**
	 * Formatter une date UTC (yyyy-MM-dd HH:mm:ss) au format "day hour"
	 */
	public static String formatDayHour(String date) {
		
		String formated = "";

		try {
			Date localDate = GetLocalDateFromUTCDate(date);
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
			SimpleDateFormat sdfDay = new SimpleDateFormat("E", Locale.getDefault());

			formated = sdfDay.format(localDate) + " " + sdfDate.format(localDate);
			// "20:30" becomes "20h30"; the day name is capitalised afterwards.
			formated = formated.replace(":", "h");
			
			formated = formated.substring(0, 1).toUpperCase() + formated.substring(1);
		} catch (Throwable e) {
			LogHelper.log(e);
		}

		return formated;
	}
	
	/**
	 * Formatter l'année d'une date UTC
	 */
	public static int GetDateYear(String date) {
		
		// Stays 0 when the date cannot be parsed.
		int dateYear = 0;
		
		try {
			
			Date localDate = GetLocalDateFromUTCDate(date);
			SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());
			dateYear = Integer.parseInt(sdfYear.format(localDate));
		} catch (Throwable e) {
			
			LogHelper.log(e);
		}
		
		return dateYear;
	}
	
	/**
	 * Formatter la date au format DD/MM/AAAA à HH:MM en local à partir d'une date UTC
	 * Si l'année de la date correspond à l'année actuelle, la date aura comme format DD/MM à HH:MM
	 */
	public static String formatDate(String date) {
		
		return formatDate(date, true);
	}
	
	/**
	 * Formatter la date au format DD/MM/AAAA à HH:MM en local à partir d'une date UTC
	 * Si l'année de la date correspond à l'année actuelle et que le param omitYearIfCurrent est à true, la date aura comme format DD/MM à HH:MM
	 */
	public static String formatDate(String date, boolean omitYearIfCurrent) {
		
		return formatDate(date, omitYearIfCurrent, false);
	}
	
	/**
	 * Formatter la date au format DD/MM/AAAA à HH:MM en local à partir d'une date UTC
	 * Si l'année de la date correspond à l'année actuelle et que le param omitYearIfCurrent est à true, la date aura comme format DD/MM à HH:MM
	 * Si la date correspond à la semaine courante, la date aura comme format Jour à HH:MM
	 */
	public static String formatDate(String date, boolean omitYearIfCurrent, boolean useWeekdayIfCurrentWeek) {
		
		String formated = "";
		
		if (!"".equals(date)) {
			
			try {
				
				Date localDate = GetLocalDateFromUTCDate(date);
				
				// The weekday form takes priority over omitting the year. The year check compares
				// local years, with "now" sent through a UTC string and back to local time.
				if (useWeekdayIfCurrentWeek && checkDateIsInCurrentWeek(localDate)) {
					
					SimpleDateFormat sdd = new SimpleDateFormat("EEEE à HH:mm", Locale.getDefault());
					formated = sdd.format(localDate);
					formated = formated.substring(0, 1).toUpperCase() + formated.substring(1);
				} else if (omitYearIfCurrent && GetDateYear(date) == GetDateYear(GetCurrentUTCDate())) {
				
					SimpleDateFormat sdd = new SimpleDateFormat("dd/MM à HH:mm", Locale.getDefault());
					formated = sdd.format(localDate);
				} else {
					
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy à HH:mm", Locale.getDefault());
					formated = sdf.format(localDate);
				}
				formated = formated.replace(":", "h"); // replace : with h
			} catch (Throwable e) {
				
				LogHelper.log(e);
			}
		}
		
		return formated;
	}
	
	/**
	 * Vérifier si une date est dans la semaine actuelle
	 */
	public static boolean checkDateIsInCurrentWeek(Date date) {
		
		Calendar calendar = Calendar.getInstance();
		Date currentDate = new Date();
		currentDate.setTime(calendar.getTime().getTime());
		// The window runs from now minus one day to now plus six days, both exclusive. It is
		// relative to the current moment, not to calendar week boundaries.
		Date yesterday = addDays(currentDate, -1);
		Date todayPlusSixDays = addDays(currentDate, 6);
		
		return date.after(yesterday) && date.before(todayPlusSixDays);
	}
	
	/**
	 * Ajouter X jours à une date
	 */
	public static Date addDays(Date date, int days) {
		
		// Days are added in the default zone, so across a DST change the wall-clock time is kept
		// rather than adding multiples of 24 hours.
		Calendar calendar = Calendar.getInstance();
		Date newDate = new Date();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		newDate.setTime(calendar.getTime().getTime());
		
		return newDate;
	}
	
	public static long GetDateDiff(Date dateA, Date dateB, TimeUnit timeUnit) {
		
		// Positive when dateB is later. convert truncates toward zero, so 47 hours gives 1 day.
		long diffInMillies = dateB.getTime() - dateA.getTime();
		return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
	}
	
	public static long GetDateDiffDays(Date dateA, Date dateB) {
		
		return GetDateDiff(dateA, dateB, TimeUnit.DAYS);
	}
}
