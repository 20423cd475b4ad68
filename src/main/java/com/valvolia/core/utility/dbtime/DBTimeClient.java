/*
 * Gets the database time for the web tier. It sends a DBTimeReqEvent addressed to "DBTimeBLH"
 * through BizDelegate, with a session id and the "WEB" channel. The response must carry repCode
 * "0"; its dbtime milliseconds become a Calendar in the default time zone. The public methods take
 * the session id from the HTTP request or directly. They return null, after logging, when the id
 * is null or the delegate raises TaxBPOException.
 */
package com.valvolia.core.utility.dbtime;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.WebSessionManager;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public abstract class DBTimeClient {

    //交易业务时间
    private static Date dbdate = null;
    //交易业务时间
    private static java.util.Calendar dbtime = null;

    public static Calendar getDBTime4WEB(HttpServletRequest request) {
        String sessionId = WebSessionManager.getSessionId(request);
        // No session means no delegate call; callers must handle null.
        if (sessionId == null) {
            LogWritter.sysInfo("用户没有得到认证，无法取得系统的当前时间！");
            return null;
        }

        try {
            Calendar result =
                getDBTime(sessionId, "WEB");
            return result;
        } catch (TaxBPOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            return null;
        }
    }

    public static Date getDBDate4WEB(HttpServletRequest request) {
        String sessionId = WebSessionManager.getSessionId(request);
        if (sessionId == null) {
            LogWritter.sysInfo("用户没有得到认证，无法取得系统的当前日期！");
            return null;
        }

        try {
            Date result =
                getDBDate(sessionId, "WEB");
            return result;
        } catch (TaxBPOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            return null;
        }
    }

    private static java.util.Calendar getDBTime(String sessionID,
                                                String channelType) throws
        TaxBPOException {
        RequestEvent reqEvent = new DBTimeReqEvent();
        reqEvent.setBizLHName("DBTimeBLH");
        reqEvent.setSessionID(sessionID);
        reqEvent.setChannelType(channelType);

        ResponseEvent resEvent = BizDelegate.delegate(reqEvent);
        // Any code other than "0" becomes the exception message. A null repCode raises
        // NullPointerException, which the public methods do not catch.
        if (!resEvent.getRepCode().equals("0"))
            throw new TaxBPOException(resEvent.getRepCode());

        // The cast requires the handler to answer with a DBTimeResEvent. The value is epoch
        // milliseconds; for example, 0 maps to the epoch shown in the local zone.
        long ltime = ( (DBTimeResEvent) resEvent).getDbtime();
        Date date = new Date(ltime);
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(date);
        return calTime;
    }

    private static Date getDBDate(String sessionID, String channelType) throws
        TaxBPOException {
        java.util.Calendar nowdate = Calendar.getInstance();
        java.util.Calendar dbcal = DBTimeClient.getDBTime(sessionID,
            channelType);

        Date result = dbcal.getTime();
        // Kept in a static field shared by all callers and threads; each call overwrites it.
        dbdate = result;

        return result;
    }

    /**
     * 根据传入的ejbSession得到数据库时间
     * @return
     */
    public static Calendar getDBTime4DQDWEB(String ejbSession){
        // The given string is used directly as the session id, with no lookup from a request.
        String sessionId = ejbSession;
        if (sessionId == null) {
            LogWritter.sysInfo("用户没有得到认证，无法取得系统的当前时间！");
            return null;
        }

        try {
            Calendar result =
                getDBTime(sessionId, "WEB");
            return result;
        } catch (TaxBPOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            return null;
        }
    }

}
