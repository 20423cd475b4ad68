package com.valvolia.core.bizdelegate.proxy;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

public class EjbProxy implements IProxy {

	public EjbProxy() {
		super();
	}

	/**
	 * @param request RequestEvent
	 * @return ResponseEvent
	 */
    public ResponseEvent deliver(RequestEvent request){
        return null;
    }

    /**
	 * 事务型应用的远程调用代理.
	 * @param request RequestEvent
	 * @return ResponseEvent
	 */
    private ResponseEvent deliverNormalTx(RequestEvent request){
        return null;
    }

    /**
	 * 无事务型应用的远程调用代理.
	 * @param request RequestEvent
	 * @return ResponseEvent
	 */
    private ResponseEvent deliverNoneTx(RequestEvent request){
        return null;
    }

    /**
	 * 长事务型应用的远程调用代理
	 * @param request RequestEvent
	 * @return ResponseEvent
	 */
    private ResponseEvent deliverLongTx(RequestEvent request){
        return null;
    }

}
