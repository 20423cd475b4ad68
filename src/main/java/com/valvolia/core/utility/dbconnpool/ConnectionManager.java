/*
 * Keeps a shared manager that binds named data sources lazily, on their first request.
 * getConnection checks the names recorded in dsList. If the name is absent, it reads that name's
 * DBConfigEntry from the "ctp.cft.dbConfig" context and has ConnectionFactory rebind it. It then
 * looks up the DataSource and takes a connection from it. destroyManager unbinds every recorded
 * name and empties the list, so the next request binds again. Failures are logged and rethrown as
 * SQLException carrying the cause's message.
 */
package com.valvolia.core.utility.dbconnpool;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.DBConfigEntry;
import com.valvolia.core.config.IConfigContext;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

public class ConnectionManager {
	// 是否已经初始化
	private boolean isInited = false;

	/**
	 * Created on the first getInstance call. The constructor is public, so an instance made with
	 * new keeps its own separate dsList.
	 */
	private static ConnectionManager instance = null;

	// 数据源列表
	private ArrayList dsList = new ArrayList();

	public ConnectionManager() {
	}
	
	/**
	 * 
	 * 根据传入的数据源名字，生成数据源并进行绑定
	 * @param dsName ：数据源名字
	 */
	public void rebindManagerDs(String dsName) throws SQLException {
		IConfigContext confCtx = (IConfigContext) ApplicationContext
				.singleton().getValue("ctp.cft.dbConfig");
		DBConfigEntry confEntry = (DBConfigEntry) confCtx.getValue(dsName);
		try {
			LogWritter.sysDebug("进行数据源(" + dsName + ")绑定");
			// If rebind throws, the name is not added below, so the next getConnection for it
			// tries the bind again.
			ConnectionFactory.getInstance().rebind(dsName, confEntry);

		} catch (Exception ex) {
			LogWritter.sysError("重新绑定数据源错误", ex);
			throw new SQLException("重新绑定数据源错误" + ex.getMessage());
		}
		// 加入到已经绑定的数据源列表中
		dsList.add(dsName);

	}

	public synchronized void destroyManager() throws SQLException {
		int size = dsList.size();
		try {
			// If one unbind throws, the loop stops and the clear below is skipped, so every name
			// stays listed, including names already unbound.
			for (int i = 0; i < size; i++) {
				String dsName = (String) dsList.get(i);
				LogWritter.sysDebug("销毁数据源(" + dsName + ")绑定");
				ConnectionFactory.getInstance().unbind(dsName);
			}
		} catch (Exception ex) {
			LogWritter.sysError("销毁绑定数据源错误", ex);
			throw new SQLException("销毁绑定数据源错误" + ex.getMessage());
		}
		dsList.clear();
	}
	

	/**
	 * 取得缺省连接管理器
	 * 
	 * @return ConnectionManager
	 */
	public static synchronized ConnectionManager getInstance() throws SQLException {
		if (instance == null){
			instance = new ConnectionManager();

		}
		return instance;
	}

	/**
	 * 是否已经初始化
	 * 
	 * @param dsName
	 * @return
	 */
	private boolean isDsInited(String dsName) {
		// Linear equals scan over the bound names. dsName must be non-null whenever the list is
		// non-empty, because equals is called on it.
		boolean isInited = false;
		int size = 0;
		if (dsList == null || dsList.size() <= 0)
			return isInited;
		size = dsList.size();
		for (int i = 0; i < size; i++) {
			Object dsEntry = dsList.get(i);
			if (dsName.equals(dsEntry)) {
				isInited = true;
				break;
			}
		}
		return isInited;
	}

	/**
	 * 根据数据源名称返回数据库连接
	 * 
	 * @param dsName
	 * @return
	 */
	public Connection getConnection(String dsName) throws SQLException {
		Connection conn = null;
		try {
			// The check and the bind run under the manager's lock, so concurrent first requests
			// for one name bind it once. The lookup and the getConnection call below run outside
			// the lock.
			synchronized (this) {
				if (!isDsInited(dsName)) {
					LogWritter.sysDebug("数据源(" + dsName + ")没有初始化,现进行初始化");
					rebindManagerDs(dsName);
					LogWritter.sysDebug("重新绑定数据源(" + dsName + ")成功!");
				}
			}
			DataSource datasource = ConnectionFactory.getInstance().lookup(
					dsName);
			conn = datasource.getConnection();
		} catch (Exception ex) {
			LogWritter.sysError("获取数据库连接错误", ex);
			throw new SQLException("获取数据库连接错误:" + ex.getMessage());
		}
		return conn;
	}

	public boolean isIsInited() {
		return isInited;
	}
}
