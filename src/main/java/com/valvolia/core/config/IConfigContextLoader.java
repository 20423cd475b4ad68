/*
 * Builds an IConfigContext from a list of configuration file names.
 */
package com.valvolia.core.config;

public interface IConfigContextLoader
{
    public IConfigContext loadConfigData( String[] fileNames);
    
}
