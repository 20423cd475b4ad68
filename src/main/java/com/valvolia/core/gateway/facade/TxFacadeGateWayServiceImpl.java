/*
 * Runs one business request inside a transaction and always returns a ResponseEvent. When callType
 * is "0" it opens its own user transaction with a configured timeout; otherwise it joins the
 * container transaction. It then resolves the handler's data source, opens a connection, creates
 * the handler class by reflection and runs it through executeHandler, and commits. On failure it
 * either rolls back the user transaction or marks the container context rollback-only, then turns
 * the exception message into the reply code. In every case it writes a performance record and
 * closes the connection.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxThrowableException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.naming.NamingException;

import weblogic.transaction.TxHelper;

public class TxFacadeGateWayServiceImpl extends FacadeGateWayService {


    /**
     * A missing or empty ctp.default.txsecs is logged and falls back to 600 seconds; a non-numeric
     * value makes parseInt throw NumberFormatException.
     */
    private int getTxSecs(){
        int txSecs = 0;
        String txSecsStr = ApplicationContext.singleton().getValueAsString("ctp.default.txsecs");
        if(null != txSecsStr && !"".equals(txSecsStr)){
            txSecs = Integer.parseInt(txSecsStr);
        }else{
            LogWritter.sysError("获取一般事务超时时间 没有成功 请检查 配置项ctp.default.txsecs!!!");
            txSecs = 600;
        }

        return txSecs;
    }

    /**
     * Unlike getTxSecs there is no fallback: a missing or non-numeric ctp.default.longtxsecs makes
     * parseInt throw NumberFormatException, which invokeTask catches as a failed request.
     */
    private int getLongTxSecs(){
        int longTxSecs = 0;
        longTxSecs = Integer.parseInt(ApplicationContext.singleton().getValueAsString("ctp.default.longtxsecs"));
        return longTxSecs;
    }


	/**
	 * Reply codes come from exception messages, so a handler failure surfaces to the caller as
	 * repCode rather than as a thrown exception.
	 */
	public ResponseEvent invokeTask(RequestEvent req) {
        ResponseEvent respEvent = null;
        boolean flag = false;
        String channelType = req.getChannelType();
        String dealmethod = req.getDealMethod();
        String txType = req.getTxType();
        String callType = req.getCallType();
        Connection conn = null;
        String strBLHName = null;
        String strDS = null;

        // Status passed to the final performance log: it stays "0" unless every step, including
        // the commit, succeeds and sets it to "1".
        String bj ="0";
        Calendar allStart = Calendar.getInstance();
        // All timing marks start equal to allStart, so the duration of a step that was never
        // reached logs as 0 ms. For example, if the BLH lookup fails, conEnd minus conStart is 0.
        Calendar conStart = allStart;
        Calendar conEnd = allStart;
        Calendar authenticationStart = allStart;
        Calendar authenticationEnd = allStart;
        Calendar dealStart = allStart;
        Calendar dealEnd = allStart;
        Calendar allEnd = allStart;
        String txid = "";
        // "0" means no error; the catch block replaces it with the exception message, and finally
        // copies any other value into the reply code.
        String UserErrorCode = "0";
        try {
            if ("0".equals(callType)) { // 只有用户调用时才开始用户事务
                int txSecs = 0;
                if (txType.equals("0")) {//一般事务
                    txSecs = getTxSecs();
                } else if (txType.equals("1")) {//长事务
                    txSecs = getLongTxSecs();
                } 
                // The timeout must be set before begin, because under JTA it applies only to
                // transactions begun afterwards. A txType other than "0" or "1" leaves txSecs at
                // 0, which JTA treats as the default timeout.
                utx.setTransactionTimeout(txSecs); // 事务超时时间,单位为秒
                utx.begin();
                
            }
            // The WebLogic transaction xid tags every log line and the request, so that a user
            // transaction and a container transaction can be traced the same way.
            txid = "[" + TxHelper.getTransaction().getXid() + "]";
            LogWritter.sysDebug("1." + txid + " initialized transaction properties,txType:(" + txType + ")");
            
            strBLHName = req.getBizLHName();
            if (strBLHName == null) {
                LogWritter.sysError(" " + txid + " 没有得到对应的BLH!");
                // The message text is the error code: the catch block copies it into
                // UserErrorCode, so a missing BLH ends with repCode "00003".
                throw new Exception("00003");
            }
            LogWritter.sysDebug("6."+ txid +" Get the BLH name:" + strBLHName);
            
            strDS = ApplicationContext.singleton().getDataSourceName(strBLHName);
            if (strDS == null) {
                LogWritter.sysError(" " + txid + " 没有找到业务相关的数据源!");
                throw new Exception("00004");
            }
            LogWritter.sysDebug("7."+ txid +" Get the datasource begin name:" + strDS);

            // The request carries the transaction id into the handler.
            req.setTransactionID(txid);
            
            conStart = Calendar.getInstance();
            conn = getConnection(strDS);
            conEnd = Calendar.getInstance();
            LogWritter.sysDebug("8."+ txid +" Get the datasource end name:" + strDS);
            
            // This separate record covers only the connection step and uses status "2". Its
            // handler column is the class name plus a suffix meaning "get database connection".
            PerformanceLog.writeFacadeLog(req.getSessionID(), txid, 
                    req.getChannelType(), ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName())+",获取数据库连接",
                    0l, 0l, 0l, conStart, conEnd,"2",dealmethod);

            dealStart = Calendar.getInstance();
            // If executeBizProcess returns null, processResult throws
            // TaxBaseSystemException("00005"), so the commit below is skipped and the catch rolls
            // back.
            respEvent = executeBizProcess(req, conn);
            dealEnd = Calendar.getInstance();
            LogWritter.sysDebug("9."+ txid +" Perform the bussiness operation.");

            
            // 校验业务处理结果
            respEvent = processResult(req, respEvent);
            LogWritter.sysDebug("10."+ txid +" Perform the bussiness operation end .");

            // Only a user-started transaction is committed here; a container transaction is
            // completed by the EJB container. A failing commit lands in the catch and triggers a
            // rollback.
            if ("0".equals(callType)) { // 只有用户调用时才由用户提交事务
                LogWritter.sysDebug("11.1." + txid +" 准备用户提交事务 commit the transaction .begin  ");
                utx.commit();
                LogWritter.sysDebug("11.2." + txid +" 用户提交事务 commit the transaction .end ");
            }
            LogWritter.sysDebug("11."+ txid +" commit the transaction.");
            
            bj ="1";
           
        } catch (Exception e) {
            // A null message leaves UserErrorCode null, so finally keeps the "00018" that
            // execptionProcess sets.
            UserErrorCode = e.getMessage();
            LogWritter.sysError("12."+ txid +" Facade Exception 异常, 请检查堆栈信息: ", e);
            // The rollback path is chosen by who owns the transaction. A rollback failure is only
            // logged, so the error reply is still built.
            if (!"0".equals(callType)) { // 将事务上下文标记为失败
                this.sessionCtx.setRollbackOnly();
                
            } else { // 用户直接调用
                try {
                    utx.rollback();
                } catch (Exception e1) {
                    LogWritter.sysError(" 13." + txid +" 事务回滚异常.", e1);
                }
            }
            // 输出错误信息
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(), channelType);
            }
            
            // The error reply is created here if the failure happened before a response existed.
            execptionProcess(txid,e, respEvent);
            
        } catch (Throwable t) {
            // Errors and other non-Exception throwables keep UserErrorCode at "0". Their reply
            // code therefore comes only from the message of a new TaxThrowableException, or
            // "00018" if that message is null.
            LogWritter.sysError("14."+ txid +" Facade Throwable 异常, 请检查堆栈信息: ", t);
            if (!"0".equals(callType)) { // 将事务上下文标记为失败
                this.sessionCtx.setRollbackOnly();
                LogWritter.sysError("14.1. " + txid +" 进行EJB容器事务回滚");
                
            } else { // 用户直接调用
                try {
                    utx.rollback();
                } catch (Exception e) {
                    LogWritter.sysError("15. " + txid +" 事务回滚异常.", e);
                }
            }
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(), channelType);
            }
            // 输出错误信息
           
            execptionProcess(txid,new TaxThrowableException(), respEvent);
            
        } finally {
            LogWritter.sysDebug("16."+ txid +" Perform the bussiness operation 准备返回客户端.");
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(), channelType);
            }
            // Overwrites repCode with the caught message. For an Exception this equals what
            // execptionProcess already set, and for success it is skipped.
            if(UserErrorCode != null && !UserErrorCode.equals("0")){
                LogWritter.sysDebug("17."+ txid +" Perform the bussiness operation error UserErrorCode="+UserErrorCode);
                if(respEvent!=null){
                    respEvent.setRepCode(UserErrorCode);
                }
            }
            // 需要关闭连接，以节省数据库连接
            LogWritter.sysDebug("18."+ txid +" Perform the bussiness operation close connection");
            LogWritter.sysDebug("关闭对应数据库会话对象...");
            allEnd = Calendar.getInstance();
            // Durations are computed even on failure; steps that were not reached contribute 0
            // because of the shared allStart defaults.
            PerformanceLog.writeFacadeLog(req.getSessionID(), txid, 
                    req.getChannelType(), ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName()),
                    conEnd.getTimeInMillis()-conStart.getTimeInMillis(), authenticationEnd.getTimeInMillis()-authenticationStart.getTimeInMillis(), 
                    dealEnd.getTimeInMillis()-dealStart.getTimeInMillis(), allStart, allEnd,bj,dealmethod);
            // A close failure is only logged, so the already built response is still returned.
            try {
                LogWritter.sysDebug("19."+ txid +" Perform the bussiness operation close connection");
                LogWritter.sysDebug("关闭数据库连接对象conn...");
                closeConnection(conn);         
                
            } catch (SQLException e) {
                LogWritter.sysDebug("20."+ txid +" Perform the bussiness operation close connection error ");
                LogWritter.sysError(txid + e.getMessage(), e);
            }
        }
        LogWritter.sysDebug("21."+ txid +" Perform the bussiness operation 返回 return respEvent ");
        
        return respEvent;
    }
	
	
	/**
	 * Rejects a null handler result with code "00005"; any non-null response passes through
	 * unchanged.
	 */
	private ResponseEvent processResult(RequestEvent req, ResponseEvent rep) throws Exception {
        if (rep == null) {
            throw new TaxBaseSystemException("00005");
        }
        return rep;
    }
	
	/**
	 * Every branch logs the same way; the only effect on the reply is the code set below.
	 */
	private void execptionProcess(String txid,Exception exp, ResponseEvent rep){
	    
	    if (exp != null && exp instanceof TaxBaseBizException) {
	        LogWritter.sysError(txid + exp.getMessage(), exp);
        } else if (exp != null && exp instanceof TaxBaseSystemException) {
            LogWritter.sysError(txid + exp.getMessage(), exp);
        } else {
            LogWritter.sysError(txid + exp.getMessage(), exp);
        }
        
        // A message-less exception, such as a NullPointerException, yields the generic code
        // "00018".
        rep.setRepCode(exp.getMessage() == null ? "00018" : exp.getMessage());
	    
	}
	/**
	 * The configured handler class needs an accessible no-argument constructor. A missing class or
	 * a failed instantiation throws into invokeTask's catch with the reflection exception's
	 * message as the code.
	 */
	private ResponseEvent executeBizProcess(RequestEvent req, Connection conn) throws Exception {

        String clsName = ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName());
        Object obj = Class.forName(clsName).newInstance();
        ResponseEvent res = executeHandler(obj, req, conn);
        
        return res;
    }

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void closeConnection(Connection conn) throws SQLException {
		// Tolerates both null and already closed connections, so invokeTask can call this even
		// when getConnection never ran.
		if (conn != null) {
			if (conn.isClosed() == false) {
				conn.close();
			} else {
				LogWritter.sysDebug("连接对象已关闭。");
			}
			conn = null;
		}else{
		   LogWritter.sysDebug("连接对象为空，跳过操作。");
		}
	}

	private String getDefaultDSName() {
		return ApplicationContext.singleton().getValueAsString(
				"ctp.default.dsname");
	}

	/**
	 * 根据数据源名获取数据库连接
	 * 
	 * @param dsname
	 * @throws NamingException
	 * @throws TaxLookupException
	 */
	private Connection getConnection(String dsname) throws NamingException,
			TaxLookupException {
	    
	    // Lookup failures propagate as NamingException or TaxLookupException, and invokeTask
	    // reports them through its catch block.
	    Connection con = DSLocator.singleton().getLocalInstance(dsname);
	    return con;

	}

	private boolean isSameConnectDS(String strInDS,
			String strTransactionDS) throws TaxBaseSystemException {
		if (strInDS == null || strTransactionDS == null) {
			throw new TaxBaseSystemException("00006");
		}
		return strInDS.trim().equals(strTransactionDS.trim());
	}

	/**
	 * 检查Session的合法性
	 * 
	 * @param req
	 */
	private boolean checkAuthentication(RequestEvent req) {
		String sessionID = null;
		boolean result = false;

		if ("DQDLoginBLH".equalsIgnoreCase(req.getBizLHName())) {// 登录前不需要检查session信息
			return true;
		}
		if ("CodeCacheHandler".equalsIgnoreCase(req.getBizLHName())) {// 下载码表
			// 不需要检查session信息
			return true;
		}
		if ("QryRoutingInfoBLH".equalsIgnoreCase(req.getBizLHName())) {// SOCKET
			// 建立连接检查，不需要检查服务器
			return true;
		}

		sessionID = StringUtils.stringTrim(req.getSessionID());
		// 调度任务专用的SessionID,可以跳过验证
		if (sessionID.equals("SchedulerSessionID")) {
			return true;
		}

		result = true;
		return result;
	}

	/**
	 * 检查用户的权限
	 * 
	 * @param req
	 */
	private boolean checkAuthorization(RequestEvent req, Connection conn) {
		boolean result = false;

		result = true;

		return result;
	}

	/**
	 * 
	 * 判断是否是EJB模式
	 */

	private boolean isEJBMode() {
		boolean isEJBMode = false;

		String ejbMode = ApplicationContext.singleton().getValueAsString("ctp.mode.ejb");

		if (ejbMode.equals("1")) {
			isEJBMode = true;
		} else if (ejbMode.equals("0")) {
			isEJBMode = false;
		}

		return isEJBMode;
	}


}
