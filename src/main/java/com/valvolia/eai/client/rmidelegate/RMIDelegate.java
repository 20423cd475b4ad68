/*
 * Sends an RMIRequestEvent to the remote RMIClient bound as facadeSrv at the host and port carried
 * in the request, and returns that client's response. Each call does a fresh Naming lookup. The
 * NotBoundException, MalformedURLException and RemoteException cases are logged and rethrown as
 * TAXRMIException.
 */
package com.valvolia.eai.client.rmidelegate;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;
import com.valvolia.eai.exception.TAXRMIException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class RMIDelegate {

   public static RMIResponseEvent delegate(RMIRequestEvent request)
         throws TAXRMIException {
      try {
         String host = request.getDestHostName();
         String port = request.getDestPortNum();
         String facadeUrl = (new StringBuffer()).append("rmi://").append(host)
               .append(":").append(port).append("/facadeSrv").toString();
         RMIClient rmiClient = (RMIClient) Naming.lookup(facadeUrl);
         return rmiClient.delegate(request);
      } catch (NotBoundException ex) {
         // Unlike the other two branches, this one passes the exception message into
         // TAXRMIException instead of a fixed code.
         LogWritter.sysError("RMI服务器未绑定错误", ex);
         throw new TAXRMIException(ex.getMessage());
      } catch (MalformedURLException muEx) {
         LogWritter.sysError("RMI URL形式错误", muEx);
         throw new TAXRMIException("00017");
      } catch (RemoteException rex) {
         LogWritter.sysError("RMI远程访问错误", rex);
         throw new TAXRMIException("00018");
      }
   }

}
