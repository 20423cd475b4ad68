package com.valvolia.core.blh;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;

public abstract class BaseBizLogicNoConnHandler implements IBizLogicNoConnHandler {

    /**
     * 合法性验证。
     * @param req 业务请求事件。
     * @return 业务返回消息。
     * @throws Exception 处理异常。
     */
    protected abstract ResponseEvent validateData(RequestEvent req)
            throws Exception;

    /**
     * 业务处理。
     * @param req 业务请求消息。
     * @return 业务返回消息。
     *  @throws TaxBaseBizException，TaxBaseSystemException 处理异常。
     */
    protected abstract ResponseEvent performTask(RequestEvent req) throws
            TaxBaseBizException, TaxBaseSystemException;

    /**
     * 业务处理。
     * @param req 业务请求事件。
     * @return 返回事件对象。
     * @throws Exception 处理异常。
     */
    public final ResponseEvent execute(RequestEvent req) throws
            Exception {
        //设置返回event编码。
        ResponseEvent respEvent = null;

        //首先进行合法性验证。
        respEvent = this.validateData(req);
        if (respEvent != null &&
            !respEvent.getRepCode().equals("0"))
            return respEvent;

        //提交业务处理
        respEvent = this.performTask(req);

        return respEvent;
    }
}
