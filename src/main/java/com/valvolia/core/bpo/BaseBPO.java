/*
 * Base for data objects that each map one database table through JDBC, turning state held on the
 * object into SQL text and prepared-statement bindings. Callers set a WHERE clause, an ORDER BY
 * clause, positional values in sqlParams and, for writes, column values in status. A builder
 * method turns these into SQL, and prepareSqlParams binds sqlParams in list order from index 1.
 * The scope queries then bind extra values after those through setScopeParams, limiting rows to
 * tax offices whose level code starts with one of a list of prefixes. Reads page through a
 * scrollable result set in loadListFromResultSet, which calls the subclass's loadConcreteBPO for
 * each row, and every operation reports its timings to PerformanceLog before cleanSql resets the
 * clauses and values.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.exception.TaxBPOException;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description : 业务对象操作基类
 * </p>
 */
public abstract class BaseBPO implements IBaseBPO {
	
	/**
	 * Doubles whose magnitude is below this are bound as exactly 0.0 by prepareSqlParams; for
	 * example 3E-60 is sent as 0.0, while 1E-40 is sent unchanged.
	 */
	protected static final double minDoubleValue = 1E-50;
    
    /**
     * Operation type codes; the same strings "1" (query), "2" (insert), "3" (delete) and "4"
     * (update) are passed as the last argument of PerformanceLog.writeBpo by the find, insert,
     * delete and update methods.
     */
    protected static final String CZLX_QUERY = "1";
	
	protected static final String CZLX_INSERT = "2";
	
	protected static final String CZLX_DEL = "3";
	
	protected static final String CZLX_UPDATE = "4";
	
	/**
	 * 进行操作受影响的记录数
	 */
	protected int impactRowNum = 0;
	
	/**
	 * Raw SQL condition appended after " WHERE "; its '?' placeholders are bound from the start of
	 * sqlParams, so it has to be set together with matching parameters. cleanSql sets it back to
	 * null.
	 */
	protected String sqlWhere; // 查询记录条件子句

    /**
     * Appended after " ORDER BY "; findAllfwSqlBuilder2 and findCCSqlBuilder prefix it with the
     * table name and a dot, so only its first column gets qualified there, while findSqlBuilder
     * and findByBjfwSqlBuilder use it as given. Count statements never get it.
     */
    protected String sqlOrder; // 查询记录排序子句

    /**
     * Column name to value map read by insertSqlBuilder and updateSqlBuilder; its keys are written
     * into the SQL as column names exactly as stored. cleanSql empties it.
     */
    protected Map status; // 状态值

    /**
     * Request whose session and transaction IDs are passed to PerformanceLog.writeBpo; when null,
     * the shorter writeBpoLog is called instead.
     */
    protected RequestEvent req = null;

    /**
     * Checked first by save: while true, save inserts. Both constructors set it to true, so a
     * fresh object is inserted on its first save.
     */
    protected boolean isNew;// 是否新建

    /**
     * Consulted by save only when isNew is false; if this is also false, save writes nothing and
     * returns false.
     */
    protected boolean isModified;// 是否修改

    /**
     * Page size; zero or less turns paging off in loadListFromResultSet and makes setFetchSize use
     * 1000.
     */
    protected int itemsPerPage;// 刷新一页记录数

    /**
     * Zero-based page index: page 0 starts at row 1, and page 2 with 10 rows per page starts at
     * row 21.
     */
    protected int pageNo;// 页号

    /**
     * Set only by the count query of a find call with isCount true, or to -1 when that query
     * returns no row; otherwise it keeps its earlier value, which loadListFromResultSet still uses
     * for the page count.
     */
    protected long totalCount;// 记录总条数

    /**
     * Positional values bound by prepareSqlParams from index 1; insertSqlBuilder and
     * updateSqlBuilder add column values to it, and scope values are bound after its last index.
     */
    protected ArrayList sqlParams;
    
    /**
	 * 表示插入数据时是否需要记录录入时间(lr_sj)
	 */
	protected abstract boolean getHasLrrq();
	
	/**
	 * 表示更新数据时是否需要记录修改时间(xg_sj)
	 */
	protected abstract boolean getHasXgrq();

    public BaseBPO() {
        super();
        // Paging is on by default with 10 rows per page from page 0; req stays null, so timings go
        // through writeBpoLog.
        this.itemsPerPage = 10;
        this.pageNo = 0;
        this.sqlWhere = null;
        this.sqlOrder = null;
        this.isNew = true;
        this.isModified = false;
        this.sqlParams = new ArrayList();
        this.status = new HashMap();
    }

    /**
     * 
     * @param req
     *            请求事件
     */
    public BaseBPO(RequestEvent req) {
        super();
        this.itemsPerPage = 10;
        this.pageNo = 0;
        this.sqlWhere = null;
        this.sqlOrder = null;
        this.isNew = true;
        this.isModified = false;
        this.sqlParams = new ArrayList();
        this.status = new HashMap();
        // With a request stored, each operation logs its timings together with that request's
        // session and transaction IDs.
        this.req = req;
    }

    /**
     * 获取表名(需要用户实现)
     */
    protected abstract String getTableName();

    /**
     * 设置查询条件子句
     * 
     * @param sqlWhere
     */
    protected void setSqlWhere(String sqlWhere) {
        this.sqlWhere = sqlWhere;
    }

    /**
     * 获取数据库操作受影响的记录数
     */
    public int getImpactRowNum() {
        return impactRowNum;
    }

    /**
     * 设置查询的参数
     * 
     * @param sqlParams
     */
    protected void setSqlParams(ArrayList sqlParams) {
        // The list is stored by reference, and cleanSql later calls clear on it, so a list passed
        // in here is emptied after the next operation.
        this.sqlParams = sqlParams;
    }

    /**
     * 设置排序条件
     * 
     * @param sqlOrder
     */
    protected void setSqlOrder(String sqlOrder) {
        this.sqlOrder = sqlOrder;
    }

    /**
     * 设置记录起始页号
     * 
     * @param pageNo
     */
    protected void setPageNo(int pageNo) {
        // Zero-based; loadListFromResultSet turns it into the absolute row pageNo * itemsPerPage +
        // 1.
        this.pageNo = pageNo;
    }

