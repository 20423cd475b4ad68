/*
 * Keeps a client-side cache of code tables as CacheTable objects, keyed by upper-cased table name
 * plus filter string, and backs it with the server and a local serialized file. The map can be
 * filled from disk by loadCodeDataFromLocal and pruned by synchronize, which compares versions
 * against the server catalog. Lookups go through getCachedCode, which fetches misses from the
 * server. writeCodeDataToLocal saves the map after first evicting tables not accessed within the
 * configured number of days. Server calls go through BizDelegate with CacheReqEvent objects, and
 * any reply code other than "0" counts as failure. The state shared across methods is the
 * cacheTables map and the catalogLoadFailed flag, which links the catalog fetch to synchronize.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.jdbc.rowset.CachedRowSet;

public class GUICodeCacheManager {
    /**
     * Maps "TABLENAME.filter" keys (filter with spaces removed) to CacheTable;
     * loadCodeDataFromLocal replaces this map wholesale with the deserialized one.
     */
    private Map cacheTables = Collections.synchronizedMap(new HashMap());
    /**
     * Created on the first call to singleton(); the public constructor still allows separate
     * instances.
     */
    private static GUICodeCacheManager guicodeCache = null;
    /**
     * File name placed under the host/port directory that both the load and write methods build
     * from configuration.
     */
    private String serFileName = "CACHEDCODETABLE.SER";
    /**
     * Set by getCatalogMapFromServer and read by synchronize, which skips pruning when the catalog
     * could not be fetched.
     */
    private boolean catalogLoadFailed = false;

    public GUICodeCacheManager() {
    }

    public static GUICodeCacheManager singleton() {
        if (guicodeCache == null)
            guicodeCache = new GUICodeCacheManager();
        return guicodeCache;
    }

    /**
     * getCatalogMapFromServer
     *
     * @return Map
     */
    protected Map getCatalogMapFromServer() {
        // Asks CodeCacheHandler with load method GUIGetCatalogMap; the reply's catalog map is
        // keyed by table name, and synchronize reads each value as a CodeCacheCatalogVO.
        CacheReqEvent req = new CacheReqEvent("CodeCacheHandler", "GUI", "session");
        CacheResEvent resp = null;
        Map retMap = new HashMap();
        req.setLoadMethod("GUIGetCatalogMap");
        // Reset on every call, so a failure from an earlier call does not block the next
        // synchronize.
        catalogLoadFailed = false;

        ResponseEvent respEvn = BizDelegate.delegate(req);

        // A failed reply returns an empty map and raises the flag; callers must check the flag,
        // since an empty map alone would look like a catalog with no tables.
        if (!respEvn.getRepCode().equals("0")) {
            LogWritter.sysError("GUI端获取代码表控制信息错误, facade返回错误代码: " + respEvn.getRepCode());
            catalogLoadFailed = true;
            return retMap;
        }
        resp = (CacheResEvent) respEvn;
        retMap = resp.getCatalogRowset();
        // A successful reply with no catalog gives an empty map with the flag clear, which makes
        // synchronize remove every cached table.
        if (retMap == null) retMap = new HashMap();
        return retMap;
    }

    /**
     * loadCodeDataFromServer
     *
     * @param cacheElements ArrayList
     * @return ArrayList
     */
    protected ArrayList loadCodeDataFromServer(ArrayList cacheElements) {
        CacheReqEvent req = new CacheReqEvent("CodeCacheHandler", "GUI", "session");
        CacheResEvent resp = null;

        req.setLoadMethod("Load");
        ArrayList para = new ArrayList();
        // Null entries and elements whose table name is blank after trimming are not sent; for
        // example, elements named "T_A" and " " plus a null send only T_A.
        for (int i = 0; i < cacheElements.size(); i++) {
            Object objCacheElement = cacheElements.get(i);
            if (objCacheElement != null) {
                CacheElement element = (CacheElement) objCacheElement;
                if (element.getTableName().trim().length() > 0) {
                    para.add(element);
                }
            }
        }
        req.setCacheTable(para);

        ResponseEvent respEvn = BizDelegate.delegate(req);
        
        // On failure the filtered request is logged and an empty list is returned, so
        // getCachedCode caches nothing and returns null.
        if (!respEvn.getRepCode().equals("0")) {
            LogWritter.sysError("GUI端代码表缓存更新错误, facade返回错误代码: " + respEvn.getRepCode());
            LogWritter.sysDebug("" + para);
            return new ArrayList();
        }
        resp = (CacheResEvent) respEvn;
        ArrayList retAl = resp.getCachedata();

        // Callers always get a list, never null.
        if (retAl == null) retAl = new ArrayList();
        return retAl;
    }

    /**
     * loadCodeDataFromLocal
     *
     */
    public Map loadCodeDataFromLocal() {
        ObjectInputStream in = null;
        // The file path is serializepath + hostname + "/p" + port + "/" + serFileName; for
        // example, "d:/cache/", "srv" and 7001 give d:/cache/srv/p7001/CACHEDCODETABLE.SER, the
        // same place writeCodeDataToLocal writes.
        String path = ApplicationContext.singleton().getValueAsString("ctp.codetable.serializepath").trim();
        path += ApplicationContext.singleton().getValueAsString("ctp.default.jndi.hostname.key") + "/";
        path += "p" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.portNumber.key") + "/";
        Map map = null;
        try {
            java.io.File serFile = new java.io.File(path + serFileName);
            // A missing file returns null and leaves cacheTables as it was.
            if (serFile.exists()) {    // 序列化的本地文件存在
                in = new ObjectInputStream(new FileInputStream(serFile));
                map = (Map) in.readObject();
                LogWritter.sysDebug("GUICodeCacheManager 中从本地序列化文件中读取代码表信息到内存中。");
                // 对从本地文件中读取到内存中的代码表对象进行有效性验证
                Iterator iter = map.keySet().iterator();
                ArrayList errTableNames = new ArrayList();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    Object value = map.get(key);
                    // Any entry that is not a CacheTable rejects the whole file: null is returned
                    // and cacheTables is not replaced.
                    if (value instanceof CacheTable) {
                        CacheTable tblCache = (CacheTable) value;
                        CachedRowSet rowset = tblCache.getCacheTable();
                        LogWritter.sysDebug("缓存代码表:\r\n" + tblCache);
                        LogWritter.sysDebug("LastAccessTime:" + tblCache.getLastAccessTime());
                        // Tables with no rowset or zero rows are collected and removed after the
                        // loop, because removing through the map while iterating its key set would
                        // break the iterator.
                        if (rowset == null || rowset.size() == 0) {
                            errTableNames.add(key);
                        }
                        // Rewinds each kept rowset so a caller's first next() lands on the first
                        // row.
                        if (rowset != null) rowset.beforeFirst();
                    } else {
                        map = null;
                        return map;
                    }
                }
                for (int i = 0; i < errTableNames.size(); i++) {
                    Object key = errTableNames.get(i);
                    map.remove(key);
                }
                // Only a map that passed every check replaces the cache.
                cacheTables = map;
                LogWritter.sysDebug("从本地加载了(" + cacheTables.size() + ")代码表");
            }
        } catch (Exception ex) {
            // On any read or cast error, the map read so far (possibly null) is returned and
            // cacheTables keeps its previous value.
            LogWritter.sysError("GUICodeCacheManager 中从本地序列化文件中读取代码表时发生错误: ", ex);
            return map;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return map;
    }

    /**
     * 同步本地缓存和服务器当前代码表信息，增量刷新缓存
     *
     */
    public void synchronize() {
        Map ret = new HashMap();
        // The fetch must come first because it sets catalogLoadFailed; on failure the cache is
        // left untouched.
        ret = getCatalogMapFromServer();   // 从服务器端获取代码表控制信息
        if (catalogLoadFailed) return;
        ArrayList tblKeyForRemove = new ArrayList(); // 从本地中移除的代码表列表

        /**
         * 比较客户端缓存代码表的版本号和服务器代码表版本号
         */
        Iterator itTblKey = cacheTables.keySet().iterator();
        while (itTblKey.hasNext()) {
            Object objKey = itTblKey.next();
            CacheTable cacheTable = null;
            Object objCacheTbl = cacheTables.get(objKey);
            if (objCacheTbl != null) {
                cacheTable = (CacheTable) objCacheTbl;
                String tblName = cacheTable.getTableName();
                String filterString = cacheTable.getFilterString();
                // Tables absent from the catalog are removed at once through the iterator; tables
                // present are kept only if their stored version parses to the catalog's getGxxh
                // value, e.g. cached "5" with catalog 6 is removed, with 5 is kept.
                Object objCatalog = ret.get(tblName);
                if (objCatalog != null) {  // 从网络获取的控制信息中存在此代码表
                    CodeCacheCatalogVO catalogVO = (CodeCacheCatalogVO) objCatalog;
                    // A stored version that is not an integer string throws NumberFormatException
                    // out of synchronize.
                    int oldVersion = Integer.parseInt(cacheTable.getVersion());
                    int newVersion = catalogVO.getGxxh();
                    if (newVersion != oldVersion) {
                        LogWritter.sysDebug("代码表(" + tblName + "--" + filterString + ")已过期,加入删除缓存");
                        tblKeyForRemove.add(objKey);
                    } else {
                        LogWritter.sysDebug("代码表(" + tblName + "--" + filterString + ")为最新版本,在本地缓存保留");
                    }
                } else {   // 从网络获取的控制信息中不存在此代码表, 本地代码表自动删除此代码表
                    itTblKey.remove();
                    LogWritter.sysDebug("代码表(" + tblName + "--" + filterString + ")代码表控制信息中不存在,从本地缓存中删除");
                }
            }
        }// end while

        // Outdated keys are removed only after the iteration has ended.
        if (tblKeyForRemove.size() > 0) {
            LogWritter.sysDebug("从本地删除(" + tblKeyForRemove.size() + ")张代码表。");
            for (int i = 0; i < tblKeyForRemove.size(); i++) {
                Object objKey = tblKeyForRemove.get(i);
                LogWritter.sysDebug("从缓存删除Key为(" + objKey + ")的代码表");
                cacheTables.remove(objKey);
            }
        }

        LogWritter.sysDebug("从本地剩余(" + cacheTables.size() + ")张代码表。");
    }

    /**
     * writeCodeDataToLocal
     *
     * @return boolean
     */
    public boolean writeCodeDataToLocal() {
        boolean flag = false;
        ObjectOutputStream out = null;
        String path = ApplicationContext.singleton().getValueAsString("ctp.codetable.serializepath");
        // Falls back to "c:/" when the path setting is absent, then builds the same host/port
        // directory as loadCodeDataFromLocal.
        if (path == null) path = "c:/";
        path = path.trim();
        path += ApplicationContext.singleton().getValueAsString("ctp.default.jndi.hostname.key") + "/";
        path += "p" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.portNumber.key") + "/";
        try {
            int tblCount = 0;
            if (cacheTables != null) tblCount = cacheTables.size();
            LogWritter.sysDebug("未写入前缓存的表数目为:" + tblCount);
            // Evicts tables idle past the timeout before saving, so they are gone from memory as
            // well as from the file; the count logged before and after shows the drop.
            clearInactiveTable();
            File outDir = new File(path);
            // mkdirs creates the host and port folders on the first write.
            if (!outDir.exists()) outDir.mkdirs();
            File outFile = new File(path + serFileName);
            if (cacheTables != null) {
                tblCount = cacheTables.size();
            } else {
                tblCount = 0;
            }
            LogWritter.sysDebug("写入代码缓存的表数目为:" + tblCount);
            out = new ObjectOutputStream(new FileOutputStream(outFile));
            // Writes the whole map as one object, overwriting any earlier file.
            out.writeObject(cacheTables);
            out.flush();
            LogWritter.sysDebug("序列化缓存的代码表到本地硬盘: " + path + serFileName);
            // True only when writing and flushing finished without IOException; a non-numeric
            // timeout setting throws NumberFormatException from clearInactiveTable, which is not
            // caught here.
            flag = true;
        } catch (IOException ex) {
            LogWritter.sysError("序列化缓存的代码表到本地硬盘时发生错误: ", ex);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        return flag;
    }

    /**
     * clearInactiveTable
     */
    private void clearInactiveTable() {
        // A table is dropped when its last access time plus the timeout is at or before now; with
        // a 3-day timeout, a table last read exactly 3 days ago is removed. Null entries are
        // dropped too.
        long curTimeMills = Calendar.getInstance().getTimeInMillis();
        long timeoutMills = getTimeoutTimeMills();
        Set keySet = cacheTables.keySet();
        Iterator itKey = keySet.iterator();

        ArrayList keyForRemove = new ArrayList();
        while (itKey.hasNext()) {
            boolean isClear = false;
            Object objKey = itKey.next();
            Object objTbl = cacheTables.get(objKey);
            CacheTable curTbl = null;
            long tblMills = 0;
            long tblActiveMills = 0;
            if (objTbl != null) {
                curTbl = (CacheTable) objTbl;
                Calendar activeTime = curTbl.getLastAccessTime();
                // A table that was never stamped is kept and stamped now, so its idle time starts
                // counting from this save.
                if (activeTime == null) {
                    isClear = false;
                    curTbl.setLastAccessTime(Calendar.getInstance());
                    // Re-putting an existing key does not change the map's structure, so the
                    // iteration continues.
                    cacheTables.put(objKey, curTbl);
                } else {
                    tblActiveMills = activeTime.getTimeInMillis();
                    tblMills = tblActiveMills + timeoutMills;
                    if (tblMills <= curTimeMills) {
                        isClear = true;
                    }
                }
            } else
                isClear = true;

            LogWritter.sysDebug("tblKey:" + objKey + "curTimeMills(" + curTimeMills + ")-tblActiveMills(" + tblActiveMills + ")-timeoutMills(" + timeoutMills + ")-tblMills(" + tblMills + ")");
            if (isClear) {
                LogWritter.sysDebug("代码表(" + objKey + ")已过期,加入删除缓存。");
                keyForRemove.add(objKey);
            }
        }
        // Removals run after the loop to keep the key-set iterator valid.
        if (keyForRemove.size() > 0) {
            for (int i = 0; i < keyForRemove.size(); i++) {
                Object objKey = keyForRemove.get(i);
                LogWritter.sysDebug("删除Key为(" + objKey + ")的代码表。");
                cacheTables.remove(objKey);
            }
        }
    }

    /**
     * 获取缓存的代码表的超时时间[毫秒]
     *
     * @return 缓存的超时时间[毫秒]
     */
    private long getTimeoutTimeMills() {
        long timeoutMills = 0;
        String timeoutDay = ApplicationContext.singleton().getValueAsString("ctp.codetable.timeoutDay");
        int intTimeoutDay = Integer.parseInt(timeoutDay);
        // Days from ctp.codetable.timeoutDay become milliseconds; the 24L makes the product a
        // long, so 30 days gives 2,592,000,000 without int overflow.
        timeoutMills = intTimeoutDay * 24L * 60 * 60 * 1000;
        return timeoutMills;
    }

    /**
     * 更新代码表缓存表
     *
     * @param codeTableName 代码表名称
     * @param cacheTable    代码表对象
     */
    private boolean updateCodeCache(String codeTableName, CacheTable cacheTable) {
        // Builds the same key getCachedCode looks up: a null filter becomes "", spaces are removed
        // and the name is upper-cased, so "t_a" with "x = 1" gives "T_A.x=1". Unlike
        // getCachedCode, it does not trim the name. It always returns true.
        String subKey = cacheTable.getFilterString();
        if (subKey == null) subKey = "";
        subKey = subKey.replaceAll(" ", "");
        codeTableName = codeTableName.toUpperCase();
        cacheTables.put(codeTableName + "." + subKey, cacheTable);
        LogWritter.sysDebug("更新(加载)GUI端缓存代码表: " + codeTableName + "." + subKey);
        return true;
    }

    /**
     * 用传入的代码表名称（code）检索缓存中的记录集,如不存在将从网络取数并缓存此代码表.并返回此表。
     *
     * @param key          代码表名
     * @param filterString 限定条件
     * @return 代码表rowset
     */
    public CachedRowSet getCachedCode(String key, String filterString) {
    
        CachedRowSet rowset = null;
        CacheTable cacheTable = null;
        try {
        	if (filterString == null) filterString = "";
            // Normalizes the lookup to match updateCodeCache's key: the name is upper-cased and
            // trimmed, and the filter loses its spaces.
            key = key.toUpperCase().trim();
            String subKey = filterString.replaceAll(" ", "");
            cacheTable = (CacheTable) cacheTables.get(key + "." + subKey);
            // On a miss, one element is requested from the server; every returned table that has a
            // rowset is stamped with the current time and cached, and the last such rowset is
            // returned. If none comes back, the result is null.
            if (cacheTable == null) {
                LogWritter.sysDebug("未找到代码表(" + key + "." + filterString + "),从数据库获取...");
                CacheElement elm = new CacheElement(key);
                elm.setFilterString(filterString);

                ArrayList elms = new ArrayList(1);
                elms.add(elm);

                ArrayList ret = loadCodeDataFromServer(elms);
                for (int i = 0; i < ret.size(); i++) {
                    CacheTable newTable = (CacheTable) ret.get(i);
                    //如果正常的返回
                    if (newTable.getCacheTable() != null) {
                        newTable.setLastAccessTime(Calendar.getInstance());
                        updateCodeCache(newTable.getTableName(), newTable);
                        rowset=newTable.getCacheTable();
                    }
                }

            } else {
                //如果存在
                LogWritter.sysDebug("找到代码表(" + key + "." + filterString + "),从缓存获取...");
                // On a hit the access time is refreshed, which keeps the table from eviction in
                // clearInactiveTable, and the rowset is rewound before it is returned.
                rowset = cacheTable.getCacheTable();
                cacheTable.setLastAccessTime(Calendar.getInstance());   // 更新代码表访问时间
                updateCodeCache(cacheTable.getTableName(), cacheTable); // 更新代码表的访问时间
                if (rowset != null) rowset.beforeFirst();
            }

        } catch (Exception ex) {
            // Any exception is logged, and the rowset found so far, possibly null, is returned.
            LogWritter.sysError("CachedRowSet克隆错误: ", ex);
        }
        return rowset;
    }

    public String getCacheXtcs(String csbm) {
        // Loads the whole t_xt_xtcs table with no filter through the cache, keeps the rows whose
        // csbm column matches the argument, and returns the csz value of the first of them; an
        // unavailable table or an SQLException gives null.
        CachedRowSet rowset = getCachedCode("t_xt_xtcs", "");
        try {
	            if (rowset == null)return null;
	            int columnIndex = rowset.findColumn("csbm");
	            rowset = CodeCacheFilterHelper.filter(rowset, csbm, columnIndex);
	            rowset.beforeFirst();
	            rowset.next();
	            return rowset.getString("csz");	            
        } catch (SQLException ex) {
            LogWritter.sysError("从缓存中取缓存参数有误!", ex);
            return null;
        }
    }
    
    /**
     * Only builds the singleton and prints a message; nothing is loaded or saved.
     */
    public static void main(String[] args) {
        GUICodeCacheManager.singleton();
        System.out.println("1.加载本地文件...");
    }
}
