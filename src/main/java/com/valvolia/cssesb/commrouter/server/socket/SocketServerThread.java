/*
 * Socket front end that runs a fixed pool of agent threads fed by one accept loop. run first calls
 * setupAgents, which creates the shared socketPool list and starts maxAgents agent threads that
 * all hold that list. It then calls acceptConnection, which listens on the port, appends each
 * accepted socket to the list and notifies any waiting threads. The order matters because
 * handleConnection synchronizes on socketPool, which stays null until setupAgents has run.
 */
package com.valvolia.cssesb.commrouter.server.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.server.socket.agent.SrvAgentFactory;
import com.valvolia.cssesb.commrouter.server.socket.baseagent.AbstractSocketSrvAgent;
import com.valvolia.cssesb.commrouter.server.socket.baseagent.AbstractSrvAgent;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SocketServerThread implements Runnable {

    private int listenPort = 0;
    private int maxAgents = 10;
    private String jydm = "";
    private String regionCode = "";

    private SrvAgentConfig agentConfig = null;

    private ArrayList socketPool;

    public SocketServerThread(int port, int maxcount, String jydm,
                              String regionCode) {
        listenPort = port;
        maxAgents = maxcount;
        this.jydm = jydm;
        this.regionCode = regionCode;
    }

    private void acceptConnection() {
        ServerSocket serversocket = null;
        try {
            // The backlog is maxAgents + 1, so 10 agents allow 11 pending connections.
            serversocket = new ServerSocket(listenPort,
                    maxAgents + 1);
            LogWritter.sysInfo("Socket服务已经启动 端口：" + listenPort + ";服务数:" + maxAgents +
                    " ,success 成功！");
            Socket acceptsocket = null;
            // A failed accept is logged and skipped, so the loop keeps serving until the server
            // socket is closed.
            while (!serversocket.isClosed()) {
                try {
                    acceptsocket = serversocket.accept();
                } catch (IOException ex) {
                    LogWritter.sysError("Socket accept 失败，端口：" + listenPort, ex);
                    continue;
                }
                handleConnection(acceptsocket);
            }
        } catch (IOException ex) {
            // Reached when the ServerSocket cannot be created, for example because the port is
            // already in use. The thread then ends with no listener, while the agent threads
            // already started keep running.
            LogWritter.sysError("Error Socket 服务 已经启动，端口：" + listenPort + ";服务数:" +
                    maxAgents + " , 失败！", ex);
            return;
        } finally {
            if (serversocket != null) {
                try {
                    serversocket.close();
                } catch (IOException e) {
                    LogWritter.sysError("Socket 关闭失败，端口：" + listenPort, e);
                }
            }
        }

    }

    private void handleConnection(Socket connectionToHandle) {
        if (connectionToHandle == null) {
            return;
        }

        // queue the connection and wake the waiting agent threads
        synchronized (socketPool) {
            // Adding at index size() appends to the end, so sockets queue in arrival order.
            socketPool.add(socketPool.size(), connectionToHandle);
            socketPool.notifyAll();

            LogWritter.sysDebug("Socket池大小=" + socketPool.size());
        }
    }

    /**
     * Builds one SrvAgentConfig with the listen port and the handler class name, falling back to
     * ConcreteSocketSrvAgent when the configured class is empty. Each agent returned by
     * SrvAgentFactory must be an AbstractSocketSrvAgent, or the cast throws ClassCastException.
     * All agents share the one socketPool list.
     */
    synchronized void setupAgents() {
        LogWritter.sysInfo(" 准备加载[Socket]服务 start .......");
        SrvAgentConfig srvAgentConfig = new SrvAgentConfig();

        String socketHandleClass = ApplicationContext.singleton().
                getValueAsString("ctp.esb.socket.implementation.class");
        socketHandleClass = StringUtils.strObjTrim(socketHandleClass);

        if ("".equals(socketHandleClass)) {
            socketHandleClass = "com.valvolia.cssesb.commrouter.server.socket.baseagent.ConcreteSocketSrvAgent";
        }

        srvAgentConfig.setListenPort(listenPort);
        srvAgentConfig.setClassName(socketHandleClass);
        LogWritter.sysDebug("SrvAgentConfig ClassName:" +
                            srvAgentConfig.getClassName());

        AbstractSrvAgent sockSrvAgent = null;

        // The pool is created before any agent starts and before acceptConnection runs, so both
        // sides lock the same list object.
        socketPool = new ArrayList();

        for (int isock = 0; isock < maxAgents; isock++) {
            sockSrvAgent = SrvAgentFactory.createSrvAgent(srvAgentConfig);
            ( (AbstractSocketSrvAgent) sockSrvAgent).setSocketPool(socketPool);

            Thread threadhandleconct = new Thread( (AbstractSocketSrvAgent)
                    sockSrvAgent);
            threadhandleconct.start();
        }
        LogWritter.sysInfo(" 加载[Socket]配置 成功！！.......");
    }

    public void run() {
        setupAgents();
        acceptConnection();
    }
}
