/*
 * Wraps a single Ehcache CacheManager, built lazily from ehcache.xml, and offers put, get and
 * remove on caches looked up by name. getInstance and getCacheManager both call init when needed,
 * and init builds the manager only while it is null. This way one CacheManager backs the pool
 * instance. put, get and remove all synchronize on the pool instance.
 */
package com.valvolia.core.codecache.ehcache;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.Serializable;
import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class EHCachePool {
  private static EHCachePool myCacheManager = null;

  /**
   * 存放所有的缓存的manager
   */
  private static CacheManager cacheManager = null;
  public static final String EHCACHE_PATH = "ehcache.xml";
  /**
   * Cache管理器的初始化
   */
  private static synchronized void init() {
	try {
      // Checked inside the synchronized init so getInstance and getCacheManager create the manager
      // at most once.
      if (cacheManager == null) {
    	FileURL fileUrl = new FileURL();
    	URL url = fileUrl.getFileURL(EHCACHE_PATH);
    	LogWritter.sysDebug("开始构件cacheManager");
    	LogWritter.sysDebug("URL:" + url);
        cacheManager = CacheManager.create(url);
        String[] cacheNames = cacheManager.getCacheNames();
        LogWritter.sysDebug("cacheNames size :" + cacheNames.length);
        for (int loop = 0; loop < cacheNames.length; loop++) {
        	LogWritter.sysDebug("cacheNames size :" + cacheNames[loop]);
        }
        
      }
    }
    catch (Exception e) {
    	LogWritter.sysError("缓存错误 EHCachePool init ",e);
    	// Rethrown unchecked so getInstance fails rather than returning a pool with no manager.
    	throw new IllegalStateException("EHCachePool init failed", e);
    }
  }

  private EHCachePool() {
  }
  public static synchronized EHCachePool getInstance() {
    if (myCacheManager == null) {
      init();
      myCacheManager = new EHCachePool();
    }
    return myCacheManager;
  }
  /**
   * 往缓存中放值
   */
  public synchronized void put(String _cacheName,Serializable _key, Serializable _value) {
    // The name must match a cache configured in ehcache.xml; Ehcache's getCache returns null for
    // an unknown name.
    Cache cache = cacheManager.getCache(_cacheName);
    Element element = new Element(_key, _value);
    cache.put(element);
  }
  /**
   * 根据key取获得值
   */
  public synchronized Serializable get(String _cacheName,Serializable _key) throws
      CacheException {
    Cache cache = cacheManager.getCache(_cacheName);
    Element element = cache.get(_key);
    // An absent or expired key yields null rather than an exception.
    if (element == null) {
      return null;
    }
    return element.getValue();
  }

  /**
   * 删除对应Key的值
   */
  public synchronized void remove(String _cacheName,Serializable _key) throws CacheException {
    Cache cache = cacheManager.getCache(_cacheName);
    cache.remove(_key);
  }

  /**
   * 判断是否此Cache存放在内存中
   */
  public boolean isCached(String _cacheName) throws CacheException {
    // Reports whether a cache with that name is configured, not whether it holds any entries.
    return cacheManager.cacheExists(_cacheName);
  }

  public static synchronized CacheManager getCacheManager() {
    if (cacheManager == null) {
      init();
    }
    return cacheManager;
  }
}
