/*
 * Builds a CodeHelpConfigContext by parsing the named XML files under /config/code/ into a fresh
 * key-to-entry map and handing that map to a new context.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.config.IConfigContextLoader;

import java.util.HashMap;
import java.util.Map;

public class CodeHelpConfigLoader implements IConfigContextLoader {
	public static final String CODEHELP_FILE_NAME = "ctp.blh.codehelp";
	
	public static final String CODEHELP_FILE_PATH = "/config/code/";
	
	private Map configCTXPool = null;
	
	private Map appContexPool = new HashMap();
	
	
	
	public CodeHelpConfigLoader() {
		configCTXPool = new HashMap();
	}
	
	/**
	 * 把配置对象和配置名称联系起来。
	 * @param fileNames
	 */
	public void initialize(String[] fileNames){
		// Records the file names under the fixed key; a second call replaces the earlier array.
		this.appContexPool.put(CODEHELP_FILE_NAME,fileNames);
	}
	
	private void loadXMLData(String[] fileNames)
	{
		ReadCodeHelpObjXML codehelpXML = new ReadCodeHelpObjXML();
		 // Replaces the pool rather than merging into it, so each load reflects only the files
		 // named in the latest call.
		 configCTXPool = codehelpXML.parsePropertyFile(CODEHELP_FILE_PATH, fileNames);
	}
	
	private String[] getConfigFileName(){
		return (String[])this.appContexPool.get(CODEHELP_FILE_NAME);
	}
	
	/**
	 * 取配置的名称，读取配置文件。
	 * @param fileNames
	 * @return
	 */
	public IConfigContext loadConfigData(String[] fileNames){
		this.initialize(fileNames);
		this.loadXMLData(fileNames);
		CodeHelpConfigContext CodeHelpConfigContext = new CodeHelpConfigContext();
		// Each call returns a new context, while contexts returned earlier keep the map they were
		// given.
		CodeHelpConfigContext.setCTXPool(this.configCTXPool);
		return CodeHelpConfigContext;
	}

	
}
