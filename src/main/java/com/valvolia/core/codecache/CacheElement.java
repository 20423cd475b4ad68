package com.valvolia.core.codecache;

/**
 * <p>Title: 代码表请求元素</p>
 * <p>Description: 请求加载(同步)一张代码表: 代码表名称、过滤串和客户端已有的数据版本号,
 * 与 CacheTable 的同名字段含义相同</p>
 */
public class CacheElement
    extends CacheTable
{
  /**
   * @param tableName 代码表名称
   */
  public CacheElement(String tableName)
  {
    setTableName(tableName);
  }
}
