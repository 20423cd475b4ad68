/*
 * Runs the database function F_XT_GET_GUID through QueryCssBPO.findAll and returns its value as a
 * string, or an empty string when the rowset is null or has no rows.
 */
package com.valvolia.core.utility.comm;

import com.valvolia.core.bpo.QueryCssBPO;

import java.sql.Connection;
import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 用来获取数据库端生成的guid
 */
public class DBguidServer {
	public DBguidServer() {
	}

	public String getDBguid(java.sql.Connection con) throws java.sql.SQLException {
		String dbGuid = "";
		String strSql = "select F_XT_GET_GUID() as uuid  from dual";
		CachedRowSet rowset = QueryCssBPO.findAll(con, strSql, null);

		if (rowset != null) {
			// If several rows come back, the last row's value is the one returned.
			while (rowset.next()) {
				dbGuid = rowset.getString("uuid");
			}
		}

		return dbGuid;

	}
}
