/*
 * Builds a DBConfigContext from one or more XML resources, each listing data source definitions.
 * loadConfigData parses the files one at a time with loadConfigFromFile and merges the results
 * into one map keyed by data source name. A name defined in a later file replaces the same name
 * from an earlier file.
 */
package com.valvolia.core.config;

import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DBConfigContextLoader implements IConfigContextLoader {
    public DBConfigContextLoader() {
    }

    public IConfigContext loadConfigData(String[] fileNames) {
        Map map = new HashMap();
        DBConfigContext context = new DBConfigContext();

        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            Map tmp = loadConfigFromFile(fileName);
            map.putAll(tmp);
        }

        context.setCTXPool(map);
        return context;
    }

    private Map loadConfigFromFile (String file){
        Map map = new HashMap();
        SAXBuilder builder = new SAXBuilder();
        try {
            // The resource path is taken from the classpath root. A JDOMException is logged below,
            // and this file then adds no entries. Other exceptions pass to the caller and end the
            // whole load, for example a NullPointerException when getChild finds no such element,
            // or a NumberFormatException for a count that is not a number.
            Document doc = builder.build(this.getClass().getResourceAsStream("/" + file));
            Element root = doc.getRootElement();
            List list = root.getChildren();
            for (int i=0; i<list.size(); i++){
                Element dbConfig = (Element)list.get(i);
                String dsName = dbConfig.getChild("dsName").getText().trim();
                String driver = dbConfig.getChild("driver").getText().trim();
                String url = dbConfig.getChild("url").getText().trim();
                String user = dbConfig.getChild("user").getText().trim();
                String password = dbConfig.getChild("password").getText().trim();
                // Every child of the root must carry all eight elements. The three counts are
                // trimmed, then parsed as ints, so the text " 10 " becomes 10.
                int initConn = Integer.parseInt(dbConfig.getChild("initConn").getText().trim());
                int maxConn = Integer.parseInt(dbConfig.getChild("maxConn").getText().trim());
                int timeOutSec = Integer.parseInt(dbConfig.getChild("timeOutSec").getText().trim());
                DBConfigEntry configEntry = new DBConfigEntry(dsName, driver,
                    url, user, password, initConn, maxConn, timeOutSec);
                map.put(dsName, configEntry);

                LogWritter.sysInfo("初始化配置信息(" + file + "): " + configEntry);
            }
        } catch (JDOMException ex) {
            LogWritter.sysError("加载配置文件时失败！", ex);
        }

        return map;
     }
}
