/*
 * Static entry points that hand a request event to BizDelegate and return its response unchanged:
 * locExecuteBLH uses locDelegate, locLongTxExecuteBLH uses locLongTxDelegate, and executeBLH uses
 * longTXDelegate. No state is kept and no exceptions are handled here.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

public class BLHInvoker{

    /**
     * 通过BizDelegate在本地调用请求事件对应的业务方法
     */
    public static ResponseEvent locExecuteBLH(RequestEvent reqEvent) {
        ResponseEvent resEvent = BizDelegate.locDelegate(reqEvent);
        return resEvent;
    }
    public static ResponseEvent locLongTxExecuteBLH(RequestEvent reqEvent) {
        ResponseEvent resEvent = BizDelegate.locLongTxDelegate(reqEvent);
        return resEvent;
    }

    public static ResponseEvent executeBLH(RequestEvent reqEvent) {
        ResponseEvent resEvent = BizDelegate.longTXDelegate(reqEvent);
        return resEvent;
    }

}
