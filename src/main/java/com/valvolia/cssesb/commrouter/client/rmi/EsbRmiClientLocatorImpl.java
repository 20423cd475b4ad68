/*
 * Resolves a remote service over RMI from the router info carried in a request and forwards the
 * request to it, returning whatever the remote side answers. The target URL is built from the
 * router's ip, port and JNDI name, and each failure prints its stack trace before being wrapped in
 * ESBApplicationException.
 */
package com.valvolia.cssesb.commrouter.client.rmi;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.server.rmi.RMIClient;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * <p>Description:RMI调用客户端 </p>
 * A failed lookup ends in E10100, a failed remote call in E10101.
 * 
 */
public class EsbRmiClientLocatorImpl implements IEsbClientLocator {

	public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBApplicationException {
		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo("进入EsbRmiClientLocatorImpl invokeTask：sessionid=" + sessionid);
		ESBResponseEvent respEvent = null;
		RouterInfoVO routerVo = reqEvent.getRouterVo();

		String ip = StringUtils.strObjTrim(routerVo.getIp());
		String port = StringUtils.strObjTrim(routerVo.getPort());
		String jndi = StringUtils.strObjTrim(routerVo.getJndi());
		String rmiUrl = "rmi://" + ip + ":" + port + "/" + jndi;
		LogWritter.sysDebug("RMIClientFacade rmiUrl:" + rmiUrl);
		LogWritter.sysInfo("开始访问下一路由点的RMI server......sessionid=" + sessionid);
		RMIClient rmiServer = null;
		try {
			// Each of the three lookup failures ends the call with E10100, so the remote service
			// is not contacted.
			rmiServer = (RMIClient) Naming.lookup(rmiUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new ESBApplicationException(e, "E10100");
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new ESBApplicationException(e, "E10100");
		} catch (NotBoundException e) {
			e.printStackTrace();
			throw new ESBApplicationException(e, "E10100");
		}
		// 查找失败时不再调用远程服务
		if (rmiServer == null) {
			return respEvent;
		}
		try {
			// The remote result is returned unchanged, null included; a RemoteException from the
			// call becomes E10101.
			respEvent = rmiServer.delegate(reqEvent);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new ESBApplicationException(e, "E10101");
		}
		return respEvent;
	}

}
