/*
 * ESBBaseException subtype whose four constructors forward unchanged. A single String argument
 * becomes the error code and leaves the message null.
 */
package com.valvolia.cssesb.exception;

public class ESBRouterException extends ESBBaseException {

    public ESBRouterException(String errorCode) {
        super(errorCode);
    }

    public ESBRouterException(String message, Throwable t) {
        super(message, t);
    }

    public ESBRouterException(Throwable t) {
        super(t);
    }

    public ESBRouterException(Throwable t, String errorCode) {
        super(t, errorCode);
    }
}
