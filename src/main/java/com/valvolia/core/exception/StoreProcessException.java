/*
 * Business exception that keeps a second message beside the one given to its superclass.
 */
package com.valvolia.core.exception;

/**
 * 业务异常(由业务控制所产生)
 */
public class StoreProcessException extends TaxBaseBizException {

    String storeProcessMessage;

    public StoreProcessException() {
    }

    /**
     * message goes to the superclass; msg is kept only in storeProcessMessage.
     */
    public StoreProcessException(String message, String msg) {
        super(message);
        storeProcessMessage = msg;
    }

    public String getStoreProcessMessage() {
        return storeProcessMessage;
    }

    public void setStoreProcessMessage(String storeProcessMessage) {
        this.storeProcessMessage = storeProcessMessage;
    }

}
