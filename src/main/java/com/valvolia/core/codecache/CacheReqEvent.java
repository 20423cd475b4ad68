/*
 * Request event naming the code tables to load, the load method, and whether cached tables may be
 * used. CacheManager.getCodeDataFromServer fills one and passes it to BLHInvoker.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.event.RequestEvent;

import java.util.ArrayList;

public class CacheReqEvent
    extends RequestEvent
{

  private ArrayList cacheTable; //待加载代码表集合
  private String loadMethod; // 加载代码表的方法
  private boolean useCacheCode; //是否调用缓存中的代码表

  public CacheReqEvent(String bizLHName, String channelType, String sessionID)
  {
    super(bizLHName, channelType, sessionID);
    // Defaults are an empty table list, method Load and useCacheCode false, so an event sent
    // without setters still carries all three values.
    cacheTable = new ArrayList();
    loadMethod = "Load";
    useCacheCode = false;
  }

  public ArrayList getCacheTable()
  {
    return cacheTable;
  }

  public void setCacheTable(ArrayList cacheTable)
  {
    this.cacheTable = cacheTable;
  }

  public String getLoadMethod()
  {
    return loadMethod;
  }

  public void setLoadMethod(String loadMethod)
  {
    this.loadMethod = loadMethod;
  }

  public boolean isUseCacheCode()
  {
    return useCacheCode;
  }

  public void setUseCacheCode(boolean useCacheCode)
  {
    this.useCacheCode = useCacheCode;
  }

}
