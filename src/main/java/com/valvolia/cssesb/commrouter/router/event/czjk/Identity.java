/*
 * Holds four string values that identify a transaction, each reached through a plain getter and
 * setter. None are checked or defaulted, so each stays null until set.
 */
package com.valvolia.cssesb.commrouter.router.event.czjk;

public class Identity {
	/**
	 * 操作代码
	 */
	private String   jydm;//操作代码

	/**
	 * 交易UUID
	 */
	private  String  uuid ;//交易UUID

	/**
	 * 税务机关代码
	 */
	private String  swjgDm;
	/**
	 * 交换大类
	 */
	private String jhdld;//交换大类
	public String getJydm() {
		return jydm;
	}
	public void setJydm(String jydm) {
		this.jydm = jydm;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getSwjgDm() {
		return swjgDm;
	}
	public void setSwjgDm(String swjgDm) {
		this.swjgDm = swjgDm;
	}
	public String getJhdld() {
		return jhdld;
	}
	public void setJhdld(String jhdld) {
		this.jhdld = jhdld;
	}

}
