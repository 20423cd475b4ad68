/*
 * Keeps values as fields and mirrors every setter into the inherited status map under column keys.
 * Four string fields are stored there as Long, and the date jyrq is a Calendar that str_jyrq
 * exposes as text.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;
import com.valvolia.core.commutils.DateUtils;

import java.util.Calendar;

public class JhjkVO extends CssBaseBpoVO {

	private String cgs;
	private String jyjls;
	private Calendar jyrq;
	private String jydm;
	private String sbs;
	private String sjcd;
	private String swjgdm;
	private String xh;
	private String str_jyrq;

	public String getCgs() {
		return cgs;
	}

	public String getJyjls() {
		return jyjls;
	}

	public Calendar getJyrq() {
		return jyrq;
	}

	public String getJydm() {
		return jydm;
	}

	public String getSbs() {
		return sbs;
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

	public void setCgs(String cgs) {
		// Each Long setter skips the status write for null or empty text, leaving any earlier
		// entry. "12" becomes 12L, and non-numeric text throws before the field is assigned.
		if (null != cgs && cgs.length() > 0)
			status.put("CGS", new Long(cgs));
		this.cgs = cgs;
	}

	public void setJyjls(String jyjls) {
		if (null != jyjls && jyjls.length() > 0)
			status.put("JYJLS", new Long(jyjls));
		this.jyjls = jyjls;
	}

	public void setJyrq(Calendar jyrq) {
		status.put("JYRQ", jyrq);
		this.jyrq = jyrq;
	}

	public void setJydm(String jydm) {
		status.put("JY_DM", jydm);
		this.jydm = jydm;
	}

	public void setSbs(String sbs) {
		if (null != sbs && sbs.length() > 0)
			status.put("SBS", new Long(sbs));
		this.sbs = sbs;
	}

	public void setSjcd(String sjcd) {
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

	public void setStr_jyrq(String str_jyrq) {
		int indexFomat = 3;
		// Empty text clears the date through setJyrq(null), which also puts a null JYRQ into
		// status. Any other string is parsed with format index 3.
		if (!"".equals(str_jyrq)) {
			setJyrq(DateUtils.parseFormatDate(str_jyrq, indexFomat));
		} else {
			setJyrq(null);
		}
	}

	public String getStr_jyrq() {
		int indexFomat = 3;
		// Uses the same format index as the setter, so the text round-trips. Without a date it
		// returns "" rather than null.
		if (null != jyrq) {
			return DateUtils.toDateStr(jyrq, indexFomat);
		}
		return "";
	}
	

}
