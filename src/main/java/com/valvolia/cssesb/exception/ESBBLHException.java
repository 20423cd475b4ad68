/*
 * ESBBaseException subtype whose four constructors forward unchanged. A lone String is kept as the
 * error code, not the message.
 */
package com.valvolia.cssesb.exception;

public class ESBBLHException
        extends ESBBaseException
{

    public ESBBLHException(String errorCode)
    {
        super(errorCode);
    }

    public ESBBLHException(String message, Throwable t)
    {
        super(message, t);
    }

    public ESBBLHException(Throwable t)
    {
        super(t);
    }

    public ESBBLHException(Throwable t, String errorCode)
    {
        super(t, errorCode);
    }

}
