/*
 * Wraps one JDBC Connection as a thread resource: set accepts only a Connection and otherwise
 * throws TaxResException with code 00001, and release closes it, logging an SQLException instead
 * of throwing it.
 */
package com.valvolia.core.resmanager;

import com.valvolia.core.exception.TaxResException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;

public class ThreadResConnection implements ThreadRes{
	Connection conn = null;
	public void set(Object obj) throws TaxResException {
		if (obj instanceof Connection){
			conn = (Connection) obj;
			return;
		}
		throw new TaxResException("00001");
	}

	public Object get() throws TaxResException {
		return conn;
	}

	/**
	 * The field keeps the closed connection afterwards, so get still returns it.
	 */
	public void release() throws TaxResException {
		try{
			if (conn != null){
				conn.close();
			}
		}catch(SQLException e){
			LogWritter.sysError("释放数据库连接出错",e);
		}
	}
}
