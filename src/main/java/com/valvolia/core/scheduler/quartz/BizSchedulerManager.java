/*
 * Wraps one shared Quartz scheduler that is built from quartz.properties and started the first
 * time the singleton is requested. Callers get it through getInstance and drive it with
 * performTask. The action string chooses between adding a cron or simple job and pausing, resuming
 * or deleting a job found by the JobVO's jhid and jobgroup. Every added job runs the QuartzJob
 * class and carries its JobVO in the data map under "JobVO", which getAllJobFromQuartz reads back.
 * Quartz failures are rethrown as TaxBaseBizException with only the original exception's text.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz 任务管理器
 * <p/>
 * Quartz BizSchedulerManager为单例模式
 * 作为调取Quartz的入口而存在,所有Quartz的动作都要通过它来进行
 * 他是整套Quartz概念的一个抽象整合
 * <p/>
 */
public class BizSchedulerManager {
    /**
     * Created on the first getInstance call. It stays null if construction fails, so a later call
     * tries again.
     */
    private static BizSchedulerManager manager = null;
    public static final String QUARTZ_BOOTSTRAP = "quartz.properties";
    /**
     * Set once in the constructor and already started, so every method below assumes it is
     * non-null.
     */
    private Scheduler scheduler = null;
    /**
     * Holds the QuartzJob class after the first add of either kind and is reused afterwards.
     */
    static Class quartzJobClass;

    /**
     * Quartz的初始化
     *
     * @throws SchedulerException
     */
    private BizSchedulerManager() throws SchedulerException {
        //初始化Quartz管理器
        LogWritter.sysDebug("初始化定时任务引擎...");
        /** 初始化配置对象 */
        Properties props = getProperties();
        // getProperties reports any read failure as null, and this turns it into a
        // SchedulerException that getInstance wraps.
        if (props == null) {
            throw new SchedulerException("启动定时任务出错 没有找到或无法读取 " + QUARTZ_BOOTSTRAP + " 配置文件");
        }
        SchedulerFactory sf = new StdSchedulerFactory(props);
        LogWritter.sysDebug("定时任务引擎 准备数据...");
        /** 获得调度器 */
        scheduler = sf.getScheduler();
        LogWritter.sysDebug("定时任务引擎 开始启动...");
        /** 启动调度器 */
        scheduler.start();
        LogWritter.sysDebug("定时任务引擎 开始启动...");
    }

