/*
 * Plain holder of six strings, four of them described by their field comments, with matching
 * getters and setters. It does not extend CssBaseBpoVO, so setting a value only stores it in the
 * field, with no status map entry and no parsing or validation.
 */
package com.valvolia.cssesb.commrouter.router.event;

public class JHssjhJyhzXmlVO {

	private String jyfhm; // 交易返回码
	private String jyfhxx; // 交易返回信息
	private String jydm; // 交易代码
	private String swjgdm; //税务机构代码
	private String xh;
	private String yjyxh;

	public String getJyfhm() {
		return jyfhm;
	}

	public String getJyfhxx() {
		return jyfhxx;
	}

	public String getJydm() {
		return jydm;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getXh() {
		return xh;
	}

	public String getYjyxh() {
		return yjyxh;
	}

	public void setJyfhm(String jyfhm) {
		this.jyfhm = jyfhm;
	}

	public void setJyfhxx(String jyfhxx) {
		this.jyfhxx = jyfhxx;
	}

	public void setJydm(String jydm) {
		this.jydm = jydm;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public void setYjyxh(String yjyxh) {
		this.yjyxh = yjyxh;
	}


}
