/*
 * Plain holder of a logon ID, channel type, login time and session ID. It is filled either by the
 * four-argument constructor or by the setters after the empty one.
 */
package com.valvolia.core.security;

import java.sql.Timestamp;

public class UserEntry {
    private String userLogonID;
    private String channelType;
    /**
     * The constructor and setter store the caller's `Timestamp` object itself, so later changes to
     * that object show through here.
     */
    private Timestamp loginTimeStamp;
    private String sessionid;

    public UserEntry(String userLogonID, String channelType,
                     Timestamp loginTimeStamp, String sessionid) {
        this.userLogonID = userLogonID;
        this.channelType = channelType;
        this.loginTimeStamp = loginTimeStamp;
        this.sessionid = sessionid;
    }

    /**
     * Leaves all four fields null.
     */
    public UserEntry() {

    }

    public String getUserLogonID() {
        return userLogonID;
    }

    public void setUserLogonID(String userLogonID) {
        this.userLogonID = userLogonID;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public Timestamp getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public void setLoginTimeStamp(Timestamp loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
