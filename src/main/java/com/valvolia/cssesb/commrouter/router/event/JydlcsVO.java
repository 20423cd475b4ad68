/*
 * Holds one set of connection settings as string fields, and each setter also copies the value
 * into the inherited status object under a fixed upper-case key, so status and the getters carry
 * the same data. Getters only return the fields, and status is written only by the setters, so a
 * value reaches status only through a setter. Most setters pass the string through unchanged. The
 * port, timeout and connection-count setters convert the string to a Long first, and they skip
 * status when the input is null or empty.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class JydlcsVO extends CssBaseBpoVO {
    private String dlmm;

    private String dlyh;

    private String fwms;

    private String fwxh;

    private String fwzt;

    private String ip;

    private String jhdld;

    private String jndi;

    private String lrrydm;

    private String port;

    private String sfjq;

    private String xgrydm;

    private String xxdlm;

    private String xxtd;

    private String xyjxl;
    
    private String xybj;

    private String xydm;

    private String zdcssj;

    private String zdljs;

    private String zxcssj;

    private String zxljs;

    public String getDlmm() {
        return dlmm;
    }

    public String getDlyh() {
        return dlyh;
    }

    public String getFwms() {
        return fwms;
    }

    public String getFwxh() {
        return fwxh;
    }

    public String getFwzt() {
        return fwzt;
    }

    public String getIp() {
        return ip;
    }

    public String getJhdld() {
        return jhdld;
    }

    public String getJndi() {
        return jndi;
    }

    public String getLrrydm() {
        return lrrydm;
    }

    public String getPort() {
        return port;
    }

    public String getSfjq() {
        return sfjq;
    }

    public String getXgrydm() {
        return xgrydm;
    }

    public String getXxdlm() {
        return xxdlm;
    }

    public String getXxtd() {
        return xxtd;
    }

    public String getXyjxl() {
        return xyjxl;
    }

    public String getXybj() {
        return xybj;
    }
    
    public String getXydm() {
        return xydm;
    }

    public String getZdcssj() {
        return zdcssj;
    }

    public String getZdljs() {
        return zdljs;
    }

    public String getZxcssj() {
        return zxcssj;
    }

    public String getZxljs() {
        return zxljs;
    }

    /**
     * The value goes into status before the field is assigned. If put throws, the field keeps its
     * old value.
     */
    public void setDlmm(String dlmm) {
        this.status.put("DLMM",dlmm);
        this.dlmm = dlmm;
    }

    public void setDlyh(String dlyh) {
    	this.status.put("DLYH",dlyh);
        this.dlyh = dlyh;
    }

    public void setFwms(String fwms) {
    	this.status.put("FWMS",fwms);
        this.fwms = fwms;
    }

    public void setFwxh(String fwxh) {
    	this.status.put("FWXH",fwxh);
        this.fwxh = fwxh;
    }

    public void setFwzt(String fwzt) {
    	this.status.put("FWZT",fwzt);
        this.fwzt = fwzt;
    }

    public void setIp(String ip) {
    	this.status.put("IP",ip);
        this.ip = ip;
    }

    public void setJhdld(String jhdld) {
    	this.status.put("JHDLD",jhdld);
        this.jhdld = jhdld;
    }

    public void setJndi(String jndi) {
    	this.status.put("JNDI",jndi);
        this.jndi = jndi;
    }

    /**
     * Some status keys add an underscore to the upper-cased field name, for example LRRY_DM,
     * XGRY_DM, XY_BJ and XY_DM. Code reading status must match the key string used in each setter,
     * not the field name.
     */
    public void setLrrydm(String lrrydm) {
    	this.status.put("LRRY_DM",lrrydm);
        this.lrrydm = lrrydm;
    }

    /**
     * For "8080", status gets Long 8080 under PORT and the field keeps the string "8080". For null
     * or "", status keeps whatever PORT held before, but the field is still overwritten. For
     * "80a", the Long constructor throws NumberFormatException before the assignment, so the field
     * is unchanged.
     */
    public void setPort(String port) {
    	if(null!=port&&port.length()>0){
    		this.status.put("PORT",new Long(port));
    	}
        this.port = port;
    }

    public void setSfjq(String sfjq) {
    	this.status.put("SFJQ",sfjq);
        this.sfjq = sfjq;
    }

    public void setXgrydm(String xgrydm) {
    	this.status.put("XGRY_DM",xgrydm);
        this.xgrydm = xgrydm;
    }

    public void setXxdlm(String xxdlm) {
    	this.status.put("XXDLM",xxdlm);
        this.xxdlm = xxdlm;
    }

    public void setXxtd(String xxtd) {
    	this.status.put("XXTD",xxtd);
        this.xxtd = xxtd;
    }

    public void setXyjxl(String xyjxl) {
    	this.status.put("XYJXL",xyjxl);
        this.xyjxl = xyjxl;
    }

    public void setXybj(String xybj) {
    	this.status.put("XY_BJ",xybj);
        this.xybj = xybj;
    }

    public void setXydm(String xydm) {
    	this.status.put("XY_DM",xydm);
        this.xydm = xydm;
    }

    /**
     * This setter and the next three follow the same pattern as setPort. Long parsing does not
     * trim, so " 30" with a leading space throws NumberFormatException and leaves the field
     * unchanged.
     */
    public void setZdcssj(String zdcssj) {
    	if(null!=zdcssj&&zdcssj.length()>0){
    		this.status.put("ZDCSSJ",new Long(zdcssj));
    	}
        this.zdcssj = zdcssj;
    }

    public void setZdljs(String zdljs) {
    	if(null!=zdljs&&zdljs.length()>0){
    		this.status.put("ZDLJS",new Long(zdljs));
    	}
        this.zdljs = zdljs;
    }

    public void setZxcssj(String zxcssj) {
    	if(null!=zxcssj&&zxcssj.length()>0){
    		this.status.put("ZXCSSJ",new Long(zxcssj));
    	}
        this.zxcssj = zxcssj;
    }

    public void setZxljs(String zxljs) {
    	if(null!=zxljs&&zxljs.length()>0){
    		this.status.put("ZXLJS",new Long(zxljs));
    	}
        this.zxljs = zxljs;
    }
}
