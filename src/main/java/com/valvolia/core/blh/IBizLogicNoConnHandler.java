package com.valvolia.core.blh;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

/**
 * 业务处理基础接口。
 *
 */
public interface IBizLogicNoConnHandler {
    /**
     * 业务处理。
     * @param req 业务请求事件。
     * @return 业务返回事件。
     * @throws Exception 处理异常。
     */
    public ResponseEvent execute(RequestEvent req) throws Exception;

}
