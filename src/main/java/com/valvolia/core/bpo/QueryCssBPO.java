/*
 * Runs SELECT statements over JDBC and returns their rows in a detached CachedRowSet, writing a
 * debug line and a performance log entry for each query. The query methods either take SQL
 * directly or look it up by key in the "ctp.cfg.sql" configuration section, and two of them first
 * replace every '#' with a caller-given column name. All of them end in findAllBase, which binds
 * parameters through preparedStatementCreate, executes, copies the rows, closes the result set and
 * statement, and then logs timings under a type code. The connection is never closed here; it
 * stays with the caller.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

/****
 * 查询BPO
 */
public class QueryCssBPO {
    /**
     * Type codes passed to findAllBase as getSqlType and written to the performance log: "1" no
     * key and no request, "2" no key with a request, "3" key without a request, "4" SQL with '#'
     * column substitution, "5" queries made through findZdDs.
     */
    private static String NOKEY_NOREEQ_TYPE = "1";
    private static String NOKEY_HAVEREQ_TYPE = "2";
    private static String HAVEKEY_NOREQ_TYPE = "3";
    private static String HAVEKEY_SJQX_TYPE = "4";
    private static String TYCX_SJQX_TYPE = "5";

    /**
     * 数据库操作基类
     *
     * @param con        数据库连接
     * @param strSql     SQL语句
     * @param sqlkey     SQL键值
     * @param sqlParams  参数
     * @param getSqlType Sql获取类型
     * @param req        req发出的消息
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */
    private static CachedRowSet findAllBase(Connection con, String strSql, String sqlkey, ArrayList sqlParams, String getSqlType, RequestEvent req) throws java.sql.SQLException {
        // The keyed findAll overloads write this same debug line before delegating, so their
        // queries are logged twice.
        LogWritter.sysDebug("SQLkey=key" + sqlkey + ",对数据库进行操作，SQL:"
                + strSql + ";sqlParams=" + sqlParams);
        PreparedStatement ps = null;
        ResultSet rs = null;
        //初始化一些记录数据
        Calendar start = Calendar.getInstance();
        // These timestamps are taken again just below, so only the later values reach the log.
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        // The performance log is written only after the query and its cleanup succeed, so the flag
        // it receives is "1" whenever an entry is written.
        String bj = "0";
        start = Calendar.getInstance();
        createStart = Calendar.getInstance();
        // Creation time covers both prepareStatement and the binding of every parameter.
        ps = QueryCssBPO.preparedStatementCreate(con, strSql, sqlParams);
        createEnd = Calendar.getInstance();
        queryStart = Calendar.getInstance();
        // The cached copy is what lets callers read rows after the result set and statement are
        // closed below.
        CachedRowSet rowSet = new CachedRowSet();
        try {
            rs = ps.executeQuery();
            queryEnd = Calendar.getInstance();
            rowSet.populate(rs);
        } finally {
            //关闭结果集和语句
            if (rs != null) {
                // rs is still null when executeQuery throws, so only the statement needs closing
                // then.
                rs.close();
            }
            ps.close();
        }
        bj = "1";
        //写性能日志
        String sessionID = "";
        String transactionID = "";
        // Without a request, the session and transaction IDs are logged as empty strings.
        if (req != null) {
            sessionID = req.getSessionID();
            transactionID = req.getTransactionID();
        }
        // The second argument group is creation time (createEnd minus createStart, e.g. 1004 ms
        // minus 1000 ms gives 4) and query time (queryEnd minus queryStart, which covers
        // executeQuery but not populate); start and the current time bound the whole call.
        PerformanceLog.writeQueryBpoLog("QueryCssBPO", sessionID, transactionID, strSql, sqlkey, (createEnd.getTimeInMillis()
                - createStart.getTimeInMillis()), queryEnd.getTimeInMillis() - queryStart.getTimeInMillis(), start, Calendar.getInstance(), bj, getSqlType);
        return rowSet;
    }

    /**
     * 无键值，无REQ
     *
     * @param con
     * @param strSql
     * @param sqlParams
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */
    public static CachedRowSet findAll(Connection con, String strSql, ArrayList sqlParams) throws java.sql.SQLException {
        // Direct SQL carries no key, so the log records an empty key.
        return findAllBase(con, strSql, "", sqlParams, NOKEY_NOREEQ_TYPE, null);
    }

    /***
     * 无键值，有REQ，按通用查询类型记录日志
     * @param con，数据库连接
     * @param strSql   SQL语句
     * @param sqlParams  参数值列
     * @param req      req请求
     */

    public static CachedRowSet findZdDs(Connection con, String strSql, ArrayList sqlParams, RequestEvent req) throws java.sql.SQLException {
        // Runs the same way as findAll with a request but is recorded under type "5".
        return findAllBase(con, strSql, "", sqlParams, TYCX_SJQX_TYPE, req);
    }

    /**
     * 无键值，有REQ
     *
     * @param con
     * @param strSql
     * @param sqlParams
     * @param req
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */
    public static CachedRowSet findAll(Connection con, String strSql, ArrayList sqlParams, RequestEvent req) throws java.sql.SQLException {
        return findAllBase(con, strSql, "", sqlParams, NOKEY_HAVEREQ_TYPE, req);
    }

    /**
     * 有键值的
     *
     * @param key
     * @param con
     * @param sqlParams
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */

