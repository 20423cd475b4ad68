/*
 * Runs the business handler that a routing config names, either after a send has returned
 * (WGjyfsHdelal) or before sending (WGjyfsQdelal). Each method loads the handler class by
 * reflection and opens a default connection through the gateway singleton. It passes the handler
 * an empty parameter map and the events, and returns the handler's "sjb" result entry. The
 * connection is handed back to the gateway in a finally block on every path, including early
 * returns and exceptions.
 */
package com.valvolia.cssesb.commrouter.router.gateway;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commInterface.ESBWaiGuaJyfshBizInterface;
import com.valvolia.cssesb.commInterface.ESBWaiGuaJyfsqBizInterface;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.routerConfig.ESBQueryTxFacadeGateWay;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.sql.Connection;
import java.util.HashMap;

/**  
 * @包路径: com.valvolia.cssesb.commrouter.router.gateway
 * @功能说明：   对于侧接收发送端各个发送前置业务处理接口
 */
public class CommBizDeal {
	/**
	 * 方法内容:接收业务处理后的回执信息
	 * @param:  routerVo 业务数据交换路由配置消息
	 * @param:  reqEvent 业务请求Event（符合ESB数据模型）
	 * @param:  respEvent外网交易返回的报文信息
	 * @return 返回数据包
	 */
	public static String  WGjyfsHdelal(RouterInfoVO routerVo,ESBRequestEvent reqEvent, ESBResponseEvent respEvent) throws ESBBaseException {
		 // Declared outside the try so the finally block can reach it; it is still null there if
		 // loading the handler failed before the connection was created.
		 Connection connection= null;
		LogWritter.sysDebug(" 【1】 发送后执行业务处理逻辑 CommBizDeal WGjyfsHdelal()"+routerVo);		 
			String sjb="";//返回数据包
		 // With no route, or an empty handler class name, no handler runs and the method returns
		 // "".
		 if(null!=routerVo&&!"".equals(routerVo.getJyhywcl()))
		 {
			 //动态获取bizHandler[业务处理逻辑]
			 ESBWaiGuaJyfshBizInterface bizHandler  = null;//业务处理器对象实例
			 // Any failure in loading the handler, opening the connection or running it is logged
			 // and rethrown, an ESBBaseException as is and any other as E30001.
			 try {
				 // The handler always gets a fresh empty map; nothing it puts in the map is read
				 // back here.
				 HashMap reqMapParam= new HashMap();
				 HashMap rest=null;
				 LogWritter.sysDebug(" 【2】 CommBizDeal WGjyfsHdelal()"+routerVo.getJyhywcl());		 
				 // The named class needs a public no-argument constructor and must implement the
				 // post-send interface. Otherwise the reflection or cast failure is caught below
				 // and rethrown as E30001.
				 bizHandler=(ESBWaiGuaJyfshBizInterface)Class.forName(routerVo.getJyhywcl()).newInstance(); 
				 connection = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				 rest=bizHandler.WBJyclLc(reqMapParam, reqEvent, respEvent, connection); 
				 LogWritter.sysDebug(" 【3】 CommBizDeal WGjyfsHdelal()"+routerVo.getJyhywcl()+" 结果"+rest);		 
				 if(null!=rest){
					 // If the map has no "sjb" entry, sjb becomes null and the method returns
					 // null, not the starting "".
					 sjb=(String)rest.get("sjb");
					if (null == sjb||"".equals(sjb)||sjb.length()<=0) {
						LogWritter.sysDebug(" 【4警告】 CommBizDeal WGjyfsHdelal()"+routerVo.getJyhywcl()+" 结果"+rest+" sjb 为空请检查");
					} else {
						// Returning from inside the try still runs the finally block, so the
						// connection is closed before the caller gets the data.
						return sjb;
					}
				 }else{
					 LogWritter.sysDebug(" 【5 警告】 CommBizDeal WGjyfsHdelal()"+routerVo.getJyhywcl()+" 结果"+rest+" 为空请检查");
				 }
			} catch (Exception e) {
				LogWritter.sysError("【6】CommBizDeal routerVo.getJyhywcl()"+routerVo.getJyhywcl()+"处理失败！", e);
				// An ESBBaseException keeps its own code; anything else is wrapped with E30001.
				if (e instanceof ESBBaseException) {
					throw (ESBBaseException) e;
				}
				throw new ESBBaseException(e, "E30001");
			}finally{
				//回收数据库连接池
				 try {
						// A failure while closing is only logged, so it cannot replace the
						// returned value or the exception already being thrown.
						ESBQueryTxFacadeGateWay.singleton().closeConnection(connection);
					} catch (Exception ex) {
						LogWritter.sysError("【7】CommBizDeal WGjyfsHdelal 关闭数据库连接失败",ex);
					}
			 }
		 }
		 LogWritter.sysDebug("【8】CommBizDeal WGjyfsHdelal()结束！");
		return sjb;
	}
	/**
	 * 方法内容:发送前的业务处理逻辑注册
	 * @param:  routerVo 业务数据交换路由配置消息
	 * @param:  reqEvent 业务数据请求事件
	 * @return 返回数据包
	 */
	public static String  WGjyfsQdelal(RouterInfoVO routerVo,ESBRequestEvent reqEvent) throws ESBBaseException {
		Connection connection= null;
		LogWritter.sysDebug(" 【1 发送前】 发送前执行业务处理逻辑 CommBizDeal WGjyfsQdelal()"+routerVo);		 
		String sjb="";//返回数据包
		// Same steps as the post-send method, but the handler class name comes from getJyqywcl.
		if(null!=routerVo&&!"".equals(routerVo.getJyqywcl()))
		{
			ESBWaiGuaJyfsqBizInterface bizHandler = null ;//业务处理器对象实例
			try {
				 HashMap reqMapParam=new HashMap();
				 HashMap  rest=null;
				 LogWritter.sysDebug(" 【2 发送前】 CommBizDeal WGjyfsQdelal()"+routerVo.getJyqywcl());		 
				 bizHandler=(ESBWaiGuaJyfsqBizInterface)Class.forName(routerVo.getJyqywcl()).newInstance();
				 connection = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				 // Unlike the post-send handler, this one gets only the request event and the
				 // connection.
				 rest= bizHandler.WBJyclLc(reqMapParam, reqEvent, connection);//执业务处理逻辑
				 LogWritter.sysDebug(" 【3 发送前】 CommBizDeal WGjyfsQdelal()"+routerVo.getJyqywcl()+" 结果"+rest);		 
				 if(null!=rest){
					 // A missing "sjb" entry makes this method return null as well.
					 sjb=(String)rest.get("sjb");
					if (null == sjb||"".equals(sjb)||sjb.length()<=0) {
						LogWritter.sysDebug(" 【4 发送前 警告 】 CommBizDeal WGjyfsQdelal()"+routerVo.getJyqywcl()+" 结果"+rest+" sjb 为空请检查");
					} else {
						return sjb;
					}
				 }else{
					 LogWritter.sysDebug(" 【5 发送前 警告】 CommBizDeal WGjyfsQdelal()"+routerVo.getJyqywcl()+" 结果"+rest+" 为空请检查");

				 }
			} catch (Exception e) {
				LogWritter.sysError("【6 发送前】CommBizDeal routerVo.getJyhywcl()"+routerVo.getJyqywcl()+"处理失败！", e);
				if (e instanceof ESBBaseException) {
					throw (ESBBaseException) e;
				}
				throw new ESBBaseException(e, "E30001");
			}finally{
				 try {
						ESBQueryTxFacadeGateWay.singleton().closeConnection(connection);
					} catch (Exception ex) {
						LogWritter.sysError("【7 发送前】CommBizDeal WGjyfsQdelal 关闭数据库连接失败",ex);
					}
			}
		}
		 LogWritter.sysDebug("【8 发送前】CommBizDeal WGjyfsQdelal()结束！");
		 return sjb;
	}
}
