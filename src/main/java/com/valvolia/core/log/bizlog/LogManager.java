/*
 * Holds one log4j Logger per predefined logger name plus a fallback, and writes each message to
 * the logger whose name the caller passes. Loading the class configures log4j from
 * bizlogWriter.properties, then reads moduleBizlog.properties, the same table LogGateWay uses, and
 * fetches a Logger for each predefined name found among its values. The dispatch methods pick a
 * logger by exact, case-sensitive comparison with the predefined names and call its level method;
 * any other name, including the "" LogGateWay sends for unmapped modules, goes to otherLogger.
 */
package com.valvolia.core.log.bizlog;

import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 功能：按模块管理日志记录器
 */
public class LogManager {
	// 预先定义好的一些记录器
	private static Logger djLogger = null;
	/**
	 * Each of these stays null unless some value in moduleBizlog.properties equals its predefined
	 * name; otherLogger is the only one always set.
	 */
	private static Logger fpLogger = null;
	private static Logger sbLogger = null;
	private static Logger zsLogger = null;
	private static Logger ktLogger = null;
	private static Logger fgjcLogger = null;
	private static Logger gljcLogger = null;
	private static Logger wsbsLogger = null;
	private static Logger otherLogger = null;
	private static Logger skyLogger = null;
	private static Logger jhdlLogger = null;
	private static Logger wfLogger = null;
	
	// 配置文件路径
	private static String confFileName_Log = "bizlogWriter.properties";
	/**
	 * Read here only to learn which predefined logger names are in use; its keys are ignored.
	 */
	private static String confFileName_ModuleLog = "moduleBizlog.properties";
	// 预先定义的记录器变量
	private static String djLogName = "djLog";
	/**
	 * Compared exactly, with no trimming or case folding, against both the property values and the
	 * skey passed to the dispatch methods.
	 */
	private static String fpLogName = "fpLog";
	private static String sbLogName = "sbLog";
	private static String zsLogName = "zsLog";
	private static String ktLogName = "ktLog";
	private static String fgjcLogName = "fgjcLog";
	private static String gljcLogName = "gljcLog";
	private static String wsbsLogName = "wsbsLog";
	private static String skyLogName = "skyLog";
	/**
	 * jydlLogName holds "jhdlLog" and is the name paired with jhdlLogger in the static block and
	 * in every dispatch chain.
	 */
	private static String jydlLogName = "jhdlLog";
	private static String wfLogName="wfLog";
	// 未预先定义的记录器变量
	private static String otherLogName = "otherLog";

	static {
		// Runs once at class load; the levels and appenders in bizlogWriter.properties decide
		// whether each debug, info or error call below produces output.
		FileURL fileUrl = new FileURL();
		PropertyConfigurator.configure(fileUrl.getFileURL(confFileName_Log));
		Properties props = getProperties();
		Iterator iter = props.keySet().iterator();
		while ((iter != null) && (iter.hasNext())) {
			String key = (String) iter.next();
			String value = props.getProperty(key);
			// 对数据处理
			value = value.trim();
			// The null check keeps the first Logger when several keys share a value; log4j returns
			// the same Logger for the same name, so duplicates change nothing. Values naming no
			// predefined logger are skipped.
			if (value.equals(djLogName) && (djLogger == null)) {
				djLogger = Logger.getLogger(value);
			} else if (value.equals(fpLogName) && (fpLogger == null)) {
				fpLogger = Logger.getLogger(value);
			} else if (value.equals(sbLogName) && (sbLogger == null)) {
				sbLogger = Logger.getLogger(value);
			} else if (value.equals(zsLogName) && (zsLogger == null)) {
				zsLogger = Logger.getLogger(value);
			} else if (value.equals(ktLogName) && (ktLogger == null)) {
				ktLogger = Logger.getLogger(value);
			} else if (value.equals(fgjcLogName) && (fgjcLogger == null)) {
				fgjcLogger = Logger.getLogger(value);
			} else if (value.equals(gljcLogName) && (gljcLogger == null)) {
				gljcLogger = Logger.getLogger(value);
			} else if (value.equals(wsbsLogName) && (wsbsLogger == null)) {
				wsbsLogger = Logger.getLogger(value);
			}else if (value.equals(skyLogName) && (skyLogger == null)) {
				skyLogger=Logger.getLogger(value);
			}else if (value.equals(jydlLogName) && (jhdlLogger == null)) {
				jhdlLogger=Logger.getLogger(value);
			}else if (value.equals(wfLogName) && (wfLogger == null)) {
				wfLogger=Logger.getLogger(value);
			}
		}
		// Set unconditionally, so unmatched names have a logger even when the properties file
		// failed to load.
		otherLogger = Logger.getLogger(LogManager.otherLogName);
	}

