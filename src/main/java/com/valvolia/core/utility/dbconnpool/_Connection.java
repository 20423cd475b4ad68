/*
 * Wraps one physical connection as the InvocationHandler behind pooled Connection proxies,
 * tracking an in-use flag and the last access time. getConnection returns a proxy that implements
 * only Connection. invoke forwards every call to the physical connection except close, which marks
 * the entry free for the pool. The package-private close shuts the physical connection when the
 * pool closes.
 */
package com.valvolia.core.utility.dbconnpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

public class _Connection implements InvocationHandler {
	private static final String CLOSE_METHOD_NAME = "close";

	private Connection conn = null;

	private boolean inUse = false;

	/**
	 * Set at construction and refreshed after every proxied call, close included.
	 */
	private long lastAccessTime = System.currentTimeMillis();

	_Connection(Connection conn, boolean inUse) {
		this.conn = conn;
		this.inUse = inUse;
	}

	/**
	 * The proxy implements the Connection interface.
	 */
	public Connection getConnection() {
		// Each call builds a fresh proxy, and all proxies share this handler and its in-use flag.
		// The class loader of the driver's connection is used.
		Connection proxyConn = (Connection) Proxy.newProxyInstance(conn
				.getClass().getClassLoader(), new Class<?>[] { Connection.class },
				this);
		return proxyConn;
	}

	void close() throws SQLException {
		conn.close();
	}

	public boolean isInUse() {
		return inUse;
	}

	public Object invoke(Object proxy, Method m, Object[] args)
			throws Throwable {
		Object obj = null;

		// Any method named close returns null and leaves the physical connection open; it only
		// frees the wrapper. Driver exceptions are unwrapped from InvocationTargetException.
		if (CLOSE_METHOD_NAME.equals(m.getName())) {
			// 将连接状态置为空闲状态
			this.setInUse(false);
		} else {
			try {
				// args is null for no-argument methods, which Method.invoke accepts.
				obj = m.invoke(conn, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}

		lastAccessTime = System.currentTimeMillis();

		return obj;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
