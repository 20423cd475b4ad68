/*
 * Message-driven bean that answers synchronous MQ requests. onMessage reads a request event from a
 * BytesMessage and takes the reply connection factory and reply queue names from that event's
 * routing info. It then runs the request through CommControl.Comdelegate. The finally block always
 * tries to send the response event back as an ObjectMessage whose correlation ID is the request's
 * message ID. The connection, session, sender and queue fields are set again for each message, and
 * the connection is closed and cleared before onMessage returns.
 */
package com.valvolia.cssesb.commrouter.server.mq;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * 
 * <p>class name: MQSynMDBean.java</p>
 * <p>description: MQ同步MessageDrivenBean</p>
 */
public class MQSynMDBean implements MessageDrivenBean, MessageListener {

	/**
	 * These fields are rebuilt on every onMessage call from JNDI names carried in the request, so
	 * they hold state only across the steps of one message.
	 */
	private QueueConnectionFactory qconFactory;
	private QueueConnection qcon;
	private QueueSession qSession;
	private QueueSender qsender;
	private Queue queue;

	private MessageDrivenContext context;

	public MQSynMDBean() {
	}

	/**
	 * Closes only a connection that is still open; after a normal onMessage run qcon is already
	 * null, so this does nothing.
	 */
	public void ejbRemove() throws EJBException {
		if (qcon != null) {
			try {
				qcon.close();
			} catch (JMSException e) {
				LogWritter.sysError("关闭 QueueConnection error:", e);
			}
		}
	}

	public void setMessageDrivenContext(MessageDrivenContext newContext) throws EJBException {
		this.context = newContext;
	}

	public void onMessage(Message message) {
		LogWritter.sysInfo("#================进入同步MQ 消息队列监听接口 MQSynMDBean onMessage====================#");
		
		ESBResponseEvent respEvent = null;
		ESBRequestEvent reqEvent = null;
		Context jndiContext = null;
		RouterInfoVO routerVo = null;
		String mqReplyConnectionFactory = "";
		String mqReplyQueue = "";
		// Result code sent in the reply: it stays "0" unless an ESBBaseException is caught, whose
		// error code then replaces it.
		String errorCode = "0";
		BytesMessage byteMsg = null;
		try {

			// Any other message type raises E10211, which the outer catch turns into the reply
			// code.
			if (!(message instanceof BytesMessage)) {
				LogWritter.sysError("消息类型错误:" + message.getClass().getName());
				throw new ESBApplicationException("E10211");
			}
			byteMsg = (BytesMessage) message;

			try {
				reqEvent = MqUtil.getRequestEventFromByteMessage(byteMsg);
				routerVo = reqEvent.getRouterVo();
				mqReplyConnectionFactory = routerVo.getJndi();
				mqReplyQueue = routerVo.getMqfhdl();
				// The reply factory and queue are looked up by the names the request itself
				// carries, so each request decides where its reply goes.
				jndiContext = new InitialContext();
				qconFactory = MqUtil.getMQConnectionFactory(jndiContext, mqReplyConnectionFactory);
				qcon = qconFactory.createQueueConnection();
				// The session is non-transacted and auto-acknowledges messages.
				qSession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			} catch (Exception e) {
				LogWritter.sysError("创建QueueConnectionFactory、QueueSession出错：", e);
			}

			LogWritter.sysDebug("这是一个BytesMessage，内容是：" + "交易代码=" + reqEvent.getJydm() + ";目标机关代码=" + reqEvent.getMbswjgdm() + ";业务类型=" + reqEvent.getYwlx()
					+ ";数据包=" + reqEvent.getSjb() + ";本次交换代理点=" + reqEvent.getBcjhdld());

			try {
				respEvent = CommControl.Comdelegate(reqEvent);
			} catch (ESBBaseException comdelegateException) {
				LogWritter.sysError("MQ同步消息Bean,调用Comdelegate异常", comdelegateException);
				// Rethrown with only the error code so the outer catch records it as the reply
				// code.
				throw new ESBBaseException(comdelegateException.getErrorCode());
			}

		} catch (ESBBaseException e) {
			errorCode = e.getErrorCode();
		} finally {
			// always send a reply carrying the result code
			if (respEvent == null) {
				respEvent = new ESBResponseEvent("", "");
			}
			respEvent.setRepCode(errorCode);
			try {
				queue = MqUtil.getMQQueue(jndiContext, mqReplyQueue);
				LogWritter.sysDebug("Reply Queue name: " + queue.getQueueName());
				qsender = qSession.createSender(queue);
				ObjectMessage replyObjMsg = qSession.createObjectMessage(respEvent);
				// The request's JMS message ID becomes the reply's correlation ID, so the waiting
				// requester can match this reply to its request.
				replyObjMsg.setJMSCorrelationID(byteMsg.getJMSMessageID());
				LogWritter.sysDebug("JMSCorrelationID:" + byteMsg.getJMSMessageID());
				qsender.send(replyObjMsg);
				LogWritter.sysDebug("发送返回消息完毕!");
			} catch (Exception ex) {
				LogWritter.sysError("向响应队列" + mqReplyQueue + "发送返回消息失败：", ex);
				try {
					qSession.rollback();
				} catch (JMSException eex) {
					LogWritter.sysError("session 回滚失败：", eex);
				}
			}
			if (qcon != null) {
				try {
					qcon.close();
				} catch (JMSException e) {
					LogWritter.sysError("关闭 QueueConnection error:", e);
				}
				// Cleared so that ejbRemove does not close the same connection again.
				qcon = null;
			}
			if (jndiContext != null) {
				try {
					jndiContext.close();
				} catch (Exception e) {
					LogWritter.sysError("关闭 InitialContext error:", e);
				}
			}
		}
		LogWritter.sysInfo("#================退出同步MQ 消息队列监听接口 MQSynMDBean onMessage====================#");
	}

	public void ejbCreate() {
	}

}
