/*
 * Remote contract for the Hessian service: one request event in, one response event out.
 */
package com.valvolia.core.hessian;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

/**
 * @function Hessian 服务端接口定义
 *
 */
public interface BaseHessianApi {

	public ResponseEvent invokeTask(RequestEvent reqEvent) throws Exception;

}
