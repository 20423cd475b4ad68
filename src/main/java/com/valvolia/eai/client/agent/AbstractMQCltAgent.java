package com.valvolia.eai.client.agent;

import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIDecodeException;
import com.valvolia.eai.exception.EAIEncodeException;

import java.io.IOException;

/**
 * 用来代理EJB客户端连接至MQ并处理EAI请求的对象的基类.
 */
public abstract class AbstractMQCltAgent implements ICltAgent {

	/**
	 * 将从EJB传入的请求事件编码. 详细描述: 由子类实现具体的编码.
	 * 返回正常处理: 如果编码成功,返回编码后的数据. 失败: 以异常的形式返回出错信息.
	 */
	public abstract StringBuffer encode(EAIRequestEvent request) throws EAIEncodeException;

	/**
	 * 将从接口端接收的响应数据解码为响应事件. 详细描述: 由子类实现具体的解码.
	 * 返回正常处理: 如果解码成功,返回响应事件. 失败: 以异常的形式返回出错信息.
	 */
	public abstract EAIResponseEvent decode(StringBuffer responseXMLStr) throws EAIDecodeException, IOException;
}
