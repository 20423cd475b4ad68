/*
 * Base for server agents, holding the region, business type and credentials that subclasses fill
 * in.
 */
package com.valvolia.eai.server.serveragent;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.security.UserLoginReqEvent;
import com.valvolia.core.utility.SHAUtil;

public abstract class AbstractSrvAgent {
    protected String regionCode = null;

    protected String bizType = null;

    protected String userID = null;

    protected String password = null;

    /**
     * Sends a LOGIN_BLH request through the core delegate with the password hashed by SHAUtil, and
     * returns the session ID only when the response code is "0", otherwise null.
     */
    protected String login(String userID, String password) {
        UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "eai", null);
        req.setUser(userID);
        req.setPassword(SHAUtil.encrypt(password));
        ResponseEvent res = BizDelegate.delegate(req);
        return "0".equals(res.getRepCode()) ? res.getSessionID() : null;
    }
}
