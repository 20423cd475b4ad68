/*
 * Parses one sequence file with XMLBuilder.parseSequenceFile, using SQL_FILE_PATH, and hands the
 * resulting map to a new SeqConfigContext.
 */
package com.valvolia.core.config;

import com.valvolia.core.utility.XMLBuilder;

import java.util.HashMap;
import java.util.Map;

public class SeqConfigContextLoader implements IConfigContextLoader {
    public static final String SQL_FILE_PATH = "/config/sql/";

    /**
     * 序列配置信息池
     */
    private Map configCTXPool = null;

    public SeqConfigContextLoader() {
        // 初始化序列配置信息池
        configCTXPool = new HashMap();
    }

    /**
     * 提供对序列配置信息pool的访问
     */
    private Map getConfigContext() {
        return configCTXPool;
    }

    /**
     * 加载指定的序列配置文件(只取第一个文件)
     * @param fileNames String[]
     */
    public IConfigContext loadConfigData(String[] fileNames) {
        // Only the first name is used and any others are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        String fileName = fileNames[0];
        SeqConfigContext configContext= new SeqConfigContext();
        XMLBuilder xmlBuilder = new XMLBuilder();
        // Replaces the pool created in the constructor, and the returned context shares this same
        // map object.
        configCTXPool = xmlBuilder.parseSequenceFile(SQL_FILE_PATH,
            fileName);
        configContext.setCTXPool(configCTXPool);
        return configContext;
    }

}
