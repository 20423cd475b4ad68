/*
 * Converts a value to the Java type named by a setter parameter's type name, so text from a
 * request or a value from a data row can be passed to that setter. Calendar inputs become dates,
 * timestamps or date-time text. Any other input is read through its trimmed toString() and parsed
 * with StringUtils and DateUtils.
 */
package com.valvolia.core.commutils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 按setter参数类型名转换值(请求中的字符串或数据行中的值)
 */
public class ClassCaster {

	public static Object classCast(String typeName, Object value) throws Exception {
		if (value == null) {
			return null;
		}
		if (value instanceof Calendar) {
			Calendar cal = (Calendar) value;
			if (typeName.equals("java.util.Date")) {
				return cal.getTime();
			} else if (typeName.equals("java.sql.Date")) {
				return new java.sql.Date(cal.getTimeInMillis());
			} else if (typeName.equals("java.sql.Timestamp")) {
				return new Timestamp(cal.getTimeInMillis());
			} else if (typeName.equals("java.lang.String")) {
				return DateUtils.toDateStr(cal, 0);
			}
			// A Calendar with any other target type, Calendar itself included, is returned
			// unchanged.
			return cal;
		}
		String text = value.toString().trim();
		if (typeName.equals("java.lang.String")) {
			// A String input is returned as given, untrimmed; other inputs become their trimmed
			// text.
			return value instanceof String ? value : text;
		} else if (typeName.equals("int") || typeName.equals("java.lang.Integer")) {
			// Whole numbers go through BigDecimal, so commas are dropped and fractions truncated:
			// "1,234.9" gives 1234, and blank text gives 0.
			return Integer.valueOf(new BigDecimal(StringUtils.trim4Number(text)).intValue());
		} else if (typeName.equals("long") || typeName.equals("java.lang.Long")) {
			return Long.valueOf(new BigDecimal(StringUtils.trim4Number(text)).longValue());
		} else if (typeName.equals("double") || typeName.equals("java.lang.Double")) {
			return Double.valueOf(StringUtils.trim4Number(text));
		} else if (typeName.equals("float") || typeName.equals("java.lang.Float")) {
			return Float.valueOf(StringUtils.trim4Number(text));
		} else if (typeName.equals("short") || typeName.equals("java.lang.Short")) {
			return Short.valueOf(new BigDecimal(StringUtils.trim4Number(text)).shortValue());
		} else if (typeName.equals("boolean") || typeName.equals("java.lang.Boolean")) {
			// Only "true", in any letter case, gives true; any other text gives false.
			return Boolean.valueOf(text);
		} else if (typeName.equals("java.math.BigDecimal")) {
			return new BigDecimal(StringUtils.trim4Number(text));
		} else if (typeName.equals("java.util.Calendar") || typeName.equals("java.util.GregorianCalendar")) {
			return DateUtils.parseDate(text);
		} else if (typeName.equals("java.util.Date")) {
			return DateUtils.StringToDate(text);
		} else if (typeName.equals("java.sql.Date")) {
			return new java.sql.Date(DateUtils.StringToDate(text).getTime());
		} else if (typeName.equals("java.sql.Timestamp")) {
			return new Timestamp(DateUtils.StringToDate(text).getTime());
		}
		// Type names not listed above get the value back unconverted.
		return value;
	}
}
