/*
 * Stores six values as fields and copies each into the inherited status map under its column key,
 * such as "JY_DM" or "SWJG_DM". Getters return only the fields.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class JhjlVO extends CssBaseBpoVO {

	private String czlx;
	private String jydm;
	private String sj;
	private String sjcd;
	private String swjgdm;
	private String xh;

	public String getCzlx() {
		return czlx;
	}

	public String getJydm() {
		return jydm;
	}

	public String getSj() {
		return sj;
	}

	public String getSjcd() {
		return sjcd;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getXh() {
		return xh;
	}

	public void setCzlx(String czlx) {
		status.put("CZLX", czlx);
		this.czlx = czlx;
	}

	public void setJydm(String jydm) {
		status.put("JY_DM", jydm);
		this.jydm = jydm;
	}

	public void setSj(String sj) {
		status.put("SJ", sj);
		this.sj = sj;
	}

	public void setSjcd(String sjcd) {
		// SJCD alone goes into status as a Long: "256" becomes 256L, null or empty text writes
		// nothing, and non-numeric text throws before the field changes.
		if (null != sjcd && sjcd.length() > 0)
			status.put("SJCD", new Long(sjcd));
		this.sjcd = sjcd;
	}

	public void setSwjgdm(String swjgdm) {
		status.put("SWJG_DM", swjgdm);
		this.swjgdm = swjgdm;
	}

	public void setXh(String xh) {
		status.put("XH", xh);
		this.xh = xh;
	}
	


}
