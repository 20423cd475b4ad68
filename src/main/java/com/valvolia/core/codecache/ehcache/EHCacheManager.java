/*
 * Serves code-table data as CachedRowSet objects, drawing on an Ehcache-backed pool, an in-memory
 * database, or a fresh load through the code-cache handler. getCacheData picks getCoreData or
 * getWebData by dealMethod. Those try a cache or the memory database first, fall back to
 * getDataFromDB, then log the elapsed time with a source code. synchronizeTable loads whole tables
 * into a named cache, and isOld compares version numbers between a freshly loaded table tree and
 * its cached copy. Every static method that touches the pool reads manager, which is set only when
 * getInstance first builds the instance, so getInstance must run before them.
 */
package com.valvolia.core.codecache.ehcache;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.codecache.CacheElement;
import com.valvolia.core.codecache.CacheReqEvent;
import com.valvolia.core.codecache.CacheResEvent;
import com.valvolia.core.codecache.CacheTable;
import com.valvolia.core.codecache.CodeCacheHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.memdb.DBConnectionManager;
import com.valvolia.core.servicelocator.DSLocator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sf.ehcache.CacheException;

import sun.jdbc.rowset.CachedRowSet;

public class EHCacheManager {
  private static EHCachePool manager = null;
  private static EHCacheManager ehmanager = null;
  private static String CORE_CACHE = "CORECACHE";
  private static String WEB_CACHE = "WEBCACHE";
  /**
   * Two-character source codes passed to PerformanceLog.writeCodeCacheLog, recording which path
   * getWebData or getCoreData took to reach the data.
   */
  private static String FROM_HSQL = "10";
  private static String FROM_HSQL_DB = "11";  
  private static String FROM_NOWEB_DB = "23";
  private static String FROM_WEB_CACH = "20";
  private static String FROM_WEB_CACH_DB = "21"; 
  private static String FROM_NO_CORE_DB = "32";
  private static String FROM_CORE_CACH = "30";
  private static String FROM_CORE_CACH_DB = "31"; 
  /**
   * Only getIsInited and setIsInited touch this set here; the synchronized wrapper lets callers on
   * different threads add and remove names.
   */
  private static Set isInited = Collections.synchronizedSet(new HashSet()); //已完成首次加载的缓存名
  private EHCacheManager() {
	manager = EHCachePool.getInstance();
  }

  public static EHCacheManager getInstance() {
	if (ehmanager == null) {
	  ehmanager = new EHCacheManager();
	}
	return ehmanager;
  }

  /**
   * Reloads the whole table through getDataFromDB with an empty filter and overwrites the entry
   * keyed by tableName in cacheName. dealMethod must be "WEB" or "CORE"; for any other value
   * getDataFromDB returns null, and that null is what gets stored.
   */
  public synchronized static boolean synchronizeTable(String dealMethod,
	  String cacheName, String tableName) {
	// Locks the pool object as well as the class, so this reload cannot interleave with the pool's
	// put, get or remove, which lock the same object.
	synchronized (manager) {
	  LogWritter.sysDebug("开始更新表:" + tableName + "到缓存:" + cacheName + "中");
	  CachedRowSet rowSet = getDataFromDB(dealMethod, tableName, "");
	  manager.put(cacheName, tableName, rowSet);
	  LogWritter.sysDebug("更新成功");
	}
	return true;
  }

  /**
   * Same reload for each name in the list, in list order; here the loop as a whole does not hold
   * the pool lock, though each put still takes it.
   */
  public synchronized static boolean synchronizeTable(String dealMethod,
	  String cacheName, ArrayList tableName) {
	for (int loop = 0; loop < tableName.size(); loop++) {
	  String tbName = (String) tableName.get(loop);
	  CachedRowSet rowSet = getDataFromDB(dealMethod, tbName, "");
	  manager.put(cacheName, tbName, rowSet);
	}
	return true;
  }

  /**
   * Returns null for any dealMethod other than the three listed; "NOEJB" takes the same web path
   * as "EJBWEB".
   */
  public static CachedRowSet getCacheData(String tableName, String dealMethod,
	  String filterString) throws CacheException {
	CachedRowSet result = null;
	if ("EJBCORE".equals(dealMethod)) {
	  result = getCoreData(tableName, filterString);
	} else if ("EJBWEB".equals(dealMethod)) {
	  result = getWebData(tableName, filterString);
	} else if ("NOEJB".equals(dealMethod)) {
	  result = getWebData(tableName, filterString);
	}
	return result;
  }

