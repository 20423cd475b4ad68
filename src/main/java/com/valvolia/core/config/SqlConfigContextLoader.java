/*
 * Logs the requested names, then passes the whole array and SQL_FILE_PATH to
 * XMLBuilder.parseSQLFile and wraps the returned map in a new SqlConfigContext. Each call replaces
 * configCTXPool, so the loader keeps only the most recent result.
 */
package com.valvolia.core.config;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.XMLBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: CTP</p>
 *
 */
public class SqlConfigContextLoader implements IConfigContextLoader {
    public static final String SQL_FILE_PATH = "/config/sql/";

    /**
     * SQL配置信息池
     */
    private Map configCTXPool = null;

    public SqlConfigContextLoader() {
        // 初始化SQL配置信息池
        configCTXPool = new HashMap();
    }

    /**
     * 提供对SQL配置文件pool的访问
     */
    private Map getConfigContext() {
        return configCTXPool;
    }

    /**
     * 加载指定的sql配置文件
     * @param fileNames String[]
     */
    public IConfigContext loadConfigData(String[] fileNames) {
        LogWritter.sysInfo("初始化SQL配置信息(" + Arrays.toString(fileNames) + ")");
        SqlConfigContext configContext= new SqlConfigContext();
        XMLBuilder xmlBuilder = new XMLBuilder();
        // How the files are combined, including what happens to a key repeated across them, is
        // decided inside parseSQLFile.
        configCTXPool = xmlBuilder.parseSQLFile(SQL_FILE_PATH,
            fileNames);
        configContext.setCTXPool(configCTXPool);
        return configContext;
    }

}
