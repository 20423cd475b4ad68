/*
 * Keeps a map from key to ThreadRes for each thread, stored in a ThreadLocal behind one shared
 * instance. addRes and getRes work on the calling thread's map, and releaseRes releases every
 * entry and then drops the map.
 */
package com.valvolia.core.resmanager;

import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThreadResManager {

	private static ThreadResManager trm = new ThreadResManager();
	private ThreadLocal threadLocal = new ThreadLocal();

	private ThreadResManager(){
	}

	public static ThreadResManager getInstance(){
		return trm;
	}

	public void addRes(String key,ThreadRes resobj){
		Map threadRes = getThreadRes();
		threadRes.put(key,resobj);
		threadLocal.set(threadRes);
	}

	public ThreadRes getRes(String key){
		 Object object = getThreadRes().get(key);
		 if (object == null){
			 return null;
		 }
		 return (ThreadRes)object;
	}

	public void releaseRes(){
		Map threadRes = this.getThreadRes();
		Iterator iterator = threadRes.keySet().iterator();

		while(iterator.hasNext()){
			String key = (String)iterator.next();
			LogWritter.sysDebug(new StringBuffer().append("释放线程资源").append(key).toString());
			try {
				((ThreadRes)threadRes.get(key)).release();
			}catch (Exception e){
				// A failing release is logged and does not stop the remaining keys from being
				// released.
				LogWritter.sysError(new StringBuffer().append("释放线程资源").append(key).append("出错").toString(),e);
			}
			// Replacing the value of an existing key does not change the map's structure, so the
			// iterator stays valid.
			threadRes.put(key,null);
		}
		// Clearing the ThreadLocal makes the next call on this thread start from a new empty map.
		threadLocal.set(null);
	}

	private Map  getThreadRes(){

		if (threadLocal.get() == null){
			Map map = new HashMap();
			threadLocal.set(map);
			return map;
		}
		return (Map)threadLocal.get();
	}


}
