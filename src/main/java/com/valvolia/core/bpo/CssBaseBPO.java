/*
 * Builds and runs single-table SQL (select, count, insert, update, delete) over JDBC prepared
 * statements, binding each parameter according to its runtime type and recording timings for each
 * executed statement through PerformanceLog. Insert and update take their column/value pairs from
 * the VO's status map: insert refills the VO's own parameter list, while update puts the SET
 * values ahead of a copy of the caller's WHERE parameters. Queries either copy every row into a
 * CachedRowSet (findAll, queryGeneral) or return a live scrollable ResultSet, which closeDbsession
 * releases together with its statement. loadListFromResultSet pages such a result using the static
 * totalCount, itemsPerPage and pageNo. Those fields must be set before it is called, and they are
 * shared by every instance and subclass.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 封装单表操作
 */

public abstract class CssBaseBPO implements CssIBaseBPO {

    /**
     * Query操作Enum
     */
    protected static final String CZLX_QUERY = "1";

    /**
     * Insert操作Enum
     */
    protected static final String CZLX_INSERT = "2";

    /**
     * Delete操作Enum
     */
    protected static final String CZLX_DEL = "3";

    /**
     * Update操作Enum
     */
    protected static final String CZLX_UPDATE = "4";

    /**
     * 业务对象的类名
     */
    public static String classname = "";

    /**
     * 查询的结果集总数
     */
    protected static long totalCount;

    /**
     * 每页条数
     */
    protected static int itemsPerPage = 200;

    /**
     * 当前页码
     */
    protected static int pageNo;

    /**
     * double最小精度值
     */
    protected static final double minDoubleValue = 1e-50D;

    /**
     * classname is static, so each construction overwrites it with the runtime subclass name; it
     * holds the name of the most recently constructed object, not of this one.
     */
    public CssBaseBPO() {
        classname = this.getClass().getName();
    }

    /**
     * 保存一个实体BO
     * 
     * @param con
     * @param TableName
     * @param baseVo
     * @return
     * @throws SQLException
     */
    protected static boolean insert(Connection con, String TableName,
            CssBaseBpoVO baseVo) throws SQLException {
        // Passes a null dateColumn, so lr_sj is the only column stamped with systimestamp.
        return insert(null, TableName, con, baseVo);
    }

    /*
     * 按字段等值条件查询表，结果放入CachedRowSet返回；字段与参数个数不符或为空时返回null。
     */

    protected CachedRowSet queryGeneral(String tableName, ArrayList attribute,
            ArrayList sqlParam, String sqlOrder, Connection con)
            throws SQLException {

        // Both lists must be non-null and the same length, because each attribute is paired with
        // the parameter at the same position; otherwise null is returned without querying.
        if (attribute != null && sqlParam != null) {
            if (sqlParam.size() != attribute.size()) {
                return null;
            }
            // Builds an equality conjunction with upper-cased column names, e.g. ["id","name"]
            // gives "ID= ? AND NAME= ? ", with values bound in list order.
            Iterator ii = attribute.iterator();
            String strSqlWhere = "";
            while (ii.hasNext()) {
                String value = (String) ii.next();
                strSqlWhere = strSqlWhere + value.toUpperCase() + "= ? ";
                if (ii.hasNext()) {
                    strSqlWhere = strSqlWhere + " AND ";

                }
            }

            CachedRowSet result = findAll(con, tableName, sqlOrder,
                    strSqlWhere, sqlParam, false);
            return result;
        }
        return null;
    }

