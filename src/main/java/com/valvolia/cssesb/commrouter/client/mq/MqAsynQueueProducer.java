/*
 * Puts the request packet on the send queue without waiting for a reply. The send step connects to
 * the queue manager and opens the queue, and maps known MQ codes to ESB exceptions. It then builds
 * a GBK message with the packet followed by an optional signature inside an XML comment, and puts
 * and commits it. Write and put failures are recorded as response code "1000" instead of being
 * thrown.
 */
package com.valvolia.cssesb.commrouter.client.mq;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;

public class MqAsynQueueProducer extends AbstractMqQueueProducer {

	/**
	 * Its bytes become the correlation ID of each message sent.
	 */
	private String correlId = "";  

	/**
	 * Reads no reply, so the caller gets the response event as the base class built it, plus any
	 * failure code.
	 */
	void doReceiveMessageFromQueue(ESBRequestEvent reqEvent)
			throws ESBBaseException {
//		3.1　消息发送后异步响应；接收者只负责消息的发送
		LogWritter.sysInfo("");
	}

			
	void doSendMessageToQueue(ESBRequestEvent reqEvent) throws ESBBaseException { 
		
//		1.1 打开队列管理器
		try {
			qMgr = new MQQueueManager(qMgrName);
			int openOptions = MQC.MQOO_OUTPUT + MQC.MQOO_FAIL_IF_QUIESCING;
			sendQueue = qMgr.accessQueue(sendQueueName, openOptions, null, null, null);
			// pmo is fresh for each producer and the locator makes one producer per call, so this
			// addition happens only once.
			pmo.options = pmo.options + 64; // MQPMO_NEW_MSG_ID
		} catch (MQException ex) {
			// Each branch matches the code in either reasonCode or completionCode; an unlisted
			// code is passed on with its reasonCode as the error code.
			if (ex.reasonCode == 2059 || 
					ex.completionCode == 2059) {
				LogWritter.sysError("",ex);
				throw new ESBBaseException(2059, "", ex);
			} else if (ex.reasonCode == 2195 ||
					ex.completionCode == 2195) {
				LogWritter.sysError("字符集合设置错误( MQ API 调用时发生错误):2195", ex);
				throw new ESBBaseException(2195, "字符集合设置错误( MQ API 调用时发生错误)", ex);
			} else if (ex.reasonCode == 2058 ||
					ex.completionCode == 2058) {
				LogWritter.sysError("访问的队列管理器不存在( MQ API 调用时发生错误):2058", ex);
				throw new ESBBaseException(2058, "访问的队列管理器不存在( MQ API 调用时发生错误)", ex);
			} else if (ex.reasonCode == 2085 ||
					ex.completionCode == 2085) {
				LogWritter.sysError("访问的队列不存在( MQ API 调用时发生错误):2085", ex);
				throw new ESBBaseException(2085, "访问的队列不存在( MQ API 调用时发生错误)", ex);
			} else if (ex.reasonCode == 2009 ||
					ex.completionCode == 2009) {
				LogWritter.sysError("服务器连接通道错误( MQ API 调用时发生错误):2009", ex);
				throw new ESBBaseException(2009, "服务器连接通道错误( MQ API 调用时发生错误)", ex);
			} else if (ex.reasonCode == 9999 ||
					ex.completionCode == 9999) {
				LogWritter.sysError("写入消息缓存失败( MQ API 调用时发生错误):9999", ex);
				throw new ESBBaseException(9999, "写入消息缓存失败( MQ API 调用时发生错误)", ex);
			} else if (ex.reasonCode == 10000||
					ex.completionCode == 10000) {
				LogWritter.sysError("写入消息缓存失败( MQ API 调用时发生错误):10000", ex);
				throw new ESBBaseException(10000, "发送时发生其他错误( MQ API 调用时发生错误)", ex);
			} else {
				LogWritter.sysError("" ,ex);
				throw new ESBBaseException(ex.reasonCode, "", ex);
			}
		}
        
//		 1.2 构造消息  
        try {
        	String jm = "";
        	// With the new-message-ID put option, leaving the ID unset lets the queue manager
        	// assign one.
        	sendMessage.messageId = MQC.MQMI_NONE;  
        	sendMessage.format = MQC.MQFMT_STRING;
        	sendMessage.userId = "CHINATAX";
        	sendMessage.correlationId = correlId.getBytes();

			// Signs only when the route's flag is "1"; otherwise jm stays empty and an empty
			// comment is still appended. For example, packet "<a/>" with signature "S" gives
			// "<a/><!--S-->".
			if ("1".equals(reqEvent.getRouterVo().getJmbz())) {
				LogWritter.sysDebug("开始对数据加密");
        		try {
					jm = skydevsign.signData(reqEvent.getSjb());
				} catch (ESBBaseException e) {
					LogWritter.sysError("", e);
					throw new ESBBaseException(e.getErrorCode(), e.getErrorInfo(), e);
				}
        		LogWritter.sysDebug("结束对数据加密");
        	}
    		
        	//数据包后以注释形式附加签名数据
        	sendMessage.write(reqEvent.getSjb().getBytes("GBK"));
        	sendMessage.write("<!--".getBytes("GBK"));
        	sendMessage.write(jm.getBytes("GBK"));
        	sendMessage.write("-->".getBytes("GBK"));
			LogWritter.sysInfo("待发送的数据包:" +
					reqEvent.getSjb() + "<!--" + jm + "-->");
		} catch (IOException ex) {
			// The write failure does not stop the method, so the put below still runs.
			respEvent.setRepCode("1000");
	    	LogWritter.sysError("", ex);
	    }	
  
//		 1.3 发送消息  
		try {  
	      	sendQueue.put(sendMessage, pmo);  // 参数2：存入方式
	      	// The put becomes visible on the queue only after the commit.
	      	qMgr.commit();
	    	LogWritter.sysInfo("[3.1]. 消息发送成功，等待响应消息");
	    } catch (MQException ex) {  
	    	// Not thrown, so handleMqService still returns normally with this code on the
	    	// response.
	    	respEvent.setRepCode("1000");
	    	LogWritter.sysError("", ex);
	    }
	}
}
