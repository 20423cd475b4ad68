/*
 * Writes plain text lines to three named log4j loggers at info level, one method per logger. Its
 * static initializer configures log4j from logWriter.properties, the same file LogWritter uses,
 * and fetches the "dhsbLog", "dzsbLog" and "dhfpcxLog" loggers.
 */
package com.valvolia.core.log;

import com.valvolia.core.utility.FileURL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class QDLogWritter {
	private static Logger dhsbLogger = null;
	private static Logger dzsbLogger = null;
	private static Logger dhfpcxLogger = null;
	private static String confFileName = "logWriter.properties";

	static {
		FileURL fileUrl = new FileURL();
		PropertyConfigurator
				.configure(fileUrl.getFileURL(confFileName));
        dhsbLogger = Logger.getLogger("dhsbLog");
        dzsbLogger = Logger.getLogger("dzsbLog");
        dhfpcxLogger = Logger.getLogger("dhfpcxLog");
	}

	public static void DhsbLogWritter(String info) {
        dhsbLogger.info(info);
    }
    public static void DzsbLogWritter(String info) {
        dzsbLogger.info(info);
    }
    public static void DhfpcxLogWritter(String info) {
        dhfpcxLogger.info(info);
    }

}
