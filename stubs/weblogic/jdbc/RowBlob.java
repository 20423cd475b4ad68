/*
 * Stand-in for the BLOB that the WebLogic Oracle driver hands out
 * (weblogic.jdbc.vendor.oracle.OracleThinBlob): a BLOB read from a row, over H2's Blob. Reading
 * goes to H2's Blob; what is written through getBinaryOutputStream() becomes the content of that
 * column of that row when the stream is closed.
 */
package weblogic.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import weblogic.jdbc.vendor.oracle.OracleThinBlob;

class RowBlob implements OracleThinBlob {

	private final Blob blob;

	private final JdbcHandler.LobRow row;

	RowBlob(Blob blob, JdbcHandler.LobRow row) {
		this.blob = blob;
		this.row = row;
	}

	public OutputStream getBinaryOutputStream() {
		return new ByteArrayOutputStream() {
			private boolean closed;

			public void close() throws IOException {
				if (closed) {
					return;
				}
				closed = true;
				try {
					row.write(toByteArray());
				} catch (SQLException e) {
					throw new IOException("cannot store the BLOB: " + e.getMessage(), e);
				}
			}
		};
	}

	public long length() throws SQLException {
		return blob.length();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		return blob.getBytes(pos, length);
	}

	public InputStream getBinaryStream() throws SQLException {
		return blob.getBinaryStream();
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return blob.getBinaryStream(pos, length);
	}

	public long position(byte[] pattern, long start) throws SQLException {
		return blob.position(pattern, start);
	}

	public long position(Blob pattern, long start) throws SQLException {
		return blob.position(pattern, start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return blob.setBytes(pos, bytes);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		return blob.setBytes(pos, bytes, offset, len);
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		return blob.setBinaryStream(pos);
	}

	public void truncate(long len) throws SQLException {
		blob.truncate(len);
	}

	public void free() throws SQLException {
		blob.free();
	}
}
