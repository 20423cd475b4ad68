/*
 * Wraps a business-handler name, a session id and a parameter map into a request event tagged with
 * the fixed web channel, hands it to a dispatcher and returns the dispatcher's ResponseEvent. The
 * public entry points choose the transport: a plain synchronous call, a long-transaction call, a
 * fire-and-forget JMS send, and two ESB variants that both go through one private method. That
 * private method reads the configuration key ctp.mode.bizms on every call and either routes
 * through ESBDelegate or uses the same local BizDelegate call. Each entry point refuses an empty
 * handler name but only logs a null parameter map.
 */
package com.valvolia.web;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbgateway.ESBDelegate;

import java.util.HashMap;


public class WebDelegateUtil {
	
   /**
    * Channel tag put on every request event built here, so downstream handlers see all of these
    * calls as coming from the web channel.
    */
   private static final String channel_type = "CHANEL_WEB";

   public WebDelegateUtil() {
   }
   /**
    * Synchronous dispatch that returns null without sending when BLHName is null or empty;
    * otherwise it returns whatever BizDelegate.delegate returns, with a null or empty dealMethod
    * passed through unchanged.
    */
   public static ResponseEvent doWebDelegate(String sessionID,String BLHName,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo(new StringBuffer("WebDelegateUtil ").append("开始远程请求 ").append("doDelegate...").append("BLHName=").append(BLHName).append(",dealMethod=").append(dealMethod).toString());
       
       if(null==BLHName||"".equals(BLHName)){
    	   LogWritter.bizInfo("WebDelegateUtil doDelegate BLH或dealMethod 为空");
    	   return null;    	 
       }
       // A null map is only logged; the event is still built and sent with a null parameter map,
       // so the handler has to cope with it.
       if(null==reqParam){
    	   LogWritter.bizInfo("GeneralAction doDelegate reqParam为空");
       }
       BaseRequestEvent req=new BaseRequestEvent(BLHName,channel_type,sessionID);
       req.setDealMethod(dealMethod);
       req.setReqMapParam(reqParam);
       boolean isQuery=false;
       // Method names starting with get, find or query, e.g. "queryList", set the query flag; the
       // flag only adds a log line, because both branches send through BizDelegate.delegate.
       if(null!=dealMethod&&!"".equals(dealMethod)){
    	   if(dealMethod.startsWith("get")||dealMethod.startsWith("find")||dealMethod.startsWith("query")){
    		   isQuery=true;
    	   }
       }     
       ResponseEvent res=null;
       if(isQuery){
    	   LogWritter.bizInfo(new StringBuffer("GeneralAction ").append("调用查询").append("queryDelegate ").append("blnName=").append(BLHName).append(",dealMethod=").append(dealMethod).toString());
           res=BizDelegate.delegate(req);
       }else{
    	   res=BizDelegate.delegate(req);
       }
       return res;
   }
   
   /**
    * BLHName is passed as both the jydm and the handler name, so the ESB event carries the same
    * value in both fields.
    */
   public static ResponseEvent doEsbEjbDelegate(String mbjgdm,String sessionID,String BLHName,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo(new StringBuffer("WebDelegateUtil ").append("开始远程请求 ").append("doEsbEjbDelegate...").append("mbjgdm=").append(mbjgdm).append(",BLHName=").append(BLHName).append(",dealMethod=").append(dealMethod).toString());
       ResponseEvent res=sendEsbEjbDelegate(mbjgdm,sessionID,BLHName,BLHName,dealMethod,reqParam);
       return res;
   }
   
   /**
    * Unlike doEsbEjbDelegate, jydm is passed separately from blhName; sendEsbEjbDelegate takes
    * jydm before the handler name, so the argument order differs from this method's.
    */
   public static ResponseEvent doEsbZdjymEjbDelegate(String mbjgdm,String sessionID,String blhName,String jydm,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo(new StringBuffer("WebDelegateUtil ").append("开始远程请求 ").append("doEsbEjbDelegate...").append("mbjgdm=").append(mbjgdm).append(",BLHName=").append(blhName).append(",dealMethod=").append(dealMethod).toString());  
	   ResponseEvent res=sendEsbEjbDelegate(mbjgdm,sessionID,jydm,blhName,dealMethod,reqParam);
	   return res;
   }
   
