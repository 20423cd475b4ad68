/*
 * A singleton that caches DataSources by JNDI name and hands out connections from them. There are
 * two parallel paths. getInstance uses dsMap and looks up through the configured data source
 * context; getLocalInstance uses locDsMap and the default context. In both, a cached DataSource is
 * tried first. On SQLException its entry is dropped, the name is looked up again, re-cached and
 * tried once more. An uncached name is looked up, cached and connected. Failures are logged and
 * rethrown as TaxLookupException codes: 00001–00003 on the retry path, 00004–00006 on a first
 * lookup.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DSLocator extends AbstractLocator
{

    /**
     * Static maps keyed by JNDI name, holding DataSource values. They persist for the life of the
     * class. Each single call is synchronized, but a containsKey followed by get is not one atomic
     * step.
     */
    private static Map dsMap = Collections.synchronizedMap(new HashMap());
    private static Map locDsMap = Collections.synchronizedMap(new HashMap());

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static DSLocator dsLocator = new DSLocator();

    private DSLocator()
    {
    }

    public static DSLocator singleton()
    {
        return dsLocator;
    }
    
    
    public Connection getLocalInstance(String key) throws TaxLookupException
    {    	
    	LogWritter.sysDebug("获得本地连接对象..........." + key);
        if(locDsMap.containsKey(key))
        {
        	try
            {
                DataSource ds = (DataSource)locDsMap.get(key);
                LogWritter.sysDebug("1 DSLocator在于缓存中，查找实例...........con begin");
                Connection con = ds.getConnection();
                LogWritter.sysDebug("2 DSLocator在于缓存中，查找实例...........con end");
                return con;
            }

            catch(SQLException ex)
            {
            	// A failed getConnection on a cached DataSource is treated as a stale entry.
            	LogWritter.sysDebug("3 DSLocator缓存的内容过期，重新查找...........");
                clearLocal(key);
                Connection con = null;
                try
                {
                    // If the bound object is not a DataSource, the cast throws ClassCastException.
                    // The generic Exception catch turns that into 00003 here, or 00006 on the
                    // first-lookup path.
                    DataSource ds = (DataSource)lookupLocDs(key);
                    locDsMap.put(key, ds);
                    con = ds.getConnection();
                    
                    return con;
                }
                catch(SQLException ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    // Retry-path codes: 00001 means the new DataSource failed to connect, 00002
                    // means the lookup failed, and 00003 covers anything else.
                    throw new TaxLookupException("00001");
                }
                catch(NamingException ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    throw new TaxLookupException("00002");
                }
                catch(Exception ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    throw new TaxLookupException("00003");
                }
            }
        }
        else
        {
        	LogWritter.sysDebug("1 DSLocator不存在于缓存中，查找实例...........");
            Connection con = null;
            try
            {
            	LogWritter.sysDebug("2 DSLocator不存在于缓存中，查找实例...........con end");
                DataSource ds = (DataSource)lookupLocDs(key);
                // The DataSource is cached before getConnection. If connecting then fails, the
                // entry stays and the next call takes the cached path.
                locDsMap.put(key, ds);
                con = ds.getConnection();
                
                LogWritter.sysDebug("3 DSLocator不存在于缓存中，查找实例...........con end");
                return con;
            }
            catch(SQLException ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                // First-lookup codes: 00004 is an SQL failure, 00005 a naming failure, 00006 any
                // other error.
                throw new TaxLookupException("00004");
            }
            catch(NamingException ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                throw new TaxLookupException("00005");
            }
            catch(Exception ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                throw new TaxLookupException("00006");
            }
            
        }
    }
    
        public Connection getInstance(String key) throws TaxLookupException

    {
        LogWritter.sysDebug("DSLocator获得连接对象..........." + key);
        // Same flow as getLocalInstance, but it uses dsMap and lookupDs, so names resolve against
        // the provider configured under ctp.default.*.
        if(dsMap.containsKey(key))
        {
            try
            {
                DataSource ds = (DataSource)dsMap.get(key);
                Connection con = ds.getConnection();
                return con;
            }

            catch(SQLException ex)
            {
            	
                // Drops the stale entry so a failed re-lookup does not leave it cached.
                clear(key);
                Connection con = null;
                try
                {
                    DataSource ds = (DataSource)lookupDs(key);
                    dsMap.put(key, ds);
                    con = ds.getConnection();
                    
                    return con;
                }
                catch(SQLException ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    throw new TaxLookupException("00001");
                }
                catch(NamingException ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    throw new TaxLookupException("00002");
                }
                catch(Exception ex1)
                {
                    LogWritter.sysError(ex1.getMessage(), ex1);
                    throw new TaxLookupException("00003");
                }
            }
        }
        else
        {
            Connection con = null;
            try
            {
                DataSource ds = (DataSource)lookupDs(key);
                dsMap.put(key, ds);
                con = ds.getConnection();
                
                return con;
            }
            catch(SQLException ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                throw new TaxLookupException("00004");
            }
            catch(NamingException ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                throw new TaxLookupException("00005");
            }
            catch(Exception ex2)
            {
                LogWritter.sysError(ex2.getMessage(), ex2);
                throw new TaxLookupException("00006");
            }
            
        }
    }

    /**
     * Opens a fresh context for each lookup and closes it in finally, even on failure. Only the
     * DataSource is kept and reused.
     */
    protected Object lookupDs(String name) throws NamingException
    {
    	Context ctx = getDsContext();
    	try
    	{
    	    Object obj = ctx.lookup(name);
    	    return obj;
    	}
    	finally
    	{
    	    ctx.close();
    	}
    }
    
    /**
     * Same as lookupDs but on the default InitialContext, for names bound in the local server.
     */
    protected Object lookupLocDs(String name) throws NamingException
    {
    	Context ctx = getLocDsContext();
    	try
    	{
    	    Object obj = ctx.lookup(name);
    	    return obj;
    	}
    	finally
    	{
    	    ctx.close();
    	}
    }

    /**
     * Removes the entry only if present; an unknown key leaves the map unchanged.
     */
    private void clear(String key)
    {
        if(dsMap.containsKey(key))
            dsMap.remove(key);
    }
    private void clearLocal(String key)
    {
        if(locDsMap.containsKey(key))
            locDsMap.remove(key);
    }


}
