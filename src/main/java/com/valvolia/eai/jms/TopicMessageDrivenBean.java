/*
 * A message-driven bean. The container calls setMessageDrivenContext, then ejbCreate, then
 * onMessage for each delivered message, and ejbRemove before discarding the instance. onMessage
 * prints the text body followed by a run of percent signs.
 */
package com.valvolia.eai.jms;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * ClassName：TopicMessageDrivenBean
 * Description：Topic消息驱动
 */


public class TopicMessageDrivenBean implements MessageDrivenBean, MessageListener {

	protected MessageDrivenContext cxt; 

	//消息驱动的移除方法
	public void ejbRemove() throws EJBException {
		System.out.println("ejbRemove");
	}
	
	//建立消息驱动的方法
	public void ejbCreate() {
		System.out.println("ejbCreate()");
	}
	
	//设置消息驱动的方法
	public void setMessageDrivenContext(MessageDrivenContext context)throws EJBException{
		this.cxt = context;
	}
	
	/**
	 * Description：消息驱动的监听程序
	 * @param message，消息
	 */
	public void onMessage(Message message) {
		// A message that isn't a TextMessage makes this cast throw ClassCastException, which the
		// JMSException handler below does not catch.
		TextMessage tmg=(TextMessage)message;
		try {
			//获取消息
			String msg=tmg.getText();
			System.out.println(msg+"%%%%%%%%%%%%");
		} catch (JMSException e) {
			System.out.println(e.getMessage());
		}

	}

}
