package com.valvolia.core.commutils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MathUtils {
	/**
	 * <b>public static long roundCeil(String, String)</b>
	 * <p>
	 * roundCeil
	 * <p>
	 * 根据小数部分采取天花板 的策略对于小数点后部分采取全部
	 * 
	 * @param dividend
	 *            被除数
	 * @param divisor
	 *            除数
	 * @return long
	 */
	public static long roundCeil(String dividend, String divisor) {
		dividend = StringUtils.trim4Number(dividend);
		divisor = StringUtils.trim4Number(divisor);
		BigDecimal total = new BigDecimal(dividend);
		BigDecimal per = new BigDecimal(divisor);
		// 2 = BigDecimal.ROUND_CEILING
		return total.divide(per, 0, 2).longValue();
	}

	public static long roundCeil(BigDecimal dividend, BigDecimal divisor) {
		// 2 = BigDecimal.ROUND_CEILING
		return dividend.divide(divisor, 0, 2).longValue();
	}

	/**
	 * <b>public static long roundFloor(String, String)</b>
	 * <p>
	 * roundFloor
	 * <p>
	 * 根据小数部分采取地板策略 针对小数部分直接扔掉，只取整数部分
	 * 
	 * @param dividend
	 *            被除数
	 * @param divisor
	 *            除数
	 * @return long
	 */
	public static long roundFloor(String dividend, String divisor) {
		dividend = StringUtils.trim4Number(dividend);
		divisor = StringUtils.trim4Number(divisor);
		BigDecimal total = new BigDecimal(dividend);
		BigDecimal per = new BigDecimal(divisor);
		// 3 = BigDecimal.ROUND_FLOOR
		return total.divide(per, 0, 3).longValue();
	}

	public static long roundFloor(BigDecimal dividend, BigDecimal divisor) {
		// 3 = BigDecimal.ROUND_FLOOR
		return dividend.divide(divisor, 0, 3).longValue();
	}

	public static long powInteger(BigInteger radix, int exponent) {
		// longValue keeps only the low 64 bits, so results past Long.MAX_VALUE wrap. A negative
		// exponent throws.
		return radix.pow(exponent).longValue();
	}

	public static long tenPowInteger(int exponent) {
		BigInteger radix = new BigInteger("10");
		// 10^18 is the largest power of ten that fits in a long.
		return radix.pow(exponent).longValue();
	}

	public static void main(String[] args) {
		String dividend = "10";
		String divisor = "3";
		System.out.println("=====1==" + roundCeil(dividend, divisor));
		System.out.println("=====2==" + roundFloor(dividend, divisor));

	}
}
