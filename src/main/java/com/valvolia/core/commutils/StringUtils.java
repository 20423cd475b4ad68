/*
 * Null-tolerant string helpers for trimming, number cleanup, left padding and truncation, charset
 * re-decoding, currency formatting and converting a column name to a key.
 */
package com.valvolia.core.commutils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * @return null返回"",否则去掉首尾空格
	 */
	public static String stringTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * @return null返回"",否则toString()并去掉首尾空格
	 */
	public static String strObjTrim(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * @return 可供数字转换的字符串,空值返回"0"
	 */
	public static String trim4Number(String str) {
		// Thousands separators are removed, so "12,345.6" becomes "12345.6". Blank or null input
		// becomes "0", so number parsing never sees an empty string.
		String num = stringTrim(str).replaceAll(",", "");
		return num.length() == 0 ? "0" : num;
	}

	/**
	 * 将Properties(ISO-8859-1)读入的字符串重新按UTF-8解码
	 */
	public static String isoToUTF8(String str) {
		return charSetConvert(str, "ISO-8859-1", "UTF-8");
	}

	/**
	 * @return 左边len个字符
	 */
	public static String left(String str, int len) {
		if (str == null) {
			return "";
		}
		return str.length() <= len ? str : str.substring(0, len);
	}

	/**
	 * 左补字符至长度len
	 */
	public static String formatString(String str, char pad, int len) {
		StringBuffer buf = new StringBuffer(stringTrim(str));
		// Pads only on the left and never cuts: text already len long or longer is returned
		// trimmed but whole.
		while (buf.length() < len) {
			buf.insert(0, pad);
		}
		return buf.toString();
	}

	/**
	 * 字符集转换
	 */
	public static String charSetConvert(String str, String fromCharset, String toCharset) {
		if (str == null) {
			return null;
		}
		try {
			return new String(str.getBytes(fromCharset), toCharset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name leaves the string unchanged instead of failing.
			return str;
		}
	}

	/**
	 * 货币格式
	 */
	public static String toCurrency(double value) {
		return new DecimalFormat("#,##0.00").format(value);
	}

	/**
	 * 数据库列名转换为系统Key值,如SWJG_DM转为swjgDm
	 */
	public static String convertDbColToMapKey(String colName) {
		// Empty parts from doubled underscores are skipped, so "A__B_C" gives "aBC".
		String[] parts = stringTrim(colName).toLowerCase().split("_");
		StringBuffer key = new StringBuffer(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				key.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
			}
		}
		return key.toString();
	}
}
