/*
 * Builds a server agent by reflection: it loads the class named in the config and calls that
 * class's public constructor, passing the config object as the single argument. Any failure is
 * logged with the biz type and class name, and the method then returns null.
 */
package com.valvolia.cssesb.commrouter.server.socket.agent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.server.socket.baseagent.AbstractSrvAgent;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;

import java.lang.reflect.Constructor;

public class SrvAgentFactory {

    @SuppressWarnings("unchecked")
	public static AbstractSrvAgent createSrvAgent(SrvAgentConfig agentConfig) {
        AbstractSrvAgent srvAgent = null;
        String name = agentConfig.getClassName();

        try {
            Class clazz = Class.forName(name);
            // getConstructor matches parameter types exactly, so the agent class needs a
            // constructor whose parameter is the config's runtime class, not only a supertype of
            // it.
            Class [] paramTypes = {agentConfig.getClass()} ;
            Object [] args = { agentConfig };
            Constructor  constructor  =  clazz.getConstructor(paramTypes);

            srvAgent = (AbstractSrvAgent)constructor.newInstance(args);
        } catch (Exception ex) {
            LogWritter.sysError("***创建一个Server Agent时出错!BizType="+agentConfig.getBizType()
                    +";agentClassname="+name, ex);
        }

        return srvAgent;
    }

}
