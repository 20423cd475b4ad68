package com.valvolia.eai.server.serveragent;

public abstract class AbstractSrvAgent {
    protected String regionCode = null;

    protected String bizType = null;

    protected String userID = null;

    protected String password = null;

    protected String login(String userID, String password) {
        return null;
    }
}
