/*
 * Sends an ESB request over MQ by picking a producer from the mode string given at construction
 * and running it. "mq_syn" picks the synchronous producer, "mq_asyn" picks the asynchronous one,
 * and any other value, null included, logs an error and falls back to asynchronous.
 */
package com.valvolia.cssesb.commrouter.client.mq;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * @文件： EsbMqCilentLocatorImpl.java
 * @描述：ESB服务消息的客户服务对象定位器实现类，该类主要实现基于MQ协议的服务消息的发送。
 * 
 */

public class EsbMqCilentLocatorImpl implements IEsbClientLocator {
	
	// 增加mq_asyn 异步处理环节；
	private String mqmode; // 或者为空。
	
	/**
	 * Leaves mqmode null, which selects the asynchronous producer.
	 */
	public EsbMqCilentLocatorImpl() {
		
	}

	public EsbMqCilentLocatorImpl(String mqmode) {
		this.mqmode = mqmode;
	}
	
	/**
	 * @描述 初始化调用。
	 * @param reqEvent
	 *            服务请求事件。
	 * @exception 抛出反馈给客户应用的异常信息。
	 */

	public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {

		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo("[2].进入MQ 客户端 EsbMqCilentLocatorImpl invokeTask sessionid=" + sessionid);
		
		// A new producer for each call keeps its MQ handles and response event private to this
		// request.
		AbstractMqQueueProducer mqQueue = null;
		ESBResponseEvent respEvent = null; //响应事件
		try {
			// equalsIgnoreCase returns false for a null argument, so a null mode falls through to
			// the default branch without throwing.
			if ("mq_syn".equalsIgnoreCase(mqmode)) {
				mqQueue = new MqSynQueueProducer();
			} else if ("mq_asyn".equalsIgnoreCase(mqmode)) {
				mqQueue = new MqAsynQueueProducer();
			} else {
				LogWritter.sysError("EsbMqCilentLocatorImpl invokeTask错误： " +
						"匹配不到MQ同步方式，默认采用异步模式！sessionid=" + sessionid );
				mqQueue = new MqAsynQueueProducer();
			}
			respEvent = mqQueue.handleMqService(reqEvent);
			
		} catch (ESBBaseException esbex) {
			// Keeps the producer's error code and info while wrapping the exception again.
			throw new ESBBaseException(esbex.getErrorCode(), esbex
					.getErrorInfo(), esbex);
		}
		LogWritter.sysInfo("[2].退出MQ 客户端 EsbMqCilentLocatorImpl invokeTask sessionid=" + sessionid);
		return respEvent;
	}


	
}
