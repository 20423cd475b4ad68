package com.valvolia.core.security;

/**
 * <p>Title: UserLoginReqEvent</p>
 * <p>Description: 用户登录请求, 由 LoginBLH 处理</p>
 * 用户名沿用 UserGUILoginReqEvent 的 userid。handleCode 缺省为 "login", loginType 缺省为
 * "frontLogin", 所以只设置用户名和密码的调用方走口令校验的登录。
 */
public class UserLoginReqEvent extends UserGUILoginReqEvent {

	/**
	 * 密码
	 */
	private String userpwd = null;

	/**
	 * 处理代码: "login" 登录, "getGnTree" 取功能树
	 */
	private String handleCode = "login";

	/**
	 * 登录类型: "frontLogin" 前台界面登录(校验口令), "backLogin" 后台测试页面登录
	 */
	private String loginType = "frontLogin";

	/**
	 * 单点登录时已认证的用户名
	 */
	private String remoteUserid = null;

	public UserLoginReqEvent(String bizLHName, String channelType, String sessionID) {
		super(bizLHName, channelType, sessionID);
	}

	/**
	 * 设置用户名
	 * @param user
	 */
	public void setUser(String user) {
		setUserid(user);
	}

	/**
	 * 设置密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.userpwd = password;
	}

	/**
	 * 得到密码
	 * @return
	 */
	public String getUserpwd() {
		return userpwd;
	}

	public String getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getRemoteUserid() {
		return remoteUserid;
	}

	public void setRemoteUserid(String remoteUserid) {
		this.remoteUserid = remoteUserid;
	}
}
