/*
 * Quartz job that refreshes a code cache when it fires, picking the target from its JobDataMap. A
 * "message" of WEB synchronizes the web-side cache and CORE the core cache. An "enable" value of
 * false skips the run entirely.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.codecache.CacheManager;
import com.valvolia.core.codecache.WEBCacheManager;
import com.valvolia.core.log.LogWritter;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CacheJob implements Job {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		LogWritter.bizInfo("QUARTZ 开始启动加载缓存 CacheJob execute begin ");
		JobDetail jobDetail = context.getJobDetail();
		String jobname = jobDetail.getName();
		String jobgroup = jobDetail.getGroup();
		JobDataMap dataMap = jobDetail.getJobDataMap();
		LogWritter.sysDebug(jobgroup + ":" + jobname + " fired at " + new Date()
				+ ";dataMap=" + dataMap);
		// String.valueOf turns a missing entry into "null", so only an explicit false, as a String
		// or a Boolean, disables the job.
		String isload = String.valueOf(dataMap.get("enable"));
		LogWritter.bizInfo("QUARTZ 开始启动加载缓存刷新 isload=" + isload);
		LogWritter.sysDebug("dataMap:" + dataMap);
		if ("false".equals(isload)) {
			return;
		}
		writeBeginTime(jobname, jobgroup);
		//根据message选择刷新web端或EJB端缓存
		String message = String.valueOf(dataMap.get("message"));
		// Any other message, a missing one included, refreshes nothing but still logs the begin
		// and end lines.
		if ("WEB".equals(message)){
			LogWritter.bizInfo("QUARTZ 开始启动加载缓存刷新 isload=" + isload
			+ " 刷新web端缓存");
			executeWeb();
		} else if ("CORE".equals(message)){
			LogWritter.bizInfo("QUARTZ 开始启动加载缓存刷新 isload=" + isload
					+ " 刷新EJB端缓存");
			executeCore();
		}
		LogWritter.bizInfo("QUARTZ 开始启动加载缓存刷新 ["+message+"]"
				+ "CacheJob execute end "); 
		writeEndTime(jobname, jobgroup);
	}

	private void executeWeb() {
		// 缓存数据
		WEBCacheManager webcache = WEBCacheManager.singleton();
		webcache.synchronize();
	}
	private void executeCore() {
		CacheManager corecache = CacheManager.getInstance();
		corecache.synchronize();
	}

	private void writeEndTime(String jobname, String jobgroup) {
		LogWritter.sysDebug("于" + new Date() + "止开始刷新缓存");
	}

	/**
	 * The begin and end markers only write a debug line with the current time.
	 */
	private void writeBeginTime(String jobname, String jobgroup) {
		LogWritter.sysDebug("于" + new Date() + "起刷新缓存完毕");
	}

}
