/*
 * Holds a complete result list in memory and cuts it into fixed-size pages, remembering a
 * zero-based current page. gotoPage is the only method that moves curPageNo; getNextPage and
 * getPrevPage step relative to it. hasNextPage, hasPrevPage and getPageCount read curPageNo
 * together with the record count. pageRecords and pageSize are set before paging, and records go
 * into each returned page list by reference.
 */
package com.valvolia.web.pager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 
 * 	分页配置对象
 *  其内部已经含有分页数据
 *  注意：所有的页数均从0开始计算
 * 
 * </pre>
 */
public class PageConfiguration implements Serializable{
		
	private int pageSize;
	private ArrayList pageRecords;
	/**
	 * Zero-based; it is 0 before any gotoPage call and changes only after a page number passes the
	 * range check.
	 */
	private int curPageNo;
	
	/**
	 * 总页数
	 * @return
	 */
	public int getPageCount(){
		int pageCount= 0;
		if (this.pageRecords != null){
			double recTotalCount = pageRecords.size();
			// Rounds up so a partial last page counts: 23 records at size 10 give ceil(2.3) = 3
			// pages, and no list gives 0.
			double dobPageCount = Math.ceil(recTotalCount/pageSize);
			pageCount =new Double(dobPageCount).intValue();
		}
			
		return pageCount;
	}

	/**
	 * 得到下一页，并修改当前指向页码号
	 * @return ArrayList 当前需要查询的数据List
	 * @throws PageExceedException
	 */
	public ArrayList getNextPage() throws PageExceedException{
		return gotoPage(getCurPageNo() + 1);
	}
	
	/**
	 * 得到上一页，并修改当前指向页码号
	 * @return ArrayList 当前需要查询的数据List
	 * @throws PageExceedException
	 */
	public ArrayList getPrevPage() throws PageExceedException{
		return gotoPage(getCurPageNo() - 1);
	}
	
	/**
	 * 跳转到自定义页数,注意：页码从0开始计算
	 * @param 跳转到指定页
	 * @return 
	 * @throws PageExceedException
	 */
	public ArrayList gotoPage(int pageNo) throws PageExceedException{
		ArrayList desPageRecs = null;
		// Valid pages run from 0 to getPageCount() - 1. An empty or absent list has no valid page,
		// so every call throws and curPageNo is left unchanged.
		if (pageNo < getPageCount() && pageNo >=0){
			curPageNo = pageNo;
		}else{
 			 throw new PageExceedException("99998");
 		}
	 	/**
		 * 当前页记录开始位置
		 */
		int desPageRecLoc = pageNo * getPageSize();
		// Counts the records from the page start to the end of the list. For page 2 of 23 records
		// at size 10, start 20 leaves 3, so the second loop copies records 20 to 22.
		int recRemained  = getTotalRecCount() - desPageRecLoc ;
		if (recRemained > getPageSize()){
			int pageEndRecLoc = desPageRecLoc + getPageSize();
			for(int i = desPageRecLoc;i < pageEndRecLoc;i++){
				Object curRec = getPageRecords().get(i);
				if (desPageRecs == null){
					desPageRecs = new ArrayList();
				}
				desPageRecs.add(curRec);
			}
		}else{
			for(int i = desPageRecLoc;i < getTotalRecCount();i++){
				Object curRec = getPageRecords().get(i);
				if (desPageRecs == null){
					desPageRecs = new ArrayList();
				}
				desPageRecs.add(curRec);
			}
 		}
		return desPageRecs;
	}
	
	/**
	 * 此次查询记录总数目
	 * @return
	 */
	public int getTotalRecCount(){
		int totalRecCount = 0;
		if (pageRecords != null){
			totalRecCount = pageRecords.size();
		}
		return totalRecCount;
	}
	
	/**
	 * 是否有下一页
	 * @return
	 */
	public boolean hasNextPage(){
		boolean hasNextPage = false;
		// True only while a higher page exists: with 3 pages, page 1 gives true and page 2 gives
		// false.
		if (curPageNo + 1 >= getPageCount()){
			hasNextPage = false;
		}else{ 
			hasNextPage = true;
		}
		return hasNextPage;
	}
	
	/**
	 * 是否有上一页，只要计算当前页码数就可以了
	 * @return
	 */
	public boolean hasPrevPage(){
		boolean hasPrevPage = false;
		if (curPageNo <=0){
			hasPrevPage = false;
		}else{ 
			hasPrevPage = true;
		}
		return hasPrevPage;
	}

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
	 * @return Returns the curPageNo.
	 */
	public int getCurPageNo() {
		return curPageNo;
	}

}
