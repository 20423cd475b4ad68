/*
 * Handles table T_JH_DM_JYDM keyed on JY_DM, turning each row into a JydmVO. Reads go through
 * findAllByWhere, loadConcreteBPO and closeDbsession in that order. Writes pass the table name,
 * the key clause and a one-element parameter list to the inherited insert, delete and update.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.JydmVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JydmBPO extends CssBaseBPO {
	private static final String TABLENAME = "T_JH_DM_JYDM";

	/**
	 * Copies the ten string columns of the row the cursor currently rests on. A SQL NULL column
	 * stays null in the VO, since getString returns null for it.
	 */
	private static JydmVO loadConcreteBPO(ResultSet rs) throws SQLException {

		JydmVO vo = new JydmVO();
		vo.setJydldm(rs.getString("JYDL_DM"));
		vo.setJyfx(rs.getString("JYFX"));
		vo.setJyxldm(rs.getString("JYXL_DM"));
		vo.setJydm(rs.getString("JY_DM"));
		vo.setLrrydm(rs.getString("LRRY_DM"));
		vo.setMc(rs.getString("MC"));
		vo.setShhs(rs.getString("SHHS"));
		vo.setSjy(rs.getString("SJY"));
		vo.setXgrydm(rs.getString("XGRY_DM"));
		vo.setXybj(rs.getString("XY_BJ"));
		vo.setStatus(new HashMap());
		return vo;
	}

	private static JydmVO queryByWhere(Connection con, String tablename,
			String sqlOrder, String sqlWhere, ArrayList sqlParams,
			boolean isCount) throws SQLException {

		ResultSet result = null;
		PreparedStatement ps = null;
		result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams,
				isCount, result, ps);

		JydmVO vo = null;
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

		// Two empty cases differ here: no ResultSet returns null, while a ResultSet with no rows
		// returns an empty list.
		if (result != null) {
			listLodadata = new ArrayList();
			while (result.next()) {
				listLodadata.add(loadConcreteBPO(result));
			}
		}

		closeDbsession(result, ps);

		return listLodadata;
	}

	public static boolean insert(Connection con, JydmVO vo)
			throws SQLException {
		return insert(con, TABLENAME, vo);
	}

	public static boolean deleteByPK(Connection con, String JY_DM)
			throws SQLException {

		String strSqlWhere = "JY_DM=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(JY_DM);
		return delete(con, TABLENAME, strSqlWhere, sqlParams);
	}

	public static JydmVO queryByPK(Connection con, String JY_DM)
			throws SQLException {

		// Null ordering and isCount false are passed through, and an unknown JY_DM yields null.
		String strSqlWhere = "JY_DM=? ";
		ArrayList sqlParams = new ArrayList();
		sqlParams.add(JY_DM);
		return queryByWhere(con, TABLENAME, null, strSqlWhere, sqlParams, false);
	}

	public static boolean updateByPK(Connection con, String JY_DM, JydmVO vo)
			throws SQLException {

		// The where clause holds one placeholder, matched by the single value added to sqlParams.
		String strSqlWhere = "JY_DM=? ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(JY_DM);
		return update(con, TABLENAME, strSqlWhere, sqlParams, vo);
	}

}
