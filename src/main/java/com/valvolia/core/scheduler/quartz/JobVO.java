/*
 * Carries one scheduled job's settings into BizSchedulerManager and is stored whole in the Quartz
 * JobDataMap under "JobVO". The manager reads jhid as the job and trigger name and jobgroup as the
 * group. It also reads jobtriggersexpression for cron jobs, jhyxsjq and jhyxsjz as the trigger
 * window, and repeatCount and repeatInterval for simple jobs.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.event.BaseValueObject;

public class JobVO extends BaseValueObject {
	
	private String fwlx;
	private String blhlx;
	private static final long serialVersionUID = 1L;
	private String jhmc;

	private String blhname;

	private String fwid;

	private String jobgroup;

	private String swjgdm;

	/**
	 * Parsed with DateUtils.StringToDate into the trigger's start time. A value that fails to
	 * parse stops the add.
	 */
	private String jhyxsjq;

	private String jhyxsjz;

	/**
	 * Must be unique within jobgroup, since it names both the Quartz job and its trigger.
	 */
	private String jhid;

	private String jhzt;

	private String jobtriggersexpression;

	/* 执行次数 */
	int repeatCount;
	/* 间隔时间 */
	long repeatInterval;

	
	public String getJobgroup() {
		return jobgroup;
	}

	public void setJobgroup(String jobgroup) {
		this.jobgroup = jobgroup;
	}

	public String getJhid() {
		return jhid;
	}

	public void setJhid(String jhid) {
		this.jhid = jhid;
	}

	public String getJobtriggersexpression() {
		return jobtriggersexpression;
	}

	public void setJobtriggersexpression(String jobtriggersexpression) {
		this.jobtriggersexpression = jobtriggersexpression;
	}

	public String getFwid() {
		return fwid;
	}

	public void setFwid(String fwid) {
		this.fwid = fwid;
	}

	public String getJhzt() {
		return jhzt;
	}

	public void setJhzt(String jhzt) {
		this.jhzt = jhzt;
	}

	public String getBlhname() {
		return blhname;
	}

	public void setBlhname(String blhname) {
		this.blhname = blhname;
	}

	public String getJhmc() {
		return jhmc;
	}

	public void setJhmc(String jhmc) {
		this.jhmc = jhmc;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public String getJhyxsjq() {
		return jhyxsjq;
	}

	public void setJhyxsjq(String jhyxsjq) {
		this.jhyxsjq = jhyxsjq;
	}

	public String getJhyxsjz() {
		return jhyxsjz;
	}

	public void setJhyxsjz(String jhyxsjz) {
		this.jhyxsjz = jhyxsjz;
	}

	public String getFwlx() {
		return fwlx;
	}

	public void setFwlx(String fwlx) {
		this.fwlx = fwlx;
	}

	public String getBlhlx() {
		return blhlx;
	}

	public void setBlhlx(String blhlx) {
		this.blhlx = blhlx;
	}


	/**
	 * Counts repeats after the first fire, so 11 gives 12 fires. repeatInterval is in
	 * milliseconds.
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public long getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}
}
