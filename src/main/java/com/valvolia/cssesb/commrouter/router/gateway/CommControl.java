/*
 * Dispatches an incoming ESB request event. Comdelegate checks the caller's IP against a
 * registered comma-separated list and asks RouterChoice for routing info. It then picks a client
 * locator from the next node's protocol code and invokes it, optionally wrapped by CommBizDeal
 * pre- and post-processing steps that can replace the request or response data packet.
 * CallbackComdelegate looks up the stored route of an earlier submission by transaction code and
 * unit code, copies the new data packet onto it and sends it back through Comdelegate. The class
 * keeps no fields, and each call builds a fresh locator.
 */
package com.valvolia.cssesb.commrouter.router.gateway;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.bdcl.EsbBDywclClentLocatorImpl;
import com.valvolia.cssesb.commrouter.client.ejb.EsbEJBClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.hessian.HessianClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.jms.EsbJmsClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.mq.EsbMqCilentLocatorImpl;
import com.valvolia.cssesb.commrouter.client.rmi.EsbRmiClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.servicelocator.EsbBizDelegateLocatorImpl;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorCommImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorCssImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorESBImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorSkyImpl;
import com.valvolia.cssesb.commrouter.client.socket.SocketShortConnLocatorBaseAiscImpl;
import com.valvolia.cssesb.commrouter.client.socket.SocketShortConnLocatorBaseImpl;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.routerConfig.RouterChoice;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.valvolia.cssesb.exception.ESBRouterException;

import java.util.Calendar;

/***
 * 核心控制类，负责外围请求的跳转
 */

 
public class CommControl {

