package com.valvolia.eai.client.pool;

import java.io.IOException;
import java.net.Socket;

/**
 * <p>SOCKET连接对象
 * <p>com.valvolia.eai.client.pool.SocketConnctionObject
 */
public class SocketConnctionObject extends Socket implements IConnectionObject {
    /**
     * <p>覆写构造方法
     * <p>根据TCP/IP的地址，获取socket连接对象
     * @param serverName java.lang.String 机器IP地址
     * @param port int 端口
     * @throws IOException
     */
    public SocketConnctionObject(String serverName,int port)throws IOException{
        // This connects at once, so an unreachable host or port throws IOException from the
        // constructor.
        super(serverName,port);
    }
}
