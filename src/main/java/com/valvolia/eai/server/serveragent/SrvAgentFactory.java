/*
 * Builds a server agent by reflection from the class name in its configuration.
 */
package com.valvolia.eai.server.serveragent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.config.SrvAgentConfig;

import java.lang.reflect.Constructor;

public class SrvAgentFactory {
    /**
     * 创建一个服务原拟生成对象类
     * 
     * @param agentConfig
     *            SrvAgentConfig
     * @return AbstractSrvAgent
     */
    public static AbstractSrvAgent createSrvAgent(SrvAgentConfig agentConfig) {
        AbstractSrvAgent srvAgent = null;

        String name = agentConfig.getClassName();

        try {
            Class clazz = Class.forName(name);
            Class[] classparam = new Class[1];
            classparam[0] = agentConfig.getClass();

            Object[] objparam = new Object[1];
            objparam[0] = agentConfig;

            // getConstructor matches parameter types exactly, so the agent class must declare a
            // public constructor whose parameter is the configuration object's runtime class, not
            // a superclass of it.
            Constructor constructor = clazz.getConstructor(classparam);
            srvAgent = (AbstractSrvAgent) constructor.newInstance(objparam);

            return srvAgent;
        } catch (Exception ex) {
            // Any failure, including a missing class or constructor, is logged with the class name
            // and yields null, so callers must check the result.
            ex.printStackTrace();
            String errmsg = "创建一个Server Agent时出错!\r\n";
            errmsg = errmsg + "classname=" + name;
            LogWritter.sysError(errmsg);
            return null;
        }

    }
}
