/*
 * A client-side facade over GUICodeCacheManager. The first singleton call loads the locally
 * serialized code tables, synchronizes them, and then sets isInitializing to TRUE. Every public
 * accessor first calls waitForInitialized, which hands this object and the property name
 * "isInitializing" to RefUtils.mainThreadWaitForResources, and then delegates to the manager.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.log.LogWritter;

import sun.jdbc.rowset.CachedRowSet;

public class GUICodeCache {
	private static GUICodeCache guicodeCache = null;
	
	/**
	 * Starts false and becomes TRUE only after singleton has finished the local load and
	 * synchronization.
	 */
	private Boolean isInitializing = new Boolean(false);
	
   public static GUICodeCache singleton(){
        if(guicodeCache==null){
        	guicodeCache = new GUICodeCache();
        	// The local load comes before synchronize, so that synchronize can drop tables whose
        	// versions have expired.
        	GUICodeCacheManager.singleton().loadCodeDataFromLocal();  //先读本地序列化的代码表
        	GUICodeCacheManager.singleton().synchronize();  //去掉版本已过期的代码表
        	guicodeCache.setIsInitializing(Boolean.TRUE);
        }
        return guicodeCache;
    }
   
   private void waitForInitialized() {
       RefUtils.mainThreadWaitForResources(this, "isInitializing");
   }
	
    /**
     * 向缓存中注册一组代码表
     * @param cacheElement
     * @return
     */
   public boolean cacheRegister(CacheElement[] cacheElement) {
	   return true;
   }


    /**
     * 从缓存中取得代码表
     * @param key
     * @return
     */
   public CachedRowSet getCachedCode(String key){
	   waitForInitialized();
	   // This overload passes an empty filter string to the two-argument form.
	   return getCachedCode(key,"");
    }

    /**
     * 按过滤字符串从缓存中取得代码表
     * @param key 唯一标识（代码表的表名）
     * @param filterString 过滤字符串
     * @return
     */
   public CachedRowSet getCachedCode(String key, String filterString){
	   waitForInitialized();
	   return GUICodeCacheManager.singleton().getCachedCode(key, filterString);
   }

   public String getCacheXtcs(String csbm) {
	   waitForInitialized();
	   return GUICodeCacheManager.singleton().getCacheXtcs(csbm);
   }

    /**
     * 手工同步
     */
   public void munualSynchronize(){
	   waitForInitialized();
        try {
            // Unlike synchronize, this catches and logs any Throwable, so a failed manual sync
            // does not reach the caller.
            synchronize();
        } catch (Throwable ex) {
        	LogWritter.sysError("缓存代码表手工同步时抛出异常!", ex);
        }
    }


    /**
     * 强制同步
     */
   public void synchronize() {
	   waitForInitialized();
	   GUICodeCacheManager.singleton().synchronize();
    }

   public boolean writeCodeDataToLocal() {
	   waitForInitialized();
	   return GUICodeCacheManager.singleton().writeCodeDataToLocal();
   }
   
   public void setIsInitializing(Boolean isInitializing) {
	this.isInitializing = isInitializing;
}

public Boolean getIsInitializing() {
	return isInitializing;
}
}
