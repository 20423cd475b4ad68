/*
 * Base for socket workers: the constructor copies password, user ID, biz type and region code from
 * the config. run() then loops forever, taking sockets from a shared list. The list is both the
 * lock and the wait target, so code that adds sockets must synchronize on the same list and call
 * notify on it. setSocketPool must be called before run(). Each socket taken is stored in
 * connection and handed to the subclass through processRequest.
 */
package com.valvolia.cssesb.commrouter.server.socket.baseagent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.net.Socket;
import java.util.ArrayList;

public abstract class AbstractSocketSrvAgent extends AbstractSrvAgent implements Runnable {

    protected Socket connection;
    protected ArrayList socketPool;

    public AbstractSocketSrvAgent(SrvAgentConfig config) {
        this.password = config.getPassword();
        this.userID = config.getUserID();
        this.bizType = config.getBizType();
        this.regionCode = config.getRegionCode();
    }


    public void setSocketPool(ArrayList socketPool) {
        this.socketPool = socketPool;
    }

    protected abstract void processRequest() throws ESBBaseException;

    public void setConnection(Socket incomingConnection) {
        connection = incomingConnection;
    }


    public void run() {
        while (true) {
            synchronized (socketPool) {
                // 检查连接池是否为空
                while (socketPool.isEmpty()) {
                    try {
                        LogWritter.sysInfo("在socket连接池上等待......");
                        // An interrupt during this wait ends the worker, because run() returns.
                        socketPool.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                // 读取对象
                connection = (Socket)socketPool.remove(0);
                LogWritter.sysDebug("socket连接池中发生连接 socket conn:"+ connection);
            }

            // Runs outside the lock so other workers can take sockets meanwhile. An exception
            // (such as a request shorter than its header) is printed and the loop carries on.
            try {
                processRequest();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
