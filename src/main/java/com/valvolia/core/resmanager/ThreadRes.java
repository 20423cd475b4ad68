/*
 * ThreadResManager stores implementations by key for the current thread and calls release on each
 * at cleanup.
 */
package com.valvolia.core.resmanager;

import com.valvolia.core.exception.TaxResException;

/**
 * 线程资源：可设置、获取和释放
 */
public interface ThreadRes {

	public void set(Object obj) throws TaxResException;
	public Object get() throws TaxResException;
	public void release() throws TaxResException;

}