  public static boolean isOld(String dealMethod, String tableTree,
	  String cacheName, String tableName) throws SQLException, CacheException {
	LogWritter.sysDebug("开始判断版本 EHCacheManager::isOld");
	LogWritter.sysDebug("tableTree:" + tableTree);
	// The tree is read both from its source and from the cache, and each copy is rewound before
	// scanning so a cursor left by earlier readers does not skip rows.
	CachedRowSet rowSetNew = getDataFromDB(dealMethod, tableTree, "");
	if (rowSetNew != null) {
	  rowSetNew.beforeFirst();
	}
	LogWritter.sysDebug("rowSetNew:" + rowSetNew);
	CachedRowSet rowSetOld = getDataFormCache(cacheName, tableTree);
	if (rowSetOld != null) {
	  rowSetOld.beforeFirst();
	}
	LogWritter.sysDebug("rowSetNew:" + rowSetOld);
	int version1 = 0;
	int version2 = 0;
	LogWritter.sysDebug("tableName:" + tableName);
	// If several rows carry the same BM_MC, the GX_XH of the last one wins; a table with no row
	// keeps version 0.
	while (rowSetNew != null && rowSetNew.next()) {
	  if (tableName.equals(rowSetNew.getString("BM_MC"))) {
		LogWritter.sysDebug("new找到:" + tableName);
		version2 = rowSetNew.getInt("GX_XH");
	  }
	}
	while (rowSetOld != null && rowSetOld.next()) {
	  if (tableName.equals(rowSetOld.getString("BM_MC"))) {
		LogWritter.sysDebug("old找到:" + tableName);
		version1 = rowSetOld.getInt("GX_XH");
	  }
	}
	LogWritter.sysDebug("version1:" + version1 + "version2:" + version2);
	// A cached version of 0 means no matching row or no cached tree, so the tree is loaded into
	// the cache and the table is reported old. For example, cached 3 and loaded 5 returns true,
	// while both 5 returns false. In the version1 < version2 case nothing here refreshes the
	// cached tree.
	if (version1 == 0) {
	  synchronizeTable(dealMethod, cacheName, tableTree);
	  return true;
	}
	if (version1 < version2) {
	  return true;
	}
	return false;
  }
  public static boolean getIsInited(String cacheName){
	  return isInited.contains(cacheName);
  }
  public static void setIsInited(String cacheName, boolean isinit){
	  if (isinit) isInited.add(cacheName); else isInited.remove(cacheName);
  }
  /**
   * 通过Web遍获取数据
   */
  private static CachedRowSet getWebData(String tableName, String filterString)
	  throws CacheException {
	CachedRowSet result = null;
	String codeTableMs="";
	String getPos="";
	// codeTableMs stays empty when the table has no entry, which sends the read down the
	// cache-or-database path below.
	if (null!=ApplicationContext.singleton().codeTablePoolMs.get(tableName)){
		codeTableMs=(String)ApplicationContext.singleton().codeTablePoolMs.get(tableName);
	}
    Calendar execStart = Calendar.getInstance();
	LogWritter.sysDebug("EHCacheManager getWebData tableName="+ApplicationContext.singleton().codeTablePoolMs);
	LogWritter.sysDebug("EHCacheManager getWebData tableName="+tableName+";codeTableMs="+codeTableMs);
	// In mode "2" the filter is applied as SQL in the memory database. A null result, which also
	// covers an empty result set, falls back to a database load with the same filter.
	if ("2".equals(codeTableMs)){
		//模式为 2 时从内存数据库读取代码表
		result = getDataFormMemDB(tableName, filterString);
		if (result == null) {
		    LogWritter.sysDebug("EHCacheManager getWebData 缓存数据集为空,从数据库查询.....");
		    result = getDataFromDB("WEB", tableName, filterString);
		    getPos=FROM_HSQL_DB;			
		} else {	
			getPos=FROM_HSQL;			
		}				
	}else 
	 if ("".equals(filterString)) {
		result = getDataFormCache(WEB_CACHE, tableName);
		if (result == null) {
		  LogWritter.sysDebug("EHCacheManager getWebData 缓存数据集为空,从数据库查询.....");
		  result = getDataFromDB("WEB", tableName, "");		  
		  getPos=FROM_WEB_CACH_DB;
		} else {
			
			getPos=FROM_WEB_CACH;
		}
	  } else {
		// Filtered reads skip every cache and go straight to the database through the web request
		// path.
		getPos=FROM_NOWEB_DB;
		result = getDataFromDB("WEB", tableName, filterString);
	  }
    Calendar execEnd = Calendar.getInstance();
	// Always logged, even when result is null, so the source code shows which fallback was
	// reached.
	PerformanceLog.writeCodeCacheLog(tableName,false,getPos,filterString,execStart,execEnd);	
	return result;
 }
  /**
   * 通过Core遍获取数据
   */
  private static CachedRowSet getCoreData(String tableName, String filterString)
	  throws CacheException {
	  Calendar execStart = Calendar.getInstance();
	  String getPos="";
	  CachedRowSet result = null;
	// Mirrors the web path without the memory-database mode: an unfiltered read checks CORE_CACHE
	// then the database, and a filtered read goes to the database only.
	if ("".equals(filterString)) {
	  result = getDataFormCache(CORE_CACHE, tableName);
	  if (result == null) {
		LogWritter.sysDebug("缓存数据集为空,从数据库查询.....");
		result = getDataFromDB("CORE", tableName, "");
		getPos=FROM_CORE_CACH_DB;
	  } else {
		  getPos=FROM_CORE_CACH;
	  }
	} else {
		getPos=FROM_NO_CORE_DB;
	  result = getDataFromDB("CORE", tableName, filterString);
	}
	  Calendar execEnd = Calendar.getInstance();

	PerformanceLog.writeCodeCacheLog(tableName,false,getPos,filterString,execStart,execEnd);	
	return result;
  }
  /**
   * 关闭数据库连接
   */
  private static void closeConnection(Connection conn) throws SQLException{
    if(conn != null){
    	  conn.close();
    }
  }

