/*
 * Holds one process-wide DBConnectionPool, built at class initialization from the DB.* values in
 * Configuration after loading the JDBC driver class. getConnection and freeConnection only
 * delegate to that pool, so callers should return each borrowed connection through freeConnection
 * to keep the pool's count right.
 */
package com.valvolia.core.memdb;

import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;

/**
 *======================================
 * 内存数据库处理
 *======================================
 */
public class DBConnectionManager {
	private static final DBConnectionManager instance = new DBConnectionManager();
	private DBConnectionPool pool;

	/**
	 * 获得单实例
	 */
	public static DBConnectionManager getInstance() {
		return instance;
	}

	/**
	 * 获得一个数据库连接对象
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
        return pool.getConnection();
    }

	/**
	 * 释放一个数据库连接对象
	 * @param con
	 * @throws SQLException
	 */
    public void freeConnection(Connection con)throws SQLException{
    	pool.freeConnection(con);
    }

    private DBConnectionManager() {
		init();
	}

    /**
     * 初始化内存数据库处理
     */
	private void init() {
		Configuration cfg=Configuration.getInstance();
		String db_driver=cfg.getValue("DB.DRIVER");
		String db_url=cfg.getValue("DB.URL");
		String db_user=cfg.getValue("DB.USER");
		String db_password=cfg.getValue("DB.PASSWORD");
		// parseInt throws NumberFormatException if this key is missing or not numeric, which fails
		// class initialization; 0 means no limit in the pool.
		int db_maxConn=Integer.parseInt(cfg.getValue("DB.MAX_CONNECTIONS"));
		try {
			// A failed driver load is only logged and the pool is still built, so the error shows
			// later when a connection is opened.
			Class.forName(db_driver);
		} catch (ClassNotFoundException ex) {
			LogWritter.sysError("内存数据库初始化失败", ex);
		}
		pool = new DBConnectionPool(db_url, db_user, db_password, db_maxConn);
	}
}
