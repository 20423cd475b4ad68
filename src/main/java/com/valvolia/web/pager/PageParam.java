package com.valvolia.web.pager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 
 * 	分页参数对象
 *  子类 getPagerParam 返回：所有查询结果及每页记录数，
 *  PagerUtil 据此生成 PageConfiguration
 * 
 * </pre>
 */
public class PageParam implements Serializable{
	
	private int pageSize;
	private ArrayList pageRecords;

	/**
	 * @return Returns the pageRecords.
	 */
	public ArrayList getPageRecords() {
		return pageRecords;
	}
	/**
	 * @param pageRecords The pageRecords to set.
	 */
	public void setPageRecords(ArrayList pageRecords) {
		this.pageRecords = pageRecords;
	}
	/**
	 * @return Returns the pageSize. Must be above zero.
	 */
	public int getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize The pageSize to set.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