    /**
     * 设置每页数据
     * 
     * @param itemsPerPage
     */
    protected void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * 设置是否修改
     * 
     * @param isModified
     *            boolean
     */
    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    /**
     * 设置是否是新纪录
     * 
     * @param isNew
     *            boolean
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * 查询数据对象内容
     * 
     * @param con
     *            数据库链接
     */
    protected abstract void load(Connection con) throws SQLException;

    /**
     * 保存对象
     * 
     * @param con
     *            数据库链接
     */
    public boolean save(Connection con) throws SQLException {
        // A new object is inserted even if isModified is also true; neither flag is changed here,
        // so the result is just what insert or update returns.
        if (this.isNew) {
            return this.insert(con);
        } else if (this.isModified) {
            return this.update(con);
        }
        return false;
    }

    
    /**
     * 根据人员代码和征管范围代码查询出征管有关的机关层次码的查询语句
     * 
     * @param swrydm
     *            人员代码
     * @param zn
     *            征管范围代码
     * @return 按征管范围查询的查询语句
     */
    protected static String findbyAllfwSqlBuilder1(String swrydm, String zn) {
        // Selects the distinct level codes (CC) of the offices linked to a person within one
        // scope; the caller binds its three placeholders as zn, swrydm, zn in that order.
        StringBuffer sqlStr = new StringBuffer("SELECT DISTINCT T_XT_SWJG_ZN.cc FROM ");
        sqlStr.append(" T_XT_SWJG_ZN,T_XT_SWRY_ZN_JGFW WHERE T_XT_SWJG_ZN.");
        sqlStr.append("SWJG_DM = T_XT_SWRY_ZN_JGFW.SWJG_DM AND T_XT_SWJG_ZN.ZN_DM=?");
        sqlStr.append(" AND ");
        sqlStr.append(" T_XT_SWRY_ZN_JGFW.SWRY_DM = ?");
        sqlStr.append(" AND T_XT_SWRY_ZN_JGFW.ZN_DM = ?");
        return sqlStr.toString();
    }