    /**
     * 保存一个实体BO，并且可以存放sysdate
     * 
     * @param dateColumn
     * @param TableName
     * @param con
     * @param baseVo
     * @return
     * @throws SQLException
     */
    protected static boolean insert(String[] dateColumn, String TableName,
            Connection con, CssBaseBpoVO baseVo) throws SQLException {
        boolean result = false;
        // 创建sqlStr
        String sqlStr = insertSqlBuilder(dateColumn, TableName, baseVo);
        if (sqlStr == null) {
            return false;
        }
        // create times preparation and parameter binding; query times executeUpdate alone; start
        // marks the whole operation for the log.
        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        PreparedStatement ps = null;
        start = Calendar.getInstance();
        createStart = Calendar.getInstance();
        ps = con.prepareStatement(sqlStr);
        int row;
        try {
            createEnd = Calendar.getInstance();
            // insertSqlBuilder has just refilled getSqlParams() in the same order as the column
            // list, so placeholders and values line up.
            ps = prepareSqlParams(ps, baseVo.getSqlParams());
            queryStart = Calendar.getInstance();
            row = ps.executeUpdate();
        } finally {
            // Closed even when binding or execution throws; the exception then propagates and no
            // performance entry is written.
            ps.close();
        }
        queryEnd = Calendar.getInstance();
        // Stores the affected row count on the VO so callers can inspect it after the boolean
        // result.
        baseVo.setImpactRowNum(row);
        if (row > 0) {
            result = true;
            // bj is the success flag passed to the performance log: "1" when at least one row
            // changed.
            bj = "1";
        } else {
            result = false;
            bj = "0";
        }

        String transactionID = "";
        String SessionID = "";
        // The request is optional; without it the session and transaction IDs are logged as empty
        // strings.
        if (baseVo.getReq() != null) {
            transactionID = baseVo.getReq().getTransactionID();
            SessionID = baseVo.getReq().getSessionID();
        }
        PerformanceLog.writeBpo(TableName, SessionID, transactionID, sqlStr,
                createEnd.getTimeInMillis() - createStart.getTimeInMillis(),
                queryEnd.getTimeInMillis() - queryStart.getTimeInMillis(),
                start, Calendar.getInstance(), bj, CZLX_INSERT);
        return result;
    }

    /**
     * 更新记录
     * 
     * @param con
     * @param tablename
     * @param sqlWhere
     * @param sqlParams
     * @param baseVo
     * @return
     * @throws SQLException
     */
    protected static boolean update(Connection con, String tablename,
            String sqlWhere, ArrayList sqlParams, CssBaseBpoVO baseVo)
            throws SQLException {
        boolean result = false;
       
        // 避免直接将传入的sqlParams直接修改。
        ArrayList paramList = null;
        // updateSqlBuilder inserts the SET values into this list, so working on a shallow copy
        // leaves the caller's WHERE parameters unchanged.
        paramList = (ArrayList) sqlParams.clone();
        // With no extra SET fragment, the builder needs a non-null WHERE clause and a non-empty
        // status map.
        String sqlSet = null;
        String sqlStr = updateSqlBuilder(sqlSet, tablename, sqlWhere,
                paramList, baseVo);
        if (sqlStr == null) {
            // When there is nothing to update, the call counts as success: no statement runs and
            // impactRowNum is not set.
            return true;
        }
        PreparedStatement ps = null;
        Calendar start = Calendar.getInstance();
        Calendar exeEnd = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        ps = con.prepareStatement(sqlStr);
        int row;
        try {
            createEnd = Calendar.getInstance();
            // paramList now holds the SET values first and the caller's WHERE values after them,
            // matching placeholder order in the SQL.
            ps = prepareSqlParams(ps, paramList);
            // 执行更新
            row = ps.executeUpdate();
        } finally {
            ps.close();
        }
        exeEnd = Calendar.getInstance();
        baseVo.setImpactRowNum(row);
        if (row > 0) {
            result = true;
            bj = "1";
        } else {
            result = false;
            bj = "0";
        }
        String transactionID = "";
        String SessionID = "";
        if (baseVo.getReq() != null) {
            transactionID = baseVo.getReq().getTransactionID();
            SessionID = baseVo.getReq().getSessionID();
        }
        // Here both durations are measured from start, so the second figure covers preparation
        // plus execution.
        PerformanceLog.writeBpo(tablename, SessionID, transactionID, sqlStr,
                createEnd.getTimeInMillis() - start.getTimeInMillis(), exeEnd
                        .getTimeInMillis()
                        - start.getTimeInMillis(), start, Calendar
                        .getInstance(), bj, CZLX_UPDATE);
        return result;
    }

