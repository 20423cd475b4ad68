package com.valvolia.eai.config;

/**
 * Settings for one server entry, filled by SrvAgentConfigLoader from one element of the server
 * config file and stored under server.<bizType>.<regionCode>. It holds the same fields as the
 * client entry; the server reads its listen port as getPort().
 */
public class SrvAgentConfig extends CltAgentConfig {

	/**
	 * @return 服务器端的监听端口号
	 */
	public int getPort() {
		return getListenPort();
	}
}
