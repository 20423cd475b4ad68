/*
 * Serves synchronous request/reply over JMS. Each ObjectMessage holds an ESBRequestEvent whose
 * RouterInfoVO selects, through JmsUtil, the connection factory used to answer. onMessage opens a
 * connection and a transacted session, then calls CommControl.Comdelegate. Its finally block sends
 * a response to the message's JMSReplyTo queue, correlated by the incoming message ID, with
 * RepCode "0" or the caught error code. The connection and session fields are closed and cleared
 * after each message, and ejbRemove closes any connection still held.
 */
package com.valvolia.cssesb.commrouter.server.jms;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.commrouter.util.JmsUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.util.Calendar;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public class QueueSynMDBean implements MessageDrivenBean, MessageListener {

	/**
	 * Per-message JMS objects kept as fields; onMessage fills them and resets qcon and qSession to
	 * null when it finishes.
	 */
	private QueueConnectionFactory qconFactory;
	private QueueConnection qcon;
	private QueueSession qSession;
	private QueueSender qsender;
	private Queue queue;

	private MessageDrivenContext context;

	/**
	 * Closes a connection left in qcon; after a completed message it is already null.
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

	public void setMessageDrivenContext(MessageDrivenContext newContext)
			throws EJBException {
		this.context = newContext;
	}

	public void onMessage(Message message) {

		LogWritter.sysInfo("#================进入同步JMS消息队列监听接口 QueueSynMDBean onMessage====================#");

		ESBResponseEvent respEvent = null;
		ESBRequestEvent reqEvent = null;

		// objMsg is null for other message types. These fail below before any session exists, so
		// the finally block skips the reply.
		ObjectMessage objMsg = (message instanceof ObjectMessage) ? (ObjectMessage) message : null;

		Calendar beginSynJmsCall = Calendar.getInstance();

		// Stays "0" on success and becomes the code of any ESBBaseException caught below; it is
		// sent as the reply's RepCode.
		String errorCode = "0";
		
		try {

			if (!(message instanceof ObjectMessage)) {
				LogWritter.sysError("消息类型非ObjectMessage类型！");
				throw new ESBApplicationException("E10210");

			}

			try {
				
				reqEvent = (ESBRequestEvent) objMsg.getObject();
				
				//根据路由信息获取JMS连接工厂
				RouterInfoVO routerVo = reqEvent.getRouterVo();
				
				this.qconFactory = JmsUtil.getQueueConnectionFactory(routerVo);
				this.qcon = qconFactory.createQueueConnection();
				// Transacted session: the acknowledge-mode argument is ignored, and the reply sent
				// in finally takes effect only on commit.
				this.qSession = qcon.createQueueSession(true, 0);
			} catch (JMSException e) {
				LogWritter.sysError("创建JMS Connection异常:",e);
				// Connection failures become E10260 and leave qSession null, so no reply is sent.
				throw new ESBApplicationException(e,"E10260");
			}

			LogWritter.sysDebug("这是一个ObjectMessage，内容是：\n");
			LogWritter.sysDebug("交易代码=" + reqEvent.getJydm() + "\n");
			LogWritter.sysDebug("目标机关代码=" + reqEvent.getMbswjgdm() + "\n");
			LogWritter.sysDebug("业务类型=" + reqEvent.getYwlx() + "\n");
			LogWritter.sysDebug("本次交换代理点=" + reqEvent.getBcjhdld() + "\n");

			
			try {

				// 同步调用处理
				respEvent = CommControl.Comdelegate(reqEvent);
			} catch (ESBBaseException e) {

				LogWritter.sysError("JMS同步调用Comdelegate异常",e);
				// Rethrows with only the error code so the outer catch records it; the cause is
				// logged here.
				throw new ESBBaseException(e.getErrorCode());

			}

		} catch (ESBBaseException e) {
			errorCode = e.getErrorCode();
		} finally {

			if (qSession == null) {
				LogWritter.sysError("JMS Session 不可用，无法发送返回消息，错误代码：" + errorCode);
			} else {
			// After a failed Comdelegate no response exists, so an empty one built from the
			// session id and channel type carries the error code.
			if (respEvent == null) {
				respEvent = new ESBResponseEvent(reqEvent.getSessionID(),
						reqEvent.getChannelType());
			}
			//返回 错误代码
			respEvent.setRepCode(errorCode);

			try {
				// The reply goes to the queue the requester named in JMSReplyTo, with the incoming
				// message ID as correlation ID so the requester can match it.
				queue = (Queue) objMsg.getJMSReplyTo();
				LogWritter.sysDebug("Reply Queue name: " + queue.getQueueName());
				this.qsender = qSession.createSender(queue);
				ObjectMessage replyObjMsg = qSession
						.createObjectMessage(respEvent);
				replyObjMsg.setJMSCorrelationID(objMsg.getJMSMessageID());
				LogWritter.sysDebug("JMSCorrelationID:"
						+ objMsg.getJMSMessageID());
				qsender.send(replyObjMsg);
				// Commit delivers the reply; on JMSException the rollback below discards it.
				qSession.commit();

				LogWritter.sysDebug("发送返回消息完毕!");
			} catch (JMSException e1) {

				LogWritter.sysError("向响应队列" + queue + "发送返回消息失败："
						, e1);
				try {
					qSession.rollback();
				} catch (JMSException e11) {

					LogWritter.sysError("session 回滚失败：", e11);
				}
			}
			}
			// Closes the per-message connection and clears the fields, so the next message and
			// ejbRemove start with none open.
			if (qcon != null) {
				try {
					qcon.close();
				} catch (JMSException e2) {
					LogWritter.sysError("关闭 QueueConnection error:", e2);
				}
				qcon = null;
				qSession = null;
			}
		}

		try {
			// Written after the reply step; an ESBApplicationException from it is only logged.
			ESBUtil.writePerformance("1.同步JMS消息Bean处理所有时间", beginSynJmsCall,
					reqEvent);
		} catch (ESBApplicationException e) {
			LogWritter.sysError("记录性能日至异常", e);
		}
		LogWritter.sysInfo("#================退出同步JMS消息队列监听接口 QueueSynMDBean onMessage====================#");
	}

	public void ejbCreate() {
	}
}
