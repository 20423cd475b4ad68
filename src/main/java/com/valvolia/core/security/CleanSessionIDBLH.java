/*
 * Runs SessionManager.clean on the given connection, logging the session pool size before and
 * after, and returns an empty ResponseEvent. Failures surface as exceptions. A TaxBPOException
 * from cleaning becomes TaxBLHException code 85901, and a TaxBaseSystemException is rewrapped as a
 * TaxBaseBizException carrying its message. A private check compares the request's session ID with
 * the logon ID that SessionManager stores for it.
 */
package com.valvolia.core.security;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBLHException;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;

public class CleanSessionIDBLH extends BaseBizLogicHandler {
	
	public CleanSessionIDBLH() {

	}

	/**
	 * 校验业务逻辑
	 */
	protected ResponseEvent validateData(RequestEvent req, Connection conn)
			throws Exception {
		return null;
	}
	
	/**
	 * 执行业务逻辑
	 */
	protected ResponseEvent performTask(RequestEvent req, Connection conn)
			throws TaxBaseBizException, SQLException {
		ResponseEvent res  = null;
		try {
			res = cleanSessionPool(conn);
		} catch (TaxBaseSystemException e) {
			// Only the message survives the rewrap; the original exception is not attached as a
			// cause.
			throw new TaxBaseBizException(e.getMessage());
		}
		return res;
	}

	private ResponseEvent cleanSessionPool(Connection conn)
			throws SQLException, TaxBaseBizException, TaxBaseSystemException {
		LogWritter.sysDebug("1.sessionpool = " + SessionManager.getSessionPoolSize());
		// 清除所有过期的SessionID，及其相关的所有资源
		try{
		  // The second argument is passed as null.
		  SessionManager.clean(conn, null);
		} catch (TaxBPOException ex){
          throw new TaxBLHException("85901");
		}
		
		LogWritter.sysDebug("2.sessionpool = " + SessionManager.getSessionPoolSize());
		return new ResponseEvent();
	}
	
	private ResponseEvent testSessionPool(RequestEvent req, Connection conn)
    			throws TaxBaseBizException, TaxBaseSystemException {
    		// 校验会话ID中是否包含当前登录用户代码
    		String sessionid =  req.getSessionID();
    		String swryDm = getSwryDm(sessionid);		
    		// Example: a session ID abc-U01 whose stored logon ID is U01 passes, while a session
    		// ID lacking that substring throws TaxBLHException.
    		if( sessionid.indexOf(swryDm)<0 ) {
    			throw new TaxBLHException("1111111111");
    			
    		}

    		return new ResponseEvent();
    	}
    	private static String getSwryDm(String sessionId) {
    		String swryDm = null;
    		SessionManager sm = SessionManager.singleton();
    		UserEntry user = sm.getSessionEntry(sessionId);
    		swryDm = user.getUserLogonID();
    		return swryDm;
    		

    	}

}
