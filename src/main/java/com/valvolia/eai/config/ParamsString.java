/*
 * Shared key constants; SERVER matches the prefix SrvAgentConfigLoader builds its keys with.
 */
package com.valvolia.eai.config;

public interface ParamsString {

	// EAI服务器的CLIENT端对应类名
    public static final String EAI_SERVER = "eai.server";
    
    // 服务器端配置文件索引KEY
    public static final String SERVER = "server.";
	
}
