/*
 * Thin static wrapper over log4j for system, business and test messages. The static initializer
 * configures log4j from logWriter.properties, located through FileURL, and fetches the "system",
 * "business" and "test" loggers, so the configuration is applied on first use of the class. Each
 * method forwards its message to one of these loggers at a fixed level.
 */
package com.valvolia.core.log;

import com.valvolia.core.utility.FileURL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * @function 日志输出类，输出信息主要包括系统日志以及业务日志
 * 
 */
public class LogWritter {
	private static Logger systemLogger = null;
	private static Logger businessLogger = null;
	private static Logger testLogger = null;
	private static String confFileName = "logWriter.properties";

	static {
		FileURL fileUrl = new FileURL();
		PropertyConfigurator
				.configure(fileUrl.getFileURL(confFileName));
		systemLogger = Logger.getLogger("system");
		businessLogger = Logger.getLogger("business");
        testLogger = Logger.getLogger("test");
	}
	/**
	 * 记录Debug日志
	 * @param message
	 */
	public static void sysDebug(String message) {
			systemLogger.debug(message);
	}

	/**
	 * 记录Info日志
	 * @param message
	 */
	public static void sysInfo(String message) {
		systemLogger.info(message);
	}

	/**
	 * 记录错误日志
	 * @param message
	 */
	public static void sysError(String message) {
		systemLogger.error(message);
	}

	/**
	 * 直接将Trowable对象输出
	 * @param message
	 * @param t
	 */
	public static void sysError(String message, Throwable t) {
		systemLogger.error(message,t);
	}

	/**
	 * Returns only a level set directly on the "system" logger in the configuration, not one
	 * inherited from a parent logger.
	 */
	public static String getSystemLevel() {
		return systemLogger.getLevel().toString();
	}

	public static String getBusinessLevel() {
		return businessLogger.getLevel().toString();
	}

	/**
	 * 业务详细日志信息
	 * @param message
	 */
	public static void bizDetailInfo(String message) {
		// Detail messages go out at debug level, so they appear only when the business logger is
		// set to DEBUG; bizInfo uses info.
		businessLogger.debug(message);
	}

	/**
	 * @param message
	 */
	public static void bizInfo(String message) {
		businessLogger.info(message);
	}
    /**
     * 测试日志
     * @param message
     */
    public static void testDebug(String message) {

        // Despite the name, written at info level.
        testLogger.info(message);
    }
	//	 For Test
	public static void main(String[] args) {
		sysDebug("System Debug Information.");
		sysDebug(null);
		sysInfo("System Info Information.");
		sysInfo(null);
		sysError("System Error Information.");
		sysError(null);

		bizDetailInfo("Business DetailInfo");
		bizDetailInfo(null);
		bizInfo("Business Info");
		bizInfo(null);

	}
}