	/**
	 * 业务流程的方法入口，作为调度的核心方法，负责授权验证、路由选择及业务调用。
	 * 
	 * @param reqEvent
	 *            请求报文事件
	 * @return ESBResponseEvent 应答报文事件
	 * @throws ESBBaseException
	 */
	public static ESBResponseEvent Comdelegate(ESBRequestEvent reqEvent)
			throws ESBBaseException {
		LogWritter.sysInfo("-------------------------进入CommControl ESB调度方法（路由方式）：Comdelegate-------------------------");
		IEsbClientLocator clientLocator = null;
		String sessionid = reqEvent.getSessionID();
		// 记录本次服务调用的起始时间，用于性能记录
		Calendar beginCal = Calendar.getInstance();
		ESBResponseEvent respEvent=null;
		//记录ESB接收的交易名称和单位内码
		LogWritter.bizInfo(" >>>> ESB jydm= "+reqEvent.getJydm()+";dwdm="+reqEvent.getMbswjgdm()+";sessinid="+sessionid+";sjb="+reqEvent.getSjb());
		//完成调用端的IP授权合法性验证
		if (isAuthorizationCaller(reqEvent)) {
			LogWritter.sysDebug("调用端通过授权验证sessionid="+sessionid);
			// yrouterVo describes the current node: its next node supplies the protocol and EJB
			// type, while yrouterVo itself supplies the pre/post processing names read further
			// down.
			RouterInfoVO yrouterVo = RouterChoice.getRouterInfo(reqEvent);
			if (yrouterVo.isNextRouterNode()) {

				RouterInfoVO xrouterVo = yrouterVo.getNextRouterInfoVO();

				String xydm = StringUtils.strObjTrim(xrouterVo.getXydm());// 协议代码
				String ejbType = StringUtils.strObjTrim(xrouterVo.getEjblx());
				LogWritter.sysDebug("协议代码: "+ xydm+"sessionid="+sessionid+";xrouterVo="+xrouterVo);
				// The next node's routing info is attached to the request here, before invokeTask
				// receives it.
				reqEvent.setRouterVo(xrouterVo);
				// "ejb" with a non-empty EJB type ends routing and calls the business delegate
				// directly. "ejb" with an empty type falls through to routerHandler, e.g. xydm
				// "EJB", ejblx "" gives an EsbEJBClientLocatorImpl for another hop.
				if ("ejb".equalsIgnoreCase(xydm) && !"".equals(ejbType)) {
					LogWritter.sysDebug("下一交换点的协议为EJB，且EJB类型非空，路由流程结束，"
							+ "调用业务方法开始 ejbType:" + ejbType+";sessionid="+sessionid);
					clientLocator = noneRouterHandler(ejbType);
				} else {
					clientLocator = routerHandler(xrouterVo, sessionid);
				}
				// 调用相应的智能体
				if (clientLocator != null) {
					// The caller IP is overwritten with this host's IP before forwarding, so the
					// request now carries this host's address rather than the original caller's.
					reqEvent.setCallerIP(ESBUtil.getLocalHostIP());

					// The value comes from the configuration key ctp.esb.bcjydld and is set on
					// every forwarded request.
					reqEvent.setBcjhdld(ApplicationContext.singleton()
							.getValueAsString("ctp.esb.bcjydld"));
					//判断交易方式是否要拼装
				    try{	
					    // Both processing names are taken from the current node's info, not from
					    // xrouterVo.
					    String jyfsQywcl=yrouterVo.getJyqywcl();
					    String jyfsHywcl=yrouterVo.getJyhywcl();

				        String jyfsQywclSjb="";
					    String jyfsHywclSjb="";
					    
					    // Pre-processing runs only when its name is present and non-empty. Its
					    // result replaces the request data packet only when non-empty, so an empty
					    // return keeps the original sjb for invokeTask.
					    if(null != yrouterVo && !"".equals(jyfsQywcl) && (null != jyfsQywcl)){
					    	LogWritter.sysDebug("协议代码: "+ xydm+"sessionid="+sessionid+";jyfsQywcl="+jyfsQywcl);
					    	Calendar jyfsQywclbeginCal = Calendar.getInstance();			    							    										        													      
					    	//完成前置交易方式
		                    jyfsQywclSjb=CommBizDeal.WGjyfsQdelal(yrouterVo, reqEvent);
			                //前置交易方式调用消耗时间输出	
		                    ESBUtil.writePerformance("Comdelegate "+	"jyfsQywcl=["+jyfsQywcl+"]调用所用时间 sessionid:" +sessionid, jyfsQywclbeginCal,reqEvent);
											   
					   	    if( null != jyfsQywclSjb&&!"".equals(jyfsQywclSjb)&& jyfsQywclSjb.length()>0){
		                        reqEvent.setSjb(jyfsQywclSjb);
		                    }
					    }
			   
					   //完成核心业务调用
					   respEvent=clientLocator.invokeTask(reqEvent);
					   
					   // Post-processing sees both the request and the response from invokeTask. A
					   // non-empty result replaces the response data packet, and an empty one
					   // leaves the response as returned.
					   if(null != yrouterVo &&!"".equals(jyfsHywcl) && (null != jyfsHywcl)){					    	
					    	Calendar jyfsHywclbeginCal = Calendar.getInstance();	
					    	//完成后置交易方式
					        jyfsHywclSjb=CommBizDeal.WGjyfsHdelal(yrouterVo, reqEvent,respEvent);

					        //后置交易方式调用消耗时间输出	
		                    ESBUtil.writePerformance("Comdelegate "+	"jyfsQywcl=["+jyfsQywcl+"]调用所用时间 sessionid:" +sessionid, jyfsHywclbeginCal,reqEvent);								
					   	    if( null != jyfsHywclSjb&&!"".equals(jyfsHywclSjb)&& jyfsHywclSjb.length()>0){
					    	    respEvent.setSjb(jyfsHywclSjb);
					        }
					    }
			   
			   			    
						
				 	}catch (ESBBaseException e) {
				 	    // Rewraps the exception with the same error code and info and keeps the
				 	    // original as cause. Unchecked exceptions pass through unchanged.
				 	    throw new ESBBaseException(e.getErrorCode(), e.getErrorInfo(), e);
					}
				}
				// Measured from beginCal, so the logged time covers authorization, route lookup,
				// pre/post processing and the invocation.
				ESBUtil.writePerformance("Comdelegate调用所用时间 sessionid:" + sessionid,
								beginCal,reqEvent);
                //记录返回的交易名称和单位内码
				LogWritter.bizInfo(" <<<  ESB   jydm= "+respEvent.getJydm()+";dwdm="+respEvent.getMbswjgdm()+";sessinid="+respEvent.getSessionID()+";sjb="+respEvent.getSjb());
				LogWritter.sysInfo("-------------------------退出ESB调度方法（路由方式）：Comdelegate-------------------------"+"sessionid="+sessionid);
				
			} else
			
			{
				LogWritter.sysError("路由信息不完整，不能进行下一步处理！"
						+ "sessionid=" + sessionid);
				// Reached when the current node reports no next routing node.
				throw new ESBRouterException("E20004");
			}

			return respEvent;

		} else {
			LogWritter.sysDebug("调用端未通过授权验证");
			throw new ESBRouterException("E20007");
		}
	}

	/***
	 * 查询出原业务提交路由，提交返回数据
	 * 
	 * @param reqEvent
	 * @return
	 * @throws ESBBaseException
	 */
  public static ESBResponseEvent CallbackComdelegate(ESBRequestEvent reqEvent)
			throws ESBBaseException {
		String sessionid = reqEvent.getSessionID();
		LogWritter
				.sysInfo("------------------------- 进入CallbackComdelegate 返回路由信息查找 sessionid="
						+ sessionid + "-------------------------");
		ESBResponseEvent responseEvent = null;
		// 查找原业务提交的执行的最后点路由信息
		ESBRequestEvent backReqEvent = RouterChoice.renderReplyRouterERE(
				reqEvent.getJydm(), reqEvent.getMbswjgdm());
		// When no earlier route is found, an empty response built from two empty strings is
		// returned instead of an error.
		if (backReqEvent != null) {
			// Only the data packet comes from the incoming request; every other field comes from
			// the stored route's request.
			backReqEvent.setSjb(reqEvent.getSjb());
			LogWritter.sysError("返回交易请求的数据包：sessionid=" + sessionid + ";"
					+ backReqEvent.getSjb());
			// The rebuilt request goes through the full Comdelegate path, including the IP
			// authorization check applied to its own caller IP.
			responseEvent = Comdelegate(backReqEvent);
		} else
			responseEvent = new ESBResponseEvent("", "");
		LogWritter
				.sysInfo("------------------------- 退出CallbackComdelegate 返回路由信息查找sessionid="
						+ sessionid + " -------------------------");
		return responseEvent;

	}

