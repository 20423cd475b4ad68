/*
 * Holds region code, biz type, user ID and password for agents; the login method here always
 * returns null.
 */
package com.valvolia.cssesb.commrouter.server.socket.baseagent;

public abstract class AbstractSrvAgent {

    protected String regionCode = null;
    protected String bizType = null;
    protected String userID = null;
    protected String password = null;

    protected String login(String userID, String password) {
        return null;
    }

}
