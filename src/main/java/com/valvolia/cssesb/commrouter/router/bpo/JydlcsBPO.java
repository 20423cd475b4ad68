/*
 * Reads and writes rows of table T_JH_TX_JYDLCS keyed on the FWXH column, converting each row into
 * a JydlcsVO. Lookups call the inherited findAllByWhere, copy rows through loadConcreteBPO and
 * then call closeDbsession. Insert, delete and update hand the table name, a one-placeholder where
 * clause and its parameter list to the inherited helpers. All methods are static and use the
 * caller's Connection.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.JydlcsVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JydlcsBPO extends CssBaseBPO {
	private static final String TABLENAME = "T_JH_TX_JYDLCS";

	/**
	 * Expects the caller to have already moved the cursor onto a row with next(). Numeric columns
	 * are read with getLong and turned into text, so a PORT of 8080 becomes "8080", and a SQL NULL
	 * becomes "0" because getLong returns 0 for null.
	 */
	private static JydlcsVO loadConcreteBPO(ResultSet rs) throws SQLException {
		JydlcsVO vo = new JydlcsVO();
		vo.setDlmm(rs.getString("DLMM"));
		vo.setDlyh(rs.getString("DLYH"));
		vo.setFwms(rs.getString("FWMS"));
		vo.setFwxh(rs.getString("FWXH"));
		vo.setFwzt(rs.getString("FWZT"));
		vo.setIp(rs.getString("IP"));
		vo.setJhdld(rs.getString("JHDLD"));
		vo.setJndi(rs.getString("JNDI"));
		vo.setLrrydm(rs.getString("LRRY_DM"));
		vo.setPort(String.valueOf(rs.getLong("PORT")));
		vo.setSfjq(rs.getString("SFJQ"));
		vo.setXgrydm(rs.getString("XGRY_DM"));
		vo.setXxdlm(rs.getString("XXDLM"));
		vo.setXxtd(rs.getString("XXTD"));
		vo.setXyjxl(rs.getString("XYJXL"));
		vo.setXybj(rs.getString("XY_BJ"));
		vo.setXydm(rs.getString("XY_DM"));
		vo.setZdcssj(String.valueOf(rs.getLong("ZDCSSJ")));
		vo.setZdljs(String.valueOf(rs.getLong("ZDLJS")));
		vo.setZxcssj(String.valueOf(rs.getLong("ZXCSSJ")));
		vo.setZxljs(String.valueOf(rs.getLong("ZXLJS")));
		vo.setStatus(new HashMap());
		return vo;
	}

	private static JydlcsVO queryByWhere(Connection con, String tablename,
			String sqlOrder, String sqlWhere, ArrayList sqlParams,
			boolean isCount) throws SQLException {

		ResultSet result = null;
		PreparedStatement ps = null;
		result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams,
				isCount, result, ps);

		JydlcsVO vo = null;
		// Only the first row is copied and further matches are ignored. Null comes back when there
		// is no ResultSet or no matching row.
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

		// A missing ResultSet gives null, but a query with no matches gives an empty list.
		if (result != null) {
			listLodadata = new ArrayList();
			while (result.next()) {
				listLodadata.add(loadConcreteBPO(result));
			}
		}

		closeDbsession(result, ps);

		return listLodadata;
	}

	public static boolean insert(Connection con, JydlcsVO vo)
			throws SQLException {
		return insert(con, TABLENAME, vo);
	}

	public static boolean deleteByPK(Connection con, String FWXH)
			throws SQLException {

		// The one "?" binds to the single entry in sqlParams, so the clause and the list must keep
		// the same count and order.
		String strSqlWhere = "FWXH=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(FWXH);
		return delete(con, TABLENAME, strSqlWhere, sqlParams);
	}

	public static JydlcsVO queryByPK(Connection con, String FWXH)
			throws SQLException {

		String strSqlWhere = "FWXH=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(FWXH);
		return queryByWhere(con, TABLENAME, null, strSqlWhere, sqlParams, false);
	}

	public static boolean updateByPK(Connection con, String FWXH,
			JydlcsVO vo) throws SQLException {

		String strSqlWhere = "FWXH=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(FWXH);
		return update(con, TABLENAME, strSqlWhere, sqlParams, vo);
	}
}
