/*
 * Pools JDBC connections behind the DataSource interface. Physical connections come from
 * DriverManager, using the URL and credentials in ConnectionParam. Each one is held in a
 * _Connection, which hands out proxies whose close marks the entry free again. initConnection
 * pre-opens minConnection free entries. getConnection first reuses a free entry; below
 * maxConnection it opens a new entry marked in use; at the limit it waits once for waitTime. close
 * shuts every physical connection and empties the list.
 */
package com.valvolia.core.utility.dbconnpool;

import com.valvolia.core.log.LogWritter;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

public class DataSourceImpl implements DataSource {

	private PrintWriter writer = null;

	/**
	 * Only stored and returned; no shown code passes it to DriverManager.
	 */
	private int loginTimeOut = 0;

	/**
	 * Source of URL, credentials, minimum and maximum counts and wait time; getConnection(user,
	 * password) also writes the credentials back into it.
	 */
	private ConnectionParam connParam = null;

	/**
	 * Synchronized list, because initConnection and close use it without taking the pool
	 * lock.
	 */
	private List conns = Collections.synchronizedList(new ArrayList());

	public DataSourceImpl(ConnectionParam param) throws SQLException {
		connParam = param;
		// The long timeout passes through its decimal string into an int, for example 30 becomes
		// "30" and then 30. A value outside int range makes parseInt throw NumberFormatException.
		this.setLoginTimeout(Integer.parseInt(Long.toString(param
				.getTimeoutValue())));
	}

	public void initConnection() throws SQLException {
		int initConnCount = connParam.getMinConnection();
		int curConnCount = 0;
		String user = connParam.getUser();
		String password = connParam.getPassword();
		String url = connParam.getUrl();

		if (initConnCount > 0) {
			// Opens one connection per pass, for example three entries for a minimum of 3. If
			// DriverManager throws partway, the entries already added stay in the list.
			while (curConnCount < initConnCount) {
				Connection conn = DriverManager.getConnection(url, user,
						password);

				_Connection _conn = new _Connection(conn, false);

				conns.add(_conn);
				curConnCount++;
			}
		}
		LogWritter.sysDebug("初始化(" + conns.size() + ")个连接");
	}

	public void close() throws SQLException {
		// Closes each physical connection in turn. If one close throws, the loop stops and the
		// clear is skipped.
		int connSize = conns.size();
		if (connSize > 0) {
			for (int i = 0; i < connSize; i++) {
				_Connection _conn = (_Connection) conns.get(i);

				_conn.close();
			}
		}
		conns.clear();
	}

	private int getConnectionCount() {
		return conns.size();
	}

	/**
	 * 
	 * 
	 * @param user
	 * @param password
	 * @return
	 * @throws SQLException
	 */
	public synchronized Connection getConnection(String user, String password)
			throws SQLException {
		Connection conn = null;

		// A zero timeout scans once and returns null without waiting when no entry is free.
		conn = getFreeConnection(0);

		if (conn == null) {
			// 如果连接数没有达到最大连接数，则重新申请连接
			if (getConnectionCount() >= connParam.getMaxConnection()) {
				// 已经达到或超过最大连接数
				conn = getFreeConnection(connParam.getWaitTime());
			} else {
				// The given credentials are stored, so later no-argument getConnection calls reuse
				// them.
				connParam.setUser(user);
				connParam.setPassword(password);

				Connection newConn = DriverManager.getConnection(connParam
						.getUrl(), user, password);
				// Marked in use at creation because it is handed straight to the caller. For
				// example, with a maximum of 2 and two entries, a third caller goes to the waiting
				// branch instead.
				_Connection _conn = new _Connection(newConn, true);
				conns.add(_conn);
				conn = _conn.getConnection();

			}
		}

		return conn;
	}

	/**
	 * Reentrant with the synchronized getConnection that calls it, since both lock this object.
	 */
	protected synchronized Connection getFreeConnection(long nTimeout)
			throws SQLException {
		Connection conn = null;

		// 从当前的连接列表中查找空闲的连接
		Iterator iter = conns.iterator();
		// The first free entry in list order wins, and it is flagged in use before the lock is
		// released.
		while (iter.hasNext()) {
			_Connection _conn = (_Connection) iter.next();
			// 如果没有使用
			if (!_conn.isInUse()) {
				conn = _conn.getConnection();
				_conn.setInUse(true);
				break;
			}
		}

		// 如果没有找到，则等待一会后再试取一次，但是只试取一次
		if (conn == null && nTimeout > 0) {
			// Waits once for up to nTimeout ms with the pool lock released and keeps the interrupt
			// status, then retries without waiting. If there is still none, it throws; with
			// nTimeout 0 it returns null instead.
			try {
				wait(nTimeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			// The retry passes zero, so it cannot wait a second time.
			conn = getFreeConnection(0);
			if (conn == null) {
				throw new SQLException("没有可用的数据库连接");
			}
		}

		return conn;
	}

	/**
	 * Uses whatever credentials connParam holds now, including ones set by an earlier
	 * getConnection(user, password).
	 */
	public Connection getConnection() throws SQLException {
		String userName = connParam.getUser();
		String password = connParam.getPassword();

		return getConnection(userName, password);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return writer;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		this.writer = out;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		this.loginTimeOut = seconds;
	}

	public int getLoginTimeout() throws SQLException {
		return this.loginTimeOut;

	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		// Always throws; no parent logger is offered.
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	public Object unwrap(Class iface) throws SQLException {
		// Returns this object only when it is an instance of iface, otherwise throws.
		if (iface.isInstance(this)) {
			return this;
		}
		throw new SQLException("不是 " + iface.getName() + " 的包装");
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
