/*
 * Does the same work as the general custom scheduler, but for application-specific entries read
 * from the XML file named by ctp.schedulerForApp.cfgfile. runJob parses the entries and hands each
 * one to startupScheduler. That method creates the task by class name on a new daemon Timer,
 * applies the cancel-first flag and schedules the task by one of four type codes. An entry that
 * fails is logged, its timer is cancelled, and the loop continues.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.Manager;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.XMLBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * 特定于应用的定时任务，其配置文件由ctp.schedulerForApp.cfgfile指定。
 */
public class CustSchedulerManagerForApp implements Manager {

	/** 定时任务启动方式--在指定的时间执行。 */
	public final static String SCHEDULER_TYPE_TASK_TIME = "0";
	/** 定时任务启动方式--在指定的时间执行，之后定期执行 */
	public final static String SCHEDULER_TYPE_TASK_TIME_PERIOD = "1";
	/** 定时任务启动方式--延迟XXX毫秒后执行 */
	public final static String SCHEDULER_TYPE_TASK_DELAY = "2";
	/** 定时任务启动方式--延迟XXX毫秒后执行，之后定期执行 */
	public final static String SCHEDULER_TYPE_TASK_DELAY_PERIOD = "3";

	/**
	 * 定时任务处理入口
	 */
	public void runJob() {
		String cfgFile = ApplicationContext.singleton().getValueAsString(
				"ctp.schedulerForApp.cfgfile");
		XMLBuilder xmlBuilder = new XMLBuilder();
		LogWritter.sysDebug("开始进行schedulerForApp.xml文件的解析...");
		// All the scheduler information configured in the XML file are
		// loaded into the array list
		ArrayList list = xmlBuilder.parseSchedulerFile(cfgFile);
		int size = list.size();
		// The scheduler list
		for (int i = 0; i < size; i++) {
			SchedulerList sList = (SchedulerList) list.get(i);
			String itemClass = sList.getItemClass();
			String type = sList.getType();
			String startupTime = sList.getStartupTime();
			String period = sList.getPeriod();
			String delay = sList.getDelay();
			// Transform the is canceling input
			String isCancelFirst = StringUtils.stringTrim(sList.getIsCancelFirst());
			// Startup Scheduler
			try {
				// Each failure is already logged inside startupScheduler; catching it here keeps
				// the remaining entries starting.
				startupScheduler(itemClass, type, startupTime, period, delay, isCancelFirst);
			} catch (Exception ex) {
				LogWritter.sysError(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Startup scheduler
	 * 
	 * @param itemClass
	 *            启动任务配置的类名
	 * @param type
	 *            启动定时任务方式
	 * @param startupTime
	 *            需要启动任务的时间点
	 * @param period
	 *            启动任务的周期
	 * @param delay
	 *            延迟执行任务的时长
	 * @param isCancelFirst
	 *            指定当前在Timer对象中的task是否需要先被取消掉。也就是说，如果这个scheduler曾经已经被执行过，那么是否需要先给它取消掉
	 * @throws Exception
	 */
	private void startupScheduler(String itemClass, String type, 
			String startupTime, String period, String delay, String isCancelFirst) throws Exception {
		Timer timer = null;
		try {
			// Requires a public no-argument constructor; the instance must be a TimerTask for
			// Timer.schedule to accept it.
			SchedulerItem task = (SchedulerItem) Class.forName(itemClass).newInstance();
			// Each entry gets its own daemon timer, so its thread never holds the JVM open and
			// cancelling it touches no other entry.
			timer = new Timer(true);
			boolean cancelFirst = false;
			// Any value other than exactly true, after trimming, leaves the flag false.
			if (isCancelFirst.equals("true")) {
				cancelFirst = true;
			} else if (isCancelFirst.equals("false")) {
				cancelFirst = false;
			}
			task.setIsCancelFirst(cancelFirst);
			
			// Business logic to process
			if (type.equals(SCHEDULER_TYPE_TASK_TIME)) { // 在指定时间执行
				Date sTime = DateUtils.parseDate(startupTime, 0);
				timer.schedule(task, sTime);
			} else if (type.equals(SCHEDULER_TYPE_TASK_DELAY_PERIOD)) { // 延迟XXX毫秒后执行，之后定期执行
				long lPeriod = Long.parseLong(period);
				long lDelay = Long.parseLong(delay);
				// Delay and period are in milliseconds; the first run comes after lDelay, then one
				// every lPeriod.
				timer.schedule(task, lDelay, lPeriod);
			} else if (type.equals(SCHEDULER_TYPE_TASK_DELAY)) { // 延迟XXX毫秒后执行
				long lDelay = Long.parseLong(delay);
				timer.schedule(task, lDelay);
			} else if (type.equals(SCHEDULER_TYPE_TASK_TIME_PERIOD)) { // 在指定时间执行，之后定期执行
				Date sTime = DateUtils.parseDate(startupTime, 0);
				Date nowTime = new Date();
				long lPeriod = Long.parseLong(period);
				Date startTime = null;
				// 默认不取消上次的定时任务
				task.setIsCancelFirst(false);
				// 如果该任务的启动时间晚于当前时间，那么就直接以配置的启动时间开始执行
				if (sTime.getTime() >= nowTime.getTime()) {
					startTime = sTime;
				} else { // 如果该任务的启动时间在当前时间之前，那么就要根据周期算出下一次任务执行的时间
					// Finds the first slot strictly after now on the grid of the original start:
					// start 00:00, period 600000 (10 min), now 00:25 gives 00:30.
					long tempTime = sTime.getTime();
					boolean isLittleThanNow = true;
					while (isLittleThanNow) {
						tempTime += lPeriod;
						if (tempTime > nowTime.getTime()) {
							isLittleThanNow = false;
							startTime = new Date(tempTime);
						}
					}
					// 启动时间已过，若未指定取消首次执行，则立即执行一次
					if (!cancelFirst) {
						// A missed start is made up by one synchronous run on the calling thread,
						// unless the configured flag asked to skip it.
						task.run();
					}
				}
				timer.schedule(task, startTime, lPeriod);
			} else {
				// For an unrecognised type, nothing is scheduled and the timer is stopped.
				timer.cancel();
			}
		} catch (Exception ex) {
			if (timer != null) {
				timer.cancel();
			}
			LogWritter.sysError("启动自定义定时任务错误!!", ex);
			// The wrapped exception goes back to runJob, which logs it a second time and moves on.
			throw new Exception(ex);
		}
	}

}
