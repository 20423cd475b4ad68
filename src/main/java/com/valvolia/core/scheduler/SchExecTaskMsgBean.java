/*
 * Consumes scheduled-task messages from a JMS queue. Each ObjectMessage carries a
 * SchExecTaskReqEvent, and its task ID is handed to SchExecTaskHelper together with the
 * UserTransaction taken from the bean context. The container must call setMessageDrivenContext
 * before onMessage, because the transaction comes from ctx.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.log.LogWritter;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.transaction.UserTransaction;

public class SchExecTaskMsgBean implements MessageDrivenBean, MessageListener {
	protected MessageDrivenContext ctx;

	public void onMessage(Message msg) {
		// Messages of any other type are dropped without a log entry.
		if (msg instanceof ObjectMessage) {
			ObjectMessage om = (ObjectMessage) msg;
			
			try {
				LogWritter.sysDebug("SchExecTaskMsgBean:onMessage:定时任务处理开始...Mesg ID("+msg.getJMSMessageID()+")"+"Is Message redelivered:" + msg.getJMSRedelivered());
				SchExecTaskReqEvent taskEvent = (SchExecTaskReqEvent) om.getObject();				
				UserTransaction txTran = ctx.getUserTransaction();
				SchExecTaskHelper taskHelper = new SchExecTaskHelper(txTran);
				String taskId = taskEvent.getTaskID();
				taskHelper.processTask(taskId);
				
				LogWritter.sysDebug("SchExecTaskMsgBean:onMessage:定时任务处理结束.Mesg ID("+msg.getJMSMessageID()+")"+"Is Message redelivered:" + msg.getJMSRedelivered());
			} catch (Exception e) {
				LogWritter.sysError(e.getMessage(), e);
			} 
		}
	}
	public void setMessageDrivenContext(MessageDrivenContext ctx) {
		this.ctx = ctx;
	}
	public void ejbCreate() {
	}
	public void ejbRemove() {
	}
	
	
}
