/*
 * Holds four string values (swjgdm, jydm, sessionid, esbSubPackage) with plain getters and
 * setters. Unlike the CssBaseBpoVO classes, its setters record nothing in a status map and do no
 * conversion or checks.
 */
package com.valvolia.cssesb.commrouter.router.event;

public class ESBPackage {
	private String swjgdm;
	private String jydm;
	private String sessionid;
	private String esbSubPackage;

	public String getSwjgdm() {
		return swjgdm;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public String getJydm() {
		return jydm;
	}

	public void setJydm(String jydm) {
		this.jydm = jydm;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getEsbSubPackage() {
		return esbSubPackage;
	}

	public void setEsbSubPackage(String esbSubPackage) {
		this.esbSubPackage = esbSubPackage;
	}
	

}
