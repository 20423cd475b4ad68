package com.valvolia.core.exception;

/**
 * Action-layer exception
 */
public class ActionException extends TaxBaseSystemException {
    public ActionException() {
    }

    /**
     * @param repcode The response code
     */
    public ActionException(String repcode) {
        super(repcode);
    }
}
