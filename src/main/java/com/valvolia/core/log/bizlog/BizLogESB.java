/*
 * Static shortcuts that pass debug, error and info messages to LogGateWay under the fixed module
 * key "esb", so callers never supply the key themselves.
 */
package com.valvolia.core.log.bizlog;

public class BizLogESB {
	private static String moduleName = "esb";

	public static void bizDebug(String message) {
		LogGateWay.bizDebug(moduleName, message);
	}

	public static void bizError(String message) {
		LogGateWay.bizError(moduleName, message);
	}

	public static void bizError(String message, Throwable exception) {
		LogGateWay.bizError(moduleName, message, exception);
	}

	public static void bizInfo(String message) {
		LogGateWay.bizInfo(moduleName, message);
	}
}
