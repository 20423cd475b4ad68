/*
 * Entry point for the socket listener. main reads the business type, region code, port and agent
 * count from ApplicationContext. When both port and count are non-empty, it starts a
 * SocketServerThread on a new thread through the shared manager instance.
 */
package com.valvolia.cssesb.commrouter.server.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;

public class SocketServerManager {
    private static SocketServerManager managerInstance = null;

    public static SocketServerManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new SocketServerManager();
        }

        return managerInstance;
    }

    private SocketServerManager() {
    }

    /**
     * Returns as soon as the thread is started, because agent setup and listening both happen on
     * that thread.
     */
    public void startSocketServer(int port, int maxagens, String bizType,
                                  String regionCode) {
        Thread serverThread = new Thread(new SocketServerThread(port,
                maxagens, bizType, regionCode));
        serverThread.start();
    }

    public static void main(String[] args) {
        String bizType = ApplicationContext.singleton().
                getValueAsString("ctp.esb.socket.bizType.key");
        String regionCode = ApplicationContext.singleton().
                getValueAsString("ctp.esb.socket.regionCode.key");

        String strPort = ApplicationContext.singleton().
                getValueAsString("ctp.esb.socket.portname.key");
        strPort = StringUtils.strObjTrim(strPort);

        String maxAgentsStr = ApplicationContext.singleton().
                getValueAsString("ctp.esb.socket.maxAgents.key");
        maxAgentsStr = StringUtils.strObjTrim(maxAgentsStr);

        // If either value is empty, nothing starts and nothing is logged. A non-numeric value
        // makes parseInt throw NumberFormatException out of main.
        if (!"".equals(strPort) && !"".equals(maxAgentsStr)) {
            (SocketServerManager.getInstance()).startSocketServer(Integer
                    .parseInt(strPort), Integer.parseInt(maxAgentsStr),
                    bizType, regionCode);
        }
    }
}
