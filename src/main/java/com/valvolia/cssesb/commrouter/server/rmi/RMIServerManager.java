/*
 * Starts the RMI side of the router. It creates a registry in this JVM on the configured port,
 * exports an RMIServer and binds it under a URL built from host, port and service name. main reads
 * those three values from ApplicationContext and calls startRMIService once through the shared
 * manager instance.
 */
package com.valvolia.cssesb.commrouter.server.rmi;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;

import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

public class RMIServerManager {
    private static RMIServerManager managerInstance = null;

    public static RMIServerManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new RMIServerManager();
        }

        return managerInstance;
    }

    /**
     * Returns true once the server is bound, and false after logging any exception. A non-numeric
     * port or a port that already holds a registry ends up in the catch.
     */
    public boolean startRMIService(String ip, String strPort, String strSrv) {
        try {
            LogWritter.sysDebug("Constructing server implementations...");
            System.setProperty("java.security.policy", "./server.policy");
          
            LocateRegistry.createRegistry(Integer.parseInt(strPort));
            RMIServer server = new RMIServer();
           
            LogWritter.sysDebug("Binding server implementations to registry...");
            String rmiUrl = "rmi://" + ip +":" + strPort + "/"+ strSrv;
            LogWritter.sysDebug("Binding server implementations to (" +
                    rmiUrl+ ")");
          
            // rebind replaces any earlier binding under the same name instead of failing.
            Naming.rebind(rmiUrl, server);

            LogWritter.sysDebug("Waiting for invocations from clients...");
            System.out.println("rmi服务器正常启动.绑定URL为:" +rmiUrl);
            return true;
        } catch (Exception ex) {
            LogWritter.sysError("启动服务错误",ex);
            return false;
        }
    }
   
    public static void main(String[] args) {
       
        String ip = ApplicationContext.singleton().getValueAsString("ctp.rmiSrv.jndi.hostname.key");
        String strSrv = ApplicationContext.singleton().getValueAsString("ctp.rmiSrv.jndi.srv.key");
        String strPort = ApplicationContext.singleton().getValueAsString("ctp.rmiSrv.jndi.portNumber.key");
        LogWritter.sysDebug("server:port(" + strSrv + ":" + strPort + ")");
        LogWritter.sysInfo(" 准备加载[RMI]服务 start.......");
   
        RMIServerManager manager = RMIServerManager.getInstance();
        if (manager.startRMIService(ip, strPort,strSrv)) {
            LogWritter.sysInfo(" 加载[RMI]配置 成功 Ok！！.......");
        }
    }
}
