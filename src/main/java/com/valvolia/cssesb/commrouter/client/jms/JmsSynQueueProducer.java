/*
 * Request/reply over JMS: sends the request to the routed queue with a temporary reply queue in
 * JMSReplyTo, attaches a listener to that queue and waits until every message ID it recorded has
 * been answered. The sender and listener share a per-call synchronized set of outstanding IDs and
 * the listener's latch. The listener removes a reply's correlation ID from the set and, when the
 * set is empty, calls allDone, after which the sender takes the listener's last response. The
 * replier must therefore put the request's JMSMessageID into the reply's JMSCorrelationID. No
 * timeout is applied here, so the loop keeps waiting while a matching reply is missing. Error
 * codes match the asynchronous producer: E10260, E10270 and E10261.
 */
package com.valvolia.cssesb.commrouter.client.jms;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.util.JmsUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;

/**
 * @description JMS同步访问消息队列的类，实现同步消息发送，等待响应消息。
 */
public class JmsSynQueueProducer extends AbstractJmsQueueProducer {
    private QueueSession qReceiverSession;
    private TemporaryQueue replyQueue;
    private QueueReceiver receiver;

    static ESBResponseEvent responeEvent;
    static Object waitObj = new Object();
    /**
     * The set of outstanding JMS messages we are waiting to be answered.
     */
    static SortedSet outstandingRequest = Collections.synchronizedSortedSet(new TreeSet());

    public ESBResponseEvent sendJMSQueue(ESBRequestEvent esbReqEvent) throws ESBApplicationException {
        String sessionid = esbReqEvent.getSessionID();
        SortedSet outstandingRequest = Collections.synchronizedSortedSet(new TreeSet());
        ESBResponseEvent responeEvent = null;
        LogWritter.sysInfo("[3].进入同步JmsSynQueueProducer，初始化消息队列信息......sessionid=" + sessionid);
        RouterInfoVO routerVo = esbReqEvent.getRouterVo();
        try {
            qconFactory = JmsUtil.getQueueConnectionFactory(routerVo);
            qcon = qconFactory.createQueueConnection();
            qSenderSession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            qReceiverSession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            // The connection must be started for the reply listener to receive anything.
            qcon.start();
        } catch (ESBApplicationException e) {
            throw new ESBApplicationException(e, e.getErrorCode());
        } catch (JMSException e) {
            LogWritter.sysError("创建JMS Connection异常:sessionid=" + sessionid, e);
            throw new ESBApplicationException(e, "E10260");
        }
        try {
            queue = JmsUtil.getJmsQueue(routerVo);
            qsender = qSenderSession.createSender(queue);
            objMessge = qSenderSession.createObjectMessage();
            // The temporary queue lives as long as this connection, so closing it in finally also
            // discards the reply queue.
            replyQueue = qReceiverSession.createTemporaryQueue();
            LogWritter.sysDebug("TemporaryQueue name:" + replyQueue);
            // Any session of the connection that created a temporary queue may consume from it, so
            // the receiver is on the sender session.
            receiver = qSenderSession.createReceiver(replyQueue);

            objMessge.setJMSReplyTo(replyQueue);
            objMessge.setObject(esbReqEvent);
            LogWritter.sysInfo("初始化消息队列信息完毕!sessionid=" + sessionid);
            LogWritter.sysInfo("[4].开始向 Queue 发送 ObjectMessage......sessionid=" + sessionid);
            qsender.send(objMessge);
            // Recorded after send because the ID exists only then; with one request the set
            // becomes {X} for message ID X.
            outstandingRequest.add(objMessge.getJMSMessageID());
            responeEvent = new ESBResponseEvent(esbReqEvent.getSessionID(), esbReqEvent.getChannelType());
            JmsReplyQueueListener listener = new JmsReplyQueueListener(outstandingRequest);
            // The listener starts from this empty response, so its error branch always has an
            // object to mark with E10280.
            listener.responeEvent = responeEvent;
            receiver.setMessageListener(listener);
            LogWritter.sysDebug("发送消息 ID:" + objMessge.getJMSMessageID());
            // The set is re-checked after each waitTillDone return, so the loop ends only once it
            // is empty.
            while (outstandingRequest.size() > 0) {
                LogWritter.sysInfo("发送 ObjectMessage 完毕,等待响应消息......sessionid=" + sessionid);
                listener.monitor.waitTillDone();
                LogWritter.sysInfo("响应消息等待完毕!sessionid=" + sessionid);
            }
            // Either the last reply the listener read or the initial response marked E10280 after
            // a read failure.
            responeEvent = listener.getReplyInfo();
        } catch (JMSException e) {
            LogWritter.sysError("发送消息队列出错:sessionid=" + sessionid, e);
            throw new ESBApplicationException(e, "E10270");
        } finally {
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

    /**
     * 监听临时应答队列，收到所有响应消息后唤醒等待的发送方。
     */
    public static class JmsReplyQueueListener implements MessageListener {
        /**
         * The same set the sender waits on; removals here decide when the sender stops waiting.
         */
        SortedSet outstandingRequest = null;
        ESBResponseEvent responeEvent;
        /**
         * Only allDone is called on it here, to release the sender.
         */
        final JmsUtil.DoneLatch monitor = new JmsUtil.DoneLatch();

        public JmsReplyQueueListener(SortedSet outstandingRequest) {
            this.outstandingRequest = outstandingRequest;
        }

        /*
        * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
        */
        public void onMessage(Message message) {
            try {
                ObjectMessage objMsg = (ObjectMessage) message;
                LogWritter.sysDebug("响应消息CorrelationID：" + objMsg.getJMSCorrelationID());
                // Every reply overwrites the stored response, even one whose correlation ID is not
                // outstanding.
                responeEvent = (ESBResponseEvent) objMsg.getObject();
                // With the set {X}, a reply correlated to X empties it and calls allDone; an
                // unknown correlation ID leaves the set unchanged.
                outstandingRequest.remove(objMsg.getJMSCorrelationID());
                if (outstandingRequest.size() == 0) {
                    monitor.allDone();
                    LogWritter.sysInfo("收到响应消息");
                }
            } catch (Exception e) {
                // A reply that cannot be read, such as one that is not an object message, still
                // wakes the sender, which gets E10280.
                responeEvent.setRepCode("E10280");
                LogWritter.sysError("同步接受JMS响应消息异常:", e);
                // Clearing the set ends the sender's loop even though the reply was never matched.
                outstandingRequest.clear();
                monitor.allDone();
            }
        }

        /**
         * Read by the sender after its wait loop ends.
         */
        public ESBResponseEvent getReplyInfo() {
            return responeEvent;
        }
    }
}
