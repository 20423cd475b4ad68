/*
 * Stand-in part of the WebLogic data source: the wrappers (java.lang.reflect.Proxy) around the H2
 * connections, statements and result sets that weblogic.jdbc.ServerDataSource hands out.
 * - A connection that belongs to a transaction is not closed by close(): the transaction commits
 *   or rolls it back and then closes it. Its commit(), rollback() and setAutoCommit(true) are
 *   refused (SQLException), as WebLogic's pool refuses them in a global transaction.
 * - Every SQL text prepared or executed goes through SqlRewriter.rewrite.
 * - ResultSet.getBlob/getClob give OracleThinBlob/OracleThinClob (RowBlob/RowClob): what is written
 *   through their output streams is stored, when the stream is closed, into that column of that
 *   row (UPDATE ... WHERE _ROWID_ = the row's), in the connection's transaction. The row is found
 *   by running the result set's query again with _ROWID_ as first column (same statement, same
 *   parameters, rows locked by the caller's FOR UPDATE, so the same rows in the same order).
 * - ResultSet.getMetaData gives Oracle's column type names (VARCHAR2, CHAR, NUMBER, DATE,
 *   TIMESTAMP, BLOB, CLOB) for H2's; a DATE column is H2's TIMESTAMP with scale 0.
 */
