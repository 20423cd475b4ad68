/*
 * Runs a configured database job on request. performTask reads the job settings and a serial
 * number from the request's parameter map and passes them to the stored procedure P_XT_RUNJOB on
 * the supplied connection. The procedure's two output values become the response code and message.
 * Missing input and failures during the call come back as fixed codes in the same ESBResponseEvent
 * instead of being thrown.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.bpo.StoredProcManager;
import com.valvolia.core.bpo.StoredProcParamObj;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class SchedulerBLH extends BaseBizLogicHandler{

	
	/**
	 * 校验业务逻辑
	 */
	protected ResponseEvent validateData(RequestEvent req, Connection conn)
			throws Exception {
		// Performs no checks and returns null.
		return null;
	}
	
	/**
	 * 执行业务逻辑
	 */
	protected ResponseEvent performTask(RequestEvent req, Connection conn)
			throws SQLException, TaxBaseBizException {
		LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job ********");
        HashMap reqMap = req.getReqMapParam();
        // The serial number and channel type are read before the null check so the response event
        // can be built first. When the map is null, both stay null and the error event still
        // carries the session ID.
        String jylsh = null == reqMap ? null : (String) reqMap.get("CTPJYLSH");
        String channelType = null == reqMap ? null : (String) reqMap.get("QDLX");
        ESBResponseEvent baseResEvent = new ESBResponseEvent(req.getSessionID(),
            channelType);
        if (null == reqMap) {
            LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job 出错 ********");
            baseResEvent.setRepCode("20001");
            baseResEvent.setReponseMesg("job启动出错 没有找到相关请求信息");
            return baseResEvent;
        }
        // Example: a map without the JOBVO key gives code 20002, while a missing map gives 20001.
        JobVO vo = (JobVO) reqMap.get("JOBVO");
        String swjgdm = (String) reqMap.get("swjgdm");
        if (null == vo) {
            LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job 出错 ********");
            baseResEvent.setRepCode("20002");
            baseResEvent.setReponseMesg("job启动出错 没有找到相关job配置信息");
            return baseResEvent;
        }
        String retCode = "";
        String retmes = "";
        try {
        	LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  ********"+"=vo"+vo);
			ArrayList params = new ArrayList();
            //NOTE 用户输入入参
			params.add(new StoredProcParamObj(1, vo.getJhid(),
					"In",
					java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(2, jylsh,
					"In",
					java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(3, null,
			            "Out",
			            java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(4, null,
					"Out",
					java.sql.Types.VARCHAR));
			ArrayList al = (ArrayList) StoredProcManager
					.callStoreProcess(conn,
							"{call  P_XT_RUNJOB(?,?,?,?)}",
							params);
            // The first two entries of the returned list become the code and message. A null entry
            // or a shorter list throws here and falls into the catch, yielding 20003.
            retCode = al.get(0).toString();
            retmes = al.get(1).toString();
        }catch(Exception ex){
        	LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  ********"+"=vo"+vo+" 出错");
        	// Code 20003 covers any exception from building the parameters, making the call or
        	// reading its results, with the exception message as the text.
        	retCode = "20003";
        	retmes = ex.getMessage();
       }
		baseResEvent.setRepCode(retCode);		
		baseResEvent.setReponseMesg(retmes);
		LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  end  ********" + "retCode="+retCode+";retmes="+retmes);
		return baseResEvent;
	}
	

}
