package com.valvolia.cssesb.commrouter.router.event.czjk;

/**
 * The security element: caller IP, user and password, each a plain string.
 */
public class Security {
	/**
	 * 调用方IP
	 */
	private String userIp;//调用方IP

	/**
	 * 用户名
	 */
	private String user;//用户名

	/**
	 * 密码
	 */
	private String password;//密码

	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

}