  /**
   * 从数据库中获得数据
   */
  private static CachedRowSet getDataFromDB(String dealmethod,
	  String tableName, String filterString) {
	CachedRowSet result = null;
	LogWritter.sysDebug("EHCacheManager getDataFromDB dealmethod"+dealmethod+";tableName="+tableName+";filterString="+filterString);
	// "WEB" goes through BizDelegate with a one-element request, while "CORE" calls
	// CodeCacheHandler directly; any other value returns null.
	if("WEB".equals(dealmethod)){
		
		
	  CacheElement elm = new CacheElement(tableName);
	  elm.setFilterString(filterString);
	  ArrayList elms = new ArrayList(1);
	  elms.add(elm);
	  CacheReqEvent req = new CacheReqEvent("CodeCacheHandler", "WEB",
		  "session");
	  req.setLoadMethod("Load");
	  req.setCacheTable(elms);
	  ResponseEvent respEvn = null;
	  //不需要Connection参数
	  respEvn=BizDelegate.delegate(req);
	  // Any reply code other than "0" is logged and yields null rather than an exception.
	  if (!respEvn.getRepCode().equals("0")) {
		LogWritter.sysError("EHCacheManager WEB端代码表缓存更新错误, facade返回错误代码: " + respEvn.getRepCode());
	    System.out.println("EHCacheManager WEB端代码表缓存更新错误, facade返回错误代码: " + respEvn.getRepCode());
		return null;
	  }
	  CacheResEvent resp = (CacheResEvent) respEvn;
	  ArrayList retAl = resp.getCachedata();
	  //所有的重写CacheData必须由想需查询的代码表来确定，所以retAl只有一个值为查询获得的数据！
	  CacheTable newTable=null;
	  // Only the first CacheTable is read, since one table was requested; a null cachedata list
	  // leaves the result null.
	  if (null!=retAl){
		  newTable=(CacheTable) retAl.get(0);
	  }
	  if (null!=newTable&&newTable.getCacheTable()!=null){
	  	result = newTable.getCacheTable();
	  }
	  
	}else if ("CORE".equals(dealmethod)){
	  //直接调用CodeCacheHandler，不使用缓存
	  ArrayList cacheElements = new ArrayList();
	  CacheElement cacheElement = new CacheElement(tableName);
	  cacheElements.add(cacheElement);
	  // Setting the filter after adding the element still reaches the handler, because the list
	  // holds the same object.
	  cacheElement.setFilterString(filterString);
	  CacheReqEvent req = new CacheReqEvent("CodeCacheHandler", "SERVER",
		  "session");
	  req.setLoadMethod("Load");
	  req.setCacheTable(cacheElements);
	  // Disables the handler's own cache use so the rows come from the database.
	  req.setUseCacheCode(false);
	  CodeCacheHandler blh = new CodeCacheHandler();
	  ResponseEvent respEvn = null;
	  Connection con = null;
	  try {
	      // A lookup failure is only printed, so performTask then runs with a null connection.
	      con = DSLocator.singleton().getLocalInstance("ctpds");
	    } catch (TaxLookupException e) {
	    	e.printStackTrace();
	    }
	  try{
		  try{
			  respEvn = blh.performTask(req,con);
		  }finally{
			  // Runs even when performTask throws, so the connection is closed on every path.
			  closeConnection(con);
		  }
	  }catch(TaxBaseBizException e){
		  e.printStackTrace();
	  }catch(SQLException e){
		e.printStackTrace();  
	  }
	  
	  // Exceptions above are printed and swallowed, leaving respEvn null, which becomes a null
	  // result here.
	  if (respEvn == null) {
		return null;
	  }
	  if (!respEvn.getRepCode().equals("0")) {
		LogWritter.sysError("代码表缓存更新错误, facade返回错误代码: " + respEvn.getRepCode());
	    System.out.println("CacheManager 代码表缓存更新错误, facade返回错误代码: " + respEvn.getRepCode());
		return null;
	  }
	  CacheResEvent resp = (CacheResEvent) respEvn;
	  ArrayList retAl = resp.getCachedata();	  
	  result = ((CacheTable) retAl.get(0)).getCacheTable();
	}
	return result;
  }

