/*
 * Static table gateway for T_JH_TX_JHJK, keyed by XH, that maps rows to JhjkVO, whose fields hold
 * counters per transaction code, tax office and date. Each public method builds a WHERE fragment
 * and an ordered parameter list and passes them to the inherited CssBaseBPO helpers. Besides the
 * key operations, the class looks up a row by transaction code, tax office code and date. The
 * three update methods send the same key condition.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.cssesb.commrouter.router.event.JhjkVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JhjkBPO extends CssBaseBPO {
	  private static final String TABLENAME = "T_JH_TX_JHJK";

	  /**
	   * The numeric columns CGS, JYJLS, SBS and SJCD are read with getLong and turned into
	   * strings, so SQL NULL becomes "0".
	   */
	  private static JhjkVO loadConcreteBPO(ResultSet rs) throws SQLException
	  {
	    JhjkVO vo = new JhjkVO();

	    vo.setCgs(String.valueOf(rs.getLong("CGS")));

	    vo.setJyjls(String.valueOf(rs.getLong("JYJLS")));

	    // JYRQ is read as a SQL timestamp and converted to a Calendar by DateUtils.
	    vo.setJyrq(DateUtils.convSqlTimestampToUtilCalendar(rs.getTimestamp("JYRQ")));

	    vo.setJydm(rs.getString("JY_DM"));

	    vo.setSbs(String.valueOf(rs.getLong("SBS")));

	    vo.setSjcd(String.valueOf(rs.getLong("SJCD")));

	    vo.setSwjgdm(rs.getString("SWJG_DM"));

	    vo.setXh(rs.getString("XH"));

	    vo.setStatus(new HashMap());

	    return vo;
	  }

	  /**
	   * Returns the first matching row, or null when nothing matches or findAllByWhere returns
	   * null.
	   */
	  private static JhjkVO queryByWhere(Connection con, String tablename, String sqlOrder, String sqlWhere, ArrayList sqlParams, boolean isCount) throws SQLException
	  {
	    ResultSet result = null;
	    PreparedStatement ps = null;
	    result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams, isCount, result, ps);
	    JhjkVO vo = null;
	    if ((result != null) && (result.next())) {
	      vo = loadConcreteBPO(result);
	    }
	    closeDbsession(result, ps);
	    return vo;
	  }

	  /**
	   * Returns every matching row, an empty list for no rows, or null when findAllByWhere returns
	   * null.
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

	  public static boolean insert(Connection con, JhjkVO vo)
	    throws SQLException
	  {
	    return insert(con, "T_JH_TX_JHJK", vo);
	  }

	  public static boolean deleteByPK(Connection con, String XH)
	    throws SQLException
	  {
	    // The key fragment is "XH=? " with XH bound as its only parameter.
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return delete(con, "T_JH_TX_JHJK", strSqlWhere, sqlParams);
	  }

	  public static JhjkVO queryByPK(Connection con, String XH)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return queryByWhere(con, "T_JH_TX_JHJK", null, strSqlWhere, sqlParams, false);
	  }

	  public static boolean updateByPK(Connection con, String XH, JhjkVO vo)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return update(con, "T_JH_TX_JHJK", strSqlWhere, sqlParams, vo);
	  }

	  public static JhjkVO queryByJydmAndSwjgAndDate(Connection con, String jydm, String swjgdm, String date)
	    throws SQLException
	  {
	    // The parameters below are added in placeholder order: jy_dm, swjg_dm, then jyrq. The date
	    // is bound as the given string, so whether it matches JYRQ depends on how the database
	    // compares that string with the column. Only the first matching row is returned.
	    String strSqlWhere = new StringBuilder().append("jy_dm").append("=? and ").append("swjg_dm").append("=? and ").append("jyrq").append("=?").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(jydm);
	    sqlParams.add(swjgdm);
	    sqlParams.add(date);
	    return queryByWhere(con, "T_JH_TX_JHJK", null, strSqlWhere, sqlParams, false);
	  }

	  /**
	   * The WHERE clause and the update call are the same as in updateByPK; nothing here limits
	   * the write to the CGS column, so what changes depends on the vo and on the inherited
	   * update.
	   */
	  public static boolean updateCgsByPK(Connection con, String XH, JhjkVO vo)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return update(con, "T_JH_TX_JHJK", strSqlWhere, sqlParams, vo);
	  }

	  /**
	   * The same as updateCgsByPK: the same key condition and the same update call.
	   */
	  public static boolean updateSbsByPK(Connection con, String XH, JhjkVO vo)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return update(con, "T_JH_TX_JHJK", strSqlWhere, sqlParams, vo);
	  }
}
