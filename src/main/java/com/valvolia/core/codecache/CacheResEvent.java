/*
 * Response event carrying the loaded code table data as a list and a catalog Map. CacheManager
 * casts a successful response to this type and passes the map to CodeCacheHelper.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.event.ResponseEvent;

import java.util.ArrayList;
import java.util.Map;

public class CacheResEvent
    extends ResponseEvent
{

  private ArrayList cachedata; //代码表数据集合
  private Map catalogRowset;

  public CacheResEvent(String sessionID, String channelType)
  {
    super(sessionID, channelType);
  }

  public ArrayList getCachedata()
  {
    return cachedata;
  }

  public void setCachedata(ArrayList cachedata)
  {
    this.cachedata = cachedata;
  }

  public Map getCatalogRowset()
  {
    return catalogRowset;
  }

  public void setCatalogRowset(Map catalogRowset)
  {
    this.catalogRowset = catalogRowset;
  }
}
