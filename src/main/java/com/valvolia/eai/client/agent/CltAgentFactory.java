/*
 * Builds a client agent from its configuration by reflection: it loads the configured class name
 * and calls that class's public constructor whose single parameter type is exactly the config
 * object's runtime class. Any failure is printed, logged with the class name, and turned into a
 * null return.
 */
package com.valvolia.eai.client.agent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.config.CltAgentConfig;

import java.lang.reflect.Constructor;

/**
 * 用来创建EAI请求接口的Client Agent的工厂类. 详细描述: 通过ClientAgent的配置创建一个与请求事件及EAI请求对应的客户端代理.
 */

public class CltAgentFactory {

	/**
	 * 通过配置创建适合EAI调用的EJB的客户端代理. 详细描述:
	 * 按配置中的类名反射调用以配置对象为参数的构造器. 返回正常处理:
	 * 返回客户端代理. 失败: 如果在创建时发生任何异常,记录错误并返回null.
	 */
	public ICltAgent createClientAgent(CltAgentConfig agentConfig) {
		
		String className = agentConfig.getClassName();
		ICltAgent cltAgent = null;
		try {
			Class cc = Class.forName(className);
			Class[] paraType = new Class[1];
			// getConstructor matches exact parameter types, so a config subclass needs a
			// constructor declared with that subclass type.
			paraType[0] = agentConfig.getClass();
			Constructor constructor = cc.getConstructor(paraType);
			Object[] paraValue = new Object[1];
			paraValue[0] = agentConfig;
			cltAgent = (ICltAgent) constructor.newInstance(paraValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "创建一个Client Agent时出错!\r\n";
			errMsg += "className=" + className+ "\r\n";
			errMsg += ex.toString();
			LogWritter.sysError(errMsg);
			// Callers receive null rather than an exception, so the result has to be checked
			// before performTask is called.
			return null;
		}
		return cltAgent;
	}
	
	/**
	 * Runs the factory with only a class name set and discards the returned agent.
	 */
	public static void main(String[] args)
	{
		CltAgentConfig c = new CltAgentConfig();
		c.setClassName("test.ConcreteSocketAgent");
		
		CltAgentFactory f = new CltAgentFactory();
		f.createClientAgent(c);
	}
	
	
}