  /**
   * 从缓存中获得数据
   */
  private static CachedRowSet getDataFormCache(String cacheName,
	  String tableName) throws CacheException {
	LogWritter.sysDebug("从缓存" + cacheName + "中获取表：" + tableName + "的数据");
	CachedRowSet result = null;
	// A miss yields null, which callers treat as the signal to load from the database.
	Serializable temp = manager.get(cacheName, tableName);
	if (temp != null) {
	  result = (CachedRowSet) temp;
	  return result;
	} else {
	  return null;
	}
  }
  /**
   * 从内存数据流中获得数据
   */
  private static CachedRowSet getDataFormMemDB(String tableName, String filterString) {
    LogWritter.sysDebug(" ===HSQLDB EHCacheManager getDataFormMemDB 从内存数据流中取 tableName="+tableName+";filterString+"+filterString);	 
	CachedRowSet result = null;
    String sql="";
    Connection ncConnect=null;	
    Calendar createStart = Calendar.getInstance();
    Calendar createEnd = Calendar.getInstance();    
	try {
      // Pooled memory-database connection; if none is available the method returns null and the
      // caller falls back to the database.
      ncConnect =DBConnectionManager.getInstance().getConnection();
	  if (null==ncConnect) {
	    return null;	    	
   	  }  
	  // An empty filter selects the whole table; otherwise the filter is appended after "where 1=1
	  // and", so filterString "A='1'" on table T gives "select * from T where 1=1 and A='1'".
	  if ("".equals(filterString)){
	    sql="select * from "+ tableName;
	  }else{
		sql="select * from "+ tableName+" where 1=1 and "+filterString;
	  }		  		  			
      LogWritter.sysDebug("==HSQLDB EHCacheManager getDataFormMemDB 从内存数据流中取 lmn sql="+sql);
   	  result=QueryCssBPO.findAll(ncConnect,sql, new ArrayList());   	   	  
   	  if (result != null) {   	    
   	    // An empty result is turned into null so getWebData falls back to the database instead of
   	    // returning no rows.
   	    if (result.size()==0) {
   	      LogWritter.sysDebug(" ==HSQLDB  EHCacheManager getDataFormMemDB result size =0 sql="+sql);
   	      result=null;    	  
   	    }
   	  }   	  
	} catch (Exception ex) {
	  LogWritter.sysError("EHCacheManager getDataFormMemDB tableName="+tableName+";filterString",ex);
	  result=null;  
	} finally {
		// The finally block also runs on the early return above, so the connection is always
		// handed back to the pool.
		try {
			DBConnectionManager.getInstance().freeConnection(ncConnect);				
		} catch (Exception ce) {
			LogWritter.sysError("关闭数据库连接失败",ce);
		}
		createEnd = Calendar.getInstance();
	}
    LogWritter.sysDebug(" ==HSQLDB  EHCacheManager getDataFormMemDB 从内存数据流中取 tableName"+tableName+";filterString+"+filterString+";"+"结束 耗时="+(createEnd.getTimeInMillis()-createStart.getTimeInMillis())+"毫秒");
    return result;
 }       

  /**
   * 根据过滤条件从缓存中获取数据
   */
  private static CachedRowSet filteData(CachedRowSet data, String filterString) {
    CachedRowSet result = null;
    LogWritter.sysDebug("根据过滤条件从缓存中获取数据");
    LogWritter.sysDebug("filterString:" + filterString);
    if (data == null) {
      LogWritter.sysDebug("过滤数据集为空");
      return null;
    }
    filterString = filterString.trim();
    return data;
  }

}
