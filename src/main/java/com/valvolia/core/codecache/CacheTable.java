/*
 * Serializable value object bundling one code table's CachedRowSet with a version string, last
 * access time, table name and filter string. Getters and setters just read and store references
 * with no checks or copies. Every field stays null until its setter runs.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.event.BaseValueObject;

import java.io.Serializable;
import java.util.Calendar;

import sun.jdbc.rowset.CachedRowSet;

public class CacheTable
    extends BaseValueObject
    implements Serializable
{
  private CachedRowSet cacheTable = null; //代码表值对象
  private String version; //代码表数据版本号
  private Calendar lastAccessTime; //代码表最后访问时间
  private String tableName; //代码表名称
  private String filterString; //查询字串

  public CacheTable()
  {
  }

  public CachedRowSet getCacheTable()
  {
    return cacheTable;
  }

  /**
   * Stores the reference passed in, so later changes to that rowset's cursor or data show through
   * getCacheTable.
   */
  public void setCacheTable(CachedRowSet cacheTable)
  {
    this.cacheTable = cacheTable;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public Calendar getLastAccessTime()
  {
    return lastAccessTime;
  }

  public void setLastAccessTime(Calendar lastAccessTime)
  {
    this.lastAccessTime = lastAccessTime;
  }

  public String getTableName()
  {
    return tableName;
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

  public String getFilterString()
  {
    return filterString;
  }

  public void setFilterString(String filterString)
  {
    this.filterString = filterString;
  }
}