   private static ResponseEvent sendEsbEjbDelegate(String mbjgdm,String sessionID,String jydm,String BLHName,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo(new StringBuffer("WebDelegateUtil ").append("开始远程请求 ").append("doEsbEjbDelegate...").append("mbjgdm=").append(mbjgdm).append(",jydm=").append(jydm).append(",BLHName=").append(BLHName).append(",dealMethod=").append(dealMethod).toString());
       if(null==BLHName||"".equals(BLHName)){
    	   LogWritter.bizInfo("WebDelegateUtil doEsbEjbDelegate BLH或dealMethod 为空");
    	   return null;    	 
       }
       if(null==reqParam){
    	   LogWritter.bizInfo("GeneralAction doEsbEjbDelegate reqParam为空");
       }  
       // The setting is read and trimmed on every call; only the exact value "1" selects the ESB
       // route, and any other value, including empty, uses the local BizDelegate route.
       String bizMode=StringUtils.strObjTrim(ApplicationContext.singleton().getValueAsString("ctp.mode.bizms"));
       ResponseEvent res=null;
       if("1".equals(bizMode)){
    	   LogWritter.bizInfo("生产模式，调用ESB ejbDelegate");
    	   ESBRequestEvent req=new ESBRequestEvent(BLHName,channel_type,sessionID);
           req.setJydm(jydm);
           req.setMbswjgdm(mbjgdm);
           req.setDealMethod(dealMethod);
           req.setReqMapParam(reqParam);    
           res=ESBDelegate.ejbDelegate(req);
       }else{
    	   LogWritter.bizInfo("开发模式，调用BizDelegate delegate");
     	   // The local route builds a plain BaseRequestEvent, so jydm and mbjgdm are not carried
     	   // on this request.
     	   BaseRequestEvent req=new BaseRequestEvent(BLHName,channel_type,sessionID);
           req.setDealMethod(dealMethod);
           req.setReqMapParam(reqParam);    
           res=BizDelegate.delegate(req);
       }
       
       return res;
   }
   /**
    * Same checks as doWebDelegate but dispatched through BizDelegate.longTXDelegate; returns null
    * when blnName is null or empty.
    */
   public static ResponseEvent doWebLongTXDelegate(String sessionID,String blnName,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo("WebDelegateUtil 开始远程请求 doDelegate...");	   
       if(null==blnName||"".equals(blnName)){
    	   LogWritter.bizInfo("WebDelegateUtil 开始远程请求 doDelegate...");
    	   return null;    	 
       }
       if(null==reqParam){
    	   LogWritter.bizInfo("GeneralAction doDelegate reqParam为空");
       }  
       BaseRequestEvent req=new BaseRequestEvent(blnName,channel_type,sessionID);
       req.setDealMethod(dealMethod);
       req.setReqMapParam(reqParam);    
       ResponseEvent res=null;
       res=BizDelegate.longTXDelegate(req);
       return res;      
   }   
   /**
    * Fire-and-forget: the request goes to BizDelegate.bizJmsDelegate and nothing is returned, so
    * callers get no result here; an empty blnName just logs and returns.
    */
   public static void doJmsDelegate(String sessionID,String blnName,String dealMethod,HashMap reqParam){
	   LogWritter.bizInfo("WebDelegateUtil 开始远程请求 doDelegate...");
	   
       if(null==blnName||"".equals(blnName)){
    	   LogWritter.bizInfo("WebDelegateUtil 开始远程请求 doDelegate. blnName 为空 不能发送");
    	   return;    	
       }
       if(null==reqParam){
    	   LogWritter.bizInfo("WebDelegateUtil doDelegate reqParam为空");
       }
       BaseRequestEvent req=new BaseRequestEvent(blnName,channel_type,sessionID);
       req.setDealMethod(dealMethod);
       req.setReqMapParam(reqParam);
       BizDelegate.bizJmsDelegate(req);
   }
}
