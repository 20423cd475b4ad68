package com.valvolia.core.bpo;

import java.util.ArrayList;

/**
 * <p>
 * Description : 分页查询结果集, 存放当前页的业务对象及分页信息
 * </p>
 * BaseBPO.loadListFromResultSet 填入分页信息并逐条加入当前页的BPO对象;
 * CssDataObjectList 沿用同样的分页信息, 存放的是结果行。
 */
public class DataObjectList {

	/**
	 * 每页记录数, 0 表示不分页
	 */
	protected int itemsPerPage;

	/**
	 * 页号(从0开始)
	 */
	protected int pageNo;

	/**
	 * 总页数
	 */
	protected long pageCount;

	/**
	 * 记录总条数
	 */
	protected long totalCount;

	/**
	 * 当前页的对象, 按加入的顺序存放
	 */
	protected ArrayList items = new ArrayList();

	public DataObjectList() {
	}

	/**
	 * 加入一个业务对象
	 * 
	 * @param bpo
	 */
	public void addItem(BaseBPO bpo) {
		items.add(bpo);
	}

	/**
	 * 取得第index个业务对象, 超出范围时返回null
	 * 
	 * @param index 从0开始
	 * @return BaseBPO
	 */
	public BaseBPO getBpo(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return (BaseBPO) items.get(index);
	}

	/**
	 * 当前页是否有记录
	 */
	public boolean hasResult() {
		return items.size() > 0;
	}

	/**
	 * 取得当前页的全部对象
	 */
	public ArrayList getBpoObject() {
		return items;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public long getPageCount() {
		return pageCount;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