    /**
     * 根据机关层次码列表和征管范围代码生成查询语句
     * 
     * @param swrydm
     *            人员代码
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @param ccdm
     *            机关层次码的List
     * @param isCount
     *            是否生成计数语句
     * @return 按征管范围查询的查询语句
     */
    protected String findAllfwSqlBuilder2(String swrydm, String zn, String jgColumn, List ccdm,
            boolean isCount) {
        StringBuffer sqlStr;
        // The count form keeps the same WHERE and EXISTS text but never gets an ORDER BY.
        if (isCount) {
            sqlStr = new StringBuffer("SELECT DISTINCT COUNT(*) FROM ");
        } else {
            sqlStr = new StringBuffer("SELECT DISTINCT * FROM ");
        }
        sqlStr.append(getTableName());
        int size;
        if (ccdm == null) {
            size = 0;
        } else {
            size = ccdm.size();
        }
        // With neither sqlWhere nor level codes the statement is just the SELECT plus an optional
        // ORDER BY; with only sqlWhere the EXISTS part is left out as well.
        if (sqlWhere == null && size <= 0) {
            if (sqlOrder != null && !isCount) {
                sqlStr.append(" ORDER BY ").append(getTableName()).append(".");
                sqlStr.append(sqlOrder);
            }
            return sqlStr.toString();
        }
        sqlStr.append(" WHERE ");
        if (sqlWhere != null) {
            sqlStr.append(sqlWhere);
            if (size <= 0) {
                if (sqlOrder != null && !isCount) {
                    sqlStr.append(" ORDER BY ").append(getTableName()).append(".");
                    sqlStr.append(sqlOrder);
                }
                return sqlStr.toString();
            }
            sqlStr.append(" AND ");
        }
        // Getting here means size is at least 1, so " AND (" below is always written and the
        // closing "))" always matches it. With sqlWhere null and two codes the result is " WHERE
        // EXISTS (SELECT NULL FROM T_XT_SWJG_ZN WHERE col = T_XT_SWJG_ZN.SWJG_DM  AND
        // T_XT_SWJG_ZN.ZN_DM=? AND (T_XT_SWJG_ZN.CC LIKE ?  OR T_XT_SWJG_ZN.CC LIKE ? ))", whose
        // placeholders match scopeParams: zn first, then one prefix per code.
        sqlStr.append("EXISTS (SELECT NULL FROM T_XT_SWJG_ZN ");
        sqlStr.append("WHERE ").append(jgColumn).append(" = T_XT_SWJG_ZN.SWJG_DM  ");
        sqlStr.append(" AND T_XT_SWJG_ZN.ZN_DM=?");
        if (size > 0) {
            sqlStr.append(" AND (");
        }
        for (int i = 0; i < size; i++) {
            sqlStr.append("T_XT_SWJG_ZN.CC LIKE ? ");
            if (i != size - 1) {
                sqlStr.append(" OR ");
            }
        }
        sqlStr.append("))");
        if (sqlOrder != null && !isCount) {
            sqlStr.append(" ORDER BY ").append(getTableName()).append(".");
            sqlStr.append(sqlOrder);
        }
        // Only this full form is logged; the early returns above skip the log line.
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 根据人员代码和征管范围代码查询指定在档案管辖范围内的数据的查询语句
     * 
     * @param swrydm
     *            人员代码
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @param isCount
     *            是否生成计数语句
     * @return 对应人员代码和征管范围代码的本级范围的查询语句
     */
    protected String findByBjfwSqlBuilder(String swrydm, String zn, String jgColumn,
            boolean isCount) {
        StringBuffer sqlStr;
        if (isCount) {
            sqlStr = new StringBuffer(" SELECT DISTINCT COUNT(*) FROM ");
        } else {
            sqlStr = new StringBuffer("SELECT DISTINCT * FROM ");
        }
        sqlStr.append(getTableName());
        if (sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(sqlWhere);
            // The EXISTS filter is added only when swrydm, zn and jgColumn are all non-null;
            // findAllInScope uses the same test to decide whether to bind its two scope values,
            // which keeps text and bindings in step.
            if (swrydm != null && zn != null && jgColumn != null) {
                sqlStr.append(" AND ");
            }
        } else {
            if (swrydm != null && zn != null && jgColumn != null) {
                sqlStr.append(" WHERE ");
            }
        }
        if (swrydm != null && zn != null && jgColumn != null) {
            sqlStr.append("  EXISTS( ");
            sqlStr.append("SELECT NULL FROM ");
            sqlStr.append("  T_XT_SWRY_ZN_JGFW WHERE ");
            // Here jgColumn is qualified with the table name; the two placeholders take swrydm and
            // then zn.
            sqlStr.append(getTableName()).append(".").append(jgColumn);
            sqlStr.append("= T_XT_SWRY_ZN_JGFW.SWJG_DM AND  ").append(" T_XT_SWRY_ZN_JGFW.SWRY_DM = ?");
            sqlStr.append(" AND T_XT_SWRY_ZN_JGFW.ZN_DM = ?").append(")");
        }
        
        if (sqlOrder != null && !isCount) {
            // sqlOrder is appended unqualified in this builder, unlike the other two scope
            // builders.
            sqlStr.append(" ORDER BY ");
            sqlStr.append(sqlOrder);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 查询人员在征管范围内所有机关层次下的记录
     * 
     * @param con
     *            数据库链接
     * @param isCount
     *            是否查询记录总数
     * @param swrydm
     *            人员代码
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @return 档案业务对象列表
     */
    public DataObjectList finaAllInAllScope(Connection con, boolean isCount,  String swrydm,
            String zn, String jgColumn) throws TaxBPOException {
        Statement st = null;
        PreparedStatement ps = null;
        PreparedStatement cps = null;
        ResultSet strs = null;
        ResultSet psrs = null;
        ResultSet cpsrs = null;
        Calendar start = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar exeEnd = Calendar.getInstance();
        // Stays "0" unless execution reaches the loading of the data query's rows, and is passed
        // to PerformanceLog as the outcome of the call.
        String bj = "0";
        // 查询人员管辖机关的层次码
        String sqlStr = findbyAllfwSqlBuilder1(swrydm, zn);
        // Level codes from the first query; an empty list drops the scope filter entirely, so the
        // data query then returns every row that matches sqlWhere alone.
        List cc = new ArrayList();
        try {
            // The lookup statement is also held in st so that the finally block closes it.
            PreparedStatement ccps = con.prepareStatement(sqlStr);
            st = ccps;
            // Bound as zn, swrydm, zn to match the placeholder order of findbyAllfwSqlBuilder1.
            ccps.setString(1, zn);
            ccps.setString(2, swrydm);
            ccps.setString(3, zn);
            strs = ccps.executeQuery();
            while (strs.next()) {
                cc.add(strs.getString(1));
            }
            // scope holds zn followed by each code with '%' appended, e.g. codes ["11", "1201"]
            // give [zn, "11%", "1201%"]; setScopeParams binds them after the sqlParams values.
            List scope = cc.isEmpty() ? new ArrayList() : scopeParams(zn, cc);
            if (isCount) {
                String sqlCount = findAllfwSqlBuilder2(swrydm, zn, jgColumn, cc, true);
                LogWritter.sysDebug(new StringBuffer().append("Select count 语句 ： ").append(sqlCount)
                        .toString());
                cps = con.prepareStatement(sqlCount);
                // The count statement gets the same WHERE values and scope values as the data
                // query, so both count and list see the same rows; prepareSqlParams returns the
                // statement it was given.
                cps = prepareSqlParams(cps);
                setScopeParams(cps, scope);
                cpsrs = cps.executeQuery();
                if (cpsrs.next()) {
                    this.totalCount = cpsrs.getInt(1);
                } else
                    this.totalCount = -1;
                
            }

            // start is reset here so the logged creation time covers only preparing the data
            // statement, not the level-code lookup or the count.
            start = Calendar.getInstance();
            sqlStr = findAllfwSqlBuilder2(swrydm, zn, jgColumn, cc, false);
            // A scrollable result set is needed because loadListFromResultSet calls first and
            // absolute on it.
            ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(this.sqlParams.toString())
                    .toString());
            setScopeParams(ps, scope);
            setFetchSize(ps);
            psrs = ps.executeQuery();
            exeEnd = Calendar.getInstance();
            bj = "1";
            return loadListFromResultSet(psrs);
        } catch (SQLException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxBPOException("00032");
        } finally {
            // Logging, cleanSql and closing run on success and on failure alike; after a failure,
            // timestamps not yet reached keep the values they got at the top of the method.
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(),
                        sqlStr, createEnd.getTimeInMillis() - start.getTimeInMillis(), exeEnd
                                .getTimeInMillis()
                                - createEnd.getTimeInMillis(), start, Calendar.getInstance(),
                        bj, "");
            } else {
                PerformanceLog.writeBpoLog(this.getClass().getName(), sqlStr, bj, createEnd
                        .getTimeInMillis()
                        - start.getTimeInMillis(), exeEnd.getTimeInMillis()
                        - createEnd.getTimeInMillis(), start, Calendar.getInstance());
            }
            // cleanSql runs even after a failure, so the caller has to set sqlWhere, sqlOrder and
            // sqlParams again before any retry.
            cleanSql();
            try {
                // Close errors are only logged here and never rethrown, so the return value or the
                // exception from the try block is what the caller sees.
                if (psrs != null)
                    psrs.close();
                if (strs != null)
                    strs.close();
                if (ps != null)
                    ps.close();
                if (cps != null)
                    cps.close();
                if (st != null)
                    st.close();
            } catch (SQLException ex1) {

                LogWritter.sysError(ex1.getMessage(), ex1);
            }
        }
    }

