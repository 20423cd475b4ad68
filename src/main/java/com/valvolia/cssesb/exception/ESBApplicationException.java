/*
 * Checked ESBBaseException subtype. Each constructor forwards unchanged, and a single String
 * argument is stored as the error code, not as the message.
 */
package com.valvolia.cssesb.exception;

public class ESBApplicationException
        extends ESBBaseException
{

    public ESBApplicationException(String errorCode)
    {
        super(errorCode);
    }

    public ESBApplicationException(String message, Throwable t)
    {
        super(message, t);
    }

    public ESBApplicationException(Throwable t)
    {
        super(t);
    }

    public ESBApplicationException(Throwable t, String errorCode)
    {
        super(t, errorCode);
    }
}
