/*
 * Builds the workflow document configuration. loadConfigData records the first file name, then has
 * ReadWSObjectXML parse every listed file under /config/wf/ into one map, and wraps that map in a
 * new WSObjectConfigContext.
 */
package com.valvolia.core.taxevent.swgl.ws.comm;

import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.config.IConfigContextLoader;
import com.valvolia.core.log.LogWritter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WSObjectConfigLoader implements IConfigContextLoader {

	public static final String WS_FILE_NAME = "ctp.blh.wsfilename";

	// 工作流配置地址
	public static final String WS_FILE_PATH = "/config/wf/";

	private Map configCTXPool = null;

	private Map appContexPool = new HashMap();

	/**
	 * 创建一个新的实例 WSObjectConfigLoader.
	 */
	public WSObjectConfigLoader() {
		configCTXPool = new HashMap();
	}

	/**
	 * 通过传递的参数初始化配置环境变量
	 * 
	 * @param fileNames
	 *            String[]
	 */
	public void initialize(String[] fileNames) {
		// fileNames[0] is read without a length check, so an empty array throws before any
		// parsing.
		appContexPool.put(WS_FILE_NAME, fileNames[0]);
	}

	/**
	 * 导入XML配置文件，把XML文件载到内存里面来
	 * 
	 * @param fileNames
	 *            String[]
	 */
	private void loadXMLData(String[] fileNames) {
		ReadWSObjectXML wsXML = new ReadWSObjectXML();
		LogWritter.sysInfo("初始化 【工作流文书】 配置信息(" + Arrays.toString(fileNames) + ")");
		// The field is replaced rather than merged into, so each load drops earlier entries. A
		// parse failure leaves the map empty instead of throwing.
		configCTXPool = wsXML.parsePropertyFile(WS_FILE_PATH, fileNames);
	}

	private String getConfigFileName() {
		return (String) appContexPool.get(WS_FILE_NAME);
	}

	/**
	 * 导入配置信息到配置中心
	 * 
	 * @param fileNames
	 *            String[] 
	 * @return IConfigContext
	 * @see com.valvolia.core.config.IConfigContextLoader#loadConfigData(String[])
	 */
	public IConfigContext loadConfigData(String[] fileNames) {
		initialize(fileNames);
		loadXMLData(fileNames);
		WSObjectConfigContext configContext = new WSObjectConfigContext();
		configContext.setCTXPool(configCTXPool);
		return configContext;
	}
}
