/*
 * Implements the config-context loader contract, but loadConfigData returns null for any file
 * names; SQL_FILE_PATH is a directory constant not read here.
 */
package com.valvolia.core.memdb;

import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.config.IConfigContextLoader;

/**
 *======================================
 * 建立内存表格数据
 *======================================
 */
public class CreateMemTableByContextLoader implements IConfigContextLoader {
	public static final String SQL_FILE_PATH = "/config/memsql/";

	@Override
	public IConfigContext loadConfigData(String[] fileNames) {
		return null;
	}

}
