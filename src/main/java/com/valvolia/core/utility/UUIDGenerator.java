/*
 * Produces random version-4 UUIDs as 32 uppercase hex characters without dashes.
 */
package com.valvolia.core.utility;

import java.util.UUID;

/**
 * 生成全局唯一标识
 */
public class UUIDGenerator {

	private UUIDGenerator() {
	}

	/**
	 * 取得一个新的唯一标识: 32位大写十六进制字符串(不含"-")
	 * 
	 * @return String
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
}
