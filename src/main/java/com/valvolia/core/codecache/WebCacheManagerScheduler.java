/*
 * Refreshes the web code-table cache on a schedule. Each synchronized run calls WEBCacheManager's
 * synchronize only when ApplicationContext reports code-table loading on; otherwise it only logs
 * that syncing is off.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.SchedulerItem;

/**
 * 
 * <p>Description: 负责刷新缓存的schedule</p>
 *
 */
public class WebCacheManagerScheduler extends SchedulerItem
{
    /** 运行。 */
    protected synchronized void runScheduler()
    {
        if(ApplicationContext.singleton().isCodecacheLoad())
        {
            LogWritter.sysDebug("开始进行WEB代码表同步...");
            WEBCacheManager.singleton().synchronize();
            LogWritter.sysDebug("WEB代码表同步结束.");
        }
        else
        {
            LogWritter.sysDebug("配置指定不进行WEB代码表同步!");
        }
    }
}
