/*
 * Starts the RMI service: main reads host and port from configuration and asks the shared manager
 * to bind a new RMIServer under the name facadeSrv.
 */
package com.valvolia.eai.server.rmiserver;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;

import java.rmi.Naming;

public class RMIServerManager{
	private static RMIServerManager managerInstance = null;
	
	/**
	 * Creates the manager on the first call and returns the same instance afterwards.
	 */
	public static RMIServerManager getInstance(){
		if(managerInstance == null)
			managerInstance = new RMIServerManager();
		return managerInstance;
	}
	
	public void startRMIService(String strSrv,String strPort){
		try{
			LogWritter.sysDebug("Constructing server implementations...");
			RMIServer server = new RMIServer();
			LogWritter.sysDebug("Binding server implementations to registry...");    
			String rmiUrl = "rmi://"+strSrv+":"+strPort+"/facadeSrv";
			LogWritter.sysDebug("Binding server implementations to ("+rmiUrl+")");
			// rebind replaces any object already bound to this name; a registry must already be
			// listening at that host and port, and otherwise the exception is only logged.
			Naming.rebind(rmiUrl, server);
			LogWritter.sysDebug("Waiting for invocations from clients...");
			System.out.println("rmi服务器正常启动.绑定URL为:" + rmiUrl );
		} catch (Exception ex ) {
			LogWritter.sysError("启动服务错误", ex );
		}
	}
	
    public static void main (String[] args)
    {
		String strSrv =  ApplicationContext.singleton().getValueAsString("ctp.rmiSrv.jndi.hostname.key");
		String strPort =  ApplicationContext.singleton().getValueAsString("ctp.rmiSrv.jndi.portNumber.key");
		LogWritter.sysDebug("server:port("+strSrv+":"+strPort+")");
		RMIServerManager.getInstance().startRMIService(strSrv,strPort);
    }
}
