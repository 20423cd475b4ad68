/*
 * Base checked exception for the ESB. It carries an error code and an error text beside the
 * standard message and cause. Each of the two is set only by the constructors that take it, so
 * either getter can return null.
 */
package com.valvolia.cssesb.exception;

public class ESBBaseException
        extends Exception
{
    private String errorCode;

    private String errorInfo;

    public ESBBaseException()
    {

    }

    /**
     * The string becomes the error code, so getMessage stays null.
     */
    public ESBBaseException(String errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    public ESBBaseException(String message, Throwable t)
    {
        super(message, t);
        this.errorInfo = message;
    }

    /**
     * The numeric code is stored as text, for example 1001 becomes "1001".
     */
    public ESBBaseException(int errCode, Throwable t)
    {
        super(t);
        this.errorCode = String.valueOf(errCode);
    }

    public ESBBaseException(int errCode, String message, Throwable t)
    {
        super(message, t);
        this.errorCode = String.valueOf(errCode);
        this.errorInfo = message;
    }

    public ESBBaseException(String errorCode, String message, Throwable t)
    {
        super(message, t);
        this.errorCode = errorCode;
        this.errorInfo = message;
    }

    public ESBBaseException(Throwable t)
    {
        super(t);
    }

    public ESBBaseException(Throwable t, String errorCode)
    {
        super(t);
        this.errorCode = errorCode;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public String getErrorInfo()
    {
        return errorInfo;
    }
}
