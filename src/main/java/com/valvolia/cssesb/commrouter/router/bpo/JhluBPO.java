/*
 * Static table gateway for T_JH_TX_JHLU, whose key is the pair XH and LZXH, that maps rows to
 * JhluVO. Each row links a transaction code and tax office to a JHDLD value, a next JHDLD value
 * (XYJHDLD) and a sequence number (LZXH). Key operations build a two-placeholder WHERE fragment
 * and pass it, with the parameters in the same order, to the inherited CssBaseBPO helpers.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.JhluVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JhluBPO extends CssBaseBPO {
	  private static final String TABLENAME = "T_JH_TX_JHLU";

	  /**
	   * LZXH is read with getLong and turned into a string, so SQL NULL becomes "0". Every other
	   * column is copied as text.
	   */
	  private static JhluVO loadConcreteBPO(ResultSet rs) throws SQLException {
	    JhluVO vo = new JhluVO();

	    vo.setFwxh(rs.getString("FWXH"));

	    vo.setJhdld(rs.getString("JHDLD"));

	    vo.setJydm(rs.getString("JY_DM"));

	    vo.setLrrydm(rs.getString("LRRY_DM"));

	    vo.setLzxh(String.valueOf(rs.getLong("LZXH")));

	    vo.setSwjgdm(rs.getString("SWJG_DM"));

	    vo.setXgrydm(rs.getString("XGRY_DM"));

	    vo.setXh(rs.getString("XH"));

	    vo.setXyjhdld(rs.getString("XYJHDLD"));

	    vo.setXybj(rs.getString("XY_BJ"));

	    vo.setStatus(new HashMap());

	    return vo;
	  }

	  /**
	   * Returns the first row, or null for no match or a null result from findAllByWhere.
	   */
	  private static JhluVO queryByWhere(Connection con, String tablename, String sqlOrder, String sqlWhere, ArrayList sqlParams, boolean isCount)
	    throws SQLException
	  {
	    ResultSet result = null;
	    PreparedStatement ps = null;
	    result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams, isCount, result, ps);
	    JhluVO vo = null;
	    if ((result != null) && (result.next())) {
	      vo = loadConcreteBPO(result);
	    }
	    closeDbsession(result, ps);
	    return vo;
	  }

	  /**
	   * Returns all rows, an empty list for no match, or null when findAllByWhere returns null.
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

	  public static boolean insert(Connection con, JhluVO vo) throws SQLException
	  {
	    return insert(con, "T_JH_TX_JHLU", vo);
	  }

	  public static boolean deleteByPK(Connection con, String XH, String LZXH)
	    throws SQLException
	  {
	    // This gives "XH=?  AND LZXH=? ", where the extra space is harmless. Parameters must be
	    // added XH first and then LZXH to match the placeholders.
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").append(" AND ").append("LZXH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    sqlParams.add(LZXH);
	    return delete(con, "T_JH_TX_JHLU", strSqlWhere, sqlParams);
	  }

	  public static JhluVO queryByPK(Connection con, String XH, String LZXH)
	    throws SQLException
	  {
	    // The same composite condition as deleteByPK; for example, XH "A" and LZXH "2" bind to the
	    // first and second placeholder in that order.
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").append(" AND ").append("LZXH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    sqlParams.add(LZXH);
	    return queryByWhere(con, "T_JH_TX_JHLU", null, strSqlWhere, sqlParams, false);
	  }

	  public static boolean updateByPK(Connection con, String XH, String LZXH, JhluVO vo)
	    throws SQLException
	  {
	    // The same two-key condition again; the new values come from the vo through the inherited
	    // update.
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").append(" AND ").append("LZXH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    sqlParams.add(LZXH);
	    return update(con, "T_JH_TX_JHLU", strSqlWhere, sqlParams, vo);
	  }
}
