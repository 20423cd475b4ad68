/*
 * Holds ESB error codes and their messages in a shared static map, filled from
 * config/exception/esb_exception.properties. getProperties reads the file, loadProperties copies
 * each key/value pair into the map, and main is the entry point that triggers the load. getValue
 * serves lookups from the map and falls back to ESBUtil.
 */
package com.valvolia.cssesb.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;
import com.valvolia.cssesb.commrouter.util.ESBUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * ESB错误码属性文件载入对象
 *
 */
public class ESBErrorInfoLoader
{
    /**
     * All callers share this map through the singleton. A repeated load overwrites existing keys
     * without clearing the map, so a key removed from the file stays present.
     */
    static Map errorPropMap = Collections.synchronizedMap(new HashMap());
    private static ESBErrorInfoLoader esbErrorInfoLoader = new ESBErrorInfoLoader();

    private ESBErrorInfoLoader()
    {
    }

    public static ESBErrorInfoLoader singleton()
    {
        return esbErrorInfoLoader;
    }


    /**
     * 从配置属性文件取得配置对象
     */
    private void loadProperties()
    {
        //1.取得属性文件
        Properties props = getProperties();
        // A missing or unreadable file yields null, and the map is left as it was.
        if (props == null)
        {
            return;
        }

        //2.遍历属性文件，并将配置信息放入Map
        Iterator iter = props.keySet().iterator();
        String key, value;
        while (iter != null && iter.hasNext())
        {
            key = (String) iter.next();
            value = props.getProperty(key);
             //将属性文件的信息放入Map内
            synchronized (errorPropMap)
            {
                errorPropMap.put(key, value);
                LogWritter.sysDebug("初始化错误码属性文件: " + key + " = "+ value);
            }
        }
    }

    /**
     * 从properties文件读取配置信息
     *
     * @return Properties
     */
    private Properties getProperties()
    {
        FileURL fileUrl = null;
        URL url = null;
        Properties props = new Properties();
        InputStream is = null;
        try
        {
            fileUrl = new FileURL();
            url = fileUrl.getFileURL("config/exception/esb_exception.properties");
            is = url.openStream();
            props.load(is);
        }
        catch (Exception e)
        {
            // Null signals the failure to loadProperties. This also covers a null URL from
            // getFileURL, which fails at openStream and lands here.
            props = null;
            LogWritter.sysError("读取错误码属性文件时发生错误:", e);
        }
        finally
        {
            try
            {
                if(is != null)
                {
                    is.close();
                }
            }
            catch (Exception e)
            {
                LogWritter.sysError("", e);
            }
        }
        return props;
    }

    /**
     * 通过错误码获取错误信息
     *
     * @param key String
     * @return String
     */
    public String getValue(String key)
    {
        String value = StringUtils.strObjTrim(errorPropMap.get(key));
        // When the map gives no non-empty message for the code, the message comes from
        // ESBUtil.getErrorMessage instead.
        if("".equals(value))
        {
            value = ESBUtil.getErrorMessage(key);
        }
        return value;
    }

    /**
     * Runs the load on the singleton; ESBStartManager calls this during start-up.
     */
    public static void main(String[] args)
    {
        ESBErrorInfoLoader.singleton().loadProperties();
    }
}
