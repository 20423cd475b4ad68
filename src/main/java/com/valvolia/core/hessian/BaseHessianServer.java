/*
 * Server side of the Hessian contract: each call hands the request to a new facade gate, so
 * exceptions raised by the business handler come back as a response code rather than as a thrown
 * exception.
 */
package com.valvolia.core.hessian;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.noejb.TaxFacadeGateNoEjbNoConn;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * @function Hessian 服务端实现
 *
 */
public class BaseHessianServer implements BaseHessianApi {

	public BaseHessianServer() {
		super();
	}

	public ResponseEvent invokeTask(RequestEvent reqEvent) throws ESBBaseException {
        ResponseEvent respEvent = null;
       
        TaxFacadeGateNoEjbNoConn noEjbNoConn = new TaxFacadeGateNoEjbNoConn();

        respEvent = noEjbNoConn.invokeTask(reqEvent);
        return respEvent;

    }

}