	// 根据moduleBizlog.properties获取Properties
	private static Properties getProperties() {
		Properties props = new Properties();
		InputStream is = null;
		try {
			FileURL fileUrl = new FileURL();
			URL url = fileUrl.getFileURL(confFileName_ModuleLog);
			is = url.openStream();
			props.load(is);
		} catch (Exception loadException) {
			// A missing or unreadable file yields an empty table without any report, leaving every
			// predefined logger null and only otherLogger set.
			props = new Properties();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception closeException) {
			}
		}
		return props;
	}

	/**
	 * skey must be non-null, and a predefined name passed here must have appeared as a value in
	 * moduleBizlog.properties so its Logger is set; LogGateWay meets both by passing either a
	 * value from that file or "". Example: "skyLog" goes to skyLogger, while "SkyLog" or "" goes
	 * to otherLogger.
	 */
	public static void bizDebug(String skey, String message) {
		if (skey.equals(djLogName))
			djLogger.debug(message);
		else if (skey.equals(fpLogName))
			fpLogger.debug(message);
		else if (skey.equals(sbLogName))
			sbLogger.debug(message);
		else if (skey.equals(zsLogName))
			zsLogger.debug(message);
		else if (skey.equals(ktLogName))
			ktLogger.debug(message);
		else if (skey.equals(fgjcLogName))
			fgjcLogger.debug(message);
		else if (skey.equals(gljcLogName))
			gljcLogger.debug(message);
		else if (skey.equals(wsbsLogName))
			wsbsLogger.debug(message);
		else if (skey.equals(skyLogName))
			skyLogger.debug(message);
		else if (skey.equals(jydlLogName))
			jhdlLogger.debug(message);
		else if (skey.equals(wfLogName))
			wfLogger.debug(message);
		else
			otherLogger.debug(message);
	}
	
	
	/**
	 * Same selection as bizDebug, logging at error level.
	 */
	public static void bizError(String skey, String message) {
		if (skey.equals(djLogName))
			djLogger.error(message);
		else if (skey.equals(fpLogName))
			fpLogger.error(message);
		else if (skey.equals(sbLogName))
			sbLogger.error(message);
		else if (skey.equals(zsLogName))
			zsLogger.error(message);
		else if (skey.equals(ktLogName))
			ktLogger.error(message);
		else if (skey.equals(fgjcLogName))
			fgjcLogger.error(message);
		else if (skey.equals(gljcLogName))
			gljcLogger.error(message);
		else if (skey.equals(wsbsLogName))
			wsbsLogger.error(message);
		else if (skey.equals(skyLogName))
			skyLogger.error(message);
		else if (skey.equals(jydlLogName))
			jhdlLogger.error(message);
		else if (skey.equals(wfLogName))
			wfLogger.error(message);
		else
			otherLogger.error(message);
	}
	
	/**
	 * Same selection as bizDebug; log4j records the message at error level together with the
	 * throwable's stack trace.
	 */
	public static void bizError(String skey, String message, Throwable exception) {
		if (skey.equals(djLogName))
			djLogger.error(message, exception);
		else if (skey.equals(fpLogName))
			fpLogger.error(message, exception);
		else if (skey.equals(sbLogName))
			sbLogger.error(message, exception);
		else if (skey.equals(zsLogName))
			zsLogger.error(message, exception);
		else if (skey.equals(ktLogName))
			ktLogger.error(message, exception);
		else if (skey.equals(fgjcLogName))
			fgjcLogger.error(message, exception);
		else if (skey.equals(gljcLogName))
			gljcLogger.error(message, exception);
		else if (skey.equals(wsbsLogName))
			wsbsLogger.error(message, exception);
		else if (skey.equals(skyLogName))
			skyLogger.error(message, exception);
		else if (skey.equals(jydlLogName))
			jhdlLogger.error(message, exception);
		else if (skey.equals(wfLogName))
			wfLogger.error(message, exception);
		else
			otherLogger.error(message, exception);
	}
	
	/**
	 * Same selection as bizDebug, logging at info level.
	 */
	public static void bizInfo(String skey, String message) {
		if (skey.equals(djLogName))
			djLogger.info(message);
		else if (skey.equals(fpLogName))
			fpLogger.info(message);
		else if (skey.equals(sbLogName))
			sbLogger.info(message);
		else if (skey.equals(zsLogName))
			zsLogger.info(message);
		else if (skey.equals(ktLogName))
			ktLogger.info(message);
		else if (skey.equals(fgjcLogName))
			fgjcLogger.info(message);
		else if (skey.equals(gljcLogName))
			gljcLogger.info(message);
		else if (skey.equals(wsbsLogName))
			wsbsLogger.info(message);
		else if (skey.equals(skyLogName))
			skyLogger.info(message);
		else if (skey.equals(jydlLogName))
			jhdlLogger.info(message);
		else if (skey.equals(wfLogName))
			wfLogger.info(message);
		else
			otherLogger.info(message);
	}
}
