/*
 * Small helpers: a short runtime type name, a polling wait on a Boolean property, a
 * production-mode flag from the application context, and a case-insensitive lookup in
 * BigTableHelper.bigTable.
 */
package com.valvolia.core.commutils;

import com.valvolia.core.codecache.BigTableHelper;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.web.f1print.utils.PropertiesUtils;

public class RefUtils {
	public static String getDataType(Object obj) {
		if (obj == null) {
			return null;
		}
		String type = obj.getClass().getName();
		// Drops the package by cutting after the last dot, so "java.lang.String" gives "String"; a
		// nested class keeps its "$" part.
		int pos = type.lastIndexOf(".");
		if (pos >= 0) {
			type = type.substring(pos + 1);
		}
		return type;
	}

	public static void mainThreadWaitForResources(Object resObj, String propertyName) {
		long waitTime = 0;
		long waitTimeUnit = 100;
		try {
			// Polls every 100 ms with no upper limit until the property reads true; a null or
			// non-Boolean value throws and ends in the catch below.
			boolean propObj = ((Boolean)PropertiesUtils.getPropertyFromObject(propertyName, resObj)).booleanValue();
			while (!propObj) {
				Thread.sleep(waitTimeUnit);
				waitTime = waitTime + waitTimeUnit;
				propObj = ((Boolean)PropertiesUtils.getPropertyFromObject(propertyName, resObj)).booleanValue();
			}
			if (waitTime != 0) {
				// Integer division logs whole seconds only, so 900 ms of waiting is reported as 0.
				waitTime = waitTime / 1000;
			}
			LogWritter.sysDebug("主进程等待时间为(" + waitTime + ")秒.");
		} catch (Exception ex) {
			LogWritter.sysError("主进程等待资源时发现异常.", ex);
		}

	}

	public static boolean isProductionMode() {
		String mode = StringUtils.stringTrim(ApplicationContext.singleton().getValueAsString("ctp.mode"));
		// Only the value "1" yields true; "0", any other value or a missing one leaves false.
		boolean modeIndr = false;
		if ("0".equals(mode)) {
			modeIndr = false;
		} else if ("1".equals(mode)) {
			modeIndr = true;
		}
		return modeIndr;
	}

	/**
	 * <b>public static boolean isBigCacheTable(String)</b>
	 * <p>
	 * isBigCacheTable
	 * <p>
	 * 判断是否为特殊的大数据量表（忽略首尾空格及大小写）
	 * 
	 * @param tableName 表名称
	 * @return boolean 是否为大数据量表
	 */
	public static boolean isBigCacheTable(String tableName) {
		if (tableName == null || tableName.trim().equals("")) {
			return false;
		} else {
			tableName = tableName.trim();
			// Both sides are trimmed and compared ignoring case, but inner spaces still count, so
			// "T_DM_GY _SWRY" matches only an entry spelled with that space.
			String[] bigCacheTable = BigTableHelper.bigTable;
			for (int i = 0; i < bigCacheTable.length; i++) {
				if (tableName.equalsIgnoreCase(bigCacheTable[i].trim())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Prints lookups for varied spellings to show the trimming and case rules.
	 */
	public static void main(String[] args) {
		System.out.println(isBigCacheTable("T_XT_SWJG_ZN"));
		System.out.println(isBigCacheTable("T_XT_SWRY_JS"));
		System.out.println(isBigCacheTable("T_DM_GY_SWJG"));
		System.out.println(isBigCacheTable("T_XT_SWRY_ZN_JGFW"));
		System.out.println(isBigCacheTable("T_DM_GY_SWRY"));
		System.out.println(isBigCacheTable("t_dm_gy_swry"));
		System.out.println(isBigCacheTable(" T_DM_GY_SWRY"));
		System.out.println(isBigCacheTable("T_DM_GY_SWRY "));
		System.out.println(isBigCacheTable("T_DM_GY _SWRY"));
		System.out.println(isBigCacheTable("T_ DM_ GY _SWRY "));
		System.out.println(isBigCacheTable("t_dm_GY_swRY"));
		System.out.println(isBigCacheTable("T_ DM_ GY _SWRY "));
		System.out.println(isBigCacheTable("t_dm_dm"));
		System.out.println(isBigCacheTable("T_"));
	}
}
