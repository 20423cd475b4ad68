package com.valvolia.eai.client.agent;

import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;

/**
 * 代理对象接口. 详细描述: 代理对象对请求事件编码,与接口建立连接,进行数据的交换,
 * 根据接受的数据,组装响应事件,返回到调用代理的EJB.
 */
public interface ICltAgent {

	/**
	 * 代理对象的可调用方法,将正确的EAI请求转交给第三方. 详细描述:
	 * 代理对象将请求编码,与接口端建立联络,传输数据,接收响应数据,组装响应事件返回给调用本方法的EJB. 返回正常处理: 第三方返回的响应信息.
	 */
	public EAIResponseEvent performTask(EAIRequestEvent request);
}
