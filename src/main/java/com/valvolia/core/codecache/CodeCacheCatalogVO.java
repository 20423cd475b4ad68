/*
 * Value object with one private field per catalog attribute and a getter and setter for each,
 * holding whatever is set without validation or conversion. Reference fields start as null except
 * order, which starts as the empty string. gxxh is a primitive int that reads 0 until set. The
 * class has no behaviour beyond these accessors.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.event.BaseValueObject;

import java.util.Calendar;

public class CodeCacheCatalogVO
    extends BaseValueObject

{
	private String bmmc = null;
	/**
	 * Primitive, so an unset value cannot be told apart from a stored 0.
	 */
	private int gxxh;
	private String dmzmmc = null;
	private String ms = null;
	private String bbh = null;
	/**
	 * The Calendar fields store and return the same object the caller passed in, so mutating that
	 * Calendar later also changes what this object reports.
	 */
	private java.util.Calendar gxrq = null;
	private String gxmssm = null;
	private String gxrydm = null;
	private java.util.Calendar yxqsrq = null;
	private java.util.Calendar yxzzrq = null;
	private String swjgdm = null;
	private String whbj = null;
	private java.util.Calendar lrsj = null;
	private java.util.Calendar xgsj = null;
	private String dsmc = null;
	/**
	 * Starts as the empty string rather than null, so getOrder returns a usable string unless
	 * setOrder is given null.
	 */
	private String order = "";

	public CodeCacheCatalogVO() {
	}


	public String getBbh() {
		return bbh;
	}

	public String getBmmc() {
		return bmmc;
	}

	public String getDmzmmc() {
		return dmzmmc;
	}

	public String getGxmssm() {
		return gxmssm;
	}

	public java.util.Calendar getGxrq() {
		return gxrq;
	}

	public String getGxrydm() {
		return gxrydm;
	}

	public int getGxxh() {
        return gxxh;
    }

    public java.util.Calendar getLrsj() {
		return lrsj;
	}

	public String getMs() {
		return ms;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getWhbj() {
		return whbj;
	}

	public java.util.Calendar getXgsj() {
		return xgsj;
	}

	public java.util.Calendar getYxqsrq() {
		return yxqsrq;
	}

	public java.util.Calendar getYxzzrq() {
		return yxzzrq;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public void setDmzmmc(String dmzmmc) {
		this.dmzmmc = dmzmmc;
	}

	public void setGxmssm(String gxmssm) {
		this.gxmssm = gxmssm;
	}

	public void setGxrq(java.util.Calendar gxrq) {
		this.gxrq = gxrq;
	}

	public void setGxrydm(String gxrydm) {
		this.gxrydm = gxrydm;
	}

	public void setGxxh(int gxxh) {
        this.gxxh = gxxh;
    }

    public void setLrsj(java.util.Calendar lrsj) {
		this.lrsj = lrsj;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public void setWhbj(String whbj) {
		this.whbj = whbj;
	}

	public void setXgsj(java.util.Calendar xgsj) {
		this.xgsj = xgsj;
	}

	public void setYxqsrq(java.util.Calendar yxqsrq) {
		this.yxqsrq = yxqsrq;
	}

	public void setYxzzrq(java.util.Calendar yxzzrq) {
		this.yxzzrq = yxzzrq;
	}

	public String getDsmc() {
		return dsmc;
	}

	public void setDsmc(String dsmc) {
		this.dsmc = dsmc;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
