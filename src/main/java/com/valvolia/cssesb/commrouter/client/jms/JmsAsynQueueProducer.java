/*
 * Sends a request as an ObjectMessage to the queue named by its router info and returns without
 * waiting for an answer. JmsUtil supplies the connection factory and queue. The connection is
 * never started because nothing is received on it. It is closed in finally on success and on
 * failure. Creating the connection fails with E10260, sending with E10270 and closing with E10261.
 */
package com.valvolia.cssesb.commrouter.client.jms;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.util.JmsUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import javax.jms.JMSException;
import javax.jms.QueueSession;

/**
 * @description JMS异步访问消息队列的类，实现异步消息发送，无需等待响应消息。
 */
public class JmsAsynQueueProducer extends AbstractJmsQueueProducer {

    public ESBResponseEvent sendJMSQueue(ESBRequestEvent esbReqEvent) throws ESBApplicationException {
        String sessionid = esbReqEvent.getSessionID();
        LogWritter.sysInfo("[3].进入异步JmsAsynQueueProducer，初始化消息队列信息......sessionid=" + sessionid);
        RouterInfoVO routerVo = esbReqEvent.getRouterVo();
        try {
            // Lookup failures from JmsUtil pass through with their own error code instead of
            // E10260.
            qconFactory = JmsUtil.getQueueConnectionFactory(routerVo);
            qcon = qconFactory.createQueueConnection();
        } catch (ESBApplicationException e) {
            throw new ESBApplicationException(e, e.getErrorCode());
        } catch (JMSException e) {
            LogWritter.sysError("创建JMS Connection异常:sessionid=" + sessionid, e);
            throw new ESBApplicationException(e, "E10260");
        }
        try {
            queue = JmsUtil.getJmsQueue(routerVo);
            // Non-transacted and auto-acknowledged, so the send needs no commit.
            qSenderSession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            qsender = qSenderSession.createSender(queue);
            objMessge = qSenderSession.createObjectMessage();
            objMessge.setObject(esbReqEvent);
            LogWritter.sysInfo("初始化消息队列信息完毕!sessionid=" + sessionid);
            LogWritter.sysInfo("[4].开始向 Queue 发送 ObjectMessage......sessionid=" + sessionid);
            qsender.send(objMessge);
            // The provider assigns the message ID during send, so it is only readable after that
            // call.
            LogWritter.sysDebug("发送消息 ID:" + objMessge.getJMSMessageID());

            responeEvent = new ESBResponseEvent(esbReqEvent.getSessionID(), esbReqEvent.getChannelType());
            // The caller gets only the session ID, channel type and this reply mode; nothing from
            // the consumer.
            responeEvent.setJmsMsgReplyMode("1");
        } catch (JMSException e) {
            LogWritter.sysError("发送消息队列出错:", e);
            throw new ESBApplicationException(e, "E10270");
        } finally {
            // qcon is set whenever this block runs, since a failed connection throws before it; an
            // E10261 thrown here replaces any E10270 already being thrown.
            if (qcon != null) {
                try {
                    qcon.close();
                } catch (JMSException e) {
                    LogWritter.sysError("关闭 QueueConnection error:", e);
                    throw new ESBApplicationException(e, "E10261");
                }
            }
        }
        return responeEvent;
    }
}
