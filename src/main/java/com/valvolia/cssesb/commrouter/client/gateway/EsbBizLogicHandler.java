/*
 * Runs a locally configured business-logic handler for an ESB request, without a remote EJB call.
 * The trimmed transaction code is resolved to a class name through ApplicationContext. That class
 * is instantiated by reflection, cast to BaseESBBizLogicHandler, and its execute receives the
 * request together with a default connection from ESBQueryTxFacadeGateWay. closeConnection runs in
 * every case, and receives null if the connection was never created.
 */
package com.valvolia.cssesb.commrouter.client.gateway;

import com.valvolia.core.blh.BaseESBBizLogicHandler;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.routerConfig.ESBQueryTxFacadeGateWay;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;

import java.sql.Connection;

/**
 * 功能: 执行业务处理层的方法<Br>
 */
public class EsbBizLogicHandler {

	public EsbBizLogicHandler() {

	}

	/**
	 * esb服务调用.
	 * 
	 * @param reqEvent
	 * @return ESBResponseEvent
	 * @throws ESBBLHException
	 * @throws ESBApplicationException
	 */
	public ESBResponseEvent execute(ESBRequestEvent reqEvent) throws ESBBLHException, ESBApplicationException {
		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo("#-------- 进入 EsbBizLogicHandler execute（非核心EJB调用）--------#sessionid="+sessionid);

		String blhName = StringUtils.strObjTrim(reqEvent.getJydm());
		LogWritter.sysDebug("EsbBizLogicHandler execute blhName:" + blhName +"sessionid="+sessionid);
		
		BaseESBBizLogicHandler bizHandler = null;
		Connection conn = null;
		ESBResponseEvent res = null;
		Object obj = null;
		try {
			// The class name is resolved before the connection is opened, and the finally block
			// releases that connection even if instantiation or execution fails.
			String clsName = ApplicationContext.singleton().getBizLogicHandler(blhName);
			LogWritter.sysDebug("EsbBizLogicHandler clsName:" + clsName +"sessionid="+sessionid);
			conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
			// A missing class ends in E30003. A class that cannot be instantiated, or is not a
			// BaseESBBizLogicHandler, falls to the general handler and ends in E30001.
			obj = Class.forName(clsName).newInstance();
			bizHandler = (BaseESBBizLogicHandler) obj;
			res = bizHandler.execute(reqEvent,conn);
		} catch (ESBApplicationException eApp) {
			throw new ESBApplicationException(eApp,eApp.getErrorCode());
		}catch(ClassNotFoundException e){
			LogWritter.sysError("实例化BLH类出错：sessionid="+sessionid,e);
			throw new ESBBLHException(e,"E30003");
		}catch(Exception e){
			LogWritter.sysError("调用bizHandler.execute方法出错：sessionid="+sessionid,e);
			throw new ESBBLHException(e,"E30001");
		} finally {
			ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
		}
		LogWritter.sysInfo("#------------- 退出 EsbBizLogicHandler execute -------------#sessionid="+sessionid);
		return res;
	}
}
