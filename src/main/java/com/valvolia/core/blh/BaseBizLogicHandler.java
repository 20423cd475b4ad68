package com.valvolia.core.blh;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

public abstract class BaseBizLogicHandler implements IBizLogicHandler {
    /**
     * 业务处理Handler名称.
     */
    public String BLHName = "";

    /**
     * 第二次连接
     * 第二次连接只用在事务型交易时才会有值，这个值由系统配置文件指定。
     */
    private Connection dbSecondConn = null;

    /**
     * 第三次连接
     * 第三次连接只用在事务型交易时才会有值，这个值由系统配置文件指定
     */
    private Connection dbThirdConn = null;

    /**
     * 合法性验证。
     * @param req 业务请求事件。
     * @param dbConn DB连接对象。
     * @return 业务返回消息。
     * @throws Exception 处理异常。
     */
    protected abstract ResponseEvent validateData(RequestEvent req,
                                                  Connection dbConn)
            throws Exception;

    /**
     * 业务处理。
     * @param req 业务请求消息。
     * @param dbConn DB连接对象。
     * @return 业务返回消息。
     * @throws SQLException, TaxBaseBizException 处理异常。
     */
    protected abstract ResponseEvent performTask(RequestEvent req,
                                                 Connection dbConn) throws
            SQLException, TaxBaseBizException;

    /**
     * 得到第二个数据源的数据库连接对象
     * @param req 业务请求消息。
     * @return Connection 第二个数据源的数据库连接对象。
     * @throws TaxBaseBizException 处理异常。
     */
    public Connection getSecondConnect(RequestEvent req) throws
            TaxBaseBizException {
        //首先取得此交易使用第二个数据库连接的连接池名称
        String strDS = ApplicationContext.singleton().
                       getDataSecondSourceName(BLHName);
        try {
            dbSecondConn = this.getConnection(strDS);
        } catch (NamingException ex) {
            throw new TaxBaseBizException("00103"); //异常报主机
        } catch (TaxLookupException ex) {
            throw new TaxBaseBizException("00104"); //异常报主机
        }
        return dbSecondConn;
    }

    /**
     * 得到第三个数据源的数据库连接对象
     * 注意：在非事务交易型时不能调用此函数，调用此函数获得的数据库
     * 连接对象不是在EJB容器的管理事务之下。
     * @param req 业务请求消息。
     * @return Connection 第三个数据源的数据库连接对象。
     * @throws TaxBaseBizException 处理异常。
     */
    public Connection getThirdConnect(RequestEvent req) throws
            TaxBaseBizException {
        //首先取得此交易使用第三个数据库连接的连接池名称
        String strDS = ApplicationContext.singleton().getDataThirdSourceName(
                BLHName);
        try {
            dbThirdConn = this.getConnection(strDS);
        } catch (NamingException ex) {
            throw new TaxBaseBizException("00101"); //异常报主机
        } catch (TaxLookupException ex) {
            throw new TaxBaseBizException("00102"); //异常报主机
        }
        return dbThirdConn;
    }

    /**
     * 关闭所有DB连接对象
     * 注意：在非事务交易型时不能调用此函数，因为此函数还关闭了第三个数据库连接，而第三个数据库连接是在之外获得的数据库
     * 连接对象，不是在EJB容器的管理事务之下。
     * @throws SQLException SQL处理异常。
     */
    public void closeConnection() throws SQLException {
        if (this.dbSecondConn != null) {
            if (this.dbSecondConn.isClosed() == false)
                this.dbSecondConn.close();
            else
                LogWritter.sysDebug("第二连接对象已关闭。");

            this.dbSecondConn = null;
        } else
            LogWritter.sysDebug("连接对象为空，跳过操作。");

        if (this.dbThirdConn != null) {
            if (this.dbThirdConn.isClosed() == false)
                this.dbThirdConn.close();
            else
                LogWritter.sysDebug("第三连接对象已关闭。");

            this.dbThirdConn = null;
        } else
            LogWritter.sysDebug("连接对象为空，跳过操作。");
    }

    /**
     * 业务处理。
     * @param req 业务请求事件。
     * @param dbConn DB连接对象。
     * @return 返回事件对象。
     * @throws Exception 处理异常。
     */
    public final ResponseEvent execute(RequestEvent req,
                                       Connection dbConn) throws
            Exception {
        //设置返回event编码。
        ResponseEvent respEvent = null;

        //首先进行合法性验证。
        respEvent = this.validateData(req, dbConn);
        if (respEvent != null &&
            !respEvent.getRepCode().equals("0"))
            return respEvent;

        //提交业务处理
        respEvent = this.performTask(req, dbConn);

        return respEvent;
    }

    /**
     * 得到本地的数据库连接对象
     * 注意：在非事务交易型时不能调用此函数，调用此函数获得的数据库
     * 连接对象不是在EJB容器的管理事务之下。
     * @param dsname String
     * @throws NamingException, TaxLookupException
     * @return Connection
     */
	private Connection getConnection(String dsname) throws NamingException,
			TaxLookupException {
		Connection con = null;
		con = DSLocator.singleton().getLocalInstance(dsname);
		return con;
	}
}
