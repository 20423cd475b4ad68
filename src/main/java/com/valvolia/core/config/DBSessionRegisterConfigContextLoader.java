/*
 * Loads each named properties file, located through FileURL, into one Properties object and wraps
 * it in a DBSessionRegisterConfigContext. A key in a later file replaces the same key from an
 * earlier file.
 */
package com.valvolia.core.config;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p/>
 * 从属性配置文件导入DBSession注册信息
 * </p>
 *
 */
public class DBSessionRegisterConfigContextLoader implements
        IConfigContextLoader {

    public IConfigContext loadConfigData(String[] fileNames) {
        FileURL fileUrl = new FileURL();
        Properties props = new Properties();
        try {
            for (int i = 0; i < fileNames.length; i++) {
                InputStream in = fileUrl.getFileURL(fileNames[i])
                        .openStream();
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException ex) {
            // An IOException stops the remaining files from loading, but the properties read up to
            // that point are still returned.
            LogWritter.sysError("加载数据源映射配置文件时发生异常", ex);
        }
        return new DBSessionRegisterConfigContext(props);
    }
}
