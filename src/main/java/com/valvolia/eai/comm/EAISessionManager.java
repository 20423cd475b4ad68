/*
 * Holds one process-wide login session: singleton() lazily creates the only instance, and
 * getEJBSessionId logs in with the configured default user on first use and caches the returned
 * id.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.UserLoginReqEvent;
import com.valvolia.core.security.UserLoginResEvent;
import com.valvolia.core.utility.SHAUtil;

public class EAISessionManager {

	// 单件对象
	static private EAISessionManager sessionManager = null;

	// EJB登录返回的会话标示

	private String ejbSessionid = null;

	private EAISessionManager() {
	}

	/**
	 * 得到EAISessionManager单件对象。
	 * 
	 * @return
	 */
	static public synchronized EAISessionManager singleton() {
		if (sessionManager == null) {
			sessionManager = new EAISessionManager();
		}
		return sessionManager;
	}

	/**
	 * 得到EJB登录的会话ID。
	 * @return
	 */
	public synchronized String getEJBSessionId() {
		// A failed login leaves the id null, so the next call tries to log in again instead of
		// caching the failure.
		if (this.ejbSessionid == null) {
			this.ejbSessionid = login();

		} 
		return ejbSessionid;
	}

	private String login() {
		// 登录
		String sessionid = null;
		String userName = ApplicationContext.singleton().getValueAsString(
				"ctp.eai.defautusername");
		String password = ApplicationContext.singleton().getValueAsString(
				"ctp.eai.defautpassword");

		// 将密码加密
		password = SHAUtil.encrypt(password);
		LogWritter.sysDebug("userName=" + userName);
		// Only a mask is logged for the password.
		LogWritter.sysDebug("password=******");
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "eai", null);
		req.setUser(userName);
		req.setPassword(password);
		ResponseEvent res = BizDelegate.delegate(req);
		// Only reply code 0 counts as success, and then the reply is cast to UserLoginResEvent to
		// read the id; any other outcome returns null.
		if (res != null && "0".equals(res.getRepCode())) {
			sessionid = ((UserLoginResEvent) res).getSessionID();
		}
		LogWritter.sysInfo("EJBSessionId=" + sessionid);
		
		// 登录结束
		return sessionid;
	}
}
