/*
 * Read-only view over the key-to-entry map produced by the loader; getValue returns null both for
 * an unknown key and when the map was set to null.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.config.IConfigContext;

import java.util.HashMap;
import java.util.Map;

public class CodeHelpConfigContext implements IConfigContext {
	
	private Map configCTXPool = new HashMap();
	
	public CodeHelpConfigContext() {
		super();
	}
	
	/**
	 * 传入读进来的Map。
	 * @param ctxPool
	 */
	public void setCTXPool(Map ctxPool){
		// Keeps the caller's map reference, so later changes to that map show through getValue.
		this.configCTXPool = ctxPool;
	}
	
	/**
	 * 取相应索引的 值。
	 * @param key
	 * @return
	 */
	public Object getValue(String key){
		if (this.configCTXPool == null)
			return null;
		return this.configCTXPool.get(key);
	}
}
