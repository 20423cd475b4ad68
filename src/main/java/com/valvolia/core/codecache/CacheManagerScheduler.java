/*
 * A scheduled job that runs the full code table synchronize through the CacheManager singleton
 * when configuration enables code cache loading. Otherwise it only logs.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.SchedulerItem;

public class CacheManagerScheduler
    extends SchedulerItem
{
  protected void runScheduler()
  {
    if (ApplicationContext.singleton().isCodecacheLoad()) {
      LogWritter.sysDebug("开始进行代码表同步...");
      CacheManager.getInstance().synchronize();
      LogWritter.sysDebug("代码表同步结束.");
    } else {
      LogWritter.sysDebug("配置指定不进行代码表同步!");
    }
  }
}
