/*
 * Client side of the Hessian contract: invokeTask builds an HTTP URL from host, port and servlet
 * mapping, creates a proxy for BaseHessianApi and makes the remote call, returning whatever
 * response the server sends.
 */
package com.valvolia.core.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import java.net.MalformedURLException;

/**
 * @function  Hessian客户端，请求Hessian服务
 * 
 */
public class HessianClient {

	/**
	 * @function 请求Hessian服务
	 */
	public static ResponseEvent invokeTask(RequestEvent reqEvent, String ip, String port, String servletMapping)
			throws Exception {
		ResponseEvent respEvent = null;
		
		String url = "http://" + ip + ":" + port + "/" + servletMapping;
		LogWritter.sysDebug("HessianClient Hessian服务url：" + url);
		
		HessianProxyFactory factory = new HessianProxyFactory();
		BaseHessianApi hessianAPI = null;
		try {
			hessianAPI = (BaseHessianApi) factory.create(BaseHessianApi.class, url);
		} catch (MalformedURLException e) {
			LogWritter.sysError("HessianClient Hessian服务url：" + url, e);
			throw e;
		}
		respEvent = hessianAPI.invokeTask(reqEvent);

		return respEvent;
	}

}
