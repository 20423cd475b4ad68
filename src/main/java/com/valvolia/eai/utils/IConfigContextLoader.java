/*
 * Contract that builds an IConfigContext from an array of resource names.
 */
package com.valvolia.eai.utils;

public interface IConfigContextLoader {
	public IConfigContext loadConfigData(String[] resource);
}
