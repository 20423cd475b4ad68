package com.valvolia.core.blh;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

import java.sql.Connection;

/**
 * 业务处理基础接口。
 *
 */
public interface IBizLogicHandler {
    /**
     * 业务处理。
     * @param req 业务请求事件。
     * @param dbConn DB连接对象。
     * @return 业务返回事件。
     * @throws Exception 处理异常。
     */
    public ResponseEvent execute(RequestEvent req, Connection dbConn) throws Exception;

}
