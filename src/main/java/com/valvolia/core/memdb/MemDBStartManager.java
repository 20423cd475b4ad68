/*
 * Copies selected tables from a configured data source into an in-memory SQL database and can
 * later rebuild single tables on demand. A catalog table lists candidate tables, and a row is
 * loaded only when its XY_BJ and HCLX columns pass a filter. For each such row, creatTableFroamDb
 * rebuilds the memory table from the source's column dictionary and loadDataFroamDb then copies
 * every row as one INSERT built by colParseMemSql. Both loaders mark a table in the shared
 * ApplicationContext.codeTablePoolMs with "2" only after its data load succeeds. Each pass opens
 * one memory-database connection and one source connection, shares one Statement across all
 * tables, and releases all three in finally.
 */
package com.valvolia.core.memdb;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.codecache.CodeCacheCatalogVO;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.Manager;
import com.valvolia.core.dbmanager.DBConnManager;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.XMLBuilder;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import sun.jdbc.rowset.CachedRowSet;

public class MemDBStartManager implements Manager {
	/**
	 * Directory passed to XMLBuilder.parseSQLFile; only runfile reads it.
	 */
	private String SQL_FILE_PATH = "/config/memsql/";

	/*
	 * ctp框架启动开始的时候: 初始化内存数据库，并将常用表从数据库中取出，放进内存数据库中。
	 */
	public void runJob() {
		LogWritter.sysInfo("**** HSQL start.......");

		// Every exception from loading is logged here, so a failed load never stops the caller's
		// startup sequence.
		try {

			loadFoamcatalog();
			LogWritter.sysInfo("****HSQL success.......");
		} catch (Exception e) {
			LogWritter.sysError("****HSQL出错......", e);
		}

	}

