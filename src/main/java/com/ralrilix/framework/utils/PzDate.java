package com.ralrilix.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers; the shared formatter uses the "yyyy-MM-dd HH:mm:ss" layout and SimpleDateFormat is
 * not thread safe, so concurrent use of it can misparse.
 */
public class PzDate {

	public static final String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TIME);

	/**
	 * Check if the current System second is strictly between two dates
	 * 
	 * @param pDate1 Lower bound date
	 * @param pDate2 Upper bound date
	 * @return <code>True</code> if now is between both dates, <code>false</code> otherwise or on parse error
	 */
	public static boolean isTodayBetweenDates(final String pDate1, final String pDate2) {
		boolean isOk = false;
		try {
			Calendar now = new GregorianCalendar();
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_TIME);
			if (!PzString.isEmptyOrNullOrStringNull(pDate1) && !PzString.isEmptyOrNullOrStringNull(pDate2)) {
				Date dateStartServer = format.parse(pDate1);
				Date dateEndServer = format.parse(pDate2);
				Date dateToday = now.getTime();

				// Both bounds are exclusive: a now equal to either bound returns false.
				if (dateToday.after(dateStartServer) && dateToday.before(dateEndServer)) {
					isOk = true;
				}
			}
		} catch (ParseException e) {
			// set to false by default
		}
		return isOk;
	}

	/**
	 * Convert a duration in minutes to a displayable "1h07" string.
	 * 
	 * @param pDuration Duration to convert in minutes
	 */
	public static String convertMinutesToHours(int pDuration) {
		// Example: 67 gives "1h07". Negative input yields odd output such as "-1h0-7" for -67.
		final int remMin = pDuration % 60;
		final int hours = pDuration / 60;
		return new StringBuilder().append(hours).append('h').append(remMin < 10 ? "0" + remMin : remMin).toString();
	}

	/**
	 * Convert a duration in seconds to a displayable "1min07" string.
	 * 
	 * @param pDuration Duration to convert in seconds
	 */
	public static String convertSecondsToMinutes(int pDuration) {
		final int remSec = pDuration % 60;
		final int min = pDuration / 60;
		return new StringBuilder().append(min).append("min").append(remSec < 10 ? "0" + remSec : remSec).toString();
	}

	/**
	 * Convert a duration in millisecond to a displayable "1:07" string.
	 * 
	 * @param pDuration Duration to convert in millisecond
	 */
	public static String convertMillisecToMinutesSeconds(int pDuration) {
		// Convert to seconds
		pDuration /= 1000;

		final int minutes = pDuration / 60;
		final int seconds = pDuration % 60;

		return new StringBuilder().append(minutes).append(':').append(seconds < 10 ? "0" + seconds : seconds)
				.toString();
	}

	/**
	 * @param calendar
	 * @return La date du premier jour de la semaine
	 */
	public static Calendar getFirstDayOfCurrentWeek(Calendar calendar) {
		// Moves the calendar back to Monday, treating Sunday as the last day of the week; the
		// passed calendar is changed in place and returned.
		int day = 0;

		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day = -6;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			day = -5;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			day = -4;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			day = -3;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			day = -2;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			day = -1;
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			day = 0;
		}

		calendar.add(Calendar.DAY_OF_YEAR, day);

		return calendar;
	}

	/**
	 * Get all dates between two days, stepping by the given number of days
	 * 
	 * @param debutDate First date
	 * @param finDate Last date (inclusive)
	 * @param increm Number of days between two dates
	 */
	public static ArrayList<Date> getAllDaysBetweenDates(final Date debutDate, final Date finDate, int increm) {
		ArrayList<Date> dates = new ArrayList<Date>();
		Date currentDate = debutDate;
		Calendar calander = new GregorianCalendar();
		calander.setTime(currentDate);

		// The end date is included; a non-positive increm never passes finDate and loops forever.
		while (currentDate.compareTo(finDate) <= 0) {
			dates.add(currentDate);
			calander.add(Calendar.DATE, increm);
			currentDate = calander.getTime();
		}
		return dates;
	}

	/**
	 * Convert a given date in String into time in milis Sec.
	 * 
	 * @param date La date a converto
	 * @param pDateFormat Le pattern de mise en forme a utiliser
	 * @return Le temps en millisecondes, -1 en cas d'erreur lors de la conversion
	 */
	public static long convertDateToMillisec(final String date, final SimpleDateFormat pDateFormat) {
		// -1 also equals a valid time one millisecond before the epoch, so it cannot tell that
		// date apart from an error.
		long res = -1;

		try {
			Date dateObj = pDateFormat.parse(date);
			res = dateObj.getTime();
		} catch (ParseException e) {
			PzLog.e("Error while parsing date " + date);
		}

		return res;
	}

	/**
	 * @param pattern Le pattern de mise en forme
	 * @return La date actuelle sous forme de String au format demande
	 */
	public static String getNowString(String pattern) {
		Date aujourdhui = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return sdf.format(aujourdhui);
	}

	/**
	 * Return a formated String for a date given as a String
	 * 
	 * @param date Date to format in String
	 * @param pattern Date formatting pattern
	 * @return Formated date or empty String if an error occurs during parsing
	 */
	public static String getFormattedDateFromString(String date, String pattern) {
		SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TIME);

		String resultString = "";

		try {
			Date aDate = aSimpleDateFormat.parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);

			resultString = sdf.format(aDate);
		} catch (ParseException e) {
			PzLog.e("Error while parsing date: " + date + " to " + pattern);
		}

		return resultString;
	}

	public static String getFormattedDateFromString(String date, String patternIn, String patternOut) {
		SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat(patternIn);

		String resultString = "";

		try {
			Date aDate = aSimpleDateFormat.parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat(patternOut);

			resultString = sdf.format(aDate);
		} catch (ParseException e) {
			PzLog.e("Error while parsing date: " + date + " to " + patternOut);
		}

		return resultString;
	}

	public static Date convertToDate(String date, String pattern) {
		SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat(pattern);

		Date aDate = null;

		try {
			aDate = aSimpleDateFormat.parse(date);
		} catch (ParseException e) {
			PzLog.e("Error while converting " + date + " to Date");
		}

		return aDate;
	}

	/**
	 * Check if a given date corresponds to today.
	 * 
	 * @param date Date to check
	 * @return <code>True</code> if today
	 */
	public static boolean isToday(String date) {
		// Compares only the year, month and day in the default time zone, ignoring the time.
		boolean result = true;

		Calendar aCalendarToday = Calendar.getInstance();
		aCalendarToday.setTime(new Date());

		Calendar aCalendarOtherDay = Calendar.getInstance();

		try {
			Date d = simpleDateFormat.parse(date);
			aCalendarOtherDay.setTime(d);
		} catch (ParseException e) {
			PzLog.e("Error while parsing date: " + date + " to " + DATE_FORMAT_TIME);
			return false;
		}

		if (aCalendarOtherDay.get(Calendar.YEAR) != aCalendarToday.get(Calendar.YEAR)
				|| aCalendarOtherDay.get(Calendar.MONTH) != aCalendarToday.get(Calendar.MONTH)
				|| aCalendarOtherDay.get(Calendar.DATE) != aCalendarToday.get(Calendar.DATE)) {
			result = false;
		}

		return result;
	}

	public static String convertDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return sdf.format(date);
	}

	public static boolean isInThePast(String date) {
		Calendar aCalendarToday = Calendar.getInstance();
		aCalendarToday.setTime(new Date());

		Calendar aCalendarOtherDay = Calendar.getInstance();

		try {
			Date d = simpleDateFormat.parse(date);
			aCalendarOtherDay.setTime(d);
		} catch (ParseException e) {
			PzLog.e("Error while parsing date: " + date + " to " + DATE_FORMAT_TIME);
			return false;
		}

		return aCalendarOtherDay.before(aCalendarToday);
	}

	/**
	 * @param i Le nombre a traiter
	 * @return Une chaine representant un nbr allant de 00 a 99
	 */
	public static String addZeroIfNeeded(int i) {
		// Negative numbers gain a leading zero too, for example -3 gives "0-3".
		return i > 9 ? i + "" : "0" + i;
	}

	/**
	 * pMonth is zero-based as in Calendar, so 1 with 2024 gives 29.
	 */
	public static int getNumberOfDay(int pMonth, int pYear) {
		Calendar mycal = Calendar.getInstance();

		mycal.set(Calendar.DAY_OF_MONTH, 1);
		mycal.set(Calendar.YEAR, pYear);
		mycal.set(Calendar.MONTH, pMonth);

		// Get the number of days in that month
		return mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static Date getNextDay(Date pDate) {
		Calendar cal = Calendar.getInstance();

		cal.setTime(pDate);
		cal.add(Calendar.DATE, 1);

		return cal.getTime();
	}

	public static int getCurrentWeekNumber() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	public static boolean isCurrentWeekBetweenTwoMonths(Calendar aDay) {
		Calendar cal = getFirstDayOfCurrentWeek(aDay);
		int firstMonth = cal.get(Calendar.MONTH);

		// roll keeps the year fixed, so a week ending past December 31 wraps to early January of
		// the same year; the month still differs, so the result stays true.
		cal.roll(Calendar.DAY_OF_YEAR, 6);

		int lastMonth = cal.get(Calendar.MONTH);

		return firstMonth != lastMonth;
	}

	public static Calendar getFirstDayOfWeek(int pWeek, int pYear) {
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.WEEK_OF_YEAR, pWeek);
		cal.set(Calendar.YEAR, pYear);
		// Forces the calendar to recompute its fields before the day-of-week read in
		// getFirstDayOfCurrentWeek.
		cal.getTimeInMillis();

		cal = getFirstDayOfCurrentWeek(cal);

		return cal;
	}

	public static boolean isBeforeDate(String dateToCompare, String date) {
		// Plain string comparison; this matches date order only for zero-padded formats like
		// "yyyy-MM-dd HH:mm:ss".
		return (dateToCompare.compareTo(date)) < 0;
	}

	public static boolean isAfterDate(String dateToCompare, String date) {
		return (dateToCompare.compareTo(date)) > 0;
	}

	/**
	 * Test whenever the given date occurs before the current date less 24H
	 * 
	 * @param dateToCheck Date to check
	 * @return <code>True</code> if the date is older, <code>false</code> otherwise or on parse error
	 */
	public static boolean isDateMoreThan24HoursInThePast(String dateToCheck) {
		boolean isOlder = false;
		String limitDateString;

		Calendar aCalendarDate24HoursBeforeNow = Calendar.getInstance();
		// Subtracts one calendar day, which equals 24 hours except across a daylight-saving
		// change.
		aCalendarDate24HoursBeforeNow.add(Calendar.DAY_OF_YEAR, -1);

		Calendar aCalendarDateToCheck = Calendar.getInstance();

		Date d = null;
		try {
			d = simpleDateFormat.parse(dateToCheck);
		} catch (ParseException e) {
			return isOlder;
		}

		aCalendarDateToCheck.setTime(d);

		limitDateString = simpleDateFormat.format(aCalendarDate24HoursBeforeNow.getTime());
		PzLog.e("Date: limit " + limitDateString + " / current " + dateToCheck);

		isOlder = aCalendarDateToCheck.before(aCalendarDate24HoursBeforeNow);

		return isOlder;
	}

	/**
	 * Adds a given amount of time to the given date and returns new date with the specified format.
	 * 
	 * @param pDate The date representation in the specified format (must match pattern)
	 * @param pattern The pattern for the date representation
	 * @param field the calendar field which should be increased (e.g. Calendar.DAY_OF_MONTH)
	 * @param amount the value to add to the date
	 * @return resulting date in same format as provided 'pattern', or empty String on parse error
	 */
	public static String add(String pDate, String pattern, int field, int amount) {
		// The same pattern parses and formats, so the output keeps the input layout.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);

		String resultString = "";

		try {
			Date date = formatter.parse(pDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(field, amount);
			resultString = formatter.format(cal.getTime());
		} catch (ParseException e) {
			PzLog.e("Error while parsing date: " + pDate + " to " + pattern);
		}

		return resultString;
	}
}
