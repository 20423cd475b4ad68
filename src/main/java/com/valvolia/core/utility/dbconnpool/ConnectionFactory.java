package com.valvolia.core.utility.dbconnpool;

import com.valvolia.core.config.DBConfigEntry;
import com.valvolia.core.log.LogWritter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

/**
 * Registry of the pooled data sources, by name. rebind loads the JDBC driver, builds a
 * DataSourceImpl from the settings, opens its initial connections and registers it under the name,
 * closing any data source registered there before.
 */
public class ConnectionFactory {

	private static ConnectionFactory instance = null;

	/**
	 * 数据源名称 -> DataSourceImpl
	 */
	private Map dataSources = new HashMap();

	private ConnectionFactory() {
	}

	public static synchronized ConnectionFactory getInstance() {
		if (instance == null) {
			instance = new ConnectionFactory();
		}
		return instance;
	}

	/**
	 * 按配置生成数据源并绑定到指定名称
	 * 
	 * @param name 数据源名称
	 * @param param 数据源配置
	 */
	public synchronized void rebind(String name, DBConfigEntry param) throws ClassNotFoundException,
			SQLException {
		Class.forName(param.getDriver());
		DataSourceImpl ds = new DataSourceImpl(param);
		ds.initConnection();
		DataSourceImpl old = (DataSourceImpl) dataSources.put(name, ds);
		if (old != null) {
			old.close();
		}
		LogWritter.sysDebug("数据源(" + name + ")已绑定: " + param);
	}

	/**
	 * 解除绑定并关闭数据源的所有连接
	 * 
	 * @param name 数据源名称
	 */
	public synchronized void unbind(String name) throws NameNotFoundException, SQLException {
		DataSourceImpl ds = (DataSourceImpl) dataSources.remove(name);
		if (ds == null) {
			throw new NameNotFoundException(name);
		}
		ds.close();
	}

	/**
	 * 取得已绑定的数据源
	 * 
	 * @param name 数据源名称
	 * @return DataSource
	 */
	public synchronized DataSource lookup(String name) throws NameNotFoundException {
		DataSource ds = (DataSource) dataSources.get(name);
		if (ds == null) {
			throw new NameNotFoundException(name);
		}
		return ds;
	}
}