    public static CachedRowSet findAll(String key, Connection con, ArrayList sqlParams) throws java.sql.SQLException {
        // The SQL text comes from configuration, and the key is passed on so the performance log
        // records it.
        String sqlStr = ApplicationContext.singleton().getValueAsString("ctp.cfg.sql", key);
        LogWritter.sysDebug("SQLkey=key" + key + ",对数据库进行操作，SQL:"
                + sqlStr + ";sqlParams=" + sqlParams);
        return findAllBase(con, sqlStr, key, sqlParams, HAVEKEY_NOREQ_TYPE, null);
    }

    /**
     * 有键值，并动态带地区
     *
     * @param key        数据库查找键值
     * @param dljgcolname 替换SQL中#的列名
     * @param con        数据库连接
     * @param sqlParams  参数值列
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */

    public static CachedRowSet findAll(String key, String dljgcolname, Connection con, ArrayList sqlParams) throws java.sql.SQLException {
        String sqlStr = ApplicationContext.singleton().getValueAsString("ctp.cfg.sql", key);
        LogWritter.sysDebug("SQLkey=key" + key + ",对数据库进行操作，SQL:"
                + sqlStr + ";sqlParams=" + sqlParams);
        // Each '#' is replaced, not only the first: for example "WHERE # = ?" with "swjg_dm"
        // becomes "WHERE swjg_dm = ?"; SQL without '#' is used unchanged.
        if ((sqlStr.indexOf("#")) != -1) {
            String newsqlstr = "";
            for (int loop = 0; loop < sqlStr.length(); loop++) {
                char x = sqlStr.charAt(loop);
                if (x != '#')
                    newsqlstr = newsqlstr + x;
                else
                    newsqlstr = newsqlstr + dljgcolname;
            }
            sqlStr = newsqlstr;
        }
        return findAllBase(con, sqlStr, key, sqlParams, HAVEKEY_SJQX_TYPE, null);
    }

    /**
     * 动态地区控制，SQL由调用方直接传入
     *
     * @param sqlStr
     * @param dljgcolname
     * @param con
     * @param sqlParams
     * @throws java.sql.SQLException
     */
    public static CachedRowSet findAllBydjColname(String sqlStr, String dljgcolname, Connection con, ArrayList sqlParams) throws java.sql.SQLException {
        // Same substitution as the keyed overload, but on caller-supplied SQL; it is logged with
        // an empty key under type "4".
        if ((sqlStr.indexOf("#")) != -1) {
            String newsqlstr = "";
            for (int loop = 0; loop < sqlStr.length(); loop++) {
                char x = sqlStr.charAt(loop);
                if (x != '#')
                    newsqlstr = newsqlstr + x;
                else
                    newsqlstr = newsqlstr + dljgcolname;
            }
            sqlStr = newsqlstr;
        }
        return findAllBase(con, sqlStr, "", sqlParams, HAVEKEY_SJQX_TYPE, null);
    }

    /***
     * 有键值，有REQ
     *
     * @param key
     * @param con
     * @param sqlParams
     * @param req
     * @return sun.jdbc.rowset.CachedRowSet
     * @throws java.sql.SQLException
     */
    public static CachedRowSet findAll(String key, Connection con, ArrayList sqlParams, RequestEvent req) throws java.sql.SQLException {
        // Delegates to the direct-SQL overload, so findAllBase receives an empty key and the query
        // is logged under type "2", not with this key.
        String sqlStr = ApplicationContext.singleton().getValueAsString("ctp.cfg.sql", key);
        return findAll(con, sqlStr, sqlParams, req);
    }

    public static void main(String[] args) throws Exception {
    }

    /*
     * 创建SQL预编译功能
     * @param ArrayList parameters,参数列;
     * @return java.sql.PreparedStatement;
     */
    private static java.sql.PreparedStatement preparedStatementCreate(Connection con, String sqlStr, ArrayList sqlParams) throws java.sql.SQLException {
        // With null parameters the statement is returned without any binding, which suits SQL that
        // has no placeholders.
        PreparedStatement ps = con.prepareStatement(sqlStr);
        if (sqlParams == null)
            return ps;
        Iterator ii = sqlParams.iterator();
        // JDBC placeholders are 1-based, and i advances once per list element, so list order must
        // match placeholder order.
        int i = 1;
        while (ii.hasNext()) {
            Object value = ii.next();
            // A null type binds SQL NULL as CHAR; otherwise the returned type name picks the typed
            // setter below, and any name not matched falls back to setObject.
            String type = RefUtils.getDataType(value);
            if (type == null)
                ps.setNull(i++, java.sql.Types.CHAR);
            else {
                if (type.equals("String")) ps.setString(i++, (String) value);
                else if (type.equals("Long")) ps.setLong(i++, ((Long) value).longValue());
                else if (type.equals("Integer")) ps.setInt(i++, ((Integer) value).intValue());
                else if (type.equals("Double")) ps.setDouble(i++, ((Double) value).doubleValue());
                else if (type.equals("Date")) ps.setDate(i++, (Date) value);
                else if (type.equals("Boolean")) ps.setBoolean(i++, ((Boolean) value).booleanValue());
                else if (type.equals("Short")) ps.setShort(i++, ((Short) value).shortValue());
                else if (type.equals("Time")) ps.setTime(i++, (Time) value);
                else if (type.equals("Timestamp")) ps.setTimestamp(i++, (Timestamp) value);
                else if (type.equals("Float")) ps.setFloat(i++, ((Float) value).floatValue());
                else if (type.equals("Blob")) ps.setBlob(i++, (Blob) value);
                else if (type.equals("Clob")) ps.setClob(i++, (Clob) value);
                else ps.setObject(i++, value);
            }
        }
        return ps;
    }
}
