/*
 * Map-backed configuration lookup returned by both loaders in this package; getValue gives null
 * for unknown keys, and setConfigCTXPool replaces the whole map.
 */
package com.valvolia.eai.config;

import com.valvolia.core.config.IConfigContext;

import java.util.HashMap;
import java.util.Map;

public class SrvAgentConfigContext implements IConfigContext {
    private Map configCTXPool = new HashMap();
    
    /**
     * 获得对应keyid的value对象
     */
    public Object getValue(String keyid) {
    	return configCTXPool.get(keyid);
    }
    /**
     * 应该在ConfigContextLoader中调用
     * @param configCTXPool
     */
	protected void setConfigCTXPool(Map configCTXPool) {
		this.configCTXPool = configCTXPool;
	}
}
