/*
 * Holds one record's values as fields and, through each setter, also in the inherited status map
 * under the column name. For example, setMc stores under "MC" and setSwjgdm under "SWJG_DM".
 * Getters read only the fields, never the status map.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class JhdlVO extends CssBaseBpoVO {

	private String ip; // IP地址
	private String jb; // 交易级别
	private String jhdld;
	private String lrrydm;
	private String mc;
	private String swjgdm;
	private String xgrydm;
	private String xybj; // 选择标记

	public String getIp() {
		return ip;
	}

	public String getJb() {
		return jb;
	}

	public String getJhdld() {
		return jhdld;
	}

	public String getLrrydm() {
		return lrrydm;
	}

	public String getMc() {
		return mc;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getXgrydm() {
		return xgrydm;
	}

	public String getXybj() {
		return xybj;
	}


	public void setIp(String ip) {
		status.put("IP", ip);
		this.ip = ip;
	}

	public void setJb(String jb) {
		// JB goes into status as a Long, so "3" becomes 3L. A null or empty jb leaves any earlier
		// JB entry in place, and non-numeric text throws NumberFormatException before the field is
		// set.
		if (null != jb && jb.length() > 0)
			status.put("JB",new Long(jb));
		this.jb = jb;
	}

	public void setJhdld(String jhdld) {
		status.put("JHDLD", jhdld);
		this.jhdld = jhdld;
	}

	public void setLrrydm(String lrrydm) {
		status.put("LRRY_DM", lrrydm);
		this.lrrydm = lrrydm;
	}

	public void setMc(String mc) {
		status.put("MC", mc);
		this.mc = mc;
	}

	public void setSwjgdm(String swjgdm) {
		status.put("SWJG_DM", swjgdm);
		this.swjgdm = swjgdm;
	}

	public void setXgrydm(String xgrydm) {
		status.put("XGRY_DM", xgrydm);
		this.xgrydm = xgrydm;
	}

	public void setXybj(String xybj) {
		status.put("XY_BJ", xybj);
		this.xybj = xybj;
	}
	

}
