/*
 * Read access, by key, to one kind of loaded configuration.
 */
package com.valvolia.core.config;

public interface IConfigContext
{
	public Object getValue(String keyid);
	
}
