/*
 * Caches the tax organisation table as a map from swjg_dm to its parent code and swbm_bj flag. It
 * then climbs that map to find, for a given code, the nearest ancestor whose flag is "0".
 * initSwjgDm must run before getSwjgDmByBmDm, which otherwise finds nothing and returns null.
 * getConnection and closeCon serve the standalone main.
 */
package com.valvolia.core.utility;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.config.ApplicationContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import sun.jdbc.rowset.CachedRowSet;

public class Oracle2LDAPHelper {
    private static final String DS_NAME = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
    /**
     * Keyed by swjg_dm; when a code appears twice, only the last row read is kept.
     */
    private HashMap swjgMap = new HashMap();

    class SwjgObject {
        public String sjswjgDm; //上级机关代码
        public String swbmBj; //税务部门标志
        public SwjgObject() {

        }
    }

    /**
     * Adds rows to the map without clearing it first, so calling it twice merges both reads.
     */
    public void initSwjgDm(Connection con)throws SQLException {
        CachedRowSet crs = null;
        String sql = "select * from t_dm_gy_swjg ";
        crs = QueryCssBPO.findAll(con, sql, null);

        while (crs.next()){
            SwjgObject so = new SwjgObject();
            String tempSwjgDm = crs.getString("swjg_dm");
            so.sjswjgDm = crs.getString("sjswjg_dm");
            so.swbmBj = crs.getString("swbm_bj");
            swjgMap.put(tempSwjgDm, so);
        }
    }

    /**
     * Follows parent links until swbm_bj is "0". With A (parent B, flag 1) and B (flag 0), the
     * first pass moves from A to B and the second pass returns B. Returns null when any code on
     * the path is missing from the map.
     */
    public String getSwjgDmByBmDm(String bmDm) {
        String swjgDm = bmDm;
        SwjgObject o = (SwjgObject)swjgMap.get(swjgDm);
        if (o == null) {
            return null;
        }
        // 这层就是最终深度
        if ("0".equals(o.swbmBj)) {
            return swjgDm;
        }

        // 非最终深度，需要再探测深度
        for (int i = 0; i < swjgMap.size(); i ++) {
            SwjgObject tempSo = (SwjgObject)swjgMap.get(swjgDm);
            if (tempSo == null) {
                return null;
            }
            if ("0".equalsIgnoreCase(tempSo.swbmBj)) {
                return swjgDm;
            } else {
                swjgDm = tempSo.sjswjgDm;
            }
        }

        return null;
    }

    /**
     * Looks DS_NAME up through an application-server JNDI context at a fixed provider URL; any SQL
     * or naming error is printed and null is returned.
     */
    public Connection getConnection() {
        try {
            Properties prop = new Properties();
            prop.put(Context.INITIAL_CONTEXT_FACTORY,
                    "weblogic.jndi.WLInitialContextFactory");
            prop.put(Context.PROVIDER_URL, "t3://localhost:7001");
            Context ctx = new InitialContext(prop);
            DataSource ds = (DataSource) ctx.lookup(DS_NAME);
            Connection con = ds.getConnection();
            return con;
        } catch (SQLException ex) {
            ex.printStackTrace();

        } catch (NamingException ex) {
            ex.printStackTrace();

        }
        return null;
    }

    /**
     * Failures while closing are ignored.
     */
    public void closeCon(Connection con){
        try{
            con.close();
        }catch(SQLException ex){
        }

    }
    public static void main(String[] args) throws SQLException{
        Oracle2LDAPHelper helper = new Oracle2LDAPHelper();
        Connection con = helper.getConnection();
        helper.initSwjgDm(con);
        String swjgDm = helper.getSwjgDmByBmDm("24401020006");
        helper.closeCon(con);
        System.out.print("swjgDm = " + swjgDm);
    }
}
