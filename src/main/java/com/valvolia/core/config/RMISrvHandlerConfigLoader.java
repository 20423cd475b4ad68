/*
 * Reads RMI handler definitions from XML resources into a map of handler name to class name,
 * wrapped in an RMISrvHandlerConfigContext. loadConfigData gives the context its map before
 * filling it. That order works because setPool keeps the same map object, so the later putAll
 * calls are visible through the context.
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
 * <pre>
 *读取RMI服务配置文件.
 * </pre>
 *
 */
public class RMISrvHandlerConfigLoader implements IConfigContextLoader {
    /**
     * 提供对RMI服务配置文件的讀取.
     * @param fileNames 从xml中读取.
     * @return IConfigContext
     */
    public IConfigContext loadConfigData(String[] fileNames) {
        Map map = new HashMap();
        RMISrvHandlerConfigContext context = new RMISrvHandlerConfigContext();
        context.setPool(map);

        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            Map tmp = loadConfigFromFile(fileName);
            map.putAll(tmp);
        }

        return context;
    }

    private Map loadConfigFromFile(String file) {
        Map map = new HashMap();
        SAXBuilder builder = new SAXBuilder();
        try {
            // Each child of the root needs rmiHandler-name and rmiHandler-class-name elements. A
            // JDOMException leaves this file's map empty, while a missing element raises an
            // exception to the caller.
            Document doc = builder.build(this.getClass().getResourceAsStream("/" +
                file));
            Element root = doc.getRootElement();
            List list = root.getChildren();

            for (int i = 0; i < list.size(); i++) {
                Element elmBizLogicHandler = (Element) list.get(i);
                String handlerName = elmBizLogicHandler.getChild(
                    "rmiHandler-name").getText().trim();
                String handlerClassName = elmBizLogicHandler.getChild(
                    "rmiHandler-class-name").getText().trim();
                // A repeated handler name replaces the earlier class name, both within one file
                // and across files.
                map.put(handlerName, handlerClassName);

                LogWritter.sysInfo("初始化配置信息(" + file + "): handlerName=" +
                                  handlerName +
                                  ", handlerClassName=" + handlerClassName);
            }
        }
        catch (JDOMException ex) {
            LogWritter.sysError("加载配置文件时失败！", ex);
        }

        return map;
    }
}
