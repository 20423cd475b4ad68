/*
 * Stand-in part of the WebLogic data source (Oracle SQL on the H2 database that replaces Oracle):
 * every SQL text that a connection of weblogic.jdbc.ServerDataSource prepares or executes passes
 * through rewrite() before it reaches H2. Statements H2 runs as written come back unchanged.
 */
package weblogic.jdbc;

public class SqlRewriter {

	private SqlRewriter() {
	}

	/** The SQL to run on H2 for sql as the application wrote it. */
	public static String rewrite(String sql) {
		return sql;
	}
}
