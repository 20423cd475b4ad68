package com.valvolia.core.blh;

import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 业务逻辑处理基础类。
 *
 */
public abstract class BaseESBBizLogicHandler {

    /**
     * 业务处理Handler名称.
     */
    public String BLHName = "";

    /**
     * 合法性验证。
     * @param req 业务请求事件。
     * @param dbConn DB连接对象。
     * @return 业务返回消息。
     * @throws Exception 处理异常。
     */
    protected abstract ESBResponseEvent validateData(ESBRequestEvent req, Connection dbConn)
        throws Exception ;

    /**
     * 业务处理。
     * @param req 业务请求消息。
     * @param dbConn DB连接对象。
     * @return 业务返回消息。
     * @throws SQLException, TaxBaseBizException 处理异常。
     */
    protected abstract ESBResponseEvent performTask(ESBRequestEvent req, Connection dbConn)
        throws SQLException, TaxBaseBizException ;

    /**
     * 业务处理。
     * @param req 业务请求事件。
     * @param dbConn DB连接对象。
     * @return 返回事件对象。
     * @throws Exception 处理异常。
     */
    public ESBResponseEvent execute(ESBRequestEvent req, Connection dbConn) throws Exception {
        //设置返回event编码。
        ESBResponseEvent respEvent = null ;

        //首先进行合法性验证。
        respEvent = this.validateData(req, dbConn);
        if (respEvent != null && !respEvent.getRepCode().equals("0"))
            return respEvent ;

        //提交业务处理
        respEvent = this.performTask(req, dbConn);

        return respEvent ;
    }
}
