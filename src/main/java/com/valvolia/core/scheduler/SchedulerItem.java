/*
 * Base class for timer jobs: subclasses implement runScheduler, and run invokes it through a
 * synchronized guard that logs runtime exceptions and skips a call while one is already marked
 * running. After setIsCancelFirst(true), the first timer tick is skipped. getEjbSessionId logs in
 * through BizDelegate and caches the session ID for each user name and password.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.UserLoginReqEvent;
import com.valvolia.core.security.UserLoginResEvent;
import com.valvolia.core.utility.SHAUtil;

import java.util.HashMap;
import java.util.TimerTask;

public abstract class SchedulerItem extends TimerTask {
	/**
	 * Incremented only once, on the skipped first tick, so later ticks always reach runJob.
	 */
	private long instanceCount = 0;
	private boolean isCancelFirst = false;
	
	protected static final String CHANNEL_TYPE = "CustScheduler";
	
	protected abstract void runScheduler();
	
	private boolean isCalling = false;	//判断当前任务是否正在执行
	
	private HashMap sessionIdPool = new HashMap();
	protected String getEjbSessionId(String userName,String pass){
		String key = new StringBuffer().append(userName).append(pass).toString();
		Object objSessionId = sessionIdPool.get(key);
		String ejbSessionId = null;
		// A null session ID is stored too, but get then returns null, so the next call tries to
		// log in again.
		if(objSessionId == null){
			ejbSessionId = getServerSessionId(userName,pass);
			sessionIdPool.put(key, ejbSessionId);
		}
		else{
			ejbSessionId = (String)objSessionId;
		}
		return ejbSessionId;
	}
	
	public void run() {
		if(instanceCount == 0 && isCancelFirst){
				instanceCount++;
				return;
		}
		runJob();
	}
	
	private synchronized void runJob(){
		if (!isCalling) {
			isCalling = true;
			try {
				// Only RuntimeException is caught; finally resets isCalling even on an Error, so
				// the next tick can run.
				runScheduler();
			} catch (RuntimeException ex) {
				LogWritter.sysError("定时任务执行出错", ex);
			} finally {
				isCalling = false;
			}
		}else{
			LogWritter.sysDebug(new StringBuffer().append("任务正在执行,忽略重复操作.").toString());
		}
	}
	
	public void setIsCancelFirst(boolean isCancelFirst) {
		this.isCancelFirst = isCancelFirst;
	}

	/**
	 * 调用登录bz获取服务器sessionId
	 * */
	private String getServerSessionId(String userName,String pass){
		String sessionId = null;
		
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH","gui",null);
		req.setUser(userName);
		// The password is hashed with SHAUtil before it is sent, and a null response leaves the
		// returned ID null.
		req.setPassword(SHAUtil.encrypt(pass));	
		ResponseEvent resp = BizDelegate.delegate(req);
		if(resp != null){
			UserLoginResEvent resEvent = (UserLoginResEvent) resp;
			sessionId = resEvent.getSessionID();
		}
		
		return sessionId;
	}
}
