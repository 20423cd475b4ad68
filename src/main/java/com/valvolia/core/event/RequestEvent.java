/*
 * Serializable base for request events passed to the service layer. It names the business logic
 * unit, the source channel and the session, and carries a parameter map plus routing hints such as
 * transaction type, call type, area code and unit code. Every field can be set freely, and nothing
 * checks the values against the declared constants.
 */
package com.valvolia.core.event;

import java.util.HashMap;

public abstract class RequestEvent implements IEvent {
	protected String bizLHName;		//业务逻辑单元名称
	protected String channelType; //事件来源类型
	protected String sessionID;		//会话口令
	protected String dealMethod; //处理方法
	/**
	 * Public, and also reachable through getReqMapParam and setReqMapParam; both refer to the same
	 * map, which stays null until set.
	 */
	public HashMap reqMapParam = null;
	protected String transactionID; //事务处理标识ID
	private String areaCode;		//区域编码
	private String unitType;		//机构设置大类别
	private String gndm;			//用于传入事件的当前功能菜单代码
	/**
	 * Defaults to general ("0"). The forward reference to TX_TYPE_GENERAL compiles because it is a
	 * static constant, initialized before any instance exists.
	 */
	private String txType = TX_TYPE_GENERAL;
	
	public static final String TYPE_WEB = "WEB";
	public static final String TYPE_GUI = "GUI";
	public static final String TYPE_CHANEL_WEB = "CHANEL_WEB";
	public static final String TYPE_CHANEL_EAI = "CHANEL_EAI";
	public static final String TYPE_CHANEL_TEL = "CHANEL_TEL";
	public static final String TYPE_CHANEL_ELEC = "CHANEL_ELEC";
	public static final String TYPE_SERVER = "SERVER"; //功能间调用
	
	//事务类型
	public static final String TX_TYPE_GENERAL = "0"; //通用事务
	public static final String TX_TYPE_LONG = "1"; //长事务
	public static final String TX_TYPE_NONE = "2"; //无事务
	public static final String TX_TYPE_QUERY = "3"; //查询事务,供服务层判断当前事件是否为查询事件
	/**
	 * Holds CALL_TYPE_REMOTE or CALL_TYPE_LOCAL once set; no default is assigned, so it stays null
	 * until a setter runs.
	 */
	private String callType; //调用类型，用于区分调用的是本地facade还是远程facade
	public static final String CALL_TYPE_REMOTE = "1"; //调用类型，远程调用
	public static final String CALL_TYPE_LOCAL = "0"; //调用类型，本地调用

	/**
	 * 无参数构造函数
	 */
	public RequestEvent() { }
	/**
	 * 重载构造函数
	 * @param bizLHName 业务逻辑处理单元的名称
	 * @param channelType 事件来源类型
	 * @param sessionID 会话口令
	 */
	public RequestEvent(String bizLHName,String channelType,String sessionID) {
		// dealMethod, transactionID and the other hints stay null, while txType keeps its general
		// default.
		this.bizLHName = bizLHName;
		this.channelType = channelType;
		this.sessionID = sessionID;
	}
	/**
	 * @return 业务逻辑处理单元的名称
	 */
	public String getBizLHName(){
		return bizLHName;
	}
	/**
	 * @return 获取事件来源类型
	 */
	public String getChannelType(){
		return channelType;
	}
	
	/**
	 * @return 获取当前会话口令
	 */
	public String getSessionID(){
		return sessionID;
	}
	public String getDealMethod() {
		return dealMethod;
	}
	public void setDealMethod(String dealMethod) {
		this.dealMethod = dealMethod;
	}
	public String getUnitType() {
		return unitType;
	}
	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public void setBizLHName(String bizLHName) {
		this.bizLHName = bizLHName;
	}
	public String getGndm() {
		return gndm;
	}
	public void setGndm(String gndm) {
		this.gndm = gndm;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	public String getTxType() {
		return txType;
	}
	public void setTxType(String txType) {
		this.txType = txType;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public HashMap getReqMapParam() {
		return reqMapParam;
	}
	public void setReqMapParam(HashMap reqMapParam) {
		this.reqMapParam = reqMapParam;
	}


}
