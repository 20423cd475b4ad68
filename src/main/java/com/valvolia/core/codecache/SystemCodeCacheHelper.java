/*
 * Loads every row of a named table from a JNDI data source into a CachedRowSet. getCachData
 * obtains a connection through DSLocator, runs "select * from" plus the table name through
 * QueryCssBPO.findAll, and closes the connection in finally. A lookup failure is logged and yields
 * null, while SQLException and TaxBaseBizException propagate to the caller.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import sun.jdbc.rowset.CachedRowSet;

public class SystemCodeCacheHelper {
	/**
	 * 获取指数据源上的代码表cachedrowset
	 * @param codeTableName 代码表名称
	 * @param jndiDataSource 数据源名称
	 * @return 代码表cachedrowset
	 * @throws TaxBaseBizException
	 * @throws SQLException
	 */
	public static CachedRowSet getCachData(String codeTableName, String jndiDataSource) throws TaxBaseBizException,SQLException {
	CachedRowSet cachedRowSet = null;
	Connection con = null;
	Statement stmt = null;
	ResultSet rs = null;
	try {
		con = getConnection(jndiDataSource);
		// The table name goes into the SQL text exactly as given.
		String strSql = "select * from " + codeTableName;
		cachedRowSet = QueryCssBPO.findAll(con, strSql, new ArrayList());
	} catch (TaxLookupException ex) {
		LogWritter.sysError("代码缓存:查找数据源时发生错误!",ex);
		cachedRowSet = null;
	} finally {
		try {
			if (rs != null) rs.close();
		} catch (SQLException ex1) {
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException ex2) {
		}
		// Runs even when findAll throws, so the connection is released on every path.
		closeConnection(con);
	}
	return cachedRowSet;
}

  /**
   * 根据数据源JNDI名获取数据库连接
   * @param jndiDataSource 数据源的JNDI名称
   * @return 数据库连接
   * @throws TaxLookupException
   */
  private static Connection getConnection(String jndiDataSource) throws TaxLookupException  {
    return DSLocator.singleton().getInstance(jndiDataSource);
  }

  /**
   * 回收数据连接
   * @param conn 数据库连接
   */
  private static void closeConnection(Connection conn) {
    // Null when the lookup failed before a connection was obtained.
    if (conn == null) return;
    try {
      conn.close();
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
  }
}
