/*
 * Holds the code-table catalog in a static map shared by all callers, and rebuilds it from the
 * catalog table. getCatalogMap reuses the stored map unless it is empty or the caller's type is
 * "SERVER". Otherwise it reads GX_XH, BM_MC, DS_MC, XY_BJ and READ_ORDER, keeps the rows whose
 * XY_BJ suits the channel, and stores the result as the new shared map. getTableInfo looks up one
 * table's entry.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 代码表信息内存映射帮助类
 */
public class CodeCacheHelper {

	private static CodeCacheHelper cacheHelper = null;
	/**
	 * setCatalogMap replaces this with whatever map it is given, such as the HashMap built in
	 * getCatalogMap.
	 */
	private static Map catalogMap = Collections.synchronizedMap(new HashMap());
	
	public static CodeCacheHelper getInstance(){
		if (cacheHelper == null){
			cacheHelper = new CodeCacheHelper();			
		}
		
		return cacheHelper;
	}
	
	/**
	 * 取指定表的目录信息
	 * @param CatalogMap 表目录信息
	 * @param TableName 表名
	 * @return 该表的目录信息,不存在时为null
	 */
	public CodeCacheCatalogVO getTableInfo(Map CatalogMap, String TableName){
		CodeCacheCatalogVO vo = null;
		
		if (CatalogMap != null){
			vo = (CodeCacheCatalogVO) CatalogMap.get(TableName);
		}

		return vo;		
	}
	
	/**
	 * 获得代码视图映射
	 * @param type 类型
	 * @param tableName 表名
	 * @param conn 连接
	 * @return Map 值样式如下:
	 * 			HashMap(key->tableName, value->CodeCacheCatalogVO)	
	 */
	public Map getCatalogMap(String type, String tableName, boolean isUseCache, Connection conn)
		throws TaxBPOException, SQLException{
		Map catalogs = new HashMap();
		
		// A stored map is returned for any non-SERVER type regardless of isUseCache; only "SERVER"
		// forces a fresh read.
		if (catalogMap != null && !catalogMap.isEmpty() && !"SERVER".equals(type)){
			catalogs = getCatalogMap();			
		}else{
			String sql = new StringBuffer().append("select GX_XH, BM_MC, DS_MC,XY_BJ,READ_ORDER from ").append(tableName).toString();
			// 取得代码表的目录信息
			CachedRowSet catalogRowset = QueryCssBPO.findAll(conn, sql, new ArrayList());
			
			try {
			    catalogRowset.beforeFirst();
				int gxxh = 0;
				String bmmc = null;
				String dsmc = null;
				String yybj = null;
				String readorder = "";
								
				CodeCacheCatalogVO catalogVO = null;
				
				while (catalogRowset.next()) {
					catalogVO = new CodeCacheCatalogVO();
					
					gxxh = catalogRowset.getInt("GX_XH");
					bmmc = catalogRowset.getString("BM_MC");
					dsmc = catalogRowset.getString("DS_MC");
					readorder = StringUtils.stringTrim(catalogRowset.getString("READ_ORDER"));

					catalogVO.setGxxh(gxxh);
					catalogVO.setBmmc(bmmc);
					catalogVO.setDsmc(dsmc);	
					catalogVO.setOrder(readorder);
					
					//标记为空或=1的记录都取,如果为GUI端,则另取标记=2的记录
					yybj = StringUtils.stringTrim(catalogRowset.getString("XY_BJ"));
					// Rows with XY_BJ blank or "1" are kept for every channel, and "2" only for
					// GUI. For example, "2" with type "WEB" is dropped.
					if ("".equals(yybj) || "1".equals(yybj) || ("2".equals(yybj) && "GUI".equals(type))) { 
						// Keyed by BM_MC exactly as stored; if two rows share a name, the later
						// row wins.
						catalogs.put(bmmc, catalogVO);    //保存表目录信息
					}
				}
			} catch (SQLException sqlEx) {
				LogWritter.sysError("获取代码表目录结构表错误",sqlEx);
				throw new TaxBPOException("09981");
			}

			setCatalogMap(catalogs);
		}
		
		return catalogs;
	}

	public Map getCatalogMap(){	
		return catalogMap;
	}
	
	public void setCatalogMap(Map catalogMap){
		CodeCacheHelper.catalogMap = catalogMap;
	}
}