    /**
     * 根据人员代码和征管范围代码查询指定在档案管辖范围内的数据
     * 
     * @param con
     *            数据库链接
     * @param isCount
     *            是否查询记录总数
     * @param swrydm
     *            人员代码
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @return 数据对象列表
     */
    public DataObjectList findAllInScope(Connection con, boolean isCount, String swrydm, String zn,
            String jgColumn) throws TaxBPOException {
        // Both SQL texts have to be built before cleanSql in the finally block clears sqlWhere and
        // sqlOrder.
        String sqlStr = findByBjfwSqlBuilder(swrydm, zn, jgColumn, false);
        List scope = new ArrayList();
        // Same three-way null test as findByBjfwSqlBuilder, so values are bound only when the
        // EXISTS clause was written; they fill its placeholders as swrydm, then zn.
        if (swrydm != null && zn != null && jgColumn != null) {
            scope.add(swrydm);
            scope.add(zn);
        }
        ResultSet crs = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        DataObjectList result = null;
        Calendar start = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar exeEnd = Calendar.getInstance();
        String bj = "0";
        try {

            start = Calendar.getInstance();
            if (isCount) {
                String sqlCount = findByBjfwSqlBuilder(swrydm, zn, jgColumn, true);
                LogWritter.sysDebug(new StringBuffer().append("Select count 语句 ： ").append(sqlCount)
                        .toString());
                ps = con.prepareStatement(sqlCount);
                ps = prepareSqlParams(ps);
                setScopeParams(ps, scope);
                crs = ps.executeQuery();
                if (crs.next()) {
                    this.totalCount = crs.getInt(1);
                } else
                    this.totalCount = -1;
                // The count statement is closed here because ps is reassigned to the data
                // statement next, and the finally block closes only whatever ps holds then.
                ps.close();
            }
            ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            setScopeParams(ps, scope);

            setFetchSize(ps);
            rs = ps.executeQuery();
            exeEnd = Calendar.getInstance();
            result = loadListFromResultSet(rs);
            bj = "1";
        } catch (SQLException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxBPOException("00031", ex.getErrorCode());
        } catch (Exception exother) {
            LogWritter.sysError(exother.getMessage(), exother);
            throw new TaxBPOException("00032");
        } finally {
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(),
                        sqlStr, createEnd.getTimeInMillis() - start.getTimeInMillis(), exeEnd
                                .getTimeInMillis()
                                - createEnd.getTimeInMillis(), start, Calendar.getInstance(),
                        bj, "1");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd
                        .getTimeInMillis()
                        - start.getTimeInMillis(), exeEnd.getTimeInMillis()
                        - createEnd.getTimeInMillis(), start, Calendar.getInstance());
            }
            cleanSql();
            // Unlike finaAllInAllScope, a close failure is rethrown as "00045", and by Java rules
            // an exception thrown from finally replaces any exception already leaving the try
            // block.
            try {
                if (crs != null)
                    crs.close();
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
            } catch (SQLException ex1) {
                LogWritter.sysError(ex1.getMessage(), ex1);
                throw new TaxBPOException("00045", ex1.getErrorCode());
            }
        }

        return result;
    }

    /**
     * 根据机关层次码列表和征管范围代码查询指定在档案管辖范围内的数据
     * 
     * @param con
     *            数据库链接
     * @param isCount
     *            是否查询记录总数
     * @param cc
     *            机关层次码的List
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @return 数据对象列表
     */
    public DataObjectList findAllInCC(Connection con, boolean isCount, List cc, String zn,
            String jgColumn) throws TaxBPOException {
        String sqlStr = findCCSqlBuilder(cc, zn, jgColumn, false);
        // Scope values are built under the same condition findCCSqlBuilder uses to write its
        // EXISTS clause, non-empty cc and non-null jgColumn, keeping placeholders and bound values
        // aligned.
        List scope = (cc != null && !cc.isEmpty() && jgColumn != null) ? scopeParams(zn, cc)
                : new ArrayList();
        ResultSet crs = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        DataObjectList result = null;
        Calendar start = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar exeEnd = Calendar.getInstance();
        String bj = "0";
        try {
            start = Calendar.getInstance();
            if (isCount) {
                String sqlCount = findCCSqlBuilder(cc, zn, jgColumn, true);
                LogWritter.sysDebug(new StringBuffer().append("Select count 语句 ： ").append(sqlCount)
                        .toString());
                ps = con.prepareStatement(sqlCount);
                ps = prepareSqlParams(ps);
                setScopeParams(ps, scope);
                crs = ps.executeQuery();
                if (crs.next()) {
                    this.totalCount = crs.getInt(1);
                } else
                    this.totalCount = -1;
                // Closed before ps is reused for the data statement, as in findAllInScope.
                ps.close();
            }
            ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            setScopeParams(ps, scope);
            setFetchSize(ps);
            rs = ps.executeQuery();
            exeEnd = Calendar.getInstance();
            result = loadListFromResultSet(rs);
            bj = "1";
        } catch (SQLException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxBPOException("00031", ex.getErrorCode());
        } catch (Exception exother) {
            LogWritter.sysError(exother.getMessage(), exother);
            throw new TaxBPOException("00032");
        } finally {
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(),
                        sqlStr, createEnd.getTimeInMillis() - start.getTimeInMillis(), exeEnd
                                .getTimeInMillis()
                                - createEnd.getTimeInMillis(), start, Calendar.getInstance(),
                        bj, "1");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd
                        .getTimeInMillis()
                        - start.getTimeInMillis(), exeEnd.getTimeInMillis()
                        - createEnd.getTimeInMillis(), start, Calendar.getInstance());
            }
            cleanSql();
            try {
                if (crs != null)
                    crs.close();
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
            } catch (SQLException ex1) {
                LogWritter.sysError(ex1.getMessage(), ex1);
                throw new TaxBPOException("00045", ex1.getErrorCode());
            }
        }

        return result;
    }

    /**
     * 根据机关层次码列表和征管范围代码生成在档案管辖的机关范围内的数据的查询语句
     * 
     * @param cc
     *            机关层次码的List
     * @param zn
     *            征管范围代码
     * @param jgColumn
     *            查询机关代码的查询列
     * @param isCount
     *            是否生成计数语句
     */
    protected String findCCSqlBuilder(List cc, String zn, String jgColumn, boolean isCount) {
        StringBuffer sqlStr;
        if (isCount) {
            sqlStr = new StringBuffer("SELECT  DISTINCT COUNT(*) FROM ");
        } else {
            sqlStr = new StringBuffer("SELECT  DISTINCT * FROM ");
        }
        sqlStr.append(getTableName());

        // hasScope decides whether the EXISTS clause is written here and, through the matching
        // test in findAllInCC, whether scope values are bound.
        boolean hasScope = cc != null && !cc.isEmpty() && jgColumn != null;
        // A blank or whitespace-only sqlWhere counts as absent here, while the other builders only
        // test for null.
        if (this.sqlWhere != null && !this.sqlWhere.trim().equals("")) {
            sqlStr.append(" WHERE ").append(this.sqlWhere);
            if (hasScope) {
                sqlStr.append(" AND ");
            }
        } else if (hasScope) {
            sqlStr.append(" WHERE ");
        }
        if (hasScope) {
            // 机关的层次码须以列表中任一层次码开头
            Iterator ii = cc.iterator();
            // Example with cc ["11", "12"]: EXISTS (SELECT NULL FROM T_XT_SWJG_ZN WHERE T.col =
            // T_XT_SWJG_ZN.SWJG_DM AND T_XT_SWJG_ZN.ZN_DM = ? AND (T_XT_SWJG_ZN.CC LIKE ? OR
            // T_XT_SWJG_ZN.CC LIKE ?  )), bound to zn, "11%", "12%" after the sqlParams values.
            sqlStr.append(" EXISTS (SELECT NULL FROM T_XT_SWJG_ZN WHERE ");
            sqlStr.append(getTableName()).append(".").append(jgColumn).append(
                    " = T_XT_SWJG_ZN.SWJG_DM").append(" AND ").append("T_XT_SWJG_ZN.ZN_DM = ?")
                    .append(" AND ").append("(");
            while (ii.hasNext()) {
                // The element is only skipped over; the loop writes one placeholder per element,
                // and scopeParams supplies the values.
                ii.next();
                sqlStr.append("T_XT_SWJG_ZN.CC LIKE ?");
                if (ii.hasNext())
                    sqlStr.append(" OR ");
            }
            sqlStr.append("  )) ");
        }
        if (this.sqlOrder != null && !isCount) {
            sqlStr.append(" ORDER BY ").append(getTableName()).append(".");
            sqlStr.append(this.sqlOrder);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 设置JDBC的每次向服务器提取的数据量
     * 
     * @param ps --
     *            查询对象
     * @throws SQLException
     */
    private void setFetchSize(PreparedStatement ps) throws SQLException {
        // Fetch size follows the page size, so the driver is asked for one page's worth of rows
        // per fetch; with paging off, rows are fetched 1000 at a time.
        if (this.itemsPerPage <= 0) {
            ps.setFetchSize(1000);
        } else {
            ps.setFetchSize(this.itemsPerPage);
        }
    }

    private List scopeParams(String zn, List cc) {
        // Order matters: zn first for ZN_DM = ?, then one prefix per code for the CC LIKE
        // placeholders; the appended '%' makes each a starts-with match, so "1101%" matches a CC
        // of "110105".
        List values = new ArrayList();
        values.add(zn);
        for (Iterator ii = cc.iterator(); ii.hasNext();) {
            values.add((String) ii.next() + "%");
        }
        return values;
    }

    private void setScopeParams(PreparedStatement ps, List values) throws SQLException {
        // Binding starts just past the last sqlParams index: with two WHERE values and scope [zn,
        // "11%"], zn goes to index 3 and "11%" to index 4. This relies on the sqlWhere text coming
        // before the EXISTS clause in every scope builder, which each of them keeps.
        int i = this.sqlParams.size() + 1;
        for (Iterator ii = values.iterator(); ii.hasNext();) {
            ps.setString(i++, (String) ii.next());
        }
    }

    /**
     * 查询所有的记录
     * 
     * @param con
     * @param isCount
     * @throws SQLException
     */
    public DataObjectList findAll(Connection con, boolean isCount) throws SQLException {
        // countSqlBuilder reads the same sqlWhere, so the count and the list use one condition and
        // one set of parameters.
        String sqlStr = findSqlBuilder();
        LogWritter.sysDebug(sqlStr);
        ResultSet crs = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        DataObjectList result = null;

        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        // SQLExceptions propagate directly, and the logging and cleanSql below run only when
        // every step succeeds. Statements and result sets are closed in finally.
        try {
            if (isCount) {
                String sqlCount = countSqlBuilder();

                LogWritter.sysDebug(new StringBuffer().append("Select count 语句 ： ").append(sqlCount)
                        .toString());
                ps = con.prepareStatement(sqlCount);
                ps = prepareSqlParams(ps);
                crs = ps.executeQuery();

                if (crs.next()) {
                    this.totalCount = crs.getInt(1);
                } else
                    this.totalCount = -1;
                ps.close();
            }
            // createStart and createEnd bracket only prepareStatement, and queryStart and queryEnd
            // only executeQuery; loading the rows falls outside both logged intervals.
            createStart = Calendar.getInstance();

            ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            createEnd = Calendar.getInstance();
            // 设置每次获取的数据量
            setFetchSize(ps);
            ps = prepareSqlParams(ps);

            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());

            queryStart = Calendar.getInstance();

            rs = ps.executeQuery();
            queryEnd = Calendar.getInstance();
            result = loadListFromResultSet(rs);
            // Set only after the rows are loaded; with the logging placed inside the try block, a
            // failed run writes no performance record at all.
            bj = "1";
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(), sqlStr,
                        createEnd.getTimeInMillis() - createStart.getTimeInMillis(), queryEnd
                                .getTimeInMillis()
                                - queryStart.getTimeInMillis(), start, Calendar.getInstance(), bj,
                        "1");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd.getTimeInMillis()
                        - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                        - queryStart.getTimeInMillis(), start, Calendar.getInstance());

            }

            cleanSql();
        } finally {
            if (crs != null) {
                crs.close();
            }
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
        return result;
    }

    /**
     * 按配置中的查询语句查询记录
     * 
     * @param con
     *            数据库链接
     * @param key
     *            CTP的查询key，用于取查询语句
     * @param isCount
     *            是否查询记录总数
     * @throws SQLException
     */
    public DataObjectList findAll(Connection con, String key, boolean isCount) throws SQLException {
        // The statement text is looked up in the "ctp.cfg.sql" group by key, and the count text by
        // key plus ".count", so key "a" also reads "a.count"; both get all of sqlParams, so the
        // two configured statements need the same placeholders.
        String sqlStr = ApplicationContext.singleton().getValueAsString("ctp.cfg.sql", key);

        LogWritter.sysDebug(sqlStr);
        PreparedStatement ps = null;
        ResultSet crs = null;
        ResultSet rs = null;
        DataObjectList result = null;
        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        start = Calendar.getInstance();
        try {
            // Unlike the other count paths, the configured count SQL is not written to the debug
            // log.
            if (isCount) {
                String sqlCount = ApplicationContext.singleton().getValueAsString("ctp.cfg.sql",
                        new StringBuffer().append(key).append(".count").toString());
                ps = con.prepareStatement(sqlCount);
                ps = prepareSqlParams(ps);
                crs = ps.executeQuery();
                if (crs.next()) {
                    this.totalCount = crs.getInt(1);
                } else
                    this.totalCount = -1;
                ps.close();
            }
            createStart = Calendar.getInstance();
            ps = con.prepareStatement(sqlStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);

            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            queryStart = Calendar.getInstance();
            setFetchSize(ps);
            rs = ps.executeQuery();
            queryEnd = Calendar.getInstance();
            result = loadListFromResultSet(rs);
            bj = "1";
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(), sqlStr,
                        createEnd.getTimeInMillis() - createStart.getTimeInMillis(), queryEnd
                                .getTimeInMillis()
                                - queryStart.getTimeInMillis(), start, Calendar.getInstance(), bj,
                        "1");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd.getTimeInMillis()
                        - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                        - queryStart.getTimeInMillis(), start, Calendar.getInstance());
            }
            cleanSql();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (crs != null) {
                crs.close();
            }
        }
        return result;
    }

    /**
     * 插入对象
     * 
     * @param con
     *            数据库链接
     */
    public boolean insert(Connection con) throws SQLException {
        // Delegates with no date columns, so only lr_sj, and only when getHasLrrq is true, is
        // filled with systimestamp.
        return insert(null, con);
    }

    /**
     * 插入对象
     * 
     * @param dateColumn
     *            以数据库系统时间填充的列
     * @param con
     *            数据库链接
     */
    public boolean insert(String[] dateColumn, Connection con) throws SQLException {
        boolean result = false;
        // insertSqlBuilder appends the non-null column values to sqlParams as a side effect;
        // prepareSqlParams below binds them in the same order as the column list.
        String sqlStr = insertSqlBuilder(dateColumn);
        if (sqlStr == null)// 没有字段可以插入
        {
            // Returned before any SQL runs; status and sqlParams are left untouched on this path.
            return false;
        }

        Calendar start = Calendar.getInstance();
        Calendar createStart = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar queryStart = Calendar.getInstance();
        Calendar queryEnd = Calendar.getInstance();
        String bj = "0";
        LogWritter.sysDebug(sqlStr);
        PreparedStatement ps = null;
        start = Calendar.getInstance();
        createStart = Calendar.getInstance();
        try {
            ps = con.prepareStatement(sqlStr);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            queryStart = Calendar.getInstance();
            int row = ps.executeUpdate();
            queryEnd = Calendar.getInstance();
            // Updated only after executeUpdate succeeds; an SQLException leaves the earlier count
            // in place.
            this.impactRowNum = row;
            if (row > 0) {
                result = true;
            } else {
                result = false;
            }
            bj = "1";
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(), sqlStr,
                        createEnd.getTimeInMillis() - createStart.getTimeInMillis(), queryEnd
                                .getTimeInMillis()
                                - queryStart.getTimeInMillis(), start, Calendar.getInstance(), bj,
                        "2");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd.getTimeInMillis()
                        - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                        - queryStart.getTimeInMillis(), start, Calendar.getInstance());
            }

            // cleanAttribute comes from the subclass; together with cleanSql it resets the object
            // only on success, so after an SQLException status and sqlParams keep their contents.
            cleanAttribute();
            cleanSql();
        } finally {
            if (ps != null)
                ps.close();
        }
        return result;
    }

    /**
     * 更新对象
     * 
     * @param sqlSet
     *            附加的SET子句
     * @param con
     *            数据库链接
     */
    protected boolean update(String sqlSet, Connection con) throws SQLException {
        boolean result = false;
        // A null SQL means updateSqlBuilder refused: no WHERE clause, or nothing to set. This
        // returns true without touching the database, whereas insert returns false when it has
        // nothing to write.
        String sqlStr = updateSqlBuilder(sqlSet);
        if (sqlStr == null) {
            return true;
        }
        PreparedStatement ps = null;
        Calendar start = Calendar.getInstance();
        Calendar exeEnd = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        String bj = "0";

        start = Calendar.getInstance();
        try {
            ps = con.prepareStatement(sqlStr);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            int row = ps.executeUpdate();
            exeEnd = Calendar.getInstance();
            this.impactRowNum = row;
            if (row > 0) {
                result = true;
            } else {
                result = false;
            }
            bj = "1";
            if (this.req != null) {
                // Both logged intervals are measured from start, so the execution figure also
                // includes preparing the statement.
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(), sqlStr,
                        createEnd.getTimeInMillis() - start.getTimeInMillis(), exeEnd.getTimeInMillis()
                                - start.getTimeInMillis(), start, Calendar.getInstance(), bj, "4");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd.getTimeInMillis()
                        - start.getTimeInMillis(), exeEnd.getTimeInMillis() - start.getTimeInMillis(),
                        start, Calendar.getInstance());
            }
            // Only cleanSql runs here, not cleanAttribute, so subclass attributes survive an
            // update, while insert and delete clear them.
            cleanSql();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        return result;
    }

    /**
     * 更新对象
     * 
     * @param con
     *            数据库链接
     */
    public boolean update(Connection con) throws SQLException {
        // With no extra SET clause, status must hold at least one column and sqlWhere must be set,
        // or nothing is sent.
        return update(null, con);
    }

    /**
     * 删除对象
     * 
     * @param con
     *            数据库链接
     */
    public boolean delete(Connection con) throws SQLException {
        boolean result = false;
        // deleteSqlBuilder applies no guard: with sqlWhere null the statement has no WHERE clause
        // and removes every row of the table.
        String sqlStr = deleteSqlBuilder();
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
        try {
            ps = con.prepareStatement(sqlStr);
            createEnd = Calendar.getInstance();
            ps = prepareSqlParams(ps);
            LogWritter.sysDebug(new StringBuffer().append("SQL语句中的参数依次为： ").append(
                    this.sqlParams.toString()).toString());
            queryStart = Calendar.getInstance();
            // The row count only decides the result; impactRowNum is left as it was.
            int row = ps.executeUpdate();
            queryEnd = Calendar.getInstance();
            if (row > 0) {
                result = true;
            } else {
                result = false;
            }
            bj = "1";
            if (this.req != null) {
                PerformanceLog.writeBpo(getClass().getName(), this.req.getSessionID(), this.req.getTransactionID(), sqlStr,
                        createEnd.getTimeInMillis() - createStart.getTimeInMillis(), queryEnd
                                .getTimeInMillis()
                                - queryStart.getTimeInMillis(), start, Calendar.getInstance(), bj,
                        "3");
            } else {
                PerformanceLog.writeBpoLog(getClass().getName(), sqlStr, bj, createEnd.getTimeInMillis()
                        - createStart.getTimeInMillis(), queryEnd.getTimeInMillis()
                        - queryStart.getTimeInMillis(), start, Calendar.getInstance());
            }
            cleanSql();
            cleanAttribute();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        return result;
    }

    /**
     * 查询动作的生成语句的条件
     */
    protected String findSqlBuilder() {
        // Used by findAll; sqlWhere and sqlOrder go in unchanged, and the caller binds their
        // placeholders from sqlParams.
        StringBuffer sqlStr = new StringBuffer("SELECT * FROM ");
        sqlStr.append(getTableName());
        if (this.sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(this.sqlWhere);
        }
        if (this.sqlOrder != null) {
            sqlStr.append(" ORDER BY ");
            sqlStr.append(this.sqlOrder);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 插入动作的生成语句
     * 
     * @param dateColumn
     *            以数据库系统时间填充的列
     */
    protected String insertSqlBuilder(String[] dateColumn) {
        if (this.status.isEmpty())// 没有字段可以插入
        {
            return null;
        }
        LogWritter.sysDebug(this.status.toString());
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ").append(getTableName()).append("(");
        Set key = this.status.keySet();
        Iterator iKey = key.iterator();
        // Null values are dropped first, so a column set to null is left out of the insert instead
        // of being written as NULL; status {A=1, B=null, C="x"} gives columns A and C in map
        // order.
        HashMap tempStatus = new HashMap();
        String tempKey = null;
        while (iKey.hasNext()) {
            tempKey = (String) iKey.next();
            if (this.status.get(tempKey) != null) {
                tempStatus.put(tempKey, this.status.get(tempKey));
            }
        }
        // Column names and sqlParams are filled in a single pass over tempStatus, which keeps each
        // '?' aligned with its value; the values go after anything already in sqlParams.
        iKey = tempStatus.keySet().iterator();
        while (iKey.hasNext()) {
            String nowKey = (String) iKey.next();
            if (iKey.hasNext()) {
                sql.append(nowKey);
                sql.append(",");
            } else {
                sql.append(nowKey);
            }
            this.sqlParams.add(tempStatus.get(nowKey));
        }

        // lr_sj and each dateColumn entry get the literal systimestamp instead of a placeholder,
        // so they add no sqlParams. With getHasLrrq true, dateColumn {"X"} and two values: insert
        // into T(A,C,lr_sj,X) values (?,?,systimestamp,systimestamp).
        if (this.getHasLrrq()) {
            sql.append(",lr_sj");
        }
        
        if (dateColumn != null && dateColumn.length > 0) {
        	for (int i = 0; i < dateColumn.length; i++) {
            	sql.append(",").append(dateColumn[i]);
            }
        }
        
        sql.append(") values (");
        // One placeholder per non-null column, the same count as the values just added to
        // sqlParams.
        int size = tempStatus.size();

        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sql.append("?");
            } else {
                sql.append("?,");
            }
        }
        if (this.getHasLrrq()) {
            sql.append(",systimestamp");
        }
        
        if (dateColumn != null && dateColumn.length > 0) {
        	for (int i = 0; i < dateColumn.length; i++) {
        		sql.append(",systimestamp");
            }
        }
        
        sql.append(")");
        return sql.toString();
    }

    /**
     * 查询记录条数动作的生成语句的条件
     */
    protected String countSqlBuilder() {
        // Used by findAll when isCount is true; it has no ORDER BY and shares sqlWhere and
        // sqlParams with findSqlBuilder.
        StringBuffer sqlStr = new StringBuffer("SELECT COUNT(*) FROM ");
        sqlStr.append(getTableName());
        if (this.sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(this.sqlWhere);
        }
        return sqlStr.toString();
    }

    /**
     * 更新动作的生成语句的条件
     * 
     * @param sqlSet
     *            附加的SET子句
     */
    protected String updateSqlBuilder(String sqlSet) {
        if (sqlSet != null && this.sqlWhere == null)// 必须指定查询条件，否则会修改全部数据
        {
            return null;
        } else if (sqlSet == null && (this.sqlWhere == null || this.status.isEmpty()))// 没有查询条件或没有SET内容也不行
        {
            return null;
        }
        // Example with status {MC="x"}, getHasXgrq true, sqlSet "N=N+1" and sqlWhere "ID=?":
        // UPDATE T SET MC=? ,xg_sj=systimestamp,N=N+1 WHERE ID=?.
        StringBuffer sqlStr = new StringBuffer("UPDATE ");
        sqlStr.append(getTableName());
        sqlStr.append(" SET ");
        Set key = this.status.keySet();
        Iterator iKey = key.iterator();
        int site = 0;// 参数设置，从0开始，与JDBC的PreparedStatement内容有别
        if (!status.isEmpty()) {
            while (iKey.hasNext()) {
                String nowKey = (String) iKey.next();
                sqlStr.append(nowKey);
                sqlStr.append("=");
                if (iKey.hasNext()) {
                    sqlStr.append("?,");
                } else {
                    sqlStr.append("? ");
                }
                // Inserting at index site instead of appending puts the SET values ahead of any
                // WHERE values already in sqlParams, matching their order in the SQL: sqlParams
                // [id] with status {MC="x"} becomes ["x", id].
                this.sqlParams.add(site++, this.status.get(nowKey));
            }
            // xg_sj and sqlSet are literal text after the placeholders and add no parameters;
            // sqlSet sits between the status columns and the WHERE clause.
            if (getHasXgrq()) {
                sqlStr.append(",xg_sj=systimestamp");
            }
            
            if (sqlSet != null) {
                sqlStr.append(",").append(sqlSet);
            }
        } else {
            // Reached only with a non-null sqlSet, since a null sqlSet with an empty status
            // returned null above; getHasXgrq true and sqlSet "N=N+1" give SET
            // xg_sj=systimestamp,N=N+1.
            if (getHasXgrq()) {
                sqlStr.append(" xg_sj=systimestamp");
            }
        
            if (sqlSet != null) {
                if (getHasXgrq()) {
                    sqlStr.append(",");
                }
                sqlStr.append(sqlSet);
            }
        }
        // Always true at this point, because both null-returning branches above cover a null
        // sqlWhere.
        if (this.sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(this.sqlWhere);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 删除记录动作的生成语句的条件
     */
    protected String deleteSqlBuilder() {
        StringBuffer sqlStr = new StringBuffer("DELETE FROM ");
        sqlStr.append(getTableName());
        if (this.sqlWhere != null) {
            sqlStr.append(" WHERE ");
            sqlStr.append(this.sqlWhere);
        }
        LogWritter.sysInfo(sqlStr.toString());
        return sqlStr.toString();
    }

    /**
     * 加载参数给PreparedStatement
     * 
     * @param ps --
     *            查询动作的句柄
     */
    protected PreparedStatement prepareSqlParams(PreparedStatement ps) throws SQLException {
        // Binds every sqlParams entry in list order from index 1, choosing the setter from the
        // type name that RefUtils.getDataType reports; names not listed fall back to setObject.
        // The statement passed in is returned, so callers can reassign it.
        Iterator ii = this.sqlParams.iterator();
        int i = 1;
        Object value;
        while (ii.hasNext()) {
            value = ii.next();
            String type = RefUtils.getDataType(value);
            // A null type name is bound as SQL NULL of type CHAR.
            if (type == null) {
                ps.setNull(i++, Types.CHAR);
            } else if (type.equals("String")) {
                ps.setString(i++, (String) value);
            } else if (type.equals("Long")) {
                ps.setLong(i++, ((Long) value).longValue());
            } else if (type.equals("Integer")) {
                ps.setInt(i++, ((Integer) value).intValue());
            } else if (type.equals("Double")) {
                double dblValue = ((Double)value).doubleValue();
            	if (Math.abs(dblValue) < BaseBPO.minDoubleValue) {
            		dblValue = 0.0;
            	}
            	
            	ps.setDouble(i++, dblValue);
            } else if (type.equals("Date")) {
                ps.setDate(i++, (Date) value);
            } else if (type.equals("Boolean")) {
                ps.setBoolean(i++, ((Boolean) value).booleanValue());
            } else if (type.equals("Short")) {
                ps.setShort(i++, ((Short) value).shortValue());
            } else if (type.equals("Time")) {
                ps.setTime(i++, (Time) value);
            } else if (type.equals("Timestamp")) {
                ps.setTimestamp(i++, (Timestamp) value);
            } else if (type.equals("Float")) {
                ps.setFloat(i++, ((Float) value).floatValue());
            } else if (type.equals("Blob")) {
                ps.setBlob(i++, (Blob) value);
            } else if (type.equals("Clob")) {
                ps.setClob(i++, (Clob) value);
            } else {
                ps.setObject(i++, value);
            }
        }
        return ps;
    }

    /**
     * 使用resultSet创建相应的对象
     * 
     * @param rs --
     *            处理操作句柄
     */
    protected DataObjectList loadListFromResultSet(ResultSet rs) throws SQLException {
        DataObjectList result = new DataObjectList();
        // totalCount and pageNo are copied as they stand; totalCount is only current when the
        // caller asked for a count in this call.
        result.setItemsPerPage(this.itemsPerPage);
        result.setTotalCount(this.totalCount);
        result.setPageNo(this.pageNo);
        //设置了每页条数
        if (this.itemsPerPage > 0) {
            // Page count is the ceiling of totalCount / itemsPerPage: 23 rows at 10 per page give
            // 23 % 10 = 3, so 2 + 1 = 3 pages, while 20 rows give exactly 2. A totalCount of -1
            // gives -1 % 10 = -1, so -1 / 10 = 0 pages.
            long temp = this.totalCount % this.itemsPerPage;
            if (temp > 0) {
                result.setPageCount((this.totalCount / this.itemsPerPage) + 1);
            } else {
                result.setPageCount(this.totalCount / this.itemsPerPage);
            }

            // Absolute 1-based row of the page's first record: pageNo 2 with 10 per page gives row
            // 21. If that row does not exist, absolute returns false and the list stays empty.
            int count = this.pageNo * this.itemsPerPage + 1;
            rs.first();
            boolean status = rs.absolute(count);
            if (status) {
                // Reads at most itemsPerPage rows and stops at the last row, so with 23 rows page
                // 2 yields rows 21 to 23 only.
                for (int i = 0; i < this.itemsPerPage; i++) {
                    result.addItem(loadConcreteBPO(rs));
                    if (rs.isLast()) {
                        return result;
                    }
                    rs.next();
                }
            }
        } else {
            // Without paging, every row is read in order and the page count is 0.
            result.setPageCount(0); //不分页的情况
            while (rs.next()) {
                result.addItem(loadConcreteBPO(rs));
            }
        }

        return result;
    }

    /**
     * 加载具体对象 --根据用户对象而定
     * 
     * @param rs
     *            处理数据库动作对象句柄
     */
    protected abstract BaseBPO loadConcreteBPO(ResultSet rs) throws SQLException;

    /**
     * 清理SQL语句的组词
     */
    protected void cleanSql() {
        // sqlParams and status are cleared in place, so a list passed to setSqlParams is emptied
        // too, and the column values of the last write are dropped.
        this.sqlOrder = null;
        this.sqlWhere = null;
        this.sqlParams.clear();
        this.status.clear();
    }

    /**
     * 清理属性信息
     */
    protected abstract void cleanAttribute();

}
