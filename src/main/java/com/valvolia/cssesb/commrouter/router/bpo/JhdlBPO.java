/*
 * Static table gateway for T_JH_TX_JYDL, keyed by JHDLD, that maps rows to JhdlVO. Each public
 * method builds a one-column WHERE fragment and a parameter list, then hands them to the inherited
 * CssBaseBPO helpers (findAllByWhere, insert, delete, update), which run the SQL. The caller
 * supplies and owns the Connection.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.JhdlVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JhdlBPO extends CssBaseBPO {
	  private static final String TABLENAME = "T_JH_TX_JYDL";

	  /**
	   * Copies one row into a JhdlVO. JB is read with getLong, so SQL NULL becomes "0". The status
	   * map starts empty.
	   */
	  private static JhdlVO loadConcreteBPO(ResultSet rs) throws SQLException {
	    JhdlVO vo = new JhdlVO();

	    vo.setIp(rs.getString("IP"));

	    vo.setJb(String.valueOf(rs.getLong("JB")));

	    vo.setJhdld(rs.getString("JHDLD"));

	    vo.setLrrydm(rs.getString("LRRY_DM"));

	    vo.setMc(rs.getString("MC"));

	    vo.setSwjgdm(rs.getString("SWJG_DM"));

	    vo.setXgrydm(rs.getString("XGRY_DM"));

	    vo.setXybj(rs.getString("XY_BJ"));

	    vo.setStatus(new HashMap());

	    return vo;
	  }

	  /**
	   * Returns only the first matching row. It returns null when there is no match or when
	   * findAllByWhere returns null; closeDbsession runs in both cases.
	   */
	  private static JhdlVO queryByWhere(Connection con, String tablename, String sqlOrder, String sqlWhere, ArrayList sqlParams, boolean isCount) throws SQLException
	  {
	    ResultSet result = null;
	    PreparedStatement ps = null;
	    result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams, isCount, result, ps);
	    JhdlVO vo = null;
	    if ((result != null) && (result.next())) {
	      vo = loadConcreteBPO(result);
	    }
	    closeDbsession(result, ps);
	    return vo;
	  }

	  /**
	   * Unlike queryByWhere, this collects every row. It returns null only when findAllByWhere
	   * returns null, and an empty list when no rows match.
	   */
	  private static ArrayList queryByZdyWhere(Connection con, String tablename, String sqlOrder, String sqlWhere, ArrayList sqlParams, boolean isCount)
	    throws SQLException
	  {
	    ResultSet result = null;
	    PreparedStatement ps = null;
	    result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams, isCount, result, ps);
	    ArrayList listLodadata = null;
	    if (result != null) {
	      listLodadata = new ArrayList();
	      while (result.next()) {
	        listLodadata.add(loadConcreteBPO(result));
	      }
	    }
	    closeDbsession(result, ps);
	    return listLodadata;
	  }

	  public static boolean insert(Connection con, JhdlVO vo)
	    throws SQLException
	  {
	    // The literal is the same table as TABLENAME.
	    return insert(con, "T_JH_TX_JYDL", vo);
	  }

	  public static boolean deleteByPK(Connection con, String JHDLD)
	    throws SQLException
	  {
	    // The fragment is "JHDLD=? " with the single key bound as the only parameter.
	    String strSqlWhere = new StringBuilder().append("JHDLD").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(JHDLD);
	    return delete(con, "T_JH_TX_JYDL", strSqlWhere, sqlParams);
	  }

	  public static JhdlVO queryByPK(Connection con, String JHDLD)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("JHDLD").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(JHDLD);
	    // Passing a null order and isCount false asks for plain rows; more than one match would
	    // still yield only the first.
	    return queryByWhere(con, "T_JH_TX_JYDL", null, strSqlWhere, sqlParams, false);
	  }

	  public static boolean updateByPK(Connection con, String JHDLD, JhdlVO vo)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("JHDLD").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(JHDLD);
	    return update(con, "T_JH_TX_JYDL", strSqlWhere, sqlParams, vo);
	  }
}
