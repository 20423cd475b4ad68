/*
 * Starts the scheduling engine by taking the instance from BizSchedulerManager.getInstance() and
 * asking it to load all jobs from Quartz. Each step's exception is logged and swallowed, so runJob
 * always returns normally.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.config.Manager;
import com.valvolia.core.log.LogWritter;

public class SysQuartzManager implements Manager {
	private static final long serialVersionUID = 1L;
 
	public void runJob() {
		LogWritter.sysDebug("【定时任务引擎启动】..."); 
		BizSchedulerManager manager = null;
		try {
			manager = BizSchedulerManager.getInstance();
		} catch (Exception e) { LogWritter.sysError("【定时任务引擎启动】... 失败"+e.getMessage(), e);  }
		try{			
			manager.getAllJobFromQuartz();
		}catch(Exception e){
			LogWritter.sysError("【定时任务引擎启动】..取任务信息失败"+e.getMessage(), e);
		}		 
		LogWritter.sysDebug("【定时任务引擎启动】结束");
	}
}
