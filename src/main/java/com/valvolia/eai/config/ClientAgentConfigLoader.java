/*
 * Builds client-agent settings from an XML resource: each child of the root becomes one
 * CltAgentConfig, stored under the key client.<bizType>.<regionCode> in a map that loadConfigData
 * wraps in a SrvAgentConfigContext. Any parse or lookup failure aborts the whole load with an
 * IllegalStateException.
 */
package com.valvolia.eai.config;

import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.config.IConfigContextLoader;
import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 提供传送给客户端的配置信息
 */
public class ClientAgentConfigLoader implements IConfigContextLoader {

    /**
     * 装载配置文件
     */
    public IConfigContext loadConfigData(String[] fileNames) {        
        // Only the first name is used; an empty array throws ArrayIndexOutOfBoundsException before
        // any parsing.
        String fileName = fileNames[0];

        SrvAgentConfigContext context = new SrvAgentConfigContext();
        context.setConfigCTXPool(this.loadClientAgentConfig(fileName));
        
        return context;
    }
    
    /**
     * 解析Client端配置
     *     
     * @param clientFileName 客户端配置文件.
     * @return Client端配置信息.
     */
    private Map loadClientAgentConfig(String clientFileName) {
        Map map = new HashMap();
        try {
            //************************************
            // 首先解析客户配置信息
            //************************************
            SAXBuilder builder = new SAXBuilder();
            // The leading slash makes the name resolve from the classpath root rather than from
            // this class's package.
            Document doc = builder.build(
                    this.getClass().getResourceAsStream("/" + clientFileName));
            Element root = doc.getRootElement();
            List list = root.getChildren();

            // Every child element is treated as an entry, with no check of its name.
            for (int i = 0; i < list.size(); i++) {
                Element elm = (Element) list.get(i);
                // Each of the fourteen settings read below must be present: a missing child
                // element makes getChild return null and the getText call throw, and a non-numeric
                // port, connection count or timeout makes Integer.parseInt throw; both end in the
                // catch below. Values are trimmed, and nothing relates min to max connections or
                // the three timeouts to one another.
                CltAgentConfig cac = new CltAgentConfig();

                // 获取交易类型
                cac.setBizType(elm.getChild("bizType").getText().trim());

                // 获取行政区域代码
                cac.setRegionCode(elm.getChild("regionCode").getText().trim());

                // 获取客户端对应类的全名（包括包路径）
                cac.setClassName(elm.getChild("clientAgent-class").getText()
                        .trim());

                // 获取目标服务器名称
                cac.setServerName(elm.getChild("serverName").getText().trim());
                
                // 获取目标端口号
                cac.setListenPort(Integer.parseInt(elm.getChild("port")
                        .getText().trim()));

                // 获取用户名
                cac.setUserID(elm.getChild("userID").getText().trim());

                // 获取密码
                cac.setPassword(elm.getChild("password").getText().trim());

                // 获取最小连接数量
                cac.setMinConnection(Integer.parseInt(elm
                        .getChild("minConnection").getText().trim()));

                // 获取最大连接数量
                cac.setMaxConnection(Integer.parseInt(elm
                        .getChild("maxConnection").getText().trim()));


                // 获取日志文件名称
                cac.setLoggerName(elm.getChild("loggerName").getText()
                        .trim());
                
                // 获取接口配置文件名称
                cac.setInterfaceConfigfile(elm.getChild("interface-configfile").getText().trim());
                
                //获取发文的最小超时时间
                cac.setMinTimeout(Integer.parseInt(elm.getChild("minTimeout")
                        .getText().trim()));

                // 获取发文的最大超时时间
                cac.setMaxTimeout(Integer.parseInt(elm.getChild("maxTimeout")
                        .getText().trim()));
                
                // 获取发文的平均超时时间
                cac.setMidTimeout(Integer.parseInt(elm.getChild("midTimeout")
                        .getText().trim()));
                
                // Example: bizType PAY and regionCode 3100 give client.PAY.3100; a later entry
                // with the same pair replaces the earlier one in the map.
                String key = "client." + cac.getBizType() + "."
                        + cac.getRegionCode();
                map.put(key, cac);
            }
        } catch (Exception e) {
            // On error the failure is logged and raised to the caller.
            LogWritter.sysError("\u89e3\u6790\u6587\u4ef6 " + clientFileName +" \u65f6\u53d1\u751f\u9519\u8bef", e);
            // No partial map is returned; entries read before the failure are discarded with it.
            throw new IllegalStateException("Cannot load client config " + clientFileName, e);
        }
        return map;
    }
}
