/*
 * Keeps ten values as fields and writes each setter's value into the inherited status map under
 * its column key, for example fwxh under "FWXH" and xyjhdld under "XYJHDLD". Getters only read the
 * fields. Keys follow the column spelling rather than the field name, as with lrrydm going to
 * "LRRY_DM".
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class JhluVO extends CssBaseBpoVO {

	private String fwxh; // 服务序号
	private String jhdld;
	private String jydm; // 交易代码
	private String lrrydm;
	private String lzxh;
	private String swjgdm;
	private String xgrydm;
	private String xh;
	private String xyjhdld;
	private String xybj; // 选择标记

	public String getFwxh() {
		return fwxh;
	}

	public String getJhdld() {
		return jhdld;
	}

	public String getJydm() {
		return jydm;
	}

	public String getLrrydm() {
		return lrrydm;
	}

	public String getLzxh() {
		return lzxh;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getXgrydm() {
		return xgrydm;
	}

	public String getXh() {
		return xh;
	}

	public String getXyjhdld() {
		return xyjhdld;
	}

	public String getXybj() {
		return xybj;
	}

	public void setFwxh(String fwxh) {
		status.put("FWXH", fwxh);
		this.fwxh = fwxh;
	}

	public void setJhdld(String jhdld) {
		status.put("JHDLD", jhdld);
		this.jhdld = jhdld;
	}

	public void setJydm(String jydm) {
		status.put("JY_DM", jydm);
		this.jydm = jydm;
	}

	public void setLrrydm(String lrrydm) {
		status.put("LRRY_DM", lrrydm);
		this.lrrydm = lrrydm;
	}

	public void setLzxh(String lzxh) {
		// LZXH is the one entry stored as a Long, so "7" becomes 7L. Null or empty text skips the
		// status write and keeps any earlier LZXH, though the field still takes the new value.
		if (null != lzxh && lzxh.length() > 0)
			status.put("LZXH", new Long(lzxh));
		this.lzxh = lzxh;
	}

	public void setSwjgdm(String swjgdm) {
		status.put("SWJG_DM", swjgdm);
		this.swjgdm = swjgdm;
	}

	public void setXgrydm(String xgrydm) {
		status.put("XGRY_DM", xgrydm);
		this.xgrydm = xgrydm;
	}

	public void setXh(String xh) {
		status.put("XH", xh);
		this.xh = xh;
	}

	public void setXyjhdld(String xyjhdld) {
		status.put("XYJHDLD", xyjhdld);
		this.xyjhdld = xyjhdld;
	}

	public void setXybj(String xybj) {
		status.put("XY_BJ", xybj);
		this.xybj = xybj;
	}
	


}
