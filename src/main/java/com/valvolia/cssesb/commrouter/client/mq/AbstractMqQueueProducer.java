/*
 * Sends a request event's data packet to an IBM MQ queue and returns a response event, with
 * subclasses supplying the send and receive steps. handleMqService is the only public entry and
 * runs a fixed order: read queue manager, queue names and connection mode from the route, send,
 * receive, then close the queues and the queue manager in a finally block. The subclasses use the
 * MQ handles, message objects and respEvent held as instance fields. The locator builds a new
 * producer for each call, so this state is not shared between requests.
 */
package com.valvolia.cssesb.commrouter.client.mq;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commInterface.SKYDeviceSign;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

/**
 * @文件： AbstractMqQueueProducer.java
 * @描述：MQ消息发送器。
 * 
 */
public abstract class AbstractMqQueueProducer {

	/**
	 * Opened by the subclass's send step and closed or disconnected only in handleMqService's
	 * finally block.
	 */
	protected MQQueueManager qMgr;// Declare the MQ objects

	protected MQQueue sendQueue; // 发送队列
	protected MQQueue replyQueue; // 发送队列响应

	protected MQPutMessageOptions pmo = new MQPutMessageOptions();// MQ消息的put的选项。
	protected MQGetMessageOptions gmo = new MQGetMessageOptions();// MQ消息的Get的选项。
	protected MQMessage sendMessage = new MQMessage();// 发送消息
	protected MQMessage replyMessage = new MQMessage();// 响应消息
	protected String sendQueueName; // 发送队列名称
	protected String replyQueueName; // 发送队列响应名称
	protected String qMgrName; // 服务提供者队列管理器的名称。
	protected int timeOut;		//超时时间
	int openOptions = 0;
	
	protected String connMode;		//ESB的连接模式
	
	/**
	 * Signs the outgoing packet when the route asks for it.
	 */
	protected SKYDeviceSign skydevsign = null;
	
	
	/**
	 * @描述 消息的响应事件。在处理完消息发送后，会把接收到的消息动态地定制到此对象中，然后把此对象返回。
	 */
	protected ESBResponseEvent respEvent = null;

	/**
	 * @描述 MQSender的构造器。
	 */
	public AbstractMqQueueProducer() {
		//初始化SKY加解密类
		skydevsign = new SKYDeviceSign();
	}

	/**
	 * @描述
	 *          处理MQ的服务请求。会把请求事件中的数据包内容根据请求作业的信息，把数据包内容作为一个消息放到队列中发送给services。而接收
	 *          处理此队列消息服务的应用程序是与此队列进行了关联的。根据发送给服务的消息格式以及响应消息的格式来区别原始请求作业与响应作业
	 *          之间关系以及接收者与服务应用程序之间关系的。
	 * @param reqEvent
	 *            MQ服务请求事件。
	 * @return 返回对请求的响应事件的封装对象。
	 * @exception ESBBaseException
	 *                , 配置、发送、接收或关闭队列失败时抛出。
	 */
	public final ESBResponseEvent handleMqService(ESBRequestEvent reqEvent)
			throws ESBBaseException {

		// 返回结果定义
		respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent
				.getChannelType());
		// A config failure skips sending and receiving, but the finally block still runs, and
		// handles that were never opened stay null and are skipped.
		try {
			// 获取配置信息。
			try {
				this.doConfigBaseInfo(reqEvent.getRouterVo());
			} catch (ESBBaseException se) {
				throw new ESBBaseException(se);
			}

			// 发送消息到服务端服务器。
			try {
				this.doSendMessageToQueue(reqEvent);
			} catch (ESBBaseException esbex) {
				// Rewrapped with the same error code and info, so the caller sees the subclass's
				// code.
				throw new ESBBaseException(esbex.getErrorCode(), esbex
						.getErrorInfo(), esbex);
			}

			// 接收队列从服务端的响应。

			try {
				this.doReceiveMessageFromQueue(reqEvent);
			} catch (ESBBaseException esbex) {
				throw new ESBBaseException(esbex.getErrorCode(), esbex
						.getErrorInfo(), esbex);
			}
		}

		finally { // 做正常的收尾工作。关闭队列和队列管理器连接。
			// Closes happen in dependency order: both queues first, then the manager, then the
			// disconnect.
			try {
				if (sendQueue != null && sendQueue.isOpen()) {
					sendQueue.close(); // Close the queue
				}
				if (replyQueue != null && replyQueue.isOpen()) {
					replyQueue.close(); // Close the replyQueue
				}
				if (qMgr != null && qMgr.isOpen()) {
					qMgr.close(); // Close the queue manager
				}
				if (qMgr != null && qMgr.isConnected()) {
					qMgr.disconnect(); // Disconnect from the queue manager
				}
			} catch (MQException ex) {
				LogWritter.sysError(""
						+ ex.completionCode + ""
						+ ex.reasonCode);
				// A close failure is raised as the MQ reason code; in Java, a throw from finally
				// replaces any exception already leaving the try block.
				throw new ESBBaseException("" + ex.reasonCode);
			}
		}
		// When the subclass records a failure on respEvent instead of throwing, the caller gets
		// that code here rather than an exception.
		return respEvent;

	}

	/**
	 * @描述 根据路由信息设置队列管理器、队列名称和连接方式。
	 *      
	 */
	private final void doConfigBaseInfo(RouterInfoVO routerVo) throws ESBBaseException {

		openOptions = 8208; // MQOO_OUTPUT | MQOO_FAIL_IF_QUIESCING
		
		if (routerVo != null) {
			qMgrName = routerVo.getMqdlglq();
			sendQueueName = routerVo.getXxdlm();
			replyQueueName = routerVo.getMqfhdl();
			

			// The asynchronous producer later replaces this format with MQFMT_STRING.
			sendMessage.format = "        ";
			sendMessage.expiry = 12000;

			//获取 ESB连接方式
			connMode = StringUtils.strObjTrim(routerVo.getCluster());
			// If the route gives no cluster value after trimming, the mode comes from the
			// application configuration instead.
			if ("".equals(connMode)) {
				connMode = ApplicationContext.singleton().getValueAsString("");
			}
			
			//获取连接通道
			if ("".equals(connMode)) {
				// Client-mode environment settings are taken from the same route object.
				MqUtil.mqEnvironmentSetupClientMode(routerVo);
			}
			
			LogWritter
					.sysDebug(""
							+ qMgrName
							+ ""
							+ sendQueueName
							+ ""
							+ replyQueueName);
		} else {
			LogWritter.sysError("");
			// A null route aborts before any MQ handle is opened.
			throw new ESBBaseException();
		}
	}

	abstract void doSendMessageToQueue(ESBRequestEvent reqEvent)
			throws ESBBaseException;

	abstract void doReceiveMessageFromQueue(ESBRequestEvent reqEvent)
			throws ESBBaseException;

}
