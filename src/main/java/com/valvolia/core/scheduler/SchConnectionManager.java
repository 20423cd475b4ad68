package com.valvolia.core.scheduler;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxSchedulerException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The class used to get database connection
 */
public class SchConnectionManager {
	private static SchConnectionManager singleton = null;
	/**
	 * Holds only the connection from the latest getConnection call; closeConnection closes that
	 * one alone.
	 */
	private static Connection conn = null;

	/**
	 * Get the instance of the connection manager
	 * 
	 * @return SchConnectionManager the instance of the connection manager
	 */
	public static SchConnectionManager getInstance() {
		if (null == singleton) {
			singleton = new SchConnectionManager();
		}
		return singleton;
	}

	/**
	 * Get the connection of the default data source
	 * 
	 * @return Connection the connection of the default data source
	 * @throws Exception
	 *             the exception occured when obtaining the connection
	 */

	public Connection getConnection() throws Exception {
		Connection con = null;
		try {
			String dsname = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");

			con = DSLocator.singleton().getInstance(dsname);
			conn = con;
			return con;
		} catch (TaxLookupException ex) {
			// Only lookup failures become TaxSchedulerException "01400"; other exceptions pass
			// through unchanged.
			throw new TaxSchedulerException("01400");
		}
	}

	/**
	 * Release the connection obtained last
	 */
	public void closeConnection() {
		if (null != conn) {
			try {
				conn.close();
			} catch (SQLException sqle) {
				// A close failure is logged at debug level only and not rethrown; conn is not
				// cleared afterwards.
				LogWritter.sysDebug("Close connection failed!");
			}
		}
	}

	/**
	 * Only for test
	 */
	public static void main(String[] args) throws Exception {
		// Manual check: obtains and closes one connection through the singleton.
		LogWritter.sysDebug("Create the connection");
		Connection con = SchConnectionManager.getInstance().getConnection();
		LogWritter.sysDebug("Close the connection");
		SchConnectionManager.getInstance().closeConnection();
		if (null == con || con.isClosed()) {
			LogWritter.sysDebug("Close successful");
		} else {
			LogWritter.sysDebug("Close failed");
		}
	}
}
