/*
 * Serializable holder for one transaction log entry, filled by callers and copied field by field
 * into a database row by LogManager.saveLog.
 */
package com.valvolia.eai.comm;

import java.io.Serializable;
import java.util.Calendar;

public class LogObject implements Serializable {
	private String jyxh;
	private String fqf;
	/**
	 * fqsj and jssj have no default; saveLog reads their milliseconds, so each must be set before
	 * saving or it throws a NullPointerException.
	 */
	private Calendar fqsj;
	private Calendar jssj;
	private String jyjg;
	private String jymc;
	private String jhbs;
	
	public String getJyxh() {
		return jyxh;
	}
	public void setJyxh(String jyxh) {
		this.jyxh = jyxh;
	}
	public String getFqf() {
		return fqf;
	}
	public void setFqf(String fqf) {
		this.fqf = fqf;
	}
	public Calendar getFqsj() {
		return fqsj;
	}
	public void setFqsj(Calendar fqsj) {
		this.fqsj = fqsj;
	}
	public String getJymc() {
		return jymc;
	}
	public void setJymc(String jymc) {
		this.jymc = jymc;
	}
	public Calendar getJssj() {
		return jssj;
	}
	public void setJssj(Calendar jssj) {
		this.jssj = jssj;
	}
	public String getJyjg() {
		return jyjg;
	}
	public void setJyjg(String jyjg) {
		this.jyjg = jyjg;
	}
	public String getJhbs() {
		return jhbs;
	}
	public void setJhbs(String jhbs) {
		this.jhbs = jhbs;
	}
	
}