    /**
     * 传入sql和参数,删除一个（多个）table的vo
     * 
     * @param tableName
     *            要删除的表
     * @param sqlWhere
     *            要执行的sql语句
     * @param sqlParams
     *            要处理的字段
     * @param con
     *            Connection 数据库连接实例
     * @return boolean 删除表中的数据，成功返回true，否则返回false
     */
    protected static boolean delete(Connection con, String tableName,
            String sqlWhere, ArrayList sqlParams) throws SQLException {
        boolean result = false;
        // 创建sqlStr
        String sqlStr = deleteSqlBuilder(tableName, sqlWhere);
        // The statement text is also logged at info level inside deleteSqlBuilder.
        LogWritter.sysDebug(sqlStr);
        PreparedStatement ps = null;
        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        createStart = Calendar.getInstance();
        ps = con.prepareStatement(sqlStr);
        int row;
        try {
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps, sqlParams);
            queryStart = Calendar.getInstance();
            row = ps.executeUpdate();
        } finally {
            ps.close();
        }
        queryEnd = Calendar.getInstance();
        // Returns true only when at least one row was deleted; zero matches gives false, not an
        // exception.
        if (row > 0) {
            result = true;
            bj = "1";
        } else {
            result = false;
            bj = "0";
        }

        // delete has no VO, so session and transaction IDs are always empty.
        PerformanceLog.writeBpo(tableName, "", "", sqlStr, createEnd
                .getTimeInMillis()
                - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                - queryStart.getTimeInMillis(), start,
                Calendar.getInstance(), bj, CZLX_DEL);
        return result;
    }

    /**
     * 创建COUNT查询语句
     * 
     * @param tableName
     *            要查询的表
     * @param sqlWhere
     *            where条件
     * @return String COUNT查询的SQL语句
     */
    protected static String countSqlBuilder(String tableName, String sqlWhere) {
        // E.g. ("T", "A=?") gives "SELECT COUNT(*) FROM T WHERE A=?"; a null sqlWhere omits the
        // WHERE.
        StringBuffer sqlStr = new StringBuffer("SELECT COUNT(*) FROM ");
        sqlStr.append(tableName);
        if (sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(sqlWhere);
        }
        return sqlStr.toString();
    }

    /**
     * 创建查询语句
     * 
     * @param tablename
     *            要查询的表
     * @param sqlOrder
     *            排序条件
     * @param sqlWhere
     *            where条件
     * @return String 查询的SQL语句
     */
    protected static String findSqlBuilder(String tablename,
            String sqlOrder, String sqlWhere) {
        StringBuffer sqlStr = new StringBuffer("SELECT * FROM ");
        sqlStr.append(tablename);
        // The WHERE keyword is added for any non-null sqlWhere, but ORDER BY is added only for a
        // non-empty sqlOrder.
        if (sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(sqlWhere);
        }
        if (sqlOrder != null && !"".equals(sqlOrder)) {
            sqlStr.append(" ORDER BY ");
            sqlStr.append(sqlOrder);
        }
        return sqlStr.toString();
    }

    /**
     * 传入sql和参数,查询一个（多个）table的结果集
     * 
     * @param tablename
     *            要查询的表
     * @param sqlWhere
     *            要执行的sql语句
     * @param sqlParams
     *            要处理的字段
     * @param isCount
     *            是否cached 前端控制，使用分页器时不影响后台缓存结果
     * @param con
     *            Connection 数据库连接实例
     * @return ResultSet 查询表中的所有结果集
     */
    protected static ResultSet findAllByWhere(Connection con, String tablename,
            String sqlOrder, String sqlWhere, ArrayList sqlParams,
            boolean isCount, ResultSet rs, PreparedStatement ps)
            throws SQLException {
        // 创建sqlStr
        String sqlStr = findSqlBuilder(tablename, sqlOrder, sqlWhere);
        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        // A scroll-insensitive, read-only result is needed so loadListFromResultSet can use first,
        // absolute and isLast on it.
        ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

        start = Calendar.getInstance();
        createStart = Calendar.getInstance();
        setFetchSize(ps);
        // The rs and ps parameters are only reassigned locally; the caller's variables keep their
        // old values, so the returned ResultSet is the caller's only handle to the statement.
        ps = prepareSqlParams(ps, sqlParams);
        createEnd = Calendar.getInstance();
        queryStart = Calendar.getInstance();
        rs = ps.executeQuery();
        queryEnd = Calendar.getInstance();
        bj = "1";
        PerformanceLog.writeBpo(tablename, "", "", sqlStr, createEnd
                .getTimeInMillis()
                - start.getTimeInMillis(), queryEnd.getTimeInMillis()
                - queryStart.getTimeInMillis(), start,
                Calendar.getInstance(), bj, CZLX_QUERY);

        // The result is live; the connection must stay open while it is read, and closeDbsession
        // closes both it and the statement it came from.
        return rs;
    }

    /**
     * 静态方法，资源关闭的静态方法
     * 
     * @param rs
     * @param ps
     * @throws SQLException
     */
    protected static void closeDbsession(ResultSet rs, PreparedStatement ps)
            throws SQLException {

        if (rs != null) {
            // findAllByWhere cannot hand its statement back through its ps parameter, so the
            // statement that made rs is closed with it.
            Statement st = rs.getStatement();
            // The statement is fetched before rs is closed, because JDBC lets getStatement throw
            // on a closed result set.
            rs.close();
            if (st != null) {
                st.close();
            }
        }
        if (ps != null) {
            // If ps is the same statement already closed above, JDBC defines a second close as
            // having no effect.
            ps.close();
        }
    }

    /**
     * 传入sql和参数,查询一个（多个）table的结果集
     * 
     * @param tablename
     *            要查询的表
     * @param sqlWhere
     *            要执行的sql语句
     * @param sqlParams
     *            要处理的字段
     * @param isCount
     *            是否cached 前端控制，使用分页器时不影响后台缓存结果
     * @param con
     *            Connection 数据库连接实例
     * @return CachedRowSet 查询表中的所有结果集
     */
    protected static CachedRowSet findAll(Connection con, String tablename,
            String sqlOrder, String sqlWhere, ArrayList sqlParams,
            boolean isCount) throws SQLException {
        // 创建sqlStr
        String sqlStr = findSqlBuilder(tablename, sqlOrder, sqlWhere);
        ResultSet crs = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        // populate copies all rows into memory, which is why the result set and statement can be
        // closed before the row set is returned.
        CachedRowSet rowSet = new CachedRowSet();
        try {
            createStart = Calendar.getInstance();
            setFetchSize(ps);
            ps = prepareSqlParams(ps, sqlParams);
            createEnd = Calendar.getInstance();
            queryStart = Calendar.getInstance();
            rs = ps.executeQuery();
            queryEnd = Calendar.getInstance();
            rowSet.populate(rs);
        } finally {
            // rs stays null when executeQuery throws, so only the statement is closed in that
            // case.
            if (rs != null) {
                rs.close();
            }
            ps.close();
        }
        bj = "1";

        PerformanceLog.writeBpo(tablename, "", "", sqlStr, createEnd
                .getTimeInMillis()
                - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                - queryStart.getTimeInMillis(), start,
                Calendar.getInstance(), bj, CZLX_QUERY);
        if (crs != null) {
            crs.close();

        }
        return rowSet;
    }

    /**
     * @param ps
     * @throws SQLException
     */
    private static void setFetchSize(PreparedStatement ps) throws SQLException {
        // A non-positive itemsPerPage means no paging, so a fixed hint of 1000 rows is used;
        // otherwise rows are fetched one page per round trip.
        if (itemsPerPage <= 0) {
            ps.setFetchSize(1000);
        } else {
            ps.setFetchSize(itemsPerPage);
        }
    }

    /**
     * 由ResultSet创建CssDataObjectList
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    protected static CssDataObjectList loadListFromResultSet(ResultSet rs)
            throws SQLException {
        // Page metadata comes from the static fields, which the caller must set first; pageNo is
        // zero-based, as count below shows.
        CssDataObjectList result = new CssDataObjectList();
        result.setItemsPerPage(itemsPerPage);
        result.setTotalCount(totalCount);
        result.setPageNo(pageNo);
        if (itemsPerPage > 0) {
            // Partial pages round up, e.g. totalCount 450 with 200 per page gives 450/200+1 = 3
            // pages, while 400 gives exactly 2.
            long temp = totalCount % itemsPerPage;
            if (temp > 0) {
                result.setPageCount(totalCount / itemsPerPage + 1);
            } else {
                result.setPageCount(totalCount / itemsPerPage);
            }
            // The first row of the page is 1-based in JDBC, e.g. pageNo 1 with 200 per page starts
            // at row 201.
            int count = pageNo * itemsPerPage + 1;
            rs.first();
            // absolute returns false when the page starts past the last row; the list is then
            // returned with its counts but no items.
            boolean status = rs.absolute(count);
            if (status) {
                for (int i = 0; i < itemsPerPage; i++) {
                    result.addItem(rs);
                    // The check comes before next so the cursor never moves past the last row; a
                    // short final page ends the loop early.
                    if (rs.isLast()) {
                        return result;
                    }
                    rs.next();
                }
            } else {
                return result;
            }
        } else {
            // Without paging, every row from the current cursor position onward is added and the
            // page count is reported as 0.
            result.setPageCount(0);
            while (rs.next()) {
                result.addItem(rs);
            }
        }
        return result;
    }

    /**
     * 生成插入的SQL语句
     * 
     * @param dateColumn
     * @param TableName
     * @param baseVo
     * @return
     */
    protected static String insertSqlBuilder(String dateColumn[],
            String TableName, CssBaseBpoVO baseVo) {
        // An empty status map yields null, which makes insert return false without executing
        // anything.
        if (baseVo.getStatus().isEmpty()) {
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ").append(TableName).append("(");
        Set key = baseVo.getStatus().keySet();
        Iterator iKey = key.iterator();

        // 获取非空字段
        HashMap tempStatus = new HashMap();
        String tempKey = null;
        while (iKey.hasNext()) {
            tempKey = (String) iKey.next();
            if (baseVo.getStatus().get(tempKey) != null) {
                tempStatus.put(tempKey, baseVo.getStatus().get(tempKey));
            }
        }
        iKey=tempStatus.keySet().iterator();
        String nowKey = "";
        // 设置key字段
        // The VO's parameter list is cleared and refilled, so insert binds exactly the values
        // chosen here.
        baseVo.getSqlParams().clear();
        while (iKey.hasNext()) {
            // Columns come out in tempStatus iteration order, and the same loop appends each
            // value, so column and parameter positions match.
            nowKey = (String) iKey.next();
            if (iKey.hasNext()) {
                sql.append(nowKey);
                sql.append(",");
            } else {
                sql.append(nowKey);
            }
            baseVo.getSqlParams().add(tempStatus.get(nowKey));
        }
        // lr_sj is always set, and each dateColumn entry also gets systimestamp. E.g. status {A=1,
        // B=null} with dateColumn ["C"] gives "insert into T(A,lr_sj,C) values
        // (?,systimestamp,systimestamp)".
        sql.append(",lr_sj");
        if (dateColumn != null && dateColumn.length > 0) {
            for (int i = 0; i < dateColumn.length; i++) {
                sql.append(",").append(dateColumn[i]);
            }
        }
        sql.append(") values (");

        // 设置values 字段
        int size = tempStatus.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sql.append("?");
            } else {
                sql.append("?,");
            }
        }
        sql.append(",systimestamp");
        if (dateColumn != null && dateColumn.length > 0) {
            for (int i = 0; i < dateColumn.length; i++) {
                sql.append(",systimestamp");
            }
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * 创建更新SQL语句
     * 
     * @param sqlSet
     * @param tablename
     * @param sqlWhere
     * @param sqlParams
     * @param baseVo
     * @return
     */
    protected static String updateSqlBuilder(String sqlSet, String tablename,
            String sqlWhere, ArrayList sqlParams, CssBaseBpoVO baseVo) {
        // With an extra SET fragment only a WHERE clause is required; otherwise the status map
        // must also be non-empty, or null is returned.
        if (sqlSet != null) {
            if (sqlWhere == null) {
                return null;
            }
        } else {
            if (sqlWhere == null || baseVo.getStatus().isEmpty()) {
                return null;
            }
        }
        StringBuffer sqlStr = new StringBuffer("UPDATE ");
        sqlStr.append(tablename);
        sqlStr.append(" SET ");
        Set key = baseVo.getStatus().keySet();
        Iterator iKey = key.iterator();
        String nowKey = "";

        // 设置set字段
        int site = 0;
        // Every status entry becomes col=? and its value is inserted at index site, so the SET
        // values end up ahead of the WHERE values already in the list. E.g. status {A=5}, sqlWhere
        // "ID=?", params [7] gives "UPDATE T SET A=? ,xg_sj=systimestamp WHERE ID=?" with params
        // [5, 7].
        if (!baseVo.getStatus().isEmpty()) {
            while (iKey.hasNext()) {
                nowKey = (String) iKey.next();
                sqlStr.append(nowKey);
                sqlStr.append("=");
                if (iKey.hasNext()) {
                    sqlStr.append("?,");
                } else {
                    sqlStr.append("? ");
                }
                sqlParams.add(site++, baseVo.getStatus().get(nowKey));
            }
            // xg_sj is always refreshed, and a raw sqlSet fragment is appended after it without
            // placeholders.
            sqlStr.append(",xg_sj=systimestamp");
            if (sqlSet != null) {
                sqlStr.append(",").append(sqlSet);
            }
        } else {
            // Reached only when sqlSet is non-null and the status map is empty, so the update sets
            // just xg_sj and the fragment.
            sqlStr.append(" xg_sj=systimestamp");
            if (sqlSet != null) {
                sqlStr.append(",").append(sqlSet);
            }
        }
        if (sqlWhere != null) { // set where语句
            sqlStr.append(" WHERE ");
            sqlStr.append(sqlWhere);
        }
        return sqlStr.toString();
    }

    /**
     * 创建删除语句
     * 
     * @param tableName
     * @param sqlWhere
     * @return
     */
    protected static String deleteSqlBuilder(String tableName, String sqlWhere) {
        StringBuffer sqlStr = new StringBuffer("DELETE FROM ");
        sqlStr.append(tableName);
        // As in the other builders, a null sqlWhere leaves the statement with no WHERE clause.
        if (sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(sqlWhere);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 设置参数
     * 
     * @param ps
     * @param sqlParams
     * @return
     * @throws SQLException
     */
    protected static PreparedStatement prepareSqlParams(PreparedStatement ps,
            ArrayList sqlParams) throws SQLException {
        // 防止空指针异常
        if (null == sqlParams) {
            // A null list leaves the statement unbound; the statement is still returned so callers
            // can chain on it.
            return ps;
        }
        // 设置参数
        Iterator ii = sqlParams.iterator();
        // JDBC parameter indexes start at 1, and each branch increments once, so index n always
        // holds list element n-1.
        int i = 1;
        while (ii.hasNext()) {
            Object value = ii.next();
            String type = RefUtils.getDataType(value);

            // A null type name from RefUtils is bound as a CHAR-typed SQL NULL.
            if (type == null) {
                ps.setNull(i++, java.sql.Types.CHAR);
            } else if (type.equals("String")) {
                // Strings are trimmed before binding, e.g. " ab " is stored as "ab".
                ps.setString(i++, (value == null ? null : ((String) value)
                        .trim()));
            } else if (type.equals("Long")) {
                ps.setLong(i++, (Long) value);
            } else if (type.equals("Integer")) {
                ps.setInt(i++, (Integer) value);
            } else if (type.equals("Double")) {
                double dblValue = ((Double) value).doubleValue();
                // Tiny magnitudes are flattened, e.g. 1e-60 is bound as 0.0, while 1e-40 is kept.
                if (Math.abs(dblValue) < minDoubleValue) {
                    dblValue = 0; // 绝对值小于minDoubleValue时按0处理
                }
                ps.setDouble(i++, dblValue);
            } else if (type.equals("Date")) {
                ps.setDate(i++, (Date) value);
            } else if (type.equals("Boolean")) {
                ps.setBoolean(i++, (Boolean) value);
            } else if (type.equals("Short")) {
                ps.setShort(i++, (Short) value);
            } else if (type.equals("Time")) {
                ps.setTime(i++, (Time) value);
            } else if (type.equals("Timestamp")) {
                ps.setTimestamp(i++, (Timestamp) value);
            } else if (type.equals("GregorianCalendar")) {
                // Calendars are converted to a SQL Timestamp by DateUtils instead of being passed
                // to the driver as-is.
                ps.setTimestamp(i++, DateUtils
                        .convUtilCalendarToSqlTimestamp((Calendar) value));
            } else if (type.equals("Float")) {
                ps.setFloat(i++, (Float) value);
            } else if (type.equals("Blob")) {
                ps.setBlob(i++, (Blob) value);

            } else if (type.equals("Clob")) {
                ps.setClob(i++, (Clob) value);
            } else {
                // 补充数据类型
                ps.setObject(i++, value);
            }
        }
        return ps;
    }

}
