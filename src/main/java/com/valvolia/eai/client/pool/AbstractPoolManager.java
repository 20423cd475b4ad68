/*
 * Keeps a bounded set of connection objects split between an available list and a used list, and
 * leaves creation, checking and destruction to subclasses. getConnection hands out the first
 * available connection, creates a new one while the total stays below maxCount, or else waits on
 * the pool's monitor for up to timeOut milliseconds. freeConnection moves a connection back and
 * wakes one waiter. init prefills minCount connections only when a subclass calls it.
 */
package com.valvolia.eai.client.pool;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.exception.EAIGetConnectionTimeOutException;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接池对象的基类. 详细描述: 完成了维护连接对象的操作. 如连接对象的创建,取得,和释放等.具体的单个连接对象处理就需要具体的子类来实现.
 */
public abstract class AbstractPoolManager {

	/**
	 * 连接池对象构造器. 详细描述: 构造一个连接池对象.
	 */
	public AbstractPoolManager(int minCount, int maxCount, int timeOut) {
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.timeOut = timeOut;
	}

	/** 保存所有可用的连接对象 */
	protected List availableConnections = new ArrayList();

	/** 保存所有已经被使用的连接对象 */
	protected List usedConnections = new ArrayList();

	/** 最小的连接数 */
	protected int minCount;

	/** 最大的连接数 */
	protected int maxCount;

	/** 等待连接的超时数 */
	protected int timeOut;

	/**
	 * 创建一个连接对象. 详细描述:
	 * 由子类具体实现创建连接.
	 * 返回正常处理: 创建成功则返回一个连接对象.
	 */
	protected abstract IConnectionObject createConnection();

	/**
	 * 检查连接对象的有效性. 详细描述: 对于一个连接对象来说，检查其特定的条件就可以判断其当前的有效性.
	 * 返回正常处理: 有效则返回true. 失败: 无效返回false.
	 */
	protected abstract boolean checkConnection(IConnectionObject connObj);

	/**
	 * 销毁一个连接对象. 详细描述: 作为创建连接对象的逆操作，与创建连接操作一一对应.
	 */
	protected abstract void destroyConnection(IConnectionObject connObj);

	/**
	 * 获得一个连接对象. 详细描述: 如果有可用的连接，从可用的连接集合中取出连接并返回.
	 * 如果可用的连接数为0，而且已经创建的连接数没有到达最大值，创建一个新的连接对象并返回. 如果可用的连接数为0，并且已经创建的连接数已经到达最大值，
	 * 等待最多timeOut毫秒，之后若有可用连接则取出并返回，否则抛出超时异常.
	 * 返回正常处理: 成功取得一个连接对象，返回 失败: 超时，抛出超时异常
	 */
	public synchronized IConnectionObject getConnection()
			throws EAIGetConnectionTimeOutException {
		IConnectionObject co = null;

		// Taking index 0 while freed connections are appended at the end reuses connections in the
		// order they were returned.
		if (availableConnections.size() > 0) {
			co = (IConnectionObject) availableConnections.get(0);
			availableConnections.remove(co);
			usedConnections.add(co);
		} else if ((availableConnections.size() + usedConnections.size()) < maxCount) {
			co = createConnection();
			usedConnections.add(co);
		} else {
			try {
				synchronized (this) {
					// wait releases the monitor so freeConnection can run. After a wakeup or the
					// timeout, a freed connection is taken through a recursive call; if none is
					// available, co stays null and the timeout exception is thrown.
					wait(timeOut);
					if (availableConnections.size() > 0) {
						co = getConnection();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged and likewise ends in the timeout exception, because
				// co is still null.
				LogWritter.sysError("取连接时出错:", e);
			}
		}

		if (co == null) {
			throw new EAIGetConnectionTimeOutException("没有可用连接！");
		}
		return co;
	}

	/**
	 * 释放一个连接. 详细描述:
	 * 当服务结束时，需要释放一个已经用过的连接，首先将连接对象从已经使用的连接集合中拿出，然后在放到可用的连接集合中，最后唤醒一个等待的线程。
	 */
	public synchronized void freeConnection(IConnectionObject connObj) {
		usedConnections.remove(connObj);
		availableConnections.add(connObj);
		synchronized (this) {
			// notify wakes a single waiting caller, which matches the single connection just
			// returned.
			notify();
		}
		LogWritter.sysDebug("释放连接对象: IConnectionObject = " + connObj);
	}


	/**
	 * 初始化连接对象. 详细描述: 创建最小数量的连接对象并放入可用的连接集合。
	 */
	protected void init() {
		IConnectionObject ico;

		// Connections created here go straight to the available list and count toward maxCount in
		// later getConnection calls.
		for (int i = 0; i < minCount; i++) {
			ico = createConnection();
			availableConnections.add(ico);

			LogWritter.sysDebug("创建连接对象: IConnectionObject = " + ico);

		}
	}
}