    /**
     * 提供了Quartz JOB的配置文件
     *
     * @return Quartz JOB的配置文件
     */
    private Properties getProperties() {
        Properties props = new Properties();
        InputStream is = null;
        try {
            FileURL fileUrl = new FileURL();
            // A missing file, an unreadable stream or bad content all end up in the catch below.
            URL url = fileUrl.getFileURL(QUARTZ_BOOTSTRAP);
            is = url.openStream();
            props.load(is);
        } catch (Exception e) {
            props = null;
            LogWritter.sysError("启动定时任务出错 没有找到" + QUARTZ_BOOTSTRAP + " 配置文件，Quartz将不能工作", e);
        } finally {
            // A failure to close is only logged, so properties that loaded successfully are still
            // returned.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                LogWritter.sysError("启动定时任务出错 " + QUARTZ_BOOTSTRAP + " 配置文件，Quartz 文件 InputStream 关闭不了", e);
            }
        }
        return props;
    }

    /**
     * 执行JOB相关的操作
     *
     * @param dealMethod
     * @param vo         JOB相关信息
     * @throws TaxBaseBizException
     */
    public void performTask(String dealMethod, JobVO vo) throws TaxBaseBizException {
        // An unknown or null action matches no branch and does nothing. The action strings are all
        // distinct, so at most one branch runs.
        if ("ADD_JOB".equals(dealMethod)) {
            addJob(vo);
        }
        if ("ADD_SimpleJOB".equals(dealMethod)) {
            addSimpleJob(vo);
        } else if ("DOWN_JOB".equals(dealMethod)) {
            // Pause, resume and delete find the job by jhid as the job name and jobgroup as the
            // group, the same pair the add methods register it under.
            downJob(vo.getJhid(), vo.getJobgroup());
        } else if ("UP_JOB".equals(dealMethod)) {
            upJob(vo.getJhid(), vo.getJobgroup());
        } else if ("DELETE_JOB".equals(dealMethod)) {
            removeJob(vo.getJhid(), vo.getJobgroup());
        }
    }

    /**
     * 取得Quartz定时任务引擎
     *
     * @return Quartz定时任务引擎
     * @throws TaxBaseBizException
     */
    public static BizSchedulerManager getInstance() throws TaxBaseBizException {
        if (manager == null) {
            try {
                manager = new BizSchedulerManager();
            } catch (SchedulerException e) {
                throw new TaxBaseBizException("" + e);
            }
        }
        return manager;
    }

    /**
     * 从Quartz定时任务引擎中删除去调取指定任务
     *
     * @param jobname  任务名称
     * @param jobgroup 任务组名称
     * @throws TaxBaseBizException
     */
    private void removeJob(String jobname, String jobgroup)
            throws TaxBaseBizException {
        try {
            // In Quartz, deleting a job also removes the triggers attached to it.
            scheduler.deleteJob(jobname, jobgroup);
        } catch (SchedulerException e) {
            throw new TaxBaseBizException("" + e);
        }
    }

    /**
     * 将Quartz定时任务引擎中指定任务的状态变为停止状态
     *
     * @param jobname  任务名称
     * @param jobgroup 任务组名称
     * @throws TaxBaseBizException
     */
    private void downJob(String jobname, String jobgroup)
            throws TaxBaseBizException {
        try {
            // Pausing stops the job's triggers from firing until upJob resumes them. The job stays
            // registered.
            scheduler.pauseJob(jobname, jobgroup);
        } catch (SchedulerException e) {
            throw new TaxBaseBizException("" + e);
        }
    }

    /**
     * 将Quartz定时任务引擎中指定任务的状态变为活动状态
     *
     * @param jobname  任务名称
     * @param jobgroup 任务组名称
     * @throws TaxBaseBizException
     */
    private void upJob(String jobname, String jobgroup)
            throws TaxBaseBizException {
        try {
            scheduler.resumeJob(jobname, jobgroup);
        } catch (SchedulerException e) {
            throw new TaxBaseBizException("" + e);
        }
    }

    private void addSimpleJob(JobVO vo)
            throws TaxBaseBizException {
        // jhid names both the job and its trigger, so a jhid that is already used in the group
        // makes scheduleJob fail.
        String jobname = vo.getJhid();
        String jobgroup = vo.getJobgroup();
        String triggername = vo.getJhid();
        String expression = vo.getJobtriggersexpression();  //需要配置的
        int repeatCount = vo.getRepeatCount();
        long repeatInterval = vo.getRepeatInterval();
        SimpleTrigger simpleTrigger = null;
        LogWritter.sysDebug("BizSchedulerManager addJob" + vo);
        try {
            // The trigger takes jobgroup as its group. The constructor gets jhyxsjq as both start
            // and end, and the setters below replace both, so the window runs from jhyxsjq to
            // jhyxsjz. repeatCount counts repeats after the first fire and repeatInterval is in
            // milliseconds, so 11 and 10 mean 12 fires, 10 ms apart.
            simpleTrigger = new SimpleTrigger(jobname, jobgroup, jobname, jobgroup, DateUtils.StringToDate(vo.getJhyxsjq()), DateUtils.StringToDate(vo.getJhyxsjq()), repeatCount, repeatInterval);
            Date qsrq = DateUtils.StringToDate(vo.getJhyxsjq());
            Date zrrq = DateUtils.StringToDate(vo.getJhyxsjz());
            LogWritter.sysDebug("BizSchedulerManager addJob;qsrq=" + qsrq + ";zrrq=" + zrrq);
            simpleTrigger.setStartTime(qsrq);
            simpleTrigger.setEndTime(zrrq);
        } catch (Exception e) {
            throw new TaxBaseBizException("" + e);
        }
        // Every job added here runs QuartzJob. The class is loaded once and kept in
        // quartzJobClass.
        JobDetail jobdetail = new JobDetail(jobname, jobgroup,
                (quartzJobClass == null) ?
                        (quartzJobClass = classForName("com.valvolia.core.scheduler.quartz.QuartzJob")) :
                        quartzJobClass);
        // getAllJobFromQuartz reads the JobVO back under this key.
        jobdetail.getJobDataMap().put("JobVO", vo);
        try {
            scheduler.scheduleJob(jobdetail, simpleTrigger);
        } catch (SchedulerException e) {
            LogWritter.sysError("BizSchedulerManager addJob" + vo, e);
            throw new TaxBaseBizException("" + e);
        }
        LogWritter.sysDebug("BizSchedulerManager addJob" + vo + ";成功");
    }

    /**
     * 向Quartz定时任务引擎中加入一项任务
     *
     * @param vo JOB相关信息
     * @throws TaxBaseBizException
     */
    private void addJob(JobVO vo)
            throws TaxBaseBizException {
        String jobname = vo.getJhid();
        String jobgroup = vo.getJobgroup();
        String triggername = vo.getJhid();
        String expression = vo.getJobtriggersexpression();  //需要配置的

        LogWritter.sysDebug("BizSchedulerManager addJob" + vo);
        CronTrigger trigger;
        try {
            // The cron trigger is named by jhid but placed in group "DEFAULT", while the simple
            // trigger uses jobgroup. A malformed cron expression raises ParseException here.
            trigger = new CronTrigger(triggername, "DEFAULT", jobname, jobgroup, expression);
            Date qsrq = DateUtils.StringToDate(vo.getJhyxsjq());
            Date zrrq = DateUtils.StringToDate(vo.getJhyxsjz());
            LogWritter.sysDebug("BizSchedulerManager addJob;qsrq=" + qsrq + ";zrrq=" + zrrq);
            trigger.setStartTime(qsrq);
            trigger.setEndTime(zrrq);
        } catch (ParseException e) {
            throw new TaxBaseBizException("" + e);
        }
        JobDetail jobdetail = new JobDetail(jobname, jobgroup,
                (quartzJobClass == null) ?
                        (quartzJobClass = classForName("com.valvolia.core.scheduler.quartz.QuartzJob")) :
                        quartzJobClass);
        jobdetail.getJobDataMap().put("JobVO", vo);
        try {
            // Registers the job and its trigger together. Quartz rejects a job name already used
            // in the group, and a trigger whose window means it would never fire.
            scheduler.scheduleJob(jobdetail, trigger);
        } catch (SchedulerException e) {
            LogWritter.sysError("BizSchedulerManager addJob" + vo, e);
            throw new TaxBaseBizException("" + e);
        }
        LogWritter.sysDebug("BizSchedulerManager addJob" + vo + ";成功");
    }

    /**
     * 为管理台提供当前Quartz引擎中存在的所有的定时任务
     *
     * @return 当前Quartz引擎中存在的所有的定时任务
     * @throws SchedulerException
     */
    public ArrayList getAllJobFromQuartz() throws SchedulerException {
        ArrayList result = new ArrayList();
        /** 取出所有的 JobGroups */
        String[] group = scheduler.getJobGroupNames();
        // Walks every group and every job in it. Each job adds one entry: the JobVO from its data
        // map, or null if the job was stored without one.
        for (int loop = 0; loop < group.length; loop++) {
            String groupname = group[loop];
            /** 取出组中所有的 job */
            String[] jobs = scheduler.getJobNames(groupname);
            for (int index = 0; index < jobs.length; index++) {
                String jobname = jobs[index];
                JobVO vo = (JobVO) scheduler.getJobDetail(jobname, groupname).getJobDataMap().get("JobVO");
                // The triggers are fetched only for the debug line and are not added to the
                // result.
                Trigger[] triggers = scheduler.getTriggersOfJob(jobname, groupname);
                LogWritter.sysDebug("BizSchedulerManager getAllJobFromQuartz[定时任务引擎]JOB信息 jobname="
                        + jobname + " groupname= " + groupname + ";" + triggers);
                result.add(vo);
            }
        }
        LogWritter.sysDebug("BizSchedulerManager getAllJobFromQuartz[定时任务引擎]JOB信息" + result);
        return result;
    }

    /**
     * 清除Quartz引擎中的所有定时任务
     *
     * @throws SchedulerException
     */
    public void clear() throws
            SchedulerException {
        // Deletes every job in every group, which also unschedules their triggers. The scheduler
        // itself keeps running.
        String[] groups = scheduler.getJobGroupNames();
        for (int loop = 0; loop < groups.length; loop++) {
            String[] jobs = scheduler.getJobNames(groups[loop]);
            for (int lp = 0; lp < jobs.length; lp++) {
                scheduler.deleteJob(jobs[lp], groups[loop]);
            }
        }
    }

    /**
     * Manual check: starts the scheduler, prints the jobs it already holds, then submits vo1 as a
     * simple job.
     */
    public static void main(String[] args) {
        BizSchedulerManager manager = null;
        try {
            manager = BizSchedulerManager.getInstance();
            ArrayList list = null;
            list = manager.getAllJobFromQuartz();
            System.out.println("list=" + list);
            JobVO vo1 = new JobVO();
            vo1.setJhid("1zhj");
            vo1.setFwid("计划1");
            vo1.setJobgroup("南京zhj");
            vo1.setJhzt("1");
            vo1.setJhyxsjq(" 2008-11-01");
            vo1.setJhyxsjz(" 2008-11-31");
            vo1.setJobtriggersexpression("0/5 * * * * ?");
            JobVO vo2 = new JobVO();
            vo2.setJhid("6");
            vo2.setFwid("计划1");
            vo2.setJobgroup("苏州");
            vo2.setJhzt("1");
            vo2.setJobtriggersexpression("0/10 * * * * ?");
            vo2.setJhyxsjq(" 2008-11-01");
            vo2.setJhyxsjz(" 2008-11-31");
            vo2.setRepeatCount(11);
            vo2.setRepeatInterval(10);

            vo1.setRepeatCount(11);
            vo1.setRepeatInterval(10);
            manager.performTask("ADD_SimpleJOB", vo1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so a missing job class
     * surfaces when a job is added without being declared as a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
