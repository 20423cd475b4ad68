package com.valvolia.core.codecache;

import com.valvolia.core.log.LogWritter;

import javax.sql.RowSet;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 相等判断
 */
public class Equal implements Predicate{

	/**
	 * 比较对象
	 */
	private Object value;
	/**
	 * 数据列号
	 */
	private int columnIndex;

	/**
	 *Create a new Equal evaluator.
	 */
	public Equal(Object value, int columnIndex){
		this.value = value;
		this.columnIndex = columnIndex;
	}
	
	/**
	 *True if the column value is equal to (or 'compares to' in SQL 
	 * parlance).
	 */
	public boolean evaluate(RowSet data){
		try {
			CachedRowSet crs = (CachedRowSet)data;
			Object columnVal = crs.getObject(columnIndex);
						
			if(columnVal instanceof Comparable){
				
				int comp = ((Comparable)columnVal).compareTo((Comparable) value);
				if (comp == 0){
					return true;
				}
				return false;
				
			}else if(columnVal instanceof Boolean){
				
				return (columnVal == value);
				
			}else{
				
				return false;
				
			}

		} catch (Exception ex) {
			LogWritter.sysError(new StringBuffer().append("Equal: 对象比较时发生错误! ").append(ex.getMessage()).toString());			
			return false;
		}
		
	}
	
}
