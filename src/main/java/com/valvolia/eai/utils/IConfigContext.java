/*
 * Lookup contract returning one configuration value for a string key.
 */
package com.valvolia.eai.utils;

public interface IConfigContext {
	public Object getValue(String key);
}
