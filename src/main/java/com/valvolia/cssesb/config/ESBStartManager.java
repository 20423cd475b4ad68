/*
 * Start-up job that first loads the ESB error codes. It then reads three switches from the
 * application context and starts the RMI, socket and MQ listeners they enable.
 */
package com.valvolia.cssesb.config;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.Manager;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.server.mq.MQAsynListenerManager;
import com.valvolia.cssesb.commrouter.server.mq.MQSynListenerManager;
import com.valvolia.cssesb.commrouter.server.rmi.RMIServerManager;
import com.valvolia.cssesb.commrouter.server.socket.SocketServerManager;

public class ESBStartManager implements Manager
{
    public ESBStartManager()
    {
    }

    /**
     * Only the exact string "0" turns a server on; null or any other value skips it. For example,
     * ctp.esb.mq.listener.start=0 starts both the asynchronous and the synchronous MQ listener,
     * while ctp.esb.rmi.server.start=1 leaves RMI off.
     */
    public void runJob()
    {
       String rmiStart = ApplicationContext.singleton().getValueAsString(
               "ctp.esb.rmi.server.start");
        String socketStart = ApplicationContext.singleton().getValueAsString(
               "ctp.esb.socket.server.start");
        String mqlistener = ApplicationContext.singleton().getValueAsString(
                "ctp.esb.mq.listener.start");

       LogWritter.sysDebug("ESBStartManager rmiStart=" +rmiStart);
       LogWritter.sysDebug("ESBStartManager socketStart=" +socketStart);
       LogWritter.sysDebug("ESBStartManager mqlistener=" +mqlistener);
      //初始化错误码文件
      ESBErrorInfoLoader.main(new String[]{});
      if ("0".equals(rmiStart))
      {
         RMIServerManager.main(new String[] {});
       }

       if ("0".equals(socketStart))
       {
          SocketServerManager.main(new String[] {});
       }
       if ("0".equals(mqlistener))
       {
           MQAsynListenerManager.main(new String[]{});
           MQSynListenerManager.main(new String[]{});
       }
    }

}