	/**
	 * 加载数据库表结构及数据到内存
	 */
	public void loadFoamcatalog() {

		String defDSName = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");

		// 代码表目录结构表
		String tableName = ApplicationContext.singleton().getValueAsString("ctp.codetable.catalog").trim();

		Connection ctpConn = null;
		Connection ncConnect = null;
		Statement stmt = null;

		// An empty catalog name after trimming ends the load before any connection is opened.
		if (tableName != null && "".equals(tableName)) {
			LogWritter.bizDetailInfo(" 没有配置代码表目录结  ");
			return;
		}

		System.out.println("准备启动 HSQL....");

		try {
			LogWritter.sysInfo(" 1、准备HSQL CONNECT。");
			// Returning here still runs the finally block, which then releases whichever handles
			// are still null.
			ncConnect = DBConnectionManager.getInstance().getConnection();
			if (null == ncConnect) {
				LogWritter.sysInfo(" HSQL faile..");
				return;
			} else {
				LogWritter.sysInfo(" HSQL faile..");
			}
			LogWritter.sysInfo(" 完成获取HSQL连接。");

			// This single Statement on the memory connection runs every CREATE, DROP and INSERT
			// for all tables and is closed once in finally.
			stmt = ncConnect.createStatement();

			ctpConn = DBConnManager.getInstance().getConnection(defDSName);
			if (null == ctpConn) {
				LogWritter.sysInfo(defDSName + " HSQL connet faile ");
				return;
			}

			String sql = "select " + "GX_XH, " + "BM_MC, " + "DS_MC,XY_BJ,READ_ORDER ,HCLX " + "from " + tableName;

			CachedRowSet catalogRowset = QueryCssBPO.findAll(ctpConn, sql, new ArrayList());

			// Rewinds the cached rows so the loop starts at the first catalog row.
			catalogRowset.beforeFirst();

			long toalTable = 0;
			long toalRow = 0;
			long nRow = 0;

			int gxxh = 0;
			String bmmc = null;
			String dsmc = null;
			String yybj = null;
			String readorder = "";
			String hclx = "";

			CodeCacheCatalogVO catalogVO = null;
			while (catalogRowset.next()) {

				catalogVO = new CodeCacheCatalogVO();
				// 更新序号
				gxxh = catalogRowset.getInt("GX_XH");
				// 表名称
				bmmc = catalogRowset.getString("BM_MC");
				// 表描述
				dsmc = catalogRowset.getString("DS_MC");

				// 加载方式
				hclx = catalogRowset.getString("HCLX");

				// 读取顺序
				readorder = StringUtils.stringTrim(catalogRowset.getString("READ_ORDER"));

				// 使用标记
				yybj = StringUtils.stringTrim(catalogRowset.getString("XY_BJ"));

				// Both values must match exactly: XY_BJ is trimmed first but HCLX is not, so an
				// HCLX of "2 " is skipped, as is XY_BJ "1" with HCLX "3".
				if (!"1".equals(yybj) || !"2".equals(hclx)) { // 不加载
					LogWritter.bizDetailInfo("*********代码表：" + bmmc + " 不加载");
					continue;
				}

				// Removing the marker first means a table whose create or load fails ends up with
				// no "2" entry in the pool.
				ApplicationContext.codeTablePoolMs.remove(bmmc);
				if (creatTableFroamDb(ctpConn, bmmc, stmt)) {

					// A result of -1 signals a failed load; 0 still counts as a loaded table with
					// no rows.
					nRow = loadDataFroamDb(ctpConn, bmmc, stmt);
					if (nRow >= 0) {
						toalTable++;
						toalRow += nRow;
						ApplicationContext.singleton();
						ApplicationContext.codeTablePoolMs.put(bmmc, "2");
					}

				}

				LogWritter.bizDetailInfo("代码表：" + bmmc + " 加载");
			}
			LogWritter.bizDetailInfo("HSQL toalTable=" + toalTable + "   toalRow=" + toalRow + "  ");

		} catch (Exception sqlEx) {
			// An exception here abandons the remaining catalog rows, while tables already loaded
			// stay in memory and in the pool.
			LogWritter.sysError("获取代码表目录结构表错误", sqlEx);
		} finally {
			// Each resource is released in its own try so a failure closing one does not skip the
			// others.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ce) {
					LogWritter.sysError("关闭数据库连接失败", ce);
				}
			}
			try {
				DBConnManager.getInstance().closeConnection(ctpConn);
			} catch (Exception ce) {

				LogWritter.sysError("关闭数据库连接失败", ce);
			}

