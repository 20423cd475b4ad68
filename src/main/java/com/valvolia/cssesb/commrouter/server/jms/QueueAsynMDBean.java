/*
 * Consumes queued ObjectMessages that each carry an ESBRequestEvent and forwards every one through
 * CommControl without sending a JMS reply. onMessage runs three steps in order.
 * initReceivedObjectMessage unpacks the event and builds its session id. executeCommControl stamps
 * routing fields and calls Comdelegate. executeBackCommControl may pass the response's Sjb back
 * through CallbackComdelegate. Each call, and the whole run, writes a timing through
 * ESBUtil.writePerformance. The stored MessageDrivenContext is used only to mark the transaction
 * rollback-only.
 */
package com.valvolia.cssesb.commrouter.server.jms;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.config.ESBErrorInfoLoader;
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

public class QueueAsynMDBean implements MessageDrivenBean, MessageListener {

	/**
	 * Set by the container before any message is delivered; read only when Comdelegate fails with
	 * E10100 or E10101.
	 */
	private MessageDrivenContext context;

	public void ejbCreate() {
	}

	public void ejbRemove() throws EJBException {
	}

	public void setMessageDrivenContext(MessageDrivenContext newContext)
			throws EJBException {
		this.context = newContext;
	}

	public void onMessage(Message message) {
		LogWritter.sysInfo("#================进入异步JMS消息队列监听接口 QueueAsynMDBean onMessage====================#");
		try {
			
			if (message instanceof ObjectMessage) {
				// One timestamp does two jobs: it is an input to the session id and it starts the
				// total time logged at the end.
				Calendar beginAsynJmsCall = Calendar.getInstance();
				ESBRequestEvent reqEvent = initReceivedObjectMessage(message,beginAsynJmsCall);
				ESBResponseEvent responeEvent = executeCommControl(reqEvent);
				// Receives whatever executeCommControl returned, including the substitute error
				// response it builds when Comdelegate fails.
				executeBackCommControl(reqEvent,responeEvent);
				
				ESBUtil.writePerformance("1.异步JMS消息Bean处理所有时间", beginAsynJmsCall,reqEvent);
			} else {
				// Other message types are logged under code E10210 and dropped; nothing is
				// rethrown and no rollback is requested.
				LogWritter.sysError("消息类型非ObjectMessage类型！", new ESBApplicationException("E10210"));				
			}
			
		} catch (ESBBaseException e) {
			// Failures reaching here are only logged, and onMessage returns normally; the
			// transaction is rolled back only if executeCommControl already marked it.
			LogWritter.sysError("JMS异步消息Bean异常",e);
		}
		
		LogWritter.sysInfo("#================退出异步JMS消息队列监听接口 QueueAsynMDBean onMessage====================#\n");
	}	

