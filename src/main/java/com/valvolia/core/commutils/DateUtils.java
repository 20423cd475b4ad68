/*
 * Parses and formats dates with SimpleDateFormat patterns chosen by index, and converts between
 * Calendar, Date and Timestamp. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads. A null Calendar or Timestamp formats to "" or converts to null.
 */
package com.valvolia.core.commutils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期工具
 * 格式索引: 0 日期时间, 1 日期, 2 紧凑日期, 3 日期时间
 */
public class DateUtils {
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd",
			"yyyy-MM-dd HH:mm:ss" };
	private static final String DATE = "yyyy-MM-dd";

	/**
	 * An index outside 0..3 falls back to pattern 0, the full date-time.
	 */
	private static String format(int index) {
		return FORMATS[index >= 0 && index < FORMATS.length ? index : 0];
	}

	public static Date parseDate(String str, int index) throws ParseException {
		return new SimpleDateFormat(format(index)).parse(StringUtils.stringTrim(str));
	}

	/**
	 * 读取toDateStr(Calendar)写出的日期(可带时间)
	 */
	public static Calendar parseDate(String str) throws ParseException {
		return toCalendar(StringToDate(str));
	}

	/**
	 * Wraps a parse failure in an unchecked IllegalArgumentException, for callers that cannot
	 * declare ParseException.
	 */
	public static Calendar parseFormatDate(String str, int index) {
		try {
			return toCalendar(parseDate(str, index));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * 读取日期或日期时间
	 */
	public static Date StringToDate(String str) throws ParseException {
		String s = StringUtils.stringTrim(str);
		// The pattern is chosen by length: trimmed text longer than the 10 characters of
		// yyyy-MM-dd is read as a date-time, and anything else as a date alone. Null or blank text
		// becomes "" and fails to parse.
		return new SimpleDateFormat(s.length() > DATE.length() ? FORMATS[0] : DATE).parse(s);
	}

	public static String toDateStr(Calendar cal) {
		return cal == null ? "" : new SimpleDateFormat(DATE).format(cal.getTime());
	}

	public static String toDateStr(Calendar cal, int index) {
		return cal == null ? "" : new SimpleDateFormat(format(index)).format(cal.getTime());
	}

	public static String toDateStrByFormatIndex(Calendar cal, int index) {
		return toDateStr(cal, index);
	}

	public static String toDateTimeStr(Calendar cal) {
		return toDateStr(cal, 0);
	}

	public static String convSqlTimestampToString(Timestamp ts, int index) {
		return ts == null ? "" : new SimpleDateFormat(format(index)).format(ts);
	}

	public static Calendar convSqlTimestampToUtilCalendar(Timestamp ts) {
		return ts == null ? null : toCalendar(ts);
	}

	public static Timestamp convUtilCalendarToSqlTimestamp(Calendar cal) {
		return cal == null ? null : new Timestamp(cal.getTimeInMillis());
	}

	private static Calendar toCalendar(Date date) {
		// The calendar uses the default time zone and locale.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal;
	}
}