			// 释放连接
			try {
				DBConnectionManager.getInstance().freeConnection(ncConnect);
			} catch (Exception ce) {

				LogWritter.sysError("关闭数据库连接失败", ce);
			}
		}

	}

	/**
	 * 创建内存表
	 */
	private boolean creatTableFroamDb(Connection ctpConn, String importtable, Statement stmt) {
		// Columns come from the all_tab_cols dictionary view ordered by name, so memory columns
		// are alphabetical rather than in source order, and the table name must match the stored
		// name exactly.
		String sqlStr1 = "Select   a.column_name,a.data_type,a.data_scale,a.data_length From all_tab_cols a Where a.table_name ='"
				+ quoteLiteral(importtable) + "'  Order By a.column_name";

		String sqlcreate = "";
		boolean isCreate = false;

		try {
			sqlcreate = "create table " + importtable + " (";
			CachedRowSet rslist = QueryCssBPO.findAll(ctpConn, sqlStr1, null);
			// isCreate turns true on the first column row, so a table with no dictionary rows is
			// never created and false is returned.
			while (rslist != null && rslist.next()) {
				isCreate = true;
				String column_name = rslist.getString("column_name");
				String data_type = rslist.getString("data_type");
				long data_scale = rslist.getLong("data_scale");
				String data_length = rslist.getString("data_length");

				// 字段名
				sqlcreate = sqlcreate + column_name + " ";
				// Type mapping: CHAR keeps its length, VARCHAR2 becomes VARCHAR of the same
				// length, TIMESTAMP(6) becomes TIMESTAMP, NUMBER becomes DECIMAL(length,scale),
				// e.g. length 22 and scale 0 give DECIMAL(22,0); any other type name is passed
				// through unchanged.
				if ("CHAR".equals(data_type)) {
					sqlcreate = sqlcreate + " " + data_type + " ";
					sqlcreate = sqlcreate + "  (" + data_length + ")  ";
				} else if ("VARCHAR2".equals(data_type)) {
					sqlcreate = sqlcreate + " VARCHAR(" + data_length + ")  ";
				} else if ("TIMESTAMP(6)".equals(data_type)) {
					sqlcreate = sqlcreate + " TIMESTAMP ";
				} else if ("NUMBER".equals(data_type)) {
					sqlcreate = sqlcreate + " DECIMAL(" + data_length + "," + data_scale + ")  ";
				} else {
					sqlcreate = sqlcreate + data_type + " ";
				}

				sqlcreate = sqlcreate + ", ";

			}
			if (isCreate) {
				// The "#" marks the end so only the final separator is stripped: "create table T
				// (A  VARCHAR(10)  , " becomes "create table T (A  VARCHAR(10)  " and then gets
				// ")".
				sqlcreate = sqlcreate + "#";
				sqlcreate = sqlcreate.replaceAll(", #", "");
				sqlcreate = sqlcreate + ")";

				// 建表失败时先删除已存在的表再重建
				try {
					// If creation throws, the table is dropped and created again; a failure in
					// that second attempt reaches the outer catch, which returns false.
					stmt.execute(sqlcreate);
				} catch (Exception ex) {
					LogWritter.bizDetailInfo("创建内存表：" + importtable + " 失败 准备再重新删除 再建一次!");

					String sqlDroptable = "drop table " + importtable;
					stmt.execute(sqlDroptable);
					stmt.execute(sqlcreate);
				}
				LogWritter.bizDetailInfo("创建内存表：" + importtable + " 成功!");
			} else {
				LogWritter.bizDetailInfo("创建内存表：" + importtable + " 失败!sqlcreate=" + sqlcreate);
			}

			return isCreate;
		} catch (Exception e) {
			LogWritter.sysError("****初始化内存数据库 创建表:" + importtable + " sqlcreate=" + sqlcreate + "结果失败... creatTableFroamDb...", e);
			return false;
		}
	}

	/**
	 * 将表中的数据加载到内存表中
	 */
	private long loadDataFroamDb(Connection ctpConn, String importtable, Statement stmt) {

		LogWritter.sysInfo(" 5、从数据库库获取数据初始化内存数据库表 begin---------");

		int i = 0;
		try {
			// An empty name skips the query and reports 0 rows.
			if (!importtable.equals("")) {
				CachedRowSet rslist = QueryCssBPO.findAll(ctpConn, "select * from " + importtable, null);
				// 执行每个数据表的数据
				while (rslist != null && rslist.next()) {
					// Counts rows read from the source, including any whose INSERT text is empty
					// and therefore not executed.
					i = i + 1;
					String strInsert = colParseMemSql(rslist, importtable);
					if (!strInsert.equals("")) {
						stmt.execute(strInsert);
					}
				}

			}
		} catch (Exception e) {
			// On any failure the partly filled memory table is dropped and -1 returned, so the
			// caller neither counts it nor marks it in the pool.
			try {
				String sqlDroptable = "drop table " + importtable;
				stmt.execute(sqlDroptable);
				LogWritter.sysError("****初始化内存数据库" + importtable + " 装置数据出错... loadDataFroamDb...", e);
			} catch (Exception e1) {
				LogWritter.sysError("****初始化内存数据库" + importtable + " 装置数据出错... loadDataFroamDb...并且删除表失败", e);
			}
			return -1;
		}
		LogWritter.bizDetailInfo(" 5、从数据库库获取数据 importtable" + importtable + " 加载成功 总记录数据 =" + i);
		return i;
	}

	/**
	 * Builds one INSERT with column names in result-set metadata order; VARCHAR2, CHAR, DATE and
	 * TIMESTAMP values are quoted and everything else is written unquoted from getString. For
	 * example, NAME O'Brien and AGE 5 give insert into T (NAME,AGE)values('O''Brien',5).
	 */
	public static String colParseMemSql(CachedRowSet rs, String tablename) throws Exception {
		String columnName = "";
		String columnTypeName = "";
		String data = "";

		String sqlCol = "";

		sqlCol = "insert into " + tablename + " (";
		String sqlValues = "values(";

		try {
			ResultSetMetaData metaData = rs.getMetaData();

			// 遍历每一列
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				columnName = metaData.getColumnName(i); // 列名
				columnTypeName = metaData.getColumnTypeName(i); // 数据类型

				sqlCol = sqlCol + columnName + ",";

				if ("VARCHAR2".equalsIgnoreCase(columnTypeName) || "CHAR".equalsIgnoreCase(columnTypeName) || "DATE".equalsIgnoreCase(columnTypeName)
						|| "TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
					data = rs.getString(columnName);

					// Both a Java null and the text "null" are written unquoted, so they become
					// SQL NULL.
					if (null == data || "null".equals(data)) {
						sqlValues = sqlValues + data + ",";
					} else {

						if ("TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
							data = rs.getString(columnName);
							sqlValues = sqlValues + "'" + quoteLiteral(data) + "',";
						} else if ("DATE".equalsIgnoreCase(columnTypeName)) {
							// DATE values are reformatted through DateUtils with format code 3
							// before quoting.
							data = DateUtils.convSqlTimestampToString(rs.getTimestamp(columnName), 3);
							sqlValues = sqlValues + "'" + quoteLiteral(data) + "',";
						} else {
							sqlValues = sqlValues + "'" + quoteLiteral(data) + "'" + ",";
						}
					}
				} else {
					data = rs.getString(columnName);
					sqlValues = sqlValues + data + ",";
				}
			}

			// Drops the trailing comma from each list before closing its parenthesis.
			sqlCol = sqlCol.substring(0, sqlCol.length() - 1);
			sqlCol = sqlCol + ")";

			sqlValues = sqlValues.substring(0, sqlValues.length() - 1);
			sqlValues = sqlValues + ")";

			sqlCol = sqlCol + sqlValues;

		} catch (SQLException ex) {
			// The exception is only logged, so the caller receives whatever text had been built up
			// to that point.
			LogWritter.sysError("colParseMemSql CachedRowset转换Map失败!列名=" + columnName, ex);
		}
		LogWritter.sysDebug("CachedRowset转换String 成功!" + "sql=" + sqlCol);
		return sqlCol;
	}

	private static String quoteLiteral(String value) {
		// Doubling single quotes lets the value sit inside a '...' literal; a null input is
		// returned as null.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Parses the SQL files found under SQL_FILE_PATH and executes each non-empty statement in the
	 * order the returned map iterates; the result is always an empty string.
	 */
	private String runfile(String[] createfile, Statement stmt) throws SQLException {
		String ret = "";
		// 解析SQL配置文件
		XMLBuilder xmlBuilder = new XMLBuilder();
		Map configCTXPool = xmlBuilder.parseSQLFile(SQL_FILE_PATH, createfile);

		for (Iterator it = configCTXPool.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String sqlname = (String) entry.getKey();
			String sql = "";

			if (entry.getValue() != null && !entry.getValue().equals(""))
				sql = String.valueOf(entry.getValue()).toString();

			LogWritter.sysDebug(" 准备在内存数据库上执行sql语句,sqlname=" + sqlname + ",sql=" + sql);

			if (!sql.equals("")) {
				stmt.execute(sql);
			}
		}

		return ret;

	}

	/**
	 * Repeats the catalog load for the one catalog row whose bm_mc equals tableName. It returns
	 * false only when a connection cannot be obtained; errors inside the loop are logged and true
	 * is still returned, as it is when no row matches.
	 */
	public boolean synchronizeTable(String dealMethod, String tableName) {

		Connection ctpConn = null;
		Connection ncConnect = null;
		Statement stmt = null;

		// 代码表目录结构表
		String catalog = ApplicationContext.singleton().getValueAsString("ctp.codetable.catalog").trim();
		String defDSName = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
		try {
			LogWritter.sysInfo(" 1、准备HSQL CONNECT。");
			ncConnect = DBConnectionManager.getInstance().getConnection();
			if (null == ncConnect) {
				LogWritter.sysInfo(" HSQL faile..");
				return false;
			} else {
				LogWritter.sysInfo(" HSQL faile..");
			}
			LogWritter.sysInfo(" 完成获取HSQL连接。");

			stmt = ncConnect.createStatement();

			ctpConn = DBConnManager.getInstance().getConnection(defDSName);
			if (null == ctpConn) {
				LogWritter.sysInfo(defDSName + " HSQL connet faile ");
				return false;
			}

			int gxxh = 0;
			String bmmc = null;
			String dsmc = null;
			String yybj = null;
			String readorder = "";
			String hclx = "";

			long toalTable = 0;
			long toalRow = 0;
			long nRow = 0;

			// 单引号转义，防止拼接SQL被注入
			String safeTableName = (tableName == null) ? null : tableName.replaceAll("'", "''");

			String sql = "select " + "GX_XH, " + "BM_MC, " + "DS_MC,XY_BJ,READ_ORDER ,HCLX "

			+ "from " + catalog + " where bm_mc='" + safeTableName + "'";

			CachedRowSet catalogRowset = QueryCssBPO.findAll(ctpConn, sql, new ArrayList());

			catalogRowset.beforeFirst();

			CodeCacheCatalogVO catalogVO = null;
			while (catalogRowset.next()) {
				catalogVO = new CodeCacheCatalogVO();
				// 更新序号
				gxxh = catalogRowset.getInt("GX_XH");
				// 表名称
				bmmc = catalogRowset.getString("BM_MC");
				// 表描述
				dsmc = catalogRowset.getString("DS_MC");

				// 加载方式
				hclx = catalogRowset.getString("HCLX");

				// 读取顺序
				readorder = StringUtils.stringTrim(catalogRowset.getString("READ_ORDER"));

				// 使用标记
				yybj = StringUtils.stringTrim(catalogRowset.getString("XY_BJ"));

				if (!"1".equals(yybj) || !"2".equals(hclx)) { // 不加载
					LogWritter.bizDetailInfo("*********代码表：" + bmmc + " 不加载");
					continue;
				}

				ApplicationContext.codeTablePoolMs.remove(bmmc);
				if (creatTableFroamDb(ctpConn, bmmc, stmt)) {

					nRow = loadDataFroamDb(ctpConn, bmmc, stmt);

					if (nRow >= 0) {
						toalTable++;
						toalRow += nRow;
						ApplicationContext.singleton();
						ApplicationContext.codeTablePoolMs.put(bmmc, "2");
					}

				}

				LogWritter.bizDetailInfo("代码表：" + bmmc + " 加载");

			}

		} catch (Exception sqlEx) {
			LogWritter.sysError("获取代码表目录结构表错误", sqlEx);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ce) {
					LogWritter.sysError("关闭数据库连接失败", ce);
				}
			}

			try {
				DBConnManager.getInstance().closeConnection(ctpConn);
			} catch (Exception ce) {

				LogWritter.sysError("关闭数据库连接失败", ce);
			}

			// 释放连接
			try {
				DBConnectionManager.getInstance().freeConnection(ncConnect);
			} catch (Exception ce) {

				LogWritter.sysError("关闭数据库连接失败", ce);
			}
		}
		return true;
	}

	/**
	 * A null or empty list returns false; otherwise each name is synchronized in list order with
	 * its own connections, individual results are ignored, and true is returned.
	 */
	public boolean synchronizeTable(String dealMethod, ArrayList tableName) {
		if (null == tableName || tableName.size() == 0)
			return false;
		for (int i = 0; i < tableName.size(); i++) {
			String stableName = (String) tableName.get(i);
			synchronizeTable(dealMethod, stableName);
		}
		return true;
	}
}
