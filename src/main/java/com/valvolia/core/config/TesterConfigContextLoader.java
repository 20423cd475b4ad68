/*
 * Reads tester definitions from XML resources into a map of tester name to class name and wraps it
 * in a TesterConfigContext. Files are merged in order, so on a repeated name the later file wins.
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

/**
 * <p>测试类加载信息</p>
 *
 */
public class TesterConfigContextLoader implements IConfigContextLoader{
    public IConfigContext loadConfigData(String[] fileNames) {
        Map map = new HashMap();
        TesterConfigContext context = new TesterConfigContext();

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
            Document doc = builder.build(this.getClass().getResourceAsStream("/" + file));
            // Logged only after parsing succeeds. A JDOMException skips this line and leaves the
            // file with no entries.
            LogWritter.sysInfo("初始化配置信息(" + file + ")");
            Element root = doc.getRootElement();
            List list = root.getChildren();
            for (int i=0; i<list.size(); i++){
                Element dbConfig = (Element)list.get(i);
                // Each child of the root needs testerName and testerClass elements. A child
                // without them raises an exception that ends the whole load.
                String testerName = dbConfig.getChild("testerName").getText().trim();
                String testerClass = dbConfig.getChild("testerClass").getText().trim();
                map.put(testerName,testerClass);
                LogWritter.sysInfo("初始化配置信息(" + file + "): " + testerName
                                   +":" + testerClass+".");
            }
        } catch (JDOMException ex) {
            LogWritter.sysError("加载配置文件时失败！", ex);
        }

        return map;
     }
}
