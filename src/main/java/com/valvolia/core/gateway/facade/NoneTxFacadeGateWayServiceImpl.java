/*
 * Runs one request through a configured business handler class without transaction control. It
 * resolves the handler name and its data source, gets a connection, creates the handler by
 * reflection and runs it through the inherited executeHandler, then always closes the connection.
 * invokeTask does not rethrow: a failure is caught and turned into a response whose reply code
 * comes from the exception message. Calendar stamps taken along the way feed two performance log
 * writes, one once the connection is obtained and one in the finally block.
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

public class NoneTxFacadeGateWayServiceImpl extends FacadeGateWayService {
	public ResponseEvent invokeTask(RequestEvent req) {
		ResponseEvent respEvent = null;
		boolean flag  = false;
		String channelType =req.getChannelType();
		String dealmethod = req.getDealMethod();
		String txType = req.getTxType();
		String callType = req.getCallType();
		//取得数据库连接对象引用
        Connection conn = null;
        // Outcome flag for the final performance log: it stays "0" unless both the handler run and
        // processResult finish, and only then becomes "1".
        String bj = "0";
        // 统计性能
        java.util.Calendar allStart = java.util.Calendar.getInstance();
        // Every stamp starts as allStart, so a step that never ran logs a zero duration. For
        // example, if the data source lookup throws, conEnd minus conStart is 0 ms.
        java.util.Calendar conStart = allStart; // 获取连接开始时间
        java.util.Calendar conEnd = allStart; // 获取连接结束时间
        java.util.Calendar authenticationStart = allStart; // 身份验证开始时间
        java.util.Calendar authenticationEnd = allStart; // 身份验证结束时间
        java.util.Calendar dealStart = allStart; // 业务处理开始时间
        java.util.Calendar dealEnd = allStart; // 业务处理结束时间
		// txid is never reassigned here, so setTransactionID and every log prefix receive this
		// same initial value.
		String txid = "";
		
		// "0" means no error. Only the Exception catch replaces it, with the exception message,
		// and the finally block then copies that into the response.
		String UserErrorCode = "0";
		
		try {
		//-----------------
		//1.initialized transaction properties,  
		//-----------------  		
		    LogWritter.sysDebug("1." + txid + " initialized transaction properties,txType:"
		    					+ "(" + txType + ")");  	
		    
		//-----------------
		//6.Get the BLH name
		//-----------------
		    String strBLHName = req.getBizLHName();
		    if (strBLHName == null){
	            LogWritter.sysError(" " + txid +" 没有得到对应的BLH!");
	            // The message "00003" becomes the reply code through the Exception catch and the
	            // finally block.
	            throw new Exception("00003");
			}	
		    LogWritter.sysDebug("6." + txid + " Get the BLH name:" + strBLHName); 
		    
		//-----------------
		//7.Get the datasource begin name
		//-----------------
		    String strDS = ApplicationContext.singleton().getDataSourceName(strBLHName);
		    if (strDS == null){
	            LogWritter.sysError(" " + txid +" 没有找到业务相关的数据源!");
	            throw new Exception("00004");
			}		    
		    LogWritter.sysDebug("7." + txid 
		    					+ " Get the datasource begin name:" + strDS); 		 
		
		//-----------------
		//设置事务编号
		//-----------------
		    req.setTransactionID(txid); 
		    
		//-----------------
		//8.Get the connection
		//-----------------	
		    conStart = java.util.Calendar.getInstance();
		    // The connection belongs to this method; the finally block closes it whether or not
		    // the handler succeeds.
		    conn = getConnection(strDS);	
		    conEnd = java.util.Calendar.getInstance();		    
		    LogWritter.sysDebug("8." + txid 
		    					+ " Get the datasource end name:" + strDS); 	  
		    // 性能统计
		    PerformanceLog.writeFacadeLog(req.getSessionID(), txid, 
					req.getChannelType(), 
					ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName()) 
					+ ",获取数据库连接",
					0, 0, 0, 
					conStart, conEnd, "2",dealmethod);
		//-----------------
		//10.process begin 
		//-----------------		
		    dealStart = java.util.Calendar.getInstance();
		    respEvent = this.executeBizProcess(req,conn);
		    dealEnd = java.util.Calendar.getInstance();
		    LogWritter.sysDebug("9." + txid + " Perform the bussiness operation.");
		    // processResult throws TaxBaseSystemException("00005") when the handler returned null.
		    // In that case bj stays "0" and the reply code becomes "00005".
		    respEvent = processResult(req,respEvent);
		    LogWritter.sysDebug("10." + txid+ " Perform the bussiness operation end .");
		    bj = "1";
		} catch (Exception e) {
			//-----------------
			//12.Deal with exception
			//-----------------

			    UserErrorCode = e.getMessage();
			    LogWritter.sysError("12." + txid 
			    							+ " Facade Exception 异常, 请检查堆栈信息: ", e);
			    // respEvent is still null when the failure came before the handler returned, so a
			    // blank response is made for execptionProcess to write into. If e.getMessage() is
			    // null, UserErrorCode becomes null, the finally block skips its override, and
			    // "00018" stays as the code.
			    if (respEvent == null){
			    	respEvent = new ResponseEvent(req.getSessionID(), channelType);
			    }
			    execptionProcess(txid,e,respEvent); 
		} catch (Throwable t) {
		    LogWritter.sysError("14." + txid 
		    							+ " Facade Throwable 异常, 请检查堆栈信息: ", t);	
		    if (respEvent == null){
		    	respEvent = new ResponseEvent(req.getSessionID(), channelType);
		    }
		    // A Throwable that is not an Exception is wrapped in a new TaxThrowableException whose
		    // message sets the reply code. UserErrorCode stays "0" here, so the finally block
		    // leaves that code alone.
		    execptionProcess(txid,new TaxThrowableException(), respEvent);
		} finally {
		//-----------------
		//16. send respEvent to client
		//-----------------

		    LogWritter.sysDebug("16." + txid 
		    							+ " Perform the bussiness operation 准备返回客户端.");
		    if (respEvent == null){
		    	respEvent = new ResponseEvent(req.getSessionID(), channelType);
		    }
		    // On the Exception path this writes the same message a second time, so the final reply
		    // code is the exception message whenever it is non-null.
		    if(UserErrorCode != null && UserErrorCode.equals("0") == false ){
			    // Facade 拦截到错误，设置返回码
		        LogWritter.sysDebug("17." + txid 
	    							+ " Perform the bussiness operation error UserErrorCode="+UserErrorCode);
		        if (respEvent != null){
		        	respEvent.setRepCode(UserErrorCode);
		        }
		    } 
		    

		//-----------------
		//17.close connection
		//----------------- 			    
		    LogWritter.sysDebug("18." + txid 
		    							+ " Perform the bussiness operation close connection");	  
            LogWritter.sysDebug(
            		"关闭对应数据库会话对象...");

		    
		    //增加性能日志
		    PerformanceLog.writeFacadeLog(req.getSessionID(), txid, 
					req.getChannelType(), 
					ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName()),
					conEnd.getTimeInMillis()-conStart.getTimeInMillis(),
					authenticationEnd.getTimeInMillis()-authenticationStart.getTimeInMillis(),
					dealEnd.getTimeInMillis()-dealStart.getTimeInMillis(),
					allStart, java.util.Calendar.getInstance(), bj,dealmethod);		    
		    
            // The close happens after the final performance log. A SQLException while closing is
            // logged and swallowed, so the response is still returned. In that log, durations are
            // millisecond differences, and the authentication pair is never restamped, so that
            // value is always 0.
            try{
                LogWritter.sysDebug("19." + txid 
                							+ " Perform the bussiness operation close connection");	      
                LogWritter.sysDebug("关闭数据库连接对象conn...");	
                closeConnection(conn);
            }catch(SQLException ex){
                LogWritter.sysDebug("20." + txid 
	                						+ " Perform the bussiness operation close connection error ");                
                LogWritter.sysError(txid + ex.getMessage(), ex);
            }                    
		} 
		
		//-----------------
		//18. return respEvent 
		//-----------------

		    LogWritter.sysDebug("21." + txid 
		    							+ " Perform the bussiness operation 返回 return respEvent ");
		return respEvent;
	}
		
	/**
	 * 业务后续处理
	 */	
	private ResponseEvent processResult(RequestEvent req,ResponseEvent rep) throws Exception {
		// A null handler result is turned into a system exception so the caller's catch can give
		// it a reply code.
		if (rep == null)
		    throw new TaxBaseSystemException("00005");
		    
		return rep;
	}

	/**
	 * All three branches log the same way. The reply code is the exception message, or "00018"
	 * when the message is null. Both callers pass a non-null exp.
	 */
	private void execptionProcess(String txid, Exception exp,
			ResponseEvent res) {
	    if (exp != null && exp instanceof TaxBaseBizException){
	        LogWritter.sysError(txid + exp.getMessage(), exp);
	    }else if (exp != null && exp instanceof TaxBaseSystemException){
	        LogWritter.sysError(txid + exp.getMessage(),exp);                
	    }else{
	        LogWritter.sysError(txid + exp.getMessage(),exp);
	    }
        res.setRepCode(exp.getMessage() == null ? "00018" : exp.getMessage());
	}
	
	/**
	 * The class name is looked up by BLH name and loaded with Class.forName. newInstance needs an
	 * accessible no-argument constructor, and any load or construction failure reaches
	 * invokeTask's Exception catch.
	 */
	private ResponseEvent executeBizProcess(RequestEvent req, Connection conn) throws Exception {
		String clsName = ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName());
	    Object obj = Class.forName(clsName).newInstance();

		ResponseEvent res = executeHandler(obj, req, conn);
	
		return res;
	}
	
	/**
	 * A null connection or one that is already closed is only logged. close is called only on a
	 * live connection, and its SQLException is left for the caller.
	 */
	public void closeConnection(Connection conn) throws SQLException {
		if (conn != null){
            if (!conn.isClosed()) {
                conn.close();
            }			
            else {
                LogWritter.sysDebug("连接对象已关闭。");	            	
			}
			
			conn = null;
		}else{
            LogWritter.sysDebug("连接对象为空，跳过操作。");	            				
		}
	}
		
	/**
	 * 返回默认数据源名称
	 */
	private String getDefaultDSName(){
		// Reads the data source name stored under the key "ctp.default.dsname" in the application
		// configuration.
		return ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
	}
	
	private Connection getConnection(String dsname)
	    throws NamingException, TaxLookupException {		
		Connection con = DSLocator.singleton().getLocalInstance(dsname);
		
		return con;
	}
	
	/**
	 * Names are compared after trimming, so " DS1" equals "DS1". A null on either side throws
	 * TaxBaseSystemException("00006") instead of returning false.
	 */
	private boolean isSameConnectDS(String ds1,String ds2) throws TaxBaseSystemException{
		if (ds1 == null || ds2 == null){
			throw new TaxBaseSystemException("00006");
		}else{
			return ds1.trim().equals(ds2.trim());
		}
	}

	/**
	 * Each path returns true: the three named handlers, the scheduler session ID, and every other
	 * request.
	 */
	private boolean checkAuthentication(RequestEvent req){
		boolean result=false;
		String strBLHName=req.getBizLHName();

		if ("DQDLoginBLH".equalsIgnoreCase(req.getBizLHName())) 
		    return true;
		if ("CodeCacheHandler".equalsIgnoreCase(req.getBizLHName())) 
			return true;
		if ("QryRoutingInfoBLH".equalsIgnoreCase(req.getBizLHName())) 
			return true;
		
		String sessionID = StringUtils.stringTrim(req.getSessionID());
		if (sessionID.equals("SchedulerSessionID")){
			return true;
		}
		
		result=true;
		return result;
	}
	
	/**
	 * Grants every request regardless of the connection.
	 */
	private boolean checkAuthorization(RequestEvent req,Connection conn){
		return true;
	}
	
	/**
	 * Only the configured value "1" yields true; "0" or any other value leaves the default false.
	 */
	private boolean isEJBMode() {
		boolean isEJBMode = false;
		//EJB/WEB模式的标识
		String ejbMode = ApplicationContext.singleton().getValueAsString("ctp.mode.ejb");
		if(ejbMode.equals("1"))
			isEJBMode = true;
		else if(ejbMode.equals("0"))
			isEJBMode = false;
		return isEJBMode;
	}	
}
