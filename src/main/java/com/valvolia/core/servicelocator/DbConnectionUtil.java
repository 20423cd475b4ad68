/*
 * A singleton that opens a connection to the default data source and closes connections. It reads
 * the data source name from ctp.default.dsname and gets the connection from
 * DSLocator.getLocalInstance, so the lookup goes through the default local JNDI context. Lookup
 * failures become TaxBaseBizException "DB001" and close failures become "DB002"; the original
 * exception is not attached.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;

public class DbConnectionUtil {

	private static DbConnectionUtil dbConnect = new DbConnectionUtil();

	private DbConnectionUtil() {

	}

	public static DbConnectionUtil singleton() {
		return dbConnect;
	}

	public Connection createDefConnection() throws TaxBaseBizException {
		LogWritter.sysDebug("创建普通数据库连接");
		String defaultDS = ApplicationContext.singleton()
				.getValueAsString("ctp.default.dsname");
		LogWritter
				.sysDebug("DbConnectionUtil createDefConnection, Get the default datasource name:"+defaultDS);
		Connection con = null;
		try {
			// A null or unknown name fails inside DSLocator and arrives here as
			// TaxLookupException.
			con = DSLocator.singleton().getLocalInstance(
					defaultDS);
		} catch (TaxLookupException e) {
			throw new TaxBaseBizException("DB001");
		}
		return con;
	}
	
	private Connection createMemoryConnection() throws TaxBaseBizException {
		LogWritter.sysDebug("创建内存数据库连接......");
		return null;
	}
	
	public void closeConnection(Connection conn) throws TaxBaseBizException {
		try {
			LogWritter.sysDebug("开始关闭连接对象");
			if (conn != null) {
				// An already-closed connection is only logged, so closing twice does not throw.
				if (conn.isClosed() == false) {
					conn.close();
				} else {
					LogWritter.sysDebug("连接对象已关闭。");
				}
				conn = null;
			} else {
				LogWritter.sysDebug("连接对象为空，跳过操作。");
			}
		} catch (SQLException e) {
			throw new TaxBaseBizException("DB002");

		}
	}
	

}
