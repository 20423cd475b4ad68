/*
 * Starts the scheduler: reads the scan interval from configuration and runs the Scheduler
 * singleton on a daemon Timer, immediately and then repeatedly.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.Manager;

import java.util.Timer;

/**
 * 定时任务管理类
 * <p>
 * 1、执行定时任务管理
 * </p>
 */
public class ScheulerManager implements Manager{

    public ScheulerManager(){
       super();
    }
   /**
    * 执行定时任务管理
    */
    public void runJob() {
       // A daemon timer does not keep the JVM alive; call runJob once, because Timer rejects a
       // task already scheduled.
       Timer timer = new Timer(true);
  
       Scheduler task = Scheduler.getInstance();
       int intervalTime = getIntervalCount();
       timer.schedule(task, 0, intervalTime);

     }
    /**
     * 从配置中读取扫描频率
     * @return int 扫描频率毫秒数
     */
     private int getIntervalCount(){
       String strInterval=null;
       strInterval = ApplicationContext.singleton().getValueAsString("ctp.schjms.scanIntervalTime");
       int intervalTime = Integer.parseInt(strInterval);
       return intervalTime;
     }
 
}
