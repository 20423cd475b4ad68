/*
 * Message-driven bean that takes JMS BytesMessages, converts each to an ESBRequestEvent with
 * MqUtil and routes it through CommControl. When the forward call returns a response whose reply
 * mode is not "1", the response's data package is copied onto the request and sent back along the
 * return route. Otherwise nothing further is sent.
 */
package com.valvolia.cssesb.commrouter.server.mq;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

public class MQAsynMDBean implements MessageDrivenBean,
        MessageListener {

    private MessageDrivenContext context;

    public void ejbRemove() throws EJBException {
    }

    public void setMessageDrivenContext(MessageDrivenContext newContext)
            throws EJBException {
        context = newContext;
    }

    /**
     * Every exception is logged and swallowed, so onMessage returns normally. Messages of any
     * other type are logged by class name and ignored.
     */
    public void onMessage(Message arg0) {
    	LogWritter.sysInfo("#================进入异步MQ 消息队列监听接口 MQAsynMDBean onMessage====================#");
        ESBRequestEvent reqEvent = null;
        try {
            if (arg0 instanceof BytesMessage) {
                BytesMessage byteMsg = (BytesMessage) arg0;
                try {
                    reqEvent = MqUtil.getRequestEventFromByteMessage(byteMsg);
                } catch (Exception e) {
                	LogWritter.sysError("BytesMessage 转换 ESBRequestEvent 出错：", e);
                }
                LogWritter.sysDebug(new StringBuffer().append("这是一个BytesMessage，内容是：交易代码=").append(reqEvent.getJydm())
                        .append(";目标机关代码=").append(reqEvent.getMbswjgdm()).append(";业务类型=").append(reqEvent.getYwlx())
                        .append(";数据包=").append(reqEvent.getSjb()).append(";本次交换代理点=").append(reqEvent.getBcjhdld()).toString());
                //调用CommControl的发送后台消息出网关的公共业务逻辑类。
                ESBResponseEvent responeEvent = CommControl
                        .Comdelegate(reqEvent);
                // A null response or reply mode "1" is treated as an asynchronous next exchange
                // point, so no callback is made. The else branch only builds a response event from
                // the request's session ID and channel type.
                if (responeEvent != null && !"1".equals(responeEvent.getMqMsgReplyMode())) {
                    LogWritter.sysDebug("下一交换点同步调用，查找返回路由信息");
                    // The callback reuses the request event, so its data package must be replaced
                    // with the response's before CallbackComdelegate looks up the return route.
                    reqEvent.setSjb(responeEvent.getSjb());
                    //查找返回的路由信息
                    CommControl.CallbackComdelegate(reqEvent);
                } else {
                	LogWritter.sysDebug("下一交换点异步调用，直接返回！");
                    responeEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
                }
            } else {
            	LogWritter.sysError(new StringBuffer().append("消息类型错误:").append(arg0.getClass().getName()).toString());
            }
        } catch (Exception e) {
            LogWritter.sysError("MQ监听JMS异步消息Bean异常", e);
        }
        LogWritter.sysInfo("#================退出异步MQ 消息队列监听接口 MQAsynMDBean onMessage====================#");
    }

    public void ejbCreate() {
    }

}
