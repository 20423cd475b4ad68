/*
 * Maps table T_JH_DM_TXXYDM, keyed on XY_DM, to TxxydmVO objects carrying three columns: MC, XY_BJ
 * and XY_DM. Single-row lookup, insert, delete and update build a one-placeholder where clause and
 * parameter list and delegate to the inherited CssBaseBPO helpers. The private list query is the
 * only path here that collects more than one row.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.TxxydmVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class TxxydmBPO extends CssBaseBPO {
	private static final String TABLENAME = "T_JH_DM_TXXYDM";

	/**
	 * Reads the current row only. Callers advance the cursor first and must call this before
	 * closeDbsession is called.
	 */
	private static TxxydmVO loadConcreteBPO(ResultSet rs) throws SQLException {
		TxxydmVO vo = new TxxydmVO();
		vo.setMc(rs.getString("MC"));
		vo.setXybj(rs.getString("XY_BJ"));
		vo.setXydm(rs.getString("XY_DM"));
		vo.setStatus(new HashMap());
		return vo;
	}

	private static TxxydmVO queryByWhere(Connection con, String tablename,
			String sqlOrder, String sqlWhere, ArrayList sqlParams,
			boolean isCount) throws SQLException {

		ResultSet result = null;
		PreparedStatement ps = null;
		result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams,
				isCount, result, ps);

		TxxydmVO vo = null;
		// With no ResultSet or no row the method returns null, and a second matching row is never
		// read.
		if (result != null)
			if (result.next())
				vo = loadConcreteBPO(result);
		closeDbsession(result, ps);

		return vo;
	}

	private static ArrayList queryByZdyWhere(Connection con, String tablename,
			String sqlOrder, String sqlWhere, ArrayList sqlParams,
			boolean isCount) throws SQLException {

		ResultSet result = null;
		PreparedStatement ps = null;
		result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams,
				isCount, result, ps);

		ArrayList listLodadata = null;

		// Rows are appended in the order the ResultSet returns them.
		if (result != null) {
			listLodadata = new ArrayList();
			while (result.next()) {
				listLodadata.add(loadConcreteBPO(result));
			}
		}

		closeDbsession(result, ps);

		return listLodadata;
	}

	public static boolean insert(Connection con, TxxydmVO vo)
			throws SQLException {
		return insert(con, TABLENAME, vo);
	}

	public static boolean deleteByPK(Connection con, String XY_DM)
			throws SQLException {

		String strSqlWhere = "XY_DM=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(XY_DM);
		return delete(con, TABLENAME, strSqlWhere, sqlParams);
	}

	public static TxxydmVO queryByPK(Connection con, String XY_DM)
			throws SQLException {

		// The key value is the only parameter, bound to the single "?" in the clause, and
		// queryByWhere returns null for an unknown XY_DM.
		String strSqlWhere = "XY_DM=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(XY_DM);
		return queryByWhere(con, TABLENAME, null, strSqlWhere, sqlParams, false);
	}

	public static boolean updateByPK(Connection con, String XY_DM,
			TxxydmVO vo) throws SQLException {

		String strSqlWhere = "XY_DM=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(XY_DM);
		return update(con, TABLENAME, strSqlWhere, sqlParams, vo);
	}
}
