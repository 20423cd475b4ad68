/*
 * Reads the database name, user and password from the application configuration and hands them
 * back in a DBManageResEvent. performTask checks the three keys in that order and stops at the
 * first one that is missing, returning an error code that tells which key it was. When all three
 * are present it puts them in a list and sets code "0". validateData does no checking and returns
 * null.
 */
package com.valvolia.core.utility;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * 功能描述：获得数据库连接参数信息，放入响应Map。<br>
 * 处理类型：获得数据库连接参数<br>
 * 使用方式：由Controller调用<br>
 */
public class DBManageBLH  extends BaseBizLogicHandler {
    /**
     * Configuration keys read through ApplicationContext; each one has its own error code when its
     * value is absent.
     */
    private static final String DB_NAME = "ctp.db.name";
    private static final String DB_USER = "ctp.db.user";
    private static final String DB_PASSWORD = "ctp.db.password";

    /**
     * 该方法无实现。
     */
    public ResponseEvent validateData(RequestEvent req, Connection conn) {
        return null;
    }

    /**
     * 得到数据库连接参数。
     */
    public ResponseEvent performTask(RequestEvent req, Connection conn) {
        DBManageResEvent resEvent = new DBManageResEvent();
        // "0" is set first and again at the end; each early return replaces it with the missing
        // key's code and leaves the parameter list unset.
        resEvent.setRepCode("0");
        LogWritter.sysDebug("DBManagerBLH.java:performTask:Begin...");
        String dbname = ApplicationContext.singleton().getValueAsString(DB_NAME);
        if (null == dbname) {
            LogWritter.sysError("ctp_bootstrap.properties配置文件错误:取不到数据库名。");
            resEvent.setRepCode("00182");
            return resEvent;
        } else {
            LogWritter.sysDebug("数据库名：" + dbname);
        }

        String dbuser = ApplicationContext.singleton().getValueAsString(DB_USER);
        if (null == dbuser) {
            LogWritter.sysError("ctp_bootstrap.properties配置文件错误:取不到数据库用户名。");
            resEvent.setRepCode("00180");
            return resEvent;
        } else {
            LogWritter.sysDebug("数据库用户名：" + dbuser);
        }

        String password = ApplicationContext.singleton().getValueAsString(DB_PASSWORD);
        if (null == password) {
            LogWritter.sysError("ctp_bootstrap.properties配置文件错误，取不到数据库用户密码，用户名：" + dbuser);
            resEvent.setRepCode("00181");
            return resEvent;
        } else {
            // Only a mask is logged, never the password value.
            LogWritter.sysDebug("数据库用户密码：******");
        }

        // The list holds name, user and password at indexes 0, 1 and 2, so readers must use that
        // order.
        ArrayList paramList = new ArrayList();
        paramList.add(dbname);
        paramList.add(dbuser);
        paramList.add(password);
        resEvent.setParamList(paramList);

        resEvent.setRepCode("0");
        LogWritter.sysDebug("DBManagerBLH.java:performTask:End.");
        return resEvent;
    }
}