	//初始化接收OBJECTMESSAGE
	private ESBRequestEvent initReceivedObjectMessage(Message msg,Calendar beginAsynJmsCall) throws ESBApplicationException{
		
		ObjectMessage objMsg = (ObjectMessage) msg;
		ESBRequestEvent reqEvent = null;
		try {
			// A payload that is not an ESBRequestEvent raises ClassCastException, which no catch
			// in this class handles.
			reqEvent = (ESBRequestEvent) objMsg.getObject();
			
			//组装sessionid
			ESBUtil.createSessionId(reqEvent,beginAsynJmsCall);
		} catch (JMSException e) {			
			LogWritter.sysError("ObjectMessage getObject 出错：",e);			
			// The JMSException is logged but not attached to the E10200 exception, which onMessage
			// catches and logs again.
			throw new ESBApplicationException("E10200");
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("这是一个ObjectMessage，");
		sb.append(";交易代码=");
		sb.append(reqEvent.getJydm());
		sb.append(";调用端IP：");
		// Logs the incoming caller IP; executeCommControl replaces it with this host's IP
		// afterwards.
		sb.append(reqEvent.getCallerIP());
		sb.append(";目标机关代码=");
		sb.append(reqEvent.getMbswjgdm());
		sb.append(";业务类型=");
		sb.append(reqEvent.getYwlx());
		sb.append(";本次交换代理点=");
		sb.append(reqEvent.getBcjhdld());
		sb.append(";内容字节数：");
		sb.append(reqEvent.getSjb());
		
		LogWritter.sysDebug(sb.toString());
		
		return reqEvent;
	}
	
	//调用通讯接口
	private ESBResponseEvent executeCommControl(ESBRequestEvent reqEvent) throws ESBApplicationException{
		
		Calendar beginComdelegateCall = Calendar.getInstance();
		
		ESBResponseEvent responeEvent = null;
		try {
			// Overwrites the caller IP and Bcjhdld before forwarding, so the next hop sees this
			// host and the agent point configured under ctp.esb.bcjydld.
			reqEvent.setCallerIP(ESBUtil.getLocalHostIP());
			
			//记录当前交换总线代理点
			reqEvent.setBcjhdld(ApplicationContext.singleton().getValueAsString("ctp.esb.bcjydld"));
			
			responeEvent = CommControl.Comdelegate(reqEvent);
		} catch (ESBBaseException ex) {
			LogWritter.sysError("ESBBaseException error code:" + ex.getErrorCode(), ex);
			
			//远程对象状态异常时回滚
			if("E10101".equals(ex.getErrorCode()) || "E10100".equals(ex.getErrorCode())){
				LogWritter.sysDebug("交易："+reqEvent.getSessionID() +" 远程对象状态异常 Rollback");
				// Only these two codes mark the container transaction rollback-only; any other
				// error code just gets the substitute response below.
				context.setRollbackOnly();
			}
			
			// Comdelegate threw before assigning, so responeEvent is still null here. The
			// substitute sets RepCode to the error code, Sjb to the XML from renderErrorInfoXML,
			// and its message to the text ESBErrorInfoLoader maps to that code.
			if(null == responeEvent){
				responeEvent = new ESBResponseEvent(reqEvent.getSessionID(),reqEvent.getCallType());
				responeEvent.setRepCode(ex.getErrorCode());
				responeEvent.setSjb(ESBUtil.renderErrorInfoXML(reqEvent));
				responeEvent.setReponseMesg(ESBErrorInfoLoader.singleton().getValue(ex.getErrorCode()));
			}
		} 
		
		// Reached after success and after a handled failure alike, so the Comdelegate timing is
		// logged either way.
		ESBUtil.writePerformance("2.异步JMS消息Bean调用通讯接口Comdelegate", beginComdelegateCall,reqEvent);
		return responeEvent;
	}
	
	private void executeBackCommControl(ESBRequestEvent reqEvent,ESBResponseEvent responeEvent) throws ESBApplicationException{
		
		// The callback runs when a response exists and its JmsMsgReplyMode is anything other than
		// "1", null included. A null response or mode "1" takes the else branch.
		if(responeEvent != null && !"1".equals(responeEvent.getJmsMsgReplyMode())){
			
			LogWritter.sysDebug("下一交换点同步调用，查找返回路由信息");
			
			// Copies the response payload into the request, since CallbackComdelegate receives
			// only the request event.
			reqEvent.setSjb(responeEvent.getSjb());
			
			Calendar beginComdelegateBackCall = Calendar.getInstance();
			
			//非异步JMS消息方式则调用业务回单接口
			try {
				responeEvent = CommControl.CallbackComdelegate(reqEvent);
			} catch (ESBBaseException e) {			
				// A callback failure is only logged, and the timing below is still written.
				LogWritter.sysError("执行返回交易异常：",e);
			}

			ESBUtil.writePerformance("3.异步JMS消息Bean调用返回交易通讯接口CallbackComdelegate", beginComdelegateBackCall,reqEvent);			
		}else{
			LogWritter.sysDebug("下一交换点异步调用，直接返回！");
			
			//下一交换点为异步调用
			responeEvent = new ESBResponseEvent(reqEvent.getSessionID(),reqEvent.getChannelType()); 
		}

	}	
}
