/*
 * Copies the rows of a CachedRowSet that a Predicate accepts into a new CachedRowSet. populate
 * supplies the source and setFilter the predicate. Both must be set before getFilterdCacheRowSet,
 * which otherwise returns null.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.log.LogWritter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.sql.RowSetMetaData;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 过滤缓存集
 */
public class FilteredRowSet{

	/**
	 * 过滤条件
	 */
	private Predicate filter = null;

	/**
	 * 缓存集
	 */
	private CachedRowSet crs = null;


	public FilteredRowSet() throws SQLException{
	}

	public void populate(CachedRowSet rs) throws SQLException{
		// Only the reference is kept; rows are read when the filtered set is requested.
		crs = rs;
	}


	public Predicate getFilter(){
		return filter;
	}

	public void setFilter(Predicate filter){
		this.filter = filter;
	}

	/**
	 * 获得过滤缓存集
	 * @return CachedRowSet
	 */
	public CachedRowSet getFilterdCacheRowSet(){
		if (crs == null || filter == null){
			return null;
		}
		CachedRowSet rowset = null;
		try {
			crs.beforeFirst();
			rowset = new CachedRowSet();
			ResultSetMetaData rsmd = crs.getMetaData();
			// The copy takes the source's metadata, so column indexes 1..n line up in the copy
			// loop below.
			rowset.setMetaData((RowSetMetaData) rsmd);
			
			while(crs.next()){
				//如果满足过滤条件,在过滤集中加入该数据
				if (this.getFilter().evaluate(crs) == true){
					rowset.moveToInsertRow();

					for (int k=1;k<=rsmd.getColumnCount();k++){
						Object value =  crs.getObject(k);
						rowset.updateObject(k,value);
					}

					rowset.insertRow();
					rowset.moveToCurrentRow();
				}
			}
			// Both cursors are rewound so callers can iterate from the start and the source can be
			// filtered again. On SQLException the error is logged and whatever rowset exists so
			// far (possibly null) is returned.
			rowset.beforeFirst();  //rowset指针还原到开始位置
			crs.beforeFirst();  //crs指针还原到开始位置
		} catch (SQLException ex) {
			LogWritter.sysError("获取过滤记录集时发生错误!", ex);
		}
		return rowset;
	}
}
