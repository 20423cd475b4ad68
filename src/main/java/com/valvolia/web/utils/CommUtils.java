/*
 * Static and instance helpers for web code: building a context path that ends in a slash,
 * converting string encodings through the core StringUtils, collecting everything a buffered
 * stream reports as available into one byte array, and checking for an all-digit string. The
 * methods share no state and can be called in any order.
 */
package com.valvolia.web.utils;

import com.valvolia.core.commutils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class CommUtils {
	/**
	 * 根据HttpRequest获得ContextPath
	 * @param request HttpServletRequest
	 * @return String
	 */
	public String getContextPath(HttpServletRequest request) {
		String path = null;
		// A root path of "/" is returned as is; any other value, including the empty root "", gets
		// "/" appended, so "/app" gives "/app/" and "" gives "/".
		if (request.getContextPath().equals("/")) {
			path = "/";
		} else {
			path = new StringBuffer().append(request.getContextPath()).append(
					"/").toString();
		}
		return path;
	}

	/**
	 *charSetConvert
	 *将UTF-8转换为GBK
	 * @param strInput String
	 * @return String
	 */
	public static String utf8ToGBK(String strInput) {
		String outStr = null;
		// Delegates to the core converter, passing UTF-8 as the source charset name and GBK as the
		// target.
		outStr = StringUtils.charSetConvert(strInput, "UTF-8", "GBK");
		return outStr;
	}

	/**
	 *charSetConvert
	 *将UTF-8转换为ISO-8859-1
	 * @param strInput String
	 * @return String
	 */
	public static String utf8ToISO(String strInput) {
		String outStr = null;
		outStr = StringUtils.charSetConvert(strInput, "UTF-8", "iso-8859-1");
		return outStr;
	}
	/**
	 * Returns null when bis is null or available() is 0 at the start; otherwise it keeps reading
	 * while available() reports bytes, or until read returns -1.
	 */
	public static byte[] readBytesFromInputStream(BufferedInputStream bis,
	                                              int bufSize) throws IOException{
		System.out.println("开始从输入流读取数据...");
		byte[] retByte = null;
		byte[] bufByte = new byte[bufSize];
		int newReadedLen = 0; // 每次读取的长度
		int fileSize = 0; // 总共读取的长度
		int kbSize = 0; // 以缓存区单位读取的次数
		if (bis != null) {
			int readByteLen = bis.available();
			while (readByteLen != 0) {
				newReadedLen = 0;
				newReadedLen = bis.read(bufByte);
				// Each round counts the bytes the read actually returned, at most bufSize.
				if(newReadedLen < 0){
					break;
				}
				fileSize += newReadedLen;
				byte[] tempByte = null;
				if (retByte != null) {
					tempByte = new byte[retByte.length];
					System.arraycopy(retByte, 0, tempByte, 0,
							retByte.length);
				}
				// The result is regrown to the running total on every round: the old content is
				// copied out to tempByte and then back, so each round copies everything read so
				// far.
				retByte = new byte[fileSize];
				if (tempByte != null) {
					System.arraycopy(tempByte, 0, retByte, 0,
							tempByte.length);
					tempByte = null;
				}
				// New bytes go right after the previous total, e.g. totals of 1024 and then 1500
				// place 476 bytes at offset 1024.
				System.arraycopy(bufByte, 0, retByte, fileSize - newReadedLen,
						newReadedLen);
				bufByte = new byte[bufSize];
				readByteLen = bis.available();
				kbSize++;
			}
			System.out.println(new StringBuffer().append("读取了(").append(kbSize)
					.append(")缓存区单位数据").toString());
		}
		System.out.println("结束从输入流读取数据.");
		return retByte;
	}

	public static boolean isNumeric(String s){
		// The star allows zero digits, so an empty string returns true; only ASCII 0-9 pass, so
		// signs and decimal points make it false.
		String reg = "[0-9]*";
	    return Pattern.matches(reg, s);
	}
}
