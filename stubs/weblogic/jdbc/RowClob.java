/*
 * Stand-in for the CLOB that the WebLogic Oracle driver hands out
 * (weblogic.jdbc.vendor.oracle.OracleThinClob): a CLOB read from a row, over H2's Clob. Reading
 * goes to H2's Clob; what is written through getCharacterOutputStream() becomes the content of
 * that column of that row when the writer is closed.
 */
package weblogic.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * Wraps a Clob read from a row: reads and direct updates go to that Clob, while text written to
 * the getCharacterOutputStream writer is stored into the row's column only on its first close;
 * SQLException becomes IOException.
 */
class RowClob implements OracleThinClob {

	private final Clob clob;

	private final JdbcHandler.LobRow row;

	RowClob(Clob clob, JdbcHandler.LobRow row) {
		this.clob = clob;
		this.row = row;
	}

	public Writer getCharacterOutputStream() {
		return new StringWriter() {
			private boolean closed;

			public void close() throws IOException {
				if (closed) {
					return;
				}
				closed = true;
				try {
					row.write(toString());
				} catch (SQLException e) {
					throw new IOException("cannot store the CLOB: " + e.getMessage(), e);
				}
			}
		};
	}

	public long length() throws SQLException {
		return clob.length();
	}

	public String getSubString(long pos, int length) throws SQLException {
		return clob.getSubString(pos, length);
	}

	public Reader getCharacterStream() throws SQLException {
		return clob.getCharacterStream();
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return clob.getCharacterStream(pos, length);
	}

	public InputStream getAsciiStream() throws SQLException {
		return clob.getAsciiStream();
	}

	public long position(String searchstr, long start) throws SQLException {
		return clob.position(searchstr, start);
	}

	public long position(Clob searchstr, long start) throws SQLException {
		return clob.position(searchstr, start);
	}

	public int setString(long pos, String str) throws SQLException {
		return clob.setString(pos, str);
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		return clob.setString(pos, str, offset, len);
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		return clob.setAsciiStream(pos);
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		return clob.setCharacterStream(pos);
	}

	public void truncate(long len) throws SQLException {
		clob.truncate(len);
	}

	public void free() throws SQLException {
		clob.free();
	}
}
