/*
 * Builds server-agent settings from an XML resource: each child of the root becomes one
 * SrvAgentConfig stored under server.<bizType>.<regionCode>, and loadConfigData wraps the map in a
 * SrvAgentConfigContext. A failure anywhere aborts the load with an IllegalStateException.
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
 * 提供服务器端的配置信息
 */
public class SrvAgentConfigLoader implements IConfigContextLoader {

    /**
     * 装载配置文件
     */
    public IConfigContext loadConfigData(String[] fileNames) {        
        // Only the first file name is read; an empty array throws before parsing.
        String fileName = fileNames[0];

        SrvAgentConfigContext context = new SrvAgentConfigContext();
        context.setConfigCTXPool(this.loadServerAgentConfig(fileName));
        
        return context;
    }
    
    /**
     * 解析Server端配置
     *     
     * @param serverFileName 服务器端配置文件.
     * @return Server端配置信息.
     */
    private Map loadServerAgentConfig(String serverFileName) {
        Map map = new HashMap();
        try {
            //************************************
            // 解析服务器端配置信息
            //************************************
            SAXBuilder builder = new SAXBuilder();
            // The leading slash resolves the name from the classpath root.
            Document doc = builder.build(
                    this.getClass().getResourceAsStream("/" + serverFileName));
            Element root = doc.getRootElement();
            List list = root.getChildren();

            for (int i = 0; i < list.size(); i++) {
                Element elm = (Element) list.get(i);
                // Eight settings are read per entry, with no minConnection, serverName or timeouts
                // as the client loader reads; a missing element or a non-numeric port or
                // maxConnection throws and lands in the catch below.
                SrvAgentConfig sac = new SrvAgentConfig();

                // 获取交易类型
                sac.setBizType(elm.getChild("bizType").getText().trim());

                // 获取行政区域代码
                
                sac.setRegionCode(elm.getChild("regionCode").getText().trim());
                // 获取对应类的全名（包括包路径）
                sac.setClassName(elm.getChild("srvAgent-class").getText().trim());

                // 获取用户名
                sac.setUserID(elm.getChild("userID").getText().trim());

                // 获取密码
                sac.setPassword(elm.getChild("password").getText().trim());

                // 获取监听端口
                sac.setListenPort(Integer.parseInt(elm.getChild("port")
                        .getText().trim()));

                // 获取最大连接数量
                sac.setMaxConnection(Integer.parseInt(elm
                        .getChild("maxConnection").getText().trim()));

                // 获取日志文件名称
                sac.setLoggerName(elm.getChild("loggerName").getText()
                        .trim());
                                
                // Example: bizType PAY and regionCode 3100 give server.PAY.3100, whose prefix
                // equals ParamsString.SERVER; a repeated pair overwrites the earlier entry.
                String key = "server." + sac.getBizType() + "."
                        + sac.getRegionCode();
                map.put(key, sac);
            }
        } catch (Exception e) {
            // On error the failure is logged and raised to the caller.
            LogWritter.sysError("\u89e3\u6790\u6587\u4ef6 " + serverFileName +" \u65f6\u53d1\u751f\u9519\u8bef", e);
            // Entries parsed before the error are dropped along with the map.
            throw new IllegalStateException("Cannot load server config " + serverFileName, e);
        }
        return map;
    }
}
