/*
 * Sends a periodic heartbeat. main waits about a minute and then calls start, which runs a
 * HealthThread on a new thread. That thread reads its interval once from configuration and then
 * loops without end. Each pass sends a RUNTIME MonitorMessage through MessageSender and then
 * sleeps for the interval. Errors are logged and the loop goes on.
 */
package com.valvolia.core.service;

import com.valvolia.core.config.ConfigProperties;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.sql.Timestamp;

import javax.jms.JMSException;

public class SystemHealthInspector {
	
	

		public static void main(String[] args) {
			
			SystemHealthInspector inspector = new SystemHealthInspector();
			try {
				// Sixty one-second sleeps delay startup by about a minute. An interrupt ends the
				// wait early, is logged, and start still runs afterwards.
				for (int i=0; i<60; i++){
					Thread.currentThread().sleep(1000);
				}
			} catch (InterruptedException ex){
				LogWritter.sysError("健康监视进程启动失败！", ex);
			}
			
			inspector.start();
		}

		
	public void start() {
		// HealthThread is a Thread but is passed as a Runnable, so its run executes on the new
		// outer thread. The static sleep in run therefore pauses that outer thread.
		HealthThread healthThread = new HealthThread(this);
		Thread thread = new Thread(healthThread);
		thread.start();
	}
		
		
	
	private static class HealthThread extends Thread {
		private int DEFAULT_INTERVAL = 60;

		private int interval;		

		private Timestamp sendingTime;
		
		final private SystemHealthInspector inspector;
		
		public HealthThread(SystemHealthInspector inspector){
			super();
			this.inspector = inspector;
			
			
			// parseInt throws NumberFormatException on non-numeric text. That exception leaves the
			// constructor, so start fails and no heartbeat is sent.
			String intervalText = ConfigProperties.getInstance().getValue(ServiceProperties.RUNTINE_INTERVAL);
			if (null==intervalText || intervalText.length() ==0) {
				LogWritter.sysInfo("没有取到心跳消息时间间隔，使用缺省值　" + DEFAULT_INTERVAL + "秒");
				interval=DEFAULT_INTERVAL;
			}else{
				interval = Integer.parseInt(intervalText);
			}
			sendingTime = new Timestamp(System.currentTimeMillis());
			LogWritter.sysInfo("心跳消息将每隔　" + interval + " 秒发送一次。");
		}
	
	
	
		public void run() {
			// When a send fails, the sleep is skipped, so the next send follows at once. An
			// interrupt during the sleep is only logged.
			while(true){
				try {
					sendHeartMessage();
					
					sendingTime = new Timestamp(System.currentTimeMillis());
					sleep(interval*1000);
				}catch (InterruptedException ie){
					LogWritter.sysError("System interrupt at " + (new Timestamp(System.currentTimeMillis())).toString());
				} catch (JMSException jmse){
					LogWritter.sysError(jmse.toString());
				} catch (TaxLookupException tle){
					LogWritter.sysError(tle.toString());							
				}
			}
		}
		
		/**
		 * Only the interval and type are set; every other message field stays null.
		 */
		public void sendHeartMessage() throws JMSException, TaxLookupException{
			MonitorMessage mm = new MonitorMessage();
			mm.setMonitorInterval(interval);
			mm.setMsgType(ServiceProperties.MSG_TYPE_RUNTIME);
			MessageSender.getInstance().sendRunningMessage(mm);
		}
	}
	
}
