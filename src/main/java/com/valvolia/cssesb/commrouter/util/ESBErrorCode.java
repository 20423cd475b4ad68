/*
 * Defines string error codes as public constants, grouped by the digit after E: 1 marks
 * application failures, 2 routing and 3 business handling. Every value is distinct, so a code
 * alone identifies its failure.
 */
package com.valvolia.cssesb.commrouter.util;

public class ESBErrorCode
{
	/**
	 * 应用错误
	 */
	public final static String ESB_APPERROR_SYS="E10000";
	/**
	 * Database codes share the E1000x block with the general code, from E10001 through E10005.
	 */
	public final static String ESB_APPERROR_DB_CRUD="E10001";
	public final static String ESB_APPERROR_DB_CONN_CREATE="E10002";
	public final static String ESB_APPERROR_DB_CONN_MEMORY_CREATE="E10003";
	public final static String ESB_APPERROR_DB_CONN_CLOSE="E10004";
	public final static String ESB_APPERROR_DB_RESULTRENDER2VOLIST="E10005";
	/**
	 * EJB相关
	 */
	public final static String ESB_APPERROR_EJB_LOOKUP="E10100";
	public final static String ESB_APPERROR_EJB_UNABLE="E10101";
	public final static String ESB_APPERROR_EJB_CALLTPYE="E10110";
	public final static String ESB_APPERROR_EJB_TRANSACTION_COMMIT_BEAN="E10111";
	public final static String ESB_APPERROR_EJB_CALL_TIMEOUT="E10112";
	/**
	 * JMS相关错误
	 */
	public final static String ESB_APPERROR_JMS_GETMSG="E10200";
	/**
	 * 处理JMS接受消息时getObject错误
	 */
	public final static String ESB_APPRERROR_JMS_NONE_OBJMSG="E10210";
	/**
	 * Shares the E1021x block with the object-message code above, and the last digit separates the
	 * byte-message case.
	 */
	public final static String ESB_APPRERROR_JMS_NONE_BYTEMSG="E10211";
	public final static String ESB_APPERROR_JMS_REPLY="E10220";
	public final static String ESB_APPERROR_JMS_ROLLBACK_EXCEPTION="E10230";
	public final static String ESB_APPERROR_JMS_INIT_EXCEPTION="E10240";
	public final static String ESB_APPERROR_JMS_LOOKUP="E10250";
	/**
	 * Connection create and close form a pair, E10260 and E10261.
	 */
	public final static String ESB_APPERROR_JMS_CONN_CREATE="E10260";
	public final static String ESB_APPERROR_JMS_CONN_CLOSE="E10261";
	public final static String ESB_APPERROR_JMS_QUEUE_SEND="E10270";
	public final static String ESB_APPERROR_JMS_RECEIVE_MSG="E10280";
	/**
	 * SOCKET 通讯相关
	 */
	public final static String ESB_APPERROR_SOCKET_HOSTEXCEPTION="E10300";
	public final static String ESB_APPERROR_SOCKET_IOEXCEPTION="E10310";
	public final static String ESB_APPERROR_SOCKET_TIMEOUT="E10320";
	public final static String ESB_APPERROR_SOCKET_SEND="E10330";
	/**
	 * 路由层错误
	 */
	public final static String ESB_ROUTERERROR_INITINFO = "E20001";
	public final static String ESB_ROUTERERROR_SERVICE_NULL = "E20002";
	public final static String ESB_ROUTEREEEOR_PROTOCOL = "E20003";
	public final static String ESB_ROUTERERROR_NEXTROUTERNODE = "E20004";
	public final static String ESB_ROUTERERROR_ROUTERVO_NULL = "E20005";
	public final static String ESB_ROUTERERROR_XYDM_NULL = "E20006";
	public final static String ESB_ROUTERWEEOR_AUTHOR_FALSE = "E20007";
	public final static String ESB_ROUTERERROR_NEXTJHDLD_NULL = "E20008";
	/**
	 * 业务错误
	 */
	
	public final static String ESB_BIZERROR_BLH_CALL = "E30001";
	public final static String ESB_BIZERROR_BLH_HXCALL = "E30002";
	public final static String ESB_BIZERROR_BLH_INST = "E30003";
	
}
