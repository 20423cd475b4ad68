package com.valvolia.web.pager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 
 * 	当前页结果对象
 *  PagerUtil 生成，PagerAction 放入 request（PAGER_SOURCE_REQUEST_NAME）供页面显示
 *  注意：curPageNo 从1开始计算
 * 
 * </pre>
 */
public class PagerSource implements Serializable{
	
	private ArrayList curPageRecords;
	private int curPageNo;
	private int pageCount;
	private int pageSize;
	private int totalRecCount;
	private boolean hasNextPage;
	private boolean hasPrevPage;

	/**
	 * @return Returns the curPageRecords.
	 */
	public ArrayList getCurPageRecords() {
		return curPageRecords;
	}
	/**
	 * @param curPageRecords The curPageRecords to set.
	 */
	public void setCurPageRecords(ArrayList curPageRecords) {
		this.curPageRecords = curPageRecords;
	}
	/**
	 * @return Returns the curPageNo.
	 */
	public int getCurPageNo() {
		return curPageNo;
	}
	/**
	 * @param curPageNo The curPageNo to set.
	 */
	public void setCurPageNo(int curPageNo) {
		this.curPageNo = curPageNo;
	}
	/**
	 * @return Returns the pageCount.
	 */
	public int getPageCount() {
		return pageCount;
	}
	/**
	 * @param pageCount The pageCount to set.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	/**
	 * @return Returns the pageSize.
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
	/**
	 * @return Returns the totalRecCount.
	 */
	public int getTotalRecCount() {
		return totalRecCount;
	}
	/**
	 * @param totalRecCount The totalRecCount to set.
	 */
	public void setTotalRecCount(int totalRecCount) {
		this.totalRecCount = totalRecCount;
	}
	/**
	 * @param hasNextPage The hasNextPage to set.
	 */
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	/**
	 * @return Returns the hasNextPage.
	 */
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	/**
	 * @return Returns the hasPrevPage.
	 */
	public boolean isHasPrevPage() {
		return hasPrevPage;
	}
	/**
	 * @param hasPrevPage The hasPrevPage to set.
	 */
	public void setHasPrevPage(boolean hasPrevPage) {
		this.hasPrevPage = hasPrevPage;
	}
}
