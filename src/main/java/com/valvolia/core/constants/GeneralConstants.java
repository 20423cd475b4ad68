/*
 * Holds configuration keys and the string values expected for them, read elsewhere through
 * ApplicationContext. The facade keys name JNDI lookups, and each mode key pairs with the
 * one-character codes declared after it.
 */
package com.valvolia.core.constants;

public class GeneralConstants {
	/** 业务处理用的本地事务的facade的jndi名称 */
    public static final String TX_FACADE_CTX = "ctp.default.jndi.name.facadegategay";
    
    /** 业务处理用的长事务facade的jndi名称 */
    public static final String LONG_TX_FACADE_CTX = "ctp.default.jndi.name.longTxFacadegategay";
    
    /** 业务处理用的非事务facade的jndi名称 */
    public static final String NONE_TX_FACADE_CTX = "ctp.default.jndi.name.noneTxFacadegategay";
    
    /** 应用服务器模式 */
    public static final String MODE_CTX = "ctp.mode";
    public static final String MODE_CTX_DEVELOPMENT = "0"; //开发状态
    public static final String MODE_CTX_PRODUCTION = "1"; //正式运行状态
    
    /** EJB访问模式配置 */
    public static final String MODE_EJB = "ctp.mode.ejb";
    public static final String MODE_EJB_ENABLE = "1";
    public static final String MODE_EJB_DISABLE = "0";
    /**
     * DBConnManager compares the ctp.mode.ejb setting against this value, and only an exact match
     * sends connections through the container's JNDI data source.
     */
    public static final String MODE_KFHJ = "2";
    
    /** 运行模式（开发、生产） */
    public static final String MODE_BIZMS = "ctp.mode.bizms"; //运行模式
    public static final String MODE_BIZMS_KF = "0"; //开发模式
    public static final String MODE_BIZMS_SC = "1"; //生产模式
    
    /** userTransaction放入JNDI的名称*/
    public static final String USERTRANSACTION_JNDI_NAME= "javax.transaction.UserTransaction";
}
