/*
 * Serves requests for cached code tables. performTask reads the catalog table name from
 * configuration, gets the catalog map (table name to CodeCacheCatalogVO) from CodeCacheHelper, and
 * passes it to getCacheData. For each requested CacheElement, getCacheData picks a connection and
 * then fetches a rowset. A Load request fetches every table. A Synchorize request fetches a table
 * only when its catalog version is newer than the client's. Each fetched rowset is wrapped in a
 * CacheTable stamped with the catalog's GX_XH version, and the response carries both the table
 * list and the catalog map.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sun.jdbc.rowset.CachedRowSet;

public class CodeCacheHandler extends BaseBizLogicHandler {

	/**
	 * Static, so it is shared by every handler instance: it keeps one Connection per data source
	 * name. getTblConn replaces an entry when the stored connection is found closed.
	 */
	private static Map dsMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Reset on each performTask call to a prefix holding the current millis. It is only used to
	 * tag debug log lines so the lines of one request can be grouped.
	 */
	private String timeFlag="";
	/**
	 * Constructor for CodeCacheHandler.
	 */
	public CodeCacheHandler()  {
		super();
	}

	public ResponseEvent validateData(RequestEvent req, Connection conn) {
		return null;
	}

	/**
	 * 执行任务
	 * 取被缓存的代码数据
	 * @param req 事件请求
	 * @param conn 数据库连接
	 * @throws TaxBaseBizException
	 * @return ResponseEvent 响应事件
	 */
	public ResponseEvent performTask(RequestEvent req, Connection conn)
		throws TaxBaseBizException {
		long cachedTimebegin = System.currentTimeMillis();

		timeFlag = new StringBuffer().append("cachedcode-time-log-").append(System.currentTimeMillis()).toString();

		// The request must be a CacheReqEvent. This cast sits outside the try, so a wrong type
		// surfaces as a ClassCastException rather than a TaxBaseBizException.
		CacheReqEvent cacheReq = (CacheReqEvent) req;

		String method = cacheReq.getLoadMethod();
		String type = StringUtils.stringTrim(cacheReq.getChannelType());
		boolean isUseCache = cacheReq.isUseCacheCode();
		ArrayList elems = cacheReq.getCacheTable();

		ArrayList retal = new ArrayList();
		CacheResEvent respEvent = null;
		Map catalogMap = null;

		try {
			// Besides naming the catalog table to read, this name lets getCacheData recognise a
			// request for the catalog table itself.
			String tableName = ApplicationContext.singleton().getValueAsString("ctp.codetable.catalog").trim();  //代码表目录表名

			// The catalog is built before any table is loaded, because it supplies each table's
			// version, data source name and order clause.
			catalogMap = CodeCacheHelper.getInstance().getCatalogMap(type, tableName, isUseCache, conn);

			// For the GUIGetCatalogMap method this returns null, so the response carries a catalog
			// map but no table data.
			retal = this.getCacheData(type, method, elems, catalogMap, tableName, isUseCache, conn);

		} catch (Exception ex) {
			LogWritter.sysError("读取代码表数据时发生错误: ",ex);
			// The full exception is logged above; only its message travels on in the business
			// exception.
			throw new TaxBaseBizException(ex.getMessage());
		}
		//创建响应事件
		respEvent = new CacheResEvent(req.getSessionID(), req.getChannelType());

		respEvent.setCachedata(retal);
		respEvent.setCatalogRowset(catalogMap);
		respEvent.setRepCode("0");
		
		return respEvent;
	}

	/**
	 * 获得缓存数据
	 * @param type 渠道类型
	 * @param method 加载方式
	 * @param elems ArrayList
	 * @param catalogMap Map
	 * @param tableName String
	 * @param isUseCache 是否从服务器缓存获取
	 * @param conn Connection
	 * @return ArrayList
	 * @throws TaxBaseBizException
	 * @throws SQLException
	 */
	private ArrayList getCacheData(String type, String method, ArrayList elems, Map catalogMap, String tableName, boolean isUseCache, Connection conn)
		throws TaxBaseBizException, SQLException {

		CacheElement ce = null;
		ArrayList retal = new ArrayList();

		if (!isUseCache){
			LogWritter.sysDebug("从数据库获取代码表...");	
		}else{
			LogWritter.sysDebug("从服务器缓存获取代码表...");	
		}

		// Method names match case-insensitively. GUIGetCatalogMap returns before any table is
		// touched, so elems is only read for Load and Synchorize.
		if (method != null && method.equalsIgnoreCase("Synchorize")){  //同步请求
			LogWritter.sysDebug("进行代码表同步...");
		}else if (method != null && method.equalsIgnoreCase("Load")){ //加载请求
			LogWritter.sysDebug("进行代码表加载...");
		}else if (method != null && method.equalsIgnoreCase("GUIGetCatalogMap")){  //GUI端客户化修改时
			//客户端的客户化修改时利用该方法更新catalogmap
			LogWritter.sysDebug("进行GUI端代码表更新...");
			return null;
		}

		for (int i = 0; i < elems.size(); i++) {
			CachedRowSet rowset = null;
			ce = (CacheElement) elems.get(i);			
			CacheTable cacheTable = new CacheTable();			
			cacheTable.setFilterString(ce.getFilterString());
			cacheTable.setVersion(ce.getVersion());
			// Catalog lookups use this trimmed, upper-cased name, so a table is found only if its
			// BM_MC is stored in upper case.
			String tblName = StringUtils.stringTrim(ce.getTableName()).toUpperCase();
			cacheTable.setTableName(tblName);

			LogWritter.sysDebug(new StringBuffer().append(timeFlag).append(" c. 请求加载代码表... ...： ")
					.append(ce.getTableName()).append(" -- ").append(ce.getFilterString()).toString());
			
			//多数据源支持
			String dsName = getDsName(catalogMap, tblName);
			String defDsName = getDefDsName();
			// The data source name comes from the catalog entry. An empty name, or the default
			// name, keeps the request's own connection.
			Connection tblConn = getTblConn(dsName, defDsName, conn);
			
			CodeCacheCatalogVO voTableInfo = CodeCacheHelper.getInstance().getTableInfo(catalogMap, tblName);

			if (method != null && method.equalsIgnoreCase("Synchorize")){  //进行同步的情况
				
					// A table is fetched only when it is out of date. For example, a client
					// version of "3" against GX_XH 5 fetches it, while "5" leaves rowset null and
					// the table is left out of the result.
					boolean flag = this.isCodeModified(catalogMap, cacheTable);
	
					if (flag) {				
						if (!isUseCache){
							rowset = this.getCodeData(ce, tblConn, voTableInfo);
						}else{
							rowset = this.getCodeDataFromSrvCache(ce, tblConn, voTableInfo);
						}
					}
			}else if (method != null && method.equalsIgnoreCase("Load")){  //进行加载的情况
					// A non-catalog table missing from the catalog is only logged and is still
					// fetched, without an order clause.
					if (!tableName.equalsIgnoreCase(tblName)){   //不是加载代码表目录表本身的数据(如是其它代码表) 
	
						Object objTblInfo = catalogMap.get(tblName);
						if (objTblInfo == null){
							LogWritter.sysInfo(new StringBuffer().append("代码表(").append(tblName).append(")加载错误,").append("代码表目录信息中未包含该代码表!!").toString());
						}
					}else{
						
						// 按渠道类型设置目录表数据的过滤串
						if (! "GUI".equals(type)){
							
							// For the catalog table itself, the client's filter is overwritten
							// with an XY_BJ rule that mirrors CodeCacheHelper: non-GUI channels
							// get only blank or '1' rows, and GUI also gets '2'. Because the
							// filter is now non-empty, the server-cache path also queries the
							// database.
							ce.setFilterString(" (XY_BJ is null) or (XY_BJ='1') ");
							
						}else {
							
							ce.setFilterString(" (XY_BJ is null) or (XY_BJ='1') or (XY_BJ='2')");
							
						}					
					}
					
					if (!isUseCache){
						rowset = getCodeData(ce, tblConn, voTableInfo);
					}else{
						rowset = getCodeDataFromSrvCache(ce, tblConn, voTableInfo);
					}
			}else{
				// An unknown method is only logged, so every table is skipped and an empty list is
				// returned.
				LogWritter.sysError(new StringBuffer().append("查询代码表时method参数值错误: ").append(method).toString());
				//暂不抛出异常
			}
			
			if (rowset != null) {				
				// The client's version is replaced by the catalog's GX_XH, or "0" when the table
				// has no catalog entry.
				String newVersion = getNewVersion(catalogMap, cacheTable);   
				cacheTable.setCacheTable(rowset);
				cacheTable.setVersion(newVersion);
				retal.add(cacheTable);
			}

		}
		
		return retal;

	}

	/**
	 * 获取新的版本号
	 * @param catalogMap 当前目录表数据
	 * @param cacheTable 缓存实体
	 * @return String 新的版本号
	 */
	private String getNewVersion(Map catalogMap, CacheTable cacheTable) {
		// Stays "0" when the table is absent from the catalog or the lookup throws.
		String newVersion = "0";

		try {
			String tblName = cacheTable.getTableName();
			Object objCatalog = catalogMap.get(tblName);

			if (objCatalog != null){
				int versionNew = ((CodeCacheCatalogVO) objCatalog).getGxxh();   //数据库的新版本
				newVersion = String.valueOf(versionNew);
			}
		} catch (Exception ex) {
			LogWritter.sysError("",ex);
		}

		return newVersion;
	}

	/**
	 * 检查指定表的代码是否被修改过
	 * @param catalogMap 当前目录表数据
	 * @param cacheTable 缓存实体
	 * @return boolean 是否被修改
	 */
	private boolean isCodeModified(Map catalogMap, CacheTable cacheTable) throws TaxBaseBizException{
		long cachedTimebegin = System.currentTimeMillis();

		boolean flag = false;

	    try {
			int versionNew = 0;
			String tblName = cacheTable.getTableName();
			Object objCatalog = catalogMap.get(tblName);

			if (objCatalog != null){
				versionNew = ((CodeCacheCatalogVO) objCatalog).getGxxh();   //数据库的新版本

				// If the table has no catalog entry, the result is false. A blank client version
				// means nothing is cached yet, so the result is true. A non-numeric version makes
				// parseInt throw, which is caught below, so the result stays false.
				if (cacheTable.getVersion() == null || cacheTable.getVersion().trim().length() <= 0){
					flag = true;  //如果数据中没有缓存该表数据，返回TRUE
				}else{
					int versionOld = Integer.parseInt(cacheTable.getVersion());  //用户所具有的旧版本

					if (versionNew > versionOld) {
						flag = true;  //如果用户缓存版本小于当前版本，返回TRUE
					}
				}
			}
	    }  catch (Exception ex) {
	    	LogWritter.sysError("",ex);
	    }
		return flag;

	}
	/**
	 * 从服务器缓存中获取代码数据
	 * @param elem
	 * @param conn
	 * @return
	 */	
	private CachedRowSet getCodeDataFromSrvCache(CacheElement elem, Connection conn, CodeCacheCatalogVO objTblInfo)
		throws TaxBaseBizException {

		CachedRowSet rowset = null;

		String tblName = StringUtils.stringTrim(elem.getTableName());
		String filterStr = StringUtils.stringTrim(elem.getFilterString());

		// Only unfiltered requests use CacheManager's whole-table rowset; any filter sends the
		// request to the database.
		if (filterStr.equals("")) {
			//对不带过滤串的建立缓存集
			rowset = CacheManager.getInstance().getCacheData(tblName);

		} else {
			//对于带过滤串的直接从数据库中获取
			LogWritter.sysDebug("过滤字符串不为空,从数据库中获取.");
			rowset = this.getCodeData(elem, conn, objTblInfo);

		}

		return rowset;
	}

	/**
	 * 取代码数据
	 * @param elem CacheElement
	 * @param conn Connection
	 * @throws TaxBaseBizException
	 * @return CachedRowSet
	 */
	private CachedRowSet getCodeData(CacheElement elem, Connection conn, CodeCacheCatalogVO objTblInfo)
		throws TaxBaseBizException {

		CachedRowSet rowset = null;
		ResultSet rs = null;
		Statement stmt = null;
		String sql = null;
		String order = "";

		try {

			// The where 1=0 query returns no rows and is run only to read the column list from its
			// metadata.
			sql = new StringBuffer().append("select * from ").append(elem.getTableName()).append(" where 1=0").toString();
			
			long time0 = System.currentTimeMillis();
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			
			sql = "select ";
			
			// TIMESTAMP类型的列不取
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				// TIMESTAMP columns are skipped by type name. For example, columns DM, MC and GXSJ
				// (TIMESTAMP) give "select DM,MC,".
				if (!rsmd.getColumnTypeName(i+1).equalsIgnoreCase("TIMESTAMP")){
					sql = new StringBuffer().append(sql).append(rsmd.getColumnName(i+1)).append(",").toString();
				}
			}
			
			// This drops the trailing comma, so the example becomes "select DM,MC from T".
			sql = new StringBuffer().append(sql.substring(0, sql.length()-1)).append(" from ").append(elem.getTableName()).toString();
			
			if (elem.getFilterString() != null
				&& elem.getFilterString().trim().length() > 0) {
				// The filter string is appended as written, followed by the catalog's READ_ORDER
				// as the order by clause when that is non-blank.
				sql = new StringBuffer().append(sql).append(" where ").append(elem.getFilterString()).toString();
			}
			
			LogWritter.sysDebug(new StringBuffer().append("当前表目录信息,objTblInfo=").append(objTblInfo).toString());
			
			if (objTblInfo != null) {
				order = StringUtils.stringTrim(objTblInfo.getOrder());
				if (!order.equals("")) {
					sql = new StringBuffer().append(sql).append(" order by ").append(order).toString();
				} 
			}

			LogWritter.sysDebug(new StringBuffer().append("执行的sql查询: sql=").append(sql).toString());

			// QueryCssBPO runs the real query with no bind parameters. The rs and stmt closed in
			// finally belong only to the metadata query.
			rowset = QueryCssBPO.findAll(conn, sql, new ArrayList());
			
			LogWritter.sysDebug(new StringBuffer().append(timeFlag).append(" c11. 执行的sql查询: ").append(sql).append("timeused: ").append((System.currentTimeMillis() - time0)).toString());

		} catch (Exception ex) {
			LogWritter.sysError(new StringBuffer().append("获取数据库代码表缓存信息发生异常(CodeCacheHandler Error),sql:").append(sql).toString(), ex);
			throw new TaxBaseBizException(ex.getMessage());
		}
		finally {
			// Errors while closing are ignored, so they cannot replace the result or an exception
			// already being thrown.
			try {
				if (rs != null) {
					rs.close();
				}
				
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException sql_ex) {
			}
		}

		return rowset;
	}
	/**
	 * 获取默认数据源名称
	 * @return
	 */
	private String getDefDsName() {		
		// The default data source is the one configured under the key "CodeCacheHandler".
		String strDS = StringUtils.stringTrim(ApplicationContext.singleton().getDataSourceName("CodeCacheHandler"));
		return strDS;
	}

	/**
	 * 获取指定代码表数据源名称
	 * @param catalogMap
	 * @param tblName
	 * @return
	 * @throws TaxBaseBizException
	 */
	private String getDsName(Map catalogMap, String tblName) throws TaxBaseBizException {
		String dsName = null;
		
		try {
			Object objCatalog = catalogMap.get(tblName);

			if (objCatalog != null){
				dsName = ((CodeCacheCatalogVO) objCatalog).getDsmc();   //取数据源名称
			}
		} catch (Exception ex) {
			LogWritter.sysError("",ex);
		}
		// getTblConn compares this result with "": an empty name means the request's connection is
		// used.
		dsName = StringUtils.stringTrim(dsName);
		
		return dsName;
	}

	/**
	 * Returns defConn unless dsName is non-empty and differs from the default name. In that case
	 * it reuses the connection stored in dsMap, or gets a new one from DSLocator when none is
	 * stored or the stored one is closed. Any failure becomes TaxBaseBizException("50051").
	 */
	private Connection getTblConn(String dsName, String defDsName, Connection defConn) throws TaxBaseBizException {
		Connection conn = defConn;
		
		try {
			if (!"".equals(dsName) && !dsName.equals(defDsName)){  //用指定数据源的连接
				LogWritter.sysDebug(new StringBuffer().append("根据数据源名称(").append(dsName).append(")查找数据库连接").toString());
				
				Object objConn = dsMap.get(dsName);
				
				if (objConn == null){
					conn =  DSLocator.singleton().getInstance(dsName);  //取数据库连接
					dsMap.put(dsName, conn);
				}else{
					conn = (Connection) objConn;
					
					if (conn.isClosed()){  //如果已经关闭,取新的
						conn = DSLocator.singleton().getInstance(dsName);  //取数据库连接
						dsMap.put(dsName, conn);
					}
				}
			}

			return conn;
		}catch (Exception ex){
			LogWritter.sysError("查找代码表数据源错误:", ex);
			throw new TaxBaseBizException("50051");
		}
	}
}
