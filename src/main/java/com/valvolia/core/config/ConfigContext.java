/*
 * Loads business-logic handler configuration from one or more files and wraps the merged result in
 * a BLHConfigContext. loadConfigData first records the file names in appContexPool under
 * BLH_FILE_NAME. It then passes BLH_FILE_PATH and each name to XMLBuilder.parsePropertyFile and
 * merges the returned maps in order, so a key from a later file replaces the same key from an
 * earlier one.
 */
package com.valvolia.core.config;

import com.valvolia.core.utility.XMLBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: CTP</p>
 *
 */
public class ConfigContext  implements IConfigContextLoader{
    
	/**AppContext中配置文件项key*/
	public static final String BLH_FILE_NAME = "ctp.blh.filename";
	
	/**AppContext中配置文件项key*/
	public static final String SQL_FILE_NAME = "ctp.blh.sqlfilename";
	
	/**AppContext中配置文件项key*/
	public static final String STOREPROCESS_FILE_NAME = "ctp.blh.storeprocessfile";
	
	/**配置CTP业务逻辑配置文件存入在classpath中的路径*/
	public static final String BLH_FILE_PATH = "/config/handler/";
    /**
     * jslt-config of 业务处理句柄XML文档配置文件
     */
    private Map configCTXPool = null;

    /**
     * Holds the last file-name array given to loadConfigData, under BLH_FILE_NAME, where
     * getConfigFileName reads it back.
     */
    private Map appContexPool = new HashMap(); 
    
    public ConfigContext() {
		// 初始化业务逻辑配置文件池
        configCTXPool = new HashMap();
	}

	/**
     * 记录业务逻辑配置文件名
     */
    private void initialize(String[] fileNames) {
    	appContexPool.put(BLH_FILE_NAME, fileNames);
    }

    /**
     * 加载业务逻辑配置文件
     */
    private void loadActionHandler(String[] fileNames) {
        XMLBuilder xmlBuilder = new XMLBuilder();
        // A new map is made for each load, so entries from a previous call do not carry over into
        // this one.
        configCTXPool = new HashMap();

        for (int i = 0; i < fileNames.length; i++) {
            configCTXPool.putAll(xmlBuilder.parsePropertyFile(BLH_FILE_PATH,
                fileNames[i]));
        }
    }

    /**
     * 提供对业务逻辑配置文件pool的访问
     */
    private Map getConfigContext() {
        // 注意:每次都从新重新读取最新配置信息
        loadActionHandler((String[])getConfigFileName());
        return configCTXPool;
    }

    /**
     * get configure file name from AppContext
     * @return Object
     */
    private Object getConfigFileName() {
        return appContexPool.get(BLH_FILE_NAME);
    }
    
    public IConfigContext loadConfigData(String[] fileNames){
    	initialize(fileNames);
    	loadActionHandler(fileNames);
    	BLHConfigContext configContext = new BLHConfigContext();
    	configContext.setCTXPool(configCTXPool);
    	return configContext;
    }
   
	 

}
