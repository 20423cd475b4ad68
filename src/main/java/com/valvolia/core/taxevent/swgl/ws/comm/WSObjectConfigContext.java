/*
 * Lookup context over a map of WSObject entries keyed by name, as filled by WSObjectConfigLoader.
 */
package com.valvolia.core.taxevent.swgl.ws.comm;

import com.valvolia.core.config.IConfigContext;

import java.util.HashMap;
import java.util.Map;

public class WSObjectConfigContext implements IConfigContext 
{
	private Map configCTXPool = new HashMap();

	public WSObjectConfigContext() 
	{
		
	}

	/**
	 * 获取指定XLXX的配置信息
	 * 
	 * @param xlxx
	 *            需要获取的业务类型
	 * @return 配置信息WSObject
	 */
	public Object getValue(String xlxx)
	{

		// setCTXPool may store null, so this guard returns null there instead of throwing.
		if (configCTXPool == null)
		{
			return null;
		}
		return configCTXPool.get(xlxx);
	}
	
	public void setCTXPool(Map pool)
	{
		this.configCTXPool = pool;
	}
}
