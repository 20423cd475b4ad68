/*
 * Remote object that receives ESB request events over RMI and passes each one to
 * CommControl.Comdelegate, returning the response event it produces. Any failure during handling
 * is logged and turned into a TAXRMIException, so remote callers always see that one exception
 * type.
 */
package com.valvolia.cssesb.commrouter.server.rmi;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.valvolia.eai.exception.TAXRMIException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIServer extends UnicastRemoteObject implements RMIClient {
	 
    /**
     * The no-argument UnicastRemoteObject constructor exports this object on an anonymous port so
     * it can receive remote calls.
     */
    public RMIServer() throws RemoteException {
    }

    public  ESBResponseEvent delegate(ESBRequestEvent requestEvent)
            throws TAXRMIException {
    	ESBResponseEvent respEvent = null;
        LogWritter.sysInfo("#================进入RMIServer invokeTask====================#");
        String strBLHName = requestEvent.getBizLHName();
        LogWritter.sysDebug("获取Handler的名称:" + strBLHName);

        try {
            respEvent = this.executeBizProcess(requestEvent);
        } catch (Exception ex) {
            LogWritter.sysError("业务Handler执行错误",ex);
            // A TAXRMIException is rethrown unchanged. Any other exception becomes a new
            // TAXRMIException carrying the ESBBaseException error code when it is one, or else the
            // exception message.
            if (ex instanceof TAXRMIException) {
                throw (TAXRMIException) ex;
            }
            throw new TAXRMIException(ex instanceof ESBBaseException ? ((ESBBaseException) ex).getErrorCode() : ex.getMessage());
        }
        return respEvent;
    }
    
    private  ESBResponseEvent executeBizProcess(ESBRequestEvent reqEvent)
            throws Exception {
            return  CommControl.Comdelegate(reqEvent);
    }

}
