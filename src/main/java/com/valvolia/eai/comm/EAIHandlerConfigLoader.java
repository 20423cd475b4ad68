/*
 * Reads handler configuration XML files from the classpath and merges them into one
 * EAIHandlerConfigContext that maps each handler-name to its handler-class-name.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.config.IConfigContextLoader;
import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <p>目标名：<handler-name>目标名</handler-name></p>  
 * <p>目标类：<handler-class-name>目标类</handler-class-name>
 */
public class EAIHandlerConfigLoader implements IConfigContextLoader {

    public IConfigContext loadConfigData(String[] fileNames) {
        Map map = new HashMap();
        EAIHandlerConfigContext context = new EAIHandlerConfigContext();
        // The context receives the map before it is filled; because it keeps that same map, the
        // entries added below are visible through it.
        context.setPool(map);
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            Map tmp = loadConfigFromFile(fileName);
            // Later files win on duplicate names: if a.xml maps x to A and b.xml maps x to B, x
            // ends up mapped to B.
            map.putAll(tmp);
        }
        return context;
    }

    private Map loadConfigFromFile(String file) {
        Map map = new HashMap();
        SAXBuilder builder = new SAXBuilder();
        try {
            // The name is resolved from the classpath root, so config.xml is read as /config.xml.
            Document doc = builder.build(getClass().getResourceAsStream(
                    "/" + file));
            Element root = doc.getRootElement();
            // Each child of the root is read as one entry, with its handler-name and
            // handler-class-name texts trimmed.
            List list = root.getChildren();
            for (int i = 0; i < list.size(); i++) {
                Element elmBizLogicHandler = (Element) list.get(i);
                String handlerName = elmBizLogicHandler
                        .getChild("handler-name").getText().trim();
                String handlerClassName = elmBizLogicHandler.getChild(
                        "handler-class-name").getText().trim();
                map.put(handlerName, handlerClassName);

                LogWritter.sysInfo("初始化配置信息(" + file + "): handlerName="
                        + handlerName + ", handlerClassName="
                        + handlerClassName);
            }
        } catch (JDOMException ex) {
            // The map is filled only after build succeeds, so on a parse error the file adds no
            // entries.
            LogWritter.sysError("加载配置文件时失败！", ex);
        }
        return map;
    }
}
