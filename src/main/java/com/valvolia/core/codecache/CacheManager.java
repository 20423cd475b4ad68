/*
 * Front end for the code table cache. A lazily built singleton binds the shared EHCacheManager in
 * a static field. The static and instance getCacheData overloads then query it, except the
 * Connection overload, which queries the database directly. synchronize loads or refreshes the
 * CORECACHE tables listed in the catalog table named by ctp.codetable.catalog, and its one-table
 * overload refreshes a single table once the cache is initialised. getCodeDataFromServer fetches
 * tables through a CodeCacheHandler request and hands the returned catalog map to CodeCacheHelper.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.codecache.ehcache.EHCacheManager;
import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.gateway.facade.BLHInvoker;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.naming.NamingException;

import net.sf.ehcache.CacheException;

import sun.jdbc.rowset.CachedRowSet;

public class CacheManager {

    private static CacheManager cacheInstance = null;
    /**
     * Set only inside getInstance. The static getCacheData overloads dereference it, so
     * getInstance must have run once before they are called, or they end in a
     * NullPointerException.
     */
    private static EHCacheManager manager = null;

    public CacheManager() {
    }

    /**
     * Synchronized on the class so two first callers cannot both create the singleton. The manager
     * is bound during that same first call and is not reassigned afterwards.
     */
    public static synchronized CacheManager getInstance() {
        if (cacheInstance == null) {
            cacheInstance = new CacheManager();
            // Resolves the EHCacheManager Class once and caches it in ehCacheManagerClass, then
            // locks on that Class object while obtaining the manager.
            Class c = ehCacheManagerClass == null ?
                      (ehCacheManagerClass =
                       classForName(
                               "com.valvolia.core.codecache.ehcache.EHCacheManager")) :
                      ehCacheManagerClass;
            synchronized (c) {
                manager = EHCacheManager.getInstance();
            }
        }
        return cacheInstance;
    }

    private static String getDefaultDSName() {
        return ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
    }

    /**
     * Gets the connection from DSLocator's local instance by data source name. This class does not
     * close it; closeConnection closes a non-null connection and ignores null.
     */
    private static Connection getConnection(String dsname) throws NamingException,
            TaxLookupException {
        Connection con = null;
        con = DSLocator.singleton().getLocalInstance(dsname);
        return con;
    }

    private static void closeConnection(Connection conn) throws SQLException {
        if (conn != null) {
            conn.close();
        }
    }

    /**
     * 从EHCACHE缓存中读取代码表
     * @param tableName
     * @param filterString
     * @return
     */
    public static CachedRowSet getCacheData(String tableName,
                                            String filterString) {
        // Reads in EJBCORE mode whatever ctp.mode.ejb says. A CacheException is logged and leaves
        // the result null, so callers get null on a failed lookup.
        CachedRowSet rowset = null;
        try {
            rowset = manager.getCacheData(tableName, "EJBCORE", filterString);
        } catch (CacheException e) {
            LogWritter.sysError("查询EHCACHE缓存错误", e);
        }
        return rowset;
    }

    /**
     * @param tableName String
     * @param filterString String
     * @param dsName String数据源名称
     * @return CachedRowSet
     */
    public static CachedRowSet getCacheData(String tableName,
                                            String filterString,
                                            String dsName) {
        CachedRowSet rowset = null;
        try {
            // Runs the same EJBCORE cache lookup as the two-argument overload, with the same null
            // result on a CacheException.
            rowset = manager.getCacheData(tableName, "EJBCORE", filterString);
        } catch (CacheException e) {
            LogWritter.sysError("查询EHCACHE缓存错误", e);
        }
        return rowset;
    }

    /**
     * 大表处理，直接取数据库
     * @param tableName String
     * @param filterString String
     * @param conn Connection
     * @return CachedRowSet
     */
    public static CachedRowSet getCacheData(String tableName,
                                            String filterString,
                                            Connection conn) throws
            TaxBaseBizException {
        // Bypasses the cache and queries the given connection directly. The connection is neither
        // opened nor closed here, and any exception is logged and turns into a null result.
        CachedRowSet rowset = null;
        try {
            long time0 = System.currentTimeMillis();
            // The constant where 1=1 lets an optional condition be appended with and. For example,
            // table T_DM_GY_SWJG with filter col='1' yields select * from T_DM_GY_SWJG where 1=1
            // and col='1'. A filter that trims to empty adds no condition.
            String sql = "select * from " + tableName + " where 1=1 ";
            if ( (!StringUtils.stringTrim(filterString).equals(""))) {
                sql += " and " + filterString;
            }
            // The statement goes to QueryCssBPO.findAll with an empty parameter list, so any
            // values must be written into the filter text itself.
            rowset = QueryCssBPO.findAll(conn, sql, new ArrayList());
            LogWritter.sysDebug("CacheManager.getSrvData Execute sql query(" +
                                sql + ")timeused: " +
                                (System.currentTimeMillis() - time0));
        } catch (Exception ex) {
            LogWritter.sysError("查询数据库缓存表错误", ex);
        }
        return rowset;
    }

    public CachedRowSet getCacheData(String key) {
        CachedRowSet rowset = null;

         /**
          * ctp.mode.ejb 为0时按NOEJB模式取EHCACHE,否则按EJBCORE模式取
          */
         String ejbMode = ApplicationContext.singleton().getValueAsString("ctp.mode.ejb");
         // Both modes read the whole table with an empty filter string. A CacheException is logged
         // and leaves rowset null.
         if(ejbMode.equals("0") ){
            try {
                rowset = manager.getCacheData(key, "NOEJB", "");
            } catch (CacheException e) {
                LogWritter.sysError("查询EHCACHE缓存错误", e);
            }
         }else{
	         try {
	             rowset = manager.getCacheData(key, "EJBCORE", "");
	         } catch (CacheException e) {
	             LogWritter.sysError("查询EHCACHE缓存错误", e);
	         }
	     }
         try {
             // Rewinds the cursor so a caller's first next() lands on the first row even if the
             // rowset was read before. This is skipped when the lookup failed.
             if (rowset != null) {
                 rowset.beforeFirst();
             }
         } catch (SQLException e) {
             LogWritter.sysError("查询EHCACHE缓存错误", e);
         }

         RefUtils.isBigCacheTable(key);
        return rowset;
    }

    /**
     * Loads table t_xt_xtcs through getCacheData and keeps the rows whose csbm column equals csbm.
     * It returns the csz column of the first kept row; a missing table or an SQLException gives
     * null.
     */
    public String getCacheXtcs(String csbm) {
        CachedRowSet rowset = getCacheData("t_xt_xtcs");

        try {
            if (rowset == null) {
                return null;
            }
            // findColumn turns the column name into the 1-based JDBC index that
            // CodeCacheFilterHelper.filter expects.
            int columnIndex = rowset.findColumn("csbm");
            rowset = CodeCacheFilterHelper.filter(rowset, csbm, columnIndex);
            // Positions the filtered rowset on its first row before csz is read.
            rowset.beforeFirst();
            rowset.next();
            return rowset.getString("csz");
        } catch (SQLException ex) {
            LogWritter.sysError("从缓存中取缓存参数有误!", ex);
            return null;
        }
    }

    /**
     *  同步CORE代码表
     */
    public void synchronize() {
        // Takes one of two paths, chosen by the CORECACHE init flag. The first run loads the
        // catalog table and then every table it lists. Later runs reload only the tables isOld
        // reports, then reload the catalog itself. Exceptions are logged, not thrown.
        LogWritter.sysDebug("开始进行CORE端代码表同步！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        String catalogName = ApplicationContext.singleton().
                             getValueAsString("ctp.codetable.catalog");
        CachedRowSet rowset = null;
        try {
            if (!EHCacheManager.getIsInited("CORECACHE")) {
                // The catalog is loaded first because the loop below reads the table names from
                // its BM_MC column.
                if (! (manager.synchronizeTable("CORE", "CORECACHE",
                                                catalogName))) {
                    LogWritter.sysError("加载缓存代码表时发生错误: " + catalogName);
                }
                rowset = manager.getCacheData(catalogName, "EJBCORE", "");
                LogWritter.sysDebug("开始按照树加载代码表");
                rowset.beforeFirst();
                while (rowset.next()) {
                    String tableName = rowset.getString("BM_MC");
                    // A row whose BM_MC is assss is skipped on this first load. Because the
                    // comparison starts from the constant, a null BM_MC does not throw here.
                    if ( ("assss").equals(tableName)) {
                        continue;
                    }
                    LogWritter.sysDebug("tableName:" + tableName);
                    if (! (manager.synchronizeTable("CORE", "CORECACHE",
                                                    tableName))) {
                        LogWritter.sysError("加载缓存代码表时发生错误: " + catalogName);
                    }
                }
                // Set only after the whole loop has finished. If an exception escapes earlier, the
                // flag stays false and the next run repeats the full load.
                EHCacheManager.setIsInited("CORECACHE", true);
            } else {
                CachedRowSet rowsets = manager.getCacheData(catalogName,
                        "EJBCORE", "");
                    // Iterates a clone, so moving the cursor here does not move the cursor of the
                    // rowset returned by the cache.
                    rowset = (CachedRowSet) rowsets.clone();
                rowset.beforeFirst();
                while (rowset.next()) {
                    String tableName = rowset.getString("BM_MC");
                    LogWritter.sysDebug("tableName:" + tableName);
                    // isOld is given the catalog name and decides per table whether a reload is
                    // due. Tables it does not report are left as they are.
                    if (manager.isOld("CORE", catalogName, "CORECACHE",
                                      tableName)) {
                        if (! (manager.synchronizeTable("CORE", "CORECACHE",
                                tableName))) {
                            LogWritter.sysError("加载缓存代码表时发生错误: " + catalogName);
                        }
                    }
                }
                //刷新代码表目录
                if (! (manager.synchronizeTable("CORE", "CORECACHE",
                                                catalogName))) {
                    LogWritter.sysError("加载缓存代码表时发生错误: " + catalogName);
                }
            }
        } catch (Exception ex) {
                // Any exception ends the run and is logged and also printed to standard output.
                LogWritter.sysError("加载缓存代码表时发生错误: " + ex, ex);
            System.out.println("CacheManager 加载缓存代码表时发生错误: " + ex.getMessage());
        }
    }


    /**
     * 动态刷新缓存，针对个别表
     */
    public void synchronize(String curTableName) {
        // Before the cache is initialised, this falls back to the full synchronize, which loads
        // every table the catalog lists. Afterwards only curTableName is reloaded, and only if
        // isOld reports it.
        LogWritter.sysDebug("开始进行CORE端代码表刷新,TableName=" + curTableName +
                                "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        String catalogName = ApplicationContext.singleton().getValueAsString(
                "ctp.codetable.catalog");

        CachedRowSet rowset = null;
        try {
            if (!EHCacheManager.getIsInited("CORECACHE")) {
                synchronize();
            } else {
                if (manager.isOld("CORE", catalogName, "CORECACHE",
                                  curTableName)) {
                    if (!manager.synchronizeTable("CORE", "CORECACHE",
                                                  curTableName)) {
                        LogWritter.sysError("加载缓存代码表时发生错误: "
                                            + catalogName);
                    }
                }
            }
        } catch (Exception ex) {
            LogWritter.sysError("加载缓存代码表时发生错误: " + ex, ex);
            System.out.println("CacheManager 加载缓存代码表时发生错误: "
                               + ex.getMessage());
        }
    }

    /**
     *
     * @param cacheElements 待加载的代码表集合
     * @param method 加载代码表的方法
     * @return 从SERVER 取得的代码表集合
     */
    protected ArrayList getCodeDataFromServer(ArrayList cacheElements,
                                              String method) {
        // Builds a request for the CodeCacheHandler business handler on channel SERVER with
        // session id session, asking for the tables in cacheElements by the given load method.
        CacheReqEvent req = new CacheReqEvent("CodeCacheHandler", "SERVER",
                                              "session");
        req.setLoadMethod(method);
        req.setCacheTable(cacheElements);
        req.setUseCacheCode(false);
        ResponseEvent respEvn = BLHInvoker.locLongTxExecuteBLH(req);
        // Any response code other than 0 counts as failure. It is logged and printed, null is
        // returned, and CodeCacheHelper is not touched.
        if (!respEvn.getRepCode().equals("0")) {
            LogWritter.sysError("代码表缓存更新错误, facade返回错误代码: " +
                                respEvn.getRepCode());
            System.out.println("CacheManager 代码表缓存更新错误, facade返回错误代码: " +
                               respEvn.getRepCode());
            return null;
        }
        // On success the response must be a CacheResEvent, or the cast throws ClassCastException.
        CacheResEvent resp = (CacheResEvent) respEvn;
        ArrayList retAl = resp.getCachedata();
        Map catalogMap = resp.getCatalogRowset();
        // Side effect: the catalog map goes to CodeCacheHelper's setCatalogMap before the table
        // list is returned.
        CodeCacheHelper.getInstance().setCatalogMap(catalogMap);
        return retAl;
    }


    static Class ehCacheManagerClass;
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so getInstance has
     * no checked exception to declare.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
