/*
 * Holds one code record as string fields. Each setter copies its value unchanged into the
 * inherited status object before storing it in the field, and getters read only the fields. No
 * setter converts or filters its input, so null and empty strings reach status exactly as passed.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class JydmVO extends CssBaseBpoVO {
    private String jydldm;

    private String jyfx;

    private String jyxldm;

    private String jydm;

    private String lrrydm;

    private String mc;

    private String shhs;

    private String sjy;

    private String xgrydm;

    private String xybj;

    public String getJydldm() {
        return jydldm;
    }

    public String getJyfx() {
        return jyfx;
    }

    public String getJyxldm() {
        return jyxldm;
    }

    public String getJydm() {
        return jydm;
    }

    public String getLrrydm() {
        return lrrydm;
    }

    public String getMc() {
        return mc;
    }

    public String getShhs() {
        return shhs;
    }

    public String getSjy() {
        return sjy;
    }

    public String getXgrydm() {
        return xgrydm;
    }

    public String getXybj() {
        return xybj;
    }

    /**
     * The status key is not always the upper-cased field name: jydldm is stored under JYDL_DM and
     * jydm under JY_DM. Anyone reading status must use the key string written in each setter.
     */
    public void setJydldm(String jydldm) {
    	this.status.put("JYDL_DM",jydldm);
        this.jydldm = jydldm;
    }

    public void setJyfx(String jyfx) {
    	this.status.put("JYFX",jyfx);
        this.jyfx = jyfx;
    }

    public void setJyxldm(String jyxldm) {
    	this.status.put("JYXL_DM",jyxldm);
        this.jyxldm = jyxldm;
    }

    public void setJydm(String jydm) {
    	this.status.put("JY_DM",jydm);
        this.jydm = jydm;
    }

    public void setLrrydm(String lrrydm) {
    	this.status.put("LRRY_DM",lrrydm);
        this.lrrydm = lrrydm;
    }

    public void setMc(String mc) {
    	this.status.put("MC",mc);
        this.mc = mc;
    }

    public void setShhs(String shhs) {
    	this.status.put("SHHS",shhs);
        this.shhs = shhs;
    }

    public void setSjy(String sjy) {
    	this.status.put("SJY",sjy);
        this.sjy = sjy;
    }

    public void setXgrydm(String xgrydm) {
    	this.status.put("XGRY_DM",xgrydm);
        this.xgrydm = xgrydm;
    }

    public void setXybj(String xybj) {
    	this.status.put("XY_BJ",xybj);
        this.xybj = xybj;
    }
}
