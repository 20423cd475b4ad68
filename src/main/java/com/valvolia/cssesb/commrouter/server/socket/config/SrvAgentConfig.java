package com.valvolia.cssesb.commrouter.server.socket.config;

/**
 * Settings handed to each socket server agent. SocketServerThread sets only the listen port and
 * the agent class; the other values stay null.
 */
public class SrvAgentConfig {

    // 行政区域代码
    private String regionCode;

    // 交易类型
    private String bizType;

    // 用户名
    private String userID;

    // 密码
    private String password;

    // 服务代理类名
    private String className;

    // 监听端口号
    private int listenPort;

    public String getRegionCode() {
        return regionCode;
    }

    public String getBizType() {
        return bizType;
    }

    public String getUserID() {
        return userID;
    }

    public String getPassword() {
        return password;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

}
