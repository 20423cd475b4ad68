/*
 * Message-driven bean that receives TIPS messages as bytes or text and splits off a signature held
 * in the message's final XML comment. It forwards the remaining body to the core EJB through
 * EsbHxEJBDelegate.defDelegate, with the handler name set to SkyJytyClBLH and routing looked up
 * for ESB.HXZG / ESB.HXZG.EJB. Nothing is sent back to the sender. A delegate failure marks the
 * container transaction for rollback, while other exceptions are only logged by the outer catch.
 */
package com.valvolia.cssesb.commrouter.server.mq;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.gateway.EsbHxEJBDelegate;
import com.valvolia.cssesb.commrouter.router.routerConfig.RouterChoice;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * 
 * <p>class name: MQTipsAsynMDBean.java</p>
 * <p>description: TIPS应用报文接收EJB</p>
 */
public class MQTipsAsynMDBean implements MessageListener, MessageDrivenBean {

	/**
	 * Set by the container; onMessage uses it only to mark rollback when delegation fails.
	 */
	private MessageDrivenContext context;

	public MQTipsAsynMDBean() {
	}

	public void onMessage(Message message) {
		LogWritter.sysInfo("#================进入异步MQ 消息队列监听接口 MQTipsAsynMDBean onMessage====================#");
		ESBRequestEvent reqEvent = new ESBRequestEvent("","","");
		try {
			String msg="";
			String signData="";
			if (message instanceof BytesMessage) {
				BytesMessage byteMsg = (BytesMessage) message;
				try {
					msg=MqUtil.getStringFromByteMessage(byteMsg);
				} catch (Exception e) {
					LogWritter.sysError("BytesMessage 转换 ESBRequestEvent 出错：", e);
				}
			}else if(message instanceof TextMessage){
				TextMessage tm=(TextMessage)message;	
				msg=tm.getText();

			}else {			    
					LogWritter.sysError("消息类型错误:" + message.getClass().getName());
					// Unsupported message types stop here; the outer handler only logs this.
					throw new Exception();
			  }
			 // the signature is carried in a trailing XML comment
			 signData=msg.substring(msg.lastIndexOf("<!--")+4,msg.lastIndexOf("-->"));
			 // The body keeps everything before the last "<!--". For example, with
			 // "<a/><!--XYZ-->" the opening marker is at 4 and "-->" is at 11, so signData is the
			 // substring from 8 to 11, "XYZ", and msg becomes "<a/>".
			 msg=msg.substring(0,msg.lastIndexOf("<!--"));
			 LogWritter.sysError("接收到数字签名为:"+signData);
			 LogWritter.sysError("接收到去除数字签名报文为:"+msg);		
			LogWritter.sysDebug("这是一个BytesMessage，内容是：" + "交易代码=" + reqEvent.getJydm() + ";目标机关代码=" + reqEvent.getMbswjgdm() + ";业务类型=" + reqEvent.getYwlx()
					+ ";数据包=" + signData + ";本次交换代理点=" + reqEvent.getBcjhdld());

			//设置解析报文类
			  try{
			    reqEvent.setBizLHName("SkyJytyClBLH");
			  }catch(Exception e){
				LogWritter.sysError("解析TIPS基础报文异常：", e); 
			  }
		    // The stripped body without its signature comment becomes the data packet passed to
		    // the core EJB.
		    reqEvent.setSjb(msg);
            //设置路由信息,调用核心征管EJB
			try{
				// A failed routing lookup is only logged, so delegation still runs with whatever
				// router info the event already holds.
				reqEvent.setRouterVo(RouterChoice.queryServerInfo("ESB.HXZG","ESB.HXZG.EJB"));
			}catch(Exception e){
				LogWritter.sysError("查找核心征管EJB数据库信息出错：",e);
			}
			try{			
			//调用核心征管BLH
			EsbHxEJBDelegate.defDelegate(reqEvent);
			}catch(Exception e){
				// setRollbackOnly on the next line makes the container roll back the receive
				// instead of committing it.
				LogWritter.sysError("调用核心征管BLH异常：",e);	
				// 调用失败时回滚, 消息重新投递
				context.setRollbackOnly();
			  }

		} catch (Exception e) {
			LogWritter.sysError("MQ监听JMS异步消息Bean异常", e);
		}
		LogWritter.sysInfo("#================退出异步MQ 消息队列监听接口 MQTipsAsynMDBean onMessage====================#");
	}

	public void ejbRemove() throws EJBException {
	}

	public void setMessageDrivenContext(MessageDrivenContext newContext) throws EJBException {
		this.context = newContext;
	}

	public void ejbCreate() {
	}

}
