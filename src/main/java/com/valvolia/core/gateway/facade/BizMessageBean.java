/*
 * Message-driven bean that receives queued request events and runs them in the background with no
 * reply. onMessage pulls a RequestEvent out of an ObjectMessage, logs its handler name, channel
 * and session, then passes it to the FacadeServiceProxy singleton, which picks a service by the
 * event's tx type. The container supplies the context through setMessageDrivenContext; ejbCreate
 * and ejbRemove do nothing.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.log.LogWritter;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 *  应用场景:   对于后台任务处理，应用程序对处理结果并不关心,采用后台处理的方式将
 *             业务调用委托系统后台处理，消息主体为事件的方式，类似消息队列的模式。对于用户而言
 *             只需要将调用信息推入队列,而并不需要关心业务调用的处理结果。请用“发
 *             了忘记”模式编程。
 */
public class BizMessageBean implements MessageDrivenBean, MessageListener {

    private MessageDrivenContext context;


    /**
     * 说明:   系统处理的初始化任务，由容器调用
     */
    public void ejbCreate() {
    }

    /**
     * 说明:   在容器删除bean实例的之前调用该方法，应用程序必须释放所有的资源
     *
     * @exception EJBException.容器异常
     */
    public void ejbRemove() throws EJBException {

    }

    /**
     * 说明:    该方法用来实现bean和它的上下文对象context接口的连接
     *
     * @param newContext.上下文容器(消息驱动类型)
     * @exception EJBException.容器异常
     */
    public void setMessageDrivenContext(MessageDrivenContext newContext)
            throws EJBException {
        this.context = newContext;
    }

    /**
     * 说明:  消息驱动bean的监听方法，系统会传入接收的事件对象(Message的子类)
     *        这就是消息驱动bean和普通的EJB最大的区别
     */
    public void onMessage(Message message) {

        LogWritter.sysDebug("[1].进入大集中消息驱动Bean");
        RequestEvent reqEvent = null;

        // Only object messages carry a request; the payload must be a RequestEvent, or the cast
        // throws and propagates.
        if (message instanceof ObjectMessage) {
            ObjectMessage objMsg = (ObjectMessage) message;
            try {
                reqEvent = (RequestEvent) objMsg.getObject();
                LogWritter.sysDebug("[2].消息内容：BLHName:" + reqEvent.getBizLHName() + ",ChannelType:" + reqEvent.getChannelType() +
                                    ",SessionID:" + reqEvent.getSessionID());

            } catch (JMSException e) {
                LogWritter.sysError("获取JMS消息对象出错！", e);
                // A JMS read failure is raised to the container as an EJBException, so the proxy
                // is not called for this message.
                throw new javax.ejb.EJBException("", e);
            } finally {
                if (reqEvent == null) {
                    reqEvent = new BaseRequestEvent(
                                               "",
                                               "", "");
                }
            }
        } else {
            LogWritter.sysError("获取的JMS消息非Object类型！");
            // Other message types are still forwarded, as an event whose three constructor values
            // are empty strings.
            if (reqEvent == null) {
                reqEvent = new BaseRequestEvent(
                                           "",
                                           "", "");
            }
        }
        LogWritter.sysDebug("[3].开始调用BLH业务方法");

        // invokeTask reports its own failures in the returned event's code, which this
        // fire-and-forget listener ignores.
        FacadeServiceProxy.getInstance().invokeTask(reqEvent);   //处理请求MESSAGE

        LogWritter.sysDebug("[4].调用BLH业务方法结束");
    }

}
