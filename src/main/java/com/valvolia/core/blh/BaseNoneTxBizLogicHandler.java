package com.valvolia.core.blh;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public abstract class BaseNoneTxBizLogicHandler {

	private String bizDsName = null;

	public BaseNoneTxBizLogicHandler() {
		super();
	}

	private UserTransaction utx;
    protected UserTransaction getUtx() {
		return utx;
	}
	
    /**
     * UserTranction注入
     * @param utx
     */
    public void setUtx(UserTransaction utx) {
         this.utx = utx;
    }
	
    /**
     * DataSource名称注入
     * @param bizDsName
     */
    public void setBizDsName(String bizDsName) {
        this.bizDsName = bizDsName;
    }

	/**
	 * 得到本地的数据库连接对象
	 * 注意：在非事务交易型时不能调用此函数，调用此函数获得的数据库
	 * 连接对象不是在EJB容器的管理事务之下。
	 * @param dsname String
	 * @throws NamingException, TaxLookupException
	 * @return Connection
	 */
	private Connection getConnection(String dsname) throws NamingException, TaxLookupException {
	    Connection con = null;
		con = DSLocator.singleton().getLocalInstance(dsname);
	    return con;
	}
	
    /**
     * 关闭所有DB连接对象
     * @param conn 连接对象
     * @throws SQLException SQL处理异常。
     */
    public void closeConnection(Connection conn) throws SQLException {

        if(conn != null){
            if (conn.isClosed() == false)
                conn.close();
            else
               LogWritter.sysDebug("连接对象已关闭。");

            conn = null;
        }
        else
           LogWritter.sysDebug("连接对象为空，跳过操作。");
    }
	
	/**
	 * 合法性验证。
	 * @param req 业务请求事件。
	 * @return 业务返回消息。
	 * @throws Exception 处理异常。
	 */
	protected abstract ResponseEvent validateData(RequestEvent req) throws Exception;

	/**
	 * 业务处理。
	 * @param req 业务请求消息。
	 * @return 业务返回消息。
	 * @throws TaxBaseBizException, TaxBaseSystemException 处理异常。
	 */
	protected abstract ResponseEvent performTask(RequestEvent req) throws TaxBaseBizException, TaxBaseSystemException;

	/**
	 * 业务处理。
	 * @param req 业务请求事件。
	 * @return 返回事件对象。
	 * @throws Exception 处理异常。
	 */
	public final ResponseEvent execute(RequestEvent req) throws Exception {
		//设置返回event编码。
		ResponseEvent respEvent = null ;
		
		LogWritter.sysDebug("合法性检验: ***************************************");
		//首先进行合法性验证。
		respEvent = this.validateData(req);
		LogWritter.sysDebug("合法性检验结束: ***************************************");
		if (respEvent != null && !respEvent.getRepCode().equals("0"))
			return respEvent ;

		LogWritter.sysDebug("业务处理 : ***************************************");
		//提交业务处理
		respEvent = this.performTask(req);
		LogWritter.sysDebug("业务处理结束");

		return respEvent ;
	}

}
