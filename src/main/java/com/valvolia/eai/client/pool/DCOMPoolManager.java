/*
 * Adds the DCOM server name and login credentials to the pool settings for subclasses, and still
 * leaves connection creation to them.
 */
package com.valvolia.eai.client.pool;

/**
 * 通过DCOM方式登陆的连接池基类. 保存DCOM服务器名及身份鉴别所需的用户名和密码.
 */
public abstract class DCOMPoolManager extends AbstractPoolManager {

	/** DCOM服务器名 */
	protected String serverName;

	/** 用户名 */
	protected String userID;

	/** 用户密码 */
	protected String password;

    public DCOMPoolManager(String serverName, String userID, String password, int minCount, int maxCount, int timeOut) {
        super(minCount, maxCount, timeOut);
        this.serverName = serverName;
        this.userID = userID;
        this.password = password;
    }

	/**
	 * No check is made; every connection is reported valid.
	 */
	protected boolean checkConnection(IConnectionObject connObj) {

		return true;
	}

    /**
     * Destroying a connection does nothing at this level.
     */
    protected void destroyConnection(IConnectionObject connObj) {
    }    
}
