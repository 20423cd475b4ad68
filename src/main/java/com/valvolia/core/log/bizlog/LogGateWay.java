/*
 * Translates a module key into a logger name and hands the message to LogManager at the matching
 * level. The static block loads moduleBizlog.properties once, trimming and lower-casing each key
 * and trimming each value into logMap. Each logging method looks its key up there and passes ""
 * when there is no entry, which LogManager sends to its fallback logger.
 */
package com.valvolia.core.log.bizlog;

import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * 功能：按模块区分日志
 * */
public class LogGateWay {
 
	/**
	 * Maps lower-cased module keys to trimmed logger names; written only by the static block and
	 * afterwards only read by the four logging methods.
	 */
	private static HashMap logMap = null;
	private static String confFileName = "moduleBizlog.properties";

	// 初始化
	static {
		logMap = new HashMap();
		Properties props = getProperties();
		Iterator iter = props.keySet().iterator();
		while ((iter != null) && iter.hasNext()) {
			String key = (String) iter.next();
			String value = props.getProperty(key);
			// 处理数据
			key = key.trim().toLowerCase();
			value = value.trim();
			logMap.put(key, value);
		}
	}

	// 根据moduleBizlog.properties获取Properties
	private static Properties getProperties() {
		Properties props = new Properties();
		InputStream is = null;
		try {
			FileURL fileUrl = new FileURL();
			URL url = fileUrl.getFileURL(confFileName);
			is = url.openStream();
			props.load(is);
		} catch (Exception loadException) {
			// A missing or unreadable moduleBizlog.properties is reported on stderr and replaced
			// by an empty table, so every module key then maps to "" and reaches LogManager's
			// fallback logger.
			loadException.printStackTrace();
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
	 * 功能：记录debug日志
	 * 参数：skey-模块唯一标识；message-日志内容
	 * */
	public static void bizDebug(String skey, String message) {
		String sLogKey = "";
		// skey must not be null. Normalising it the same way as the stored keys means "DJ " finds
		// the entry loaded for "dj".
		skey = skey.trim().toLowerCase();
		sLogKey = (String) logMap.get(skey);
		if (sLogKey == null) {
			sLogKey = "";
		}
		LogManager.bizDebug(sLogKey, message);
	}

	/**
	 * 功能：记录error日志
	 * 参数：skey-模块唯一标识；message-日志内容
	 * */
	public static void bizError(String skey, String message) {
		String sLogKey = "";
		skey = skey.trim().toLowerCase();
		sLogKey = (String) logMap.get(skey);
		if (sLogKey == null) {
			sLogKey = "";
		}
		LogManager.bizError(sLogKey, message);
	}

	/**
	 * 功能：记录error日志
	 * 参数：skey-模块唯一标识；message-日志内容
	 * */
	public static void bizError(String skey, String message, Throwable exception) {
		String sLogKey = "";
		skey = skey.trim().toLowerCase();
		sLogKey = (String) logMap.get(skey);
		if (sLogKey == null) {
			sLogKey = "";
		}
		LogManager.bizError(sLogKey, message, exception);
	}

	/**
	 * 功能：记录info日志
	 * 参数：skey-模块唯一标识；message-日志内容
	 * */
	public static void bizInfo(String skey, String message) {
		String sLogKey = "";
		skey = skey.trim().toLowerCase();
		sLogKey = (String) logMap.get(skey);
		if (sLogKey == null) {
			sLogKey = "";
		}
		LogManager.bizInfo(sLogKey, message);
	}

}