	private static IEsbClientLocator routerHandler(RouterInfoVO routerVo,
			String sessionid) throws ESBBaseException {
		LogWritter.sysDebug("路由中的协议代码：" + routerVo.getXydm() + " sessionid="
				+ sessionid);
		IEsbClientLocator clientLocator = null;
		// Protocol codes are matched case-insensitively. For example, "JMS_SYN" and "jms_asyn"
		// both select the JMS locator, which receives the raw code so one class serves sync and
		// async.
		if ("ejb".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator = new EsbEJBClientLocatorImpl();
		} else if ("jms_syn".equalsIgnoreCase(routerVo.getXydm())
				|| "jms_asyn".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator = new EsbJmsClientLocatorImpl(routerVo.getXydm());
		} else if ("mq_syn".equalsIgnoreCase(routerVo.getXydm())
				|| "mq_asyn".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator = new EsbMqCilentLocatorImpl(routerVo.getXydm());
		} else if ("rmi".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator = new EsbRmiClientLocatorImpl();
		} else if ("socket_short_com".equalsIgnoreCase(routerVo.getXydm())) {
			
			clientLocator=new EsbSocketShortConnLocatorCommImpl();
		} 
		
		else if ("socket_short_css".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator=new EsbSocketShortConnLocatorCssImpl();

		}
		else if ("socket_short_sky".equalsIgnoreCase(routerVo.getXydm())) {
		
			clientLocator=new EsbSocketShortConnLocatorSkyImpl();
		}
		else if ("socket_short_esb".equalsIgnoreCase(routerVo.getXydm())) {
			
			clientLocator=new EsbSocketShortConnLocatorESBImpl();
		}
		else if ("socket_short_base".equalsIgnoreCase(routerVo.getXydm())) {
			
			clientLocator=new SocketShortConnLocatorBaseImpl();
		}
		
		else if ("socket_short_Aisc".equalsIgnoreCase(routerVo.getXydm())) {
			
			clientLocator=new SocketShortConnLocatorBaseAiscImpl();
		}

		else if ("Jms_bdcl".equalsIgnoreCase(routerVo.getXydm())) {
			
			clientLocator=new EsbBDywclClentLocatorImpl();
		}
		else if ("hessian".equalsIgnoreCase(routerVo.getXydm())) {
			clientLocator = new HessianClientLocatorImpl();
		} else {
			LogWritter.sysError("匹配不到路由协议代码："
					+ routerVo.getXydm() + ";sessionid=" + sessionid);
			// An unmatched code throws E20003 instead of returning null, so every successful
			// return from this method is a new locator.
			throw new ESBRouterException("E20003");
		}
		return clientLocator;
	}


	private static IEsbClientLocator noneRouterHandler(String ejbType)
			throws ESBBLHException {
		LogWritter
				.sysInfo("#------------------------- 没有下一交换代理点，调用业务方法 -------------------------#");
		IEsbClientLocator clientLocator = null;
		// The EJB type is handed to the business delegate locator as given, already trimmed by the
		// caller.
		clientLocator = new EsbBizDelegateLocatorImpl(ejbType);
		return clientLocator;
	}

	
	/***
	 * 验证调用端合法性
	 */
	public static boolean isAuthorizationCaller(ESBRequestEvent reqEvent)
			throws ESBApplicationException {
		LogWritter.sysDebug("[2].开始对调用端进行IP授权验证");
		boolean flag = false;
		try {
			// The trimmed caller IP must equal one registered entry exactly. Entries are split on
			// commas but not trimmed, so with a registered list "A, B" the second entry is " B",
			// and caller "B" does not match it.
			String callerIP = StringUtils.strObjTrim(reqEvent.getCallerIP());
			// 获取登记的IP
			String authorizationIP = RouterChoice
					.getAuthorizationIP(reqEvent);
			LogWritter.sysDebug(" 【请求端】调用端实际IP：" + callerIP);
			LogWritter.sysDebug(" 【请求端】调用端登记IP：" + authorizationIP);
			String[] ipItem = authorizationIP.split(",");
			for (int i = 0; i < ipItem.length; i++) {
				if (callerIP.equals(ipItem[i])) {
					// The first matching entry returns true at once, so the later entries and the
					// end-of-check log are skipped.
					return true;
				}
			}
		} catch (ESBBaseException e) {
			LogWritter.sysError("验证EJB调用端合法性异常", e);
			// The failure is rewrapped with its original error code, which Comdelegate's caller
			// receives instead of a false result.
			throw new ESBApplicationException(e, e.getErrorCode());
		}
		LogWritter.sysDebug("[2].对调用端进行IP授权验证结束");
		// Reached only when no entry matched, so flag is still false and the caller is rejected.
		return flag;
	}

}
