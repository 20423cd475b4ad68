/*
 * Static table gateway for T_JH_TX_JHJL, keyed by XH, that maps rows to JhjlVO. Insert, delete,
 * query and update by key each pass a table name, a WHERE fragment and an ordered parameter list
 * to the inherited CssBaseBPO helpers; the caller owns the Connection.
 */
package com.valvolia.cssesb.commrouter.router.bpo;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.cssesb.commrouter.router.event.JhjlVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JhjlBPO extends CssBaseBPO {
	  private static final String TABLENAME = "T_JH_TX_JHJL";

	  /**
	   * SJ is copied as text, while SJCD is read with getLong, so a NULL length becomes "0". CZLX,
	   * JY_DM, SWJG_DM and XH are copied as text, and the status map starts empty.
	   */
	  private static JhjlVO loadConcreteBPO(ResultSet rs) throws SQLException
	  {
	    JhjlVO vo = new JhjlVO();

	    vo.setCzlx(rs.getString("CZLX"));

	    vo.setJydm(rs.getString("JY_DM"));

	    vo.setSj(rs.getString("SJ"));

	    vo.setSjcd(String.valueOf(rs.getLong("SJCD")));

	    vo.setSwjgdm(rs.getString("SWJG_DM"));

	    vo.setXh(rs.getString("XH"));

	    vo.setStatus(new HashMap());

	    return vo;
	  }

	  /**
	   * Reads only the first row and returns null when there is none or when findAllByWhere
	   * returns null. closeDbsession runs after the read either way.
	   */
	  private static JhjlVO queryByWhere(Connection con, String tablename, String sqlOrder, String sqlWhere, ArrayList sqlParams, boolean isCount) throws SQLException
	  {
	    ResultSet result = null;
	    PreparedStatement ps = null;
	    result = findAllByWhere(con, tablename, sqlOrder, sqlWhere, sqlParams, isCount, result, ps);
	    JhjlVO vo = null;
	    if ((result != null) && (result.next())) {
	      vo = loadConcreteBPO(result);
	    }
	    closeDbsession(result, ps);
	    return vo;
	  }

	  /**
	   * Collects all rows into a new list, which is empty when nothing matches; the result is null
	   * only when findAllByWhere returns null.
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

	  public static boolean insert(Connection con, JhjlVO vo) throws SQLException
	  {
	    return insert(con, "T_JH_TX_JHJL", vo);
	  }

	  public static boolean deleteByPK(Connection con, String XH) throws SQLException
	  {
	    // The fragment is "XH=? " with the key bound as the only parameter; the delete call
	    // returns the base helper's boolean.
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    return delete(con, "T_JH_TX_JHJL", strSqlWhere, sqlParams);
	  }

	  public static JhjlVO queryByPK(Connection con, String XH)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    // A null order and isCount false request plain rows; queryByWhere keeps only the first.
	    return queryByWhere(con, "T_JH_TX_JHJL", null, strSqlWhere, sqlParams, false);
	  }

	  public static boolean updateByPK(Connection con, String XH, JhjlVO vo)
	    throws SQLException
	  {
	    String strSqlWhere = new StringBuilder().append("XH").append("=? ").toString();
	    ArrayList sqlParams = new ArrayList();
	    sqlParams.add(XH);
	    // Only the single XH parameter is bound here; the values to write come from the vo through
	    // the inherited update.
	    return update(con, "T_JH_TX_JHJL", strSqlWhere, sqlParams, vo);
	  }
}
