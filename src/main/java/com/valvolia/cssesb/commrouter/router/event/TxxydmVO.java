/*
 * Holds three string values, and each setter copies its value unchanged into the inherited status
 * object under MC, XY_BJ or XY_DM before assigning the field, while getters read only the fields.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

public class TxxydmVO extends CssBaseBpoVO {
    private String mc;

    private String xybj;

    private String xydm;

    public String getMc() {
        return mc;
    }

    public String getXybj() {
        return xybj;
    }

    public String getXydm() {
        return xydm;
    }

    public void setMc(String mc) {
    	this.status.put("MC",mc);
        this.mc = mc;
    }

    public void setXybj(String xybj) {
    	this.status.put("XY_BJ",xybj);
        this.xybj = xybj;
    }

    public void setXydm(String xydm) {
    	this.status.put("XY_DM",xydm);
        this.xydm = xydm;
    }

}