package weblogic.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class JdbcHandler {

	private JdbcHandler() {
	}

	/** con as handed out; enlisted: con belongs to a transaction, which will close it. */
	static Connection wrapConnection(Connection con, boolean enlisted) {
		ConnectionHandler h = new ConnectionHandler(con, enlisted);
		h.self = proxy(Connection.class, h);
		return (Connection) h.self;
	}

	private static Object proxy(Class iface, InvocationHandler h) {
		return Proxy.newProxyInstance(JdbcHandler.class.getClassLoader(), new Class[] { iface }, h);
	}

	private static Object call(Object target, Method m, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** equals, hashCode and toString of a proxy; null for other methods. */
	private static Object objectMethod(Object self, Object target, Method m, Object[] args) {
		String n = m.getName();
		if (n.equals("equals") && args != null && args.length == 1 && m.getParameterTypes()[0] == Object.class) {
			return Boolean.valueOf(self == args[0]);
		}
		if (n.equals("hashCode") && args == null) {
			return new Integer(System.identityHashCode(self));
		}
		if (n.equals("toString") && args == null) {
			return "wrapped " + target;
		}
		return null;
	}

	private static class ConnectionHandler implements InvocationHandler {
		private final Connection con;
		private final boolean enlisted;
		private boolean closed;
		Object self;

		ConnectionHandler(Connection con, boolean enlisted) {
			this.con = con;
			this.enlisted = enlisted;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Object o = objectMethod(self, con, m, args);
			if (o != null) {
				return o;
			}
			String n = m.getName();
			if (n.equals("close")) {
				if (!closed) {
					closed = true;
					if (!enlisted) {
						con.close();
					}
				}
				return null;
			}
			if (n.equals("isClosed")) {
				return Boolean.valueOf(closed || con.isClosed());
			}
			if (closed) {
				throw new SQLException("connection is closed");
			}
			if (enlisted && (n.equals("commit") || n.equals("rollback")
					|| n.equals("setAutoCommit") && Boolean.TRUE.equals(args[0]))) {
				throw new SQLException("cannot call " + n + " on a connection of a global transaction: the transaction ends its work");
			}
			if (n.equals("prepareStatement") || n.equals("prepareCall")) {
				args[0] = SqlRewriter.rewrite((String) args[0]);
				Statement st = (Statement) call(con, m, args);
				return wrapStatement(st, m.getReturnType(), (String) args[0]);
			}
			if (n.equals("createStatement")) {
				Statement st = (Statement) call(con, m, args);
				return wrapStatement(st, Statement.class, null);
			}
			return call(con, m, args);
		}

		private Object wrapStatement(Statement st, Class iface, String preparedSql) {
			StatementHandler h = new StatementHandler(st, this, preparedSql);
			h.self = proxy(iface, h);
			return h.self;
		}
	}

	private static class StatementHandler implements InvocationHandler {
		private final Statement st;
		private final ConnectionHandler con;
		/** SQL of a prepared statement, null for a plain one. */
		private final String preparedSql;
		/** Parameters set on a prepared statement: index -> {setter, arguments}. */
		private final Map params = new TreeMap();
		private String lastSql;
		Object self;

		StatementHandler(Statement st, ConnectionHandler con, String preparedSql) {
			this.st = st;
			this.con = con;
			this.preparedSql = preparedSql;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Object o = objectMethod(self, st, m, args);
			if (o != null) {
				return o;
			}
			String n = m.getName();
			if (n.equals("getConnection")) {
				return con.self;
			}
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (n.startsWith("execute") || n.equals("addBatch"))) {
				args[0] = SqlRewriter.rewrite((String) args[0]);
				lastSql = (String) args[0];
			}
			if (preparedSql != null && n.startsWith("set") && args != null && args.length >= 2
					&& args[0] instanceof Integer) {
				params.put(args[0], new Object[] { m, args.clone() });
			} else if (n.equals("clearParameters")) {
				params.clear();
			}
			Object r = call(st, m, args);
			if (r instanceof ResultSet && m.getReturnType() == ResultSet.class && !n.equals("getGeneratedKeys")) {
				String sql = preparedSql != null && !(args != null && args.length > 0 && args[0] instanceof String)
						? preparedSql : lastSql;
				ResultSetHandler h = new ResultSetHandler((ResultSet) r, this, sql, new TreeMap(params));
				h.self = proxy(ResultSet.class, h);
				return h.self;
			}
			return r;
		}
	}

	private static class ResultSetHandler implements InvocationHandler {
		private final ResultSet rs;
		private final StatementHandler st;
		private final String sql;
		private final Map params;
		/** _ROWID_ of each row, in order; read when a LOB of a row is first written. */
		private List rowIds;
		Object self;

		ResultSetHandler(ResultSet rs, StatementHandler st, String sql, Map params) {
			this.rs = rs;
			this.st = st;
			this.sql = sql;
			this.params = params;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Object o = objectMethod(self, rs, m, args);
			if (o != null) {
				return o;
			}
			String n = m.getName();
			if (n.equals("getStatement")) {
				return st.self;
			}
			if (n.equals("getMetaData")) {
				return proxy(ResultSetMetaData.class, new OracleTypeNames(rs.getMetaData()));
			}
			Object r = call(rs, m, args);
			if (r != null && args != null && args.length == 1 && (n.equals("getBlob") || n.equals("getClob"))) {
				int col = args[0] instanceof Integer ? ((Integer) args[0]).intValue() : rs.findColumn((String) args[0]);
				ResultSetMetaData md = rs.getMetaData();
				LobRow row = new LobRow(this, quote(md.getSchemaName(col)) + "." + quote(md.getTableName(col)),
						quote(md.getColumnName(col)), rs.getRow());
				return n.equals("getBlob") ? (Object) new RowBlob((Blob) r, row) : new RowClob((Clob) r, row);
			}
			return r;
		}

		private static String quote(String identifier) {
			return "\"" + identifier.replaceAll("\"", "\"\"") + "\"";
		}

		synchronized long rowId(int rowNo) throws SQLException {
			if (rowIds == null) {
				String text = sql == null ? "" : sql.trim();
				if (!text.regionMatches(true, 0, "SELECT", 0, 6)) {
					throw new SQLException("cannot find the row of a LOB read by: " + sql);
				}
				String rowIdSql = "SELECT _ROWID_, " + text.substring(6);
				Connection c = con();
				Statement s = null;
				try {
					if (params.isEmpty()) {
						s = c.createStatement();
						ResultSet ids = s.executeQuery(rowIdSql);
						rowIds = read(ids);
					} else {
						PreparedStatement ps = c.prepareStatement(rowIdSql);
						s = ps;
						for (Iterator it = params.values().iterator(); it.hasNext();) {
							Object[] set = (Object[]) it.next();
							call(ps, (Method) set[0], (Object[]) set[1]);
						}
						rowIds = read(ps.executeQuery());
					}
				} catch (SQLException e) {
					throw e;
				} catch (Throwable e) {
					throw new SQLException("cannot find the row of a LOB: " + e, e);
				} finally {
					if (s != null) {
						s.close();
					}
				}
			}
			if (rowNo < 1 || rowNo > rowIds.size()) {
				throw new SQLException("row " + rowNo + " of \"" + sql + "\" not found again");
			}
			return ((Long) rowIds.get(rowNo - 1)).longValue();
		}

		private static List read(ResultSet ids) throws SQLException {
			List list = new ArrayList();
			while (ids.next()) {
				list.add(new Long(ids.getLong(1)));
			}
			ids.close();
			return list;
		}

		Connection con() {
			return st.con.con;
		}
	}

	/** Result set metadata answering getColumnTypeName with Oracle's type names. */
	private static class OracleTypeNames implements InvocationHandler {
		private final ResultSetMetaData md;

		OracleTypeNames(ResultSetMetaData md) {
			this.md = md;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Object o = objectMethod(proxy, md, m, args);
			if (o != null) {
				return o;
			}
			Object r = call(md, m, args);
			if (m.getName().equals("getColumnTypeName")) {
				int col = ((Integer) args[0]).intValue();
				if ("CHARACTER VARYING".equals(r)) {
					return "VARCHAR2";
				} else if ("CHARACTER".equals(r)) {
					return "CHAR";
				} else if ("NUMERIC".equals(r) || "DECFLOAT".equals(r)) {
					return "NUMBER";
				} else if ("TIMESTAMP".equals(r) && md.getScale(col) == 0) {
					return "DATE";
				} else if ("BINARY LARGE OBJECT".equals(r)) {
					return "BLOB";
				} else if ("CHARACTER LARGE OBJECT".equals(r)) {
					return "CLOB";
				}
			}
			return r;
		}
	}

	/** One LOB column of one row of a result set. */
	static class LobRow {
		private final ResultSetHandler rs;
		private final String table;
		private final String column;
		private final int rowNo;

		LobRow(ResultSetHandler rs, String table, String column, int rowNo) {
			this.rs = rs;
			this.table = table;
			this.column = column;
			this.rowNo = rowNo;
		}

		/** Stores value (byte[] or String) as the content of this LOB. */
		void write(Object value) throws SQLException {
			long rowId = rs.rowId(rowNo);
			PreparedStatement ps = rs.con().prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE _ROWID_ = ?");
			try {
				if (value instanceof byte[]) {
					ps.setBytes(1, (byte[]) value);
				} else {
					ps.setString(1, (String) value);
				}
				ps.setLong(2, rowId);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
	}
}
