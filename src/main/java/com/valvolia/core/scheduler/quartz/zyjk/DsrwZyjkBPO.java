package com.valvolia.core.scheduler.quartz.zyjk;

import com.valvolia.core.bpo.CssBaseBPO;
import com.valvolia.core.commutils.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static data access for table T_DSRW_ZYJK, keyed by ID_ZY.
 */
public class DsrwZyjkBPO extends CssBaseBPO {

    private static final String TABLENAME = "T_DSRW_ZYJK";//监控表

    /**
     * 从结果集当前行构造DsrwZyjkVO对象
     * @param rs ResultSet
     * @return DsrwZyjkVO
     * @throws SQLException
     */
    private static DsrwZyjkVO loadConcreteBPO(ResultSet rs) throws SQLException {
        // Maps one row to a VO.
        DsrwZyjkVO vo = new DsrwZyjkVO();
        vo.setIdjh(rs.getString("ID_JH"));
        vo.setIdzy(rs.getString("ID_ZY"));
        vo.setZtms(rs.getString("ZTMS"));
        vo.setZyjssj(DateUtils.convSqlTimestampToUtilCalendar(rs
                .getTimestamp("ZYJSSJ")));
        vo.setZykssj(DateUtils.convSqlTimestampToUtilCalendar(rs
                .getTimestamp("ZYKSSJ")));
        vo.setZyzt(rs.getString("ZYZT"));
        vo.setZyzxjg(rs.getString("ZYZXJG"));
        // Swaps in an empty map after the setters have written to status.
        vo.setStatus(new HashMap());
        return vo;
    }

    /**
     * 根据条件获取数据库中对应的对象
     * @param con Connection
     * @param tablename 表名
     * @param sqlOrder 排序
     * @param sqlWhere 条件
     * @param sqlParams 传入的查询条件
     * @param isCount 是否记录总和
     * @return DsrwZyjkVO
     * @throws SQLException
     */
    private static DsrwZyjkVO queryByWhere(Connection con, String tablename,
                                         String sqlOrder, String sqlWhere,
                                         ArrayList sqlParams, boolean isCount) throws
            SQLException {

        ResultSet result = null;
        PreparedStatement ps = null;
        result = findAllByWhere(con, tablename, sqlOrder, sqlWhere,
                                     sqlParams, isCount, result, ps);
        DsrwZyjkVO vo = null;
        if (result != null) {
            if (result.next()) {
                vo = loadConcreteBPO(result);
            }
        }
        closeDbsession(result, ps);
        return vo;
    }

    /**
     * 根据条件返回满足的记录
     * @param con Connection
     * @param tablename 表名
     * @param sqlOrder 排序
     * @param sqlWhere 条件
     * @param sqlParams 传入的查询条件
     * @param isCount 是否统计
     * @return ArrayList
     * @throws SQLException
     */
    private static ArrayList queryByZdyWhere(Connection con, String tablename,
                                         String sqlOrder, String sqlWhere,
                                         ArrayList sqlParams, boolean isCount) throws
            SQLException {

        ResultSet result = null;
        PreparedStatement ps = null;
        result = findAllByWhere(con, tablename, sqlOrder, sqlWhere,
                                     sqlParams, isCount, result, ps);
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
    
    /**
     * 插入一条记录
     * @param con Connection
     * @param vo DsrwZyjkVO
     * @return boolean
     * @throws SQLException
     */
    public static boolean insert(Connection con, DsrwZyjkVO vo) throws
            SQLException {
        return insert(con, TABLENAME, vo);
    }

    /**
     * 根据主键删除记录
     * @param con Connection
     * @param ID_ZY ID_ZY
     * @return boolean
     * @throws SQLException SQLException
     */
    public static boolean deleteByPK(Connection con, String ID_ZY) throws
            SQLException {
        String strSqlWhere = "ID_ZY=? ";
        ArrayList sqlParams = new ArrayList();
        sqlParams.add(ID_ZY);
        return delete(con, TABLENAME, strSqlWhere, sqlParams);
    }

    /**
     * 根据主键查询记录
     * @param con Connection
     * @param ID_ZY ID_ZY
     * @return DsrwZyjkVO
     * @throws SQLException SQLException
     */
    public static DsrwZyjkVO queryByPK(Connection con, String ID_ZY) throws
            SQLException {
        String strSqlWhere = "ID_ZY=? ";
        ArrayList sqlParams = new ArrayList();
        sqlParams.add(ID_ZY);
        return queryByWhere(con, TABLENAME, null, strSqlWhere, sqlParams, false);
    }
    
    /**
     * 根据主键更新一条记录
     * @param con Connection
     * @param ID_ZY ID_ZY
     * @param vo DsrwZyjkVO
     * @return boolean
     * @throws SQLException
     */
    public static boolean updateByPK(Connection con, String ID_ZY,
                                     DsrwZyjkVO vo) throws SQLException {
        String strSqlWhere = "ID_ZY=? ";
        ArrayList sqlParams = new ArrayList();
        sqlParams.add(ID_ZY);
        return update(con, TABLENAME, strSqlWhere, sqlParams, vo);
    }
            
}
