/*
 * Picks a JMS producer from the mode given at construction and passes it the request. "jms_syn" in
 * any letter case waits for a reply and "jms_asyn" sends without waiting. Any other value,
 * including the null left by the no-argument constructor, is logged as an error and treated as
 * asynchronous. A new producer is made on each call, so producers share no connection state
 * between requests.
 */
package com.valvolia.cssesb.commrouter.client.jms;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * @description: JMS消息客户端调用类
 */
public class EsbJmsClientLocatorImpl implements IEsbClientLocator {

    /**
     * Set only by the one-argument constructor and compared ignoring case.
     */
    private String jmsmode;

    public EsbJmsClientLocatorImpl() {
    };

    public EsbJmsClientLocatorImpl(String jmsmode) {
        this.jmsmode = jmsmode;
    }

    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[2].进入Jms客户端 EsbJmsClientLocatorImpl invokeTasksessionid=" + sessionid);
        AbstractJmsQueueProducer jmsQueue = null;
        ESBResponseEvent respEvent = null;
        if ("jms_syn".equalsIgnoreCase(jmsmode)) {
            jmsQueue = new JmsSynQueueProducer();
        } else if ("jms_asyn".equalsIgnoreCase(jmsmode)) {
            jmsQueue = new JmsAsynQueueProducer();
        } else {
            // 匹配不到Jms同步方式，默认采用异步模式。
            LogWritter.sysError("EsbJmsClientLocatorImpl invokeTask错误： 匹配不到Jms同步方式，默认采用异步模式sessionid=" + sessionid);
            jmsQueue = new JmsAsynQueueProducer();
        }
        try {
            // A producer failure is wrapped again with the same error code, so callers see the
            // producer's code unchanged.
            respEvent = jmsQueue.sendJMSQueue(reqEvent);
        } catch (ESBApplicationException e) {
            throw new ESBApplicationException(e, e.getErrorCode());
        }
        LogWritter.sysInfo("[2].退出 Jms客户端 EsbJmsClientLocatorImpl invokeTask sessionid=" + sessionid);
        return respEvent;
    }
}
