/*
 * Stand-in for a WebLogic JDBC data source (connection pool) bound in JNDI by weblogic.Server,
 * over the H2 database that replaces Oracle. Connections come from DriverManager with the URL,
 * user and password of the settings. While a transaction of ServerTransactionManager is current
 * on the thread, every getConnection returns the one connection this data source holds in that
 * transaction (autocommit off; closing it waits for the commit or rollback); otherwise a
 * connection of its own with autocommit on. The connections handed out are wrapped (JdbcHandler):
 * SQL passes through SqlRewriter.rewrite, and LOBs read from result sets can be written through
 * streams (OracleThinBlob/OracleThinClob). Looked up from another JVM (t3), a copy connects to
 * the same database; there, no transaction of the server is current.
 */
package weblogic.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import weblogic.transaction.ServerTransaction;
import weblogic.transaction.ServerTransactionManager;

public class ServerDataSource implements DataSource, java.io.Serializable {

	private final String name;

	private final String url;

	private final String user;

	private final String password;

	private transient PrintWriter logWriter;

	private int loginTimeout;

	public ServerDataSource(String name, String url, String user, String password) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String username, String pw) throws SQLException {
		ServerTransaction tx = ServerTransactionManager.getInstance().getCurrent();
		if (tx == null) {
			return JdbcHandler.wrapConnection(DriverManager.getConnection(url, username, pw), false);
		}
		synchronized (tx) {
			Connection con = tx.getConnection(this);
			if (con == null) {
				con = DriverManager.getConnection(url, username, pw);
				con.setAutoCommit(false);
				tx.enlistConnection(this, con);
			}
			return JdbcHandler.wrapConnection(con, true);
		}
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		logWriter = out;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(int seconds) {
		loginTimeout = seconds;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("no java.util.logging logger");
	}

	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this)) {
			return this;
		}
		throw new SQLException("not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) {
		return iface.isInstance(this);
	}

	public String toString() {
		return "DataSource[" + name + " " + url + "]";
	}
}
