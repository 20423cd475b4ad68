/*
 * Stand-in for the old Sun JDBC rowset class: hands every call on to the JDK's
 * javax.sql.rowset CachedRowSet implementation. It is a javax.sql.RowSet, as the project's
 * filters take it; the members beyond those the project calls are plain delegations.
 */
package sun.jdbc.rowset;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetProvider;

/**
 * Wraps one JDK CachedRowSet, made by RowSetProvider's default factory, and forwards calls to it,
 * so the rows, the cursor and all settings live in that inner rowset. populate fills it from a
 * ResultSet, and clone gives the copy its own inner rowset through createCopy, so moving or
 * changing the copy leaves the original alone. updateObject(int, Object) with null goes to
 * updateNull. getString and getObject by index or name, and getInt, getLong, getBigDecimal and
 * getTimestamp by name, first check that the cursor is on a row. Every other member calls the same
 * method on the inner rowset.
 */
public class CachedRowSet implements javax.sql.RowSet, Serializable, Cloneable {
	private javax.sql.rowset.CachedRowSet rowSet;

	public CachedRowSet() throws SQLException {
		rowSet = RowSetProvider.newFactory().createCachedRowSet();
	}

	public void populate(ResultSet rs) throws SQLException {
		rowSet.populate(rs);
	}

	public Object clone() throws CloneNotSupportedException {
		CachedRowSet copy = (CachedRowSet) super.clone();
		try {
			copy.rowSet = rowSet.createCopy();
		} catch (SQLException e) {
			throw new CloneNotSupportedException(e.toString());
		}
		return copy;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return rowSet.getMetaData();
	}

	public void setMetaData(RowSetMetaData md) throws SQLException {
		rowSet.setMetaData(md);
	}

	public void moveToInsertRow() throws SQLException {
		rowSet.moveToInsertRow();
	}

	public void updateObject(int column, Object value) throws SQLException {
		if (value == null) {
			rowSet.updateNull(column);
		} else {
			rowSet.updateObject(column, value);
		}
	}

	public void insertRow() throws SQLException {
		rowSet.insertRow();
	}

	public void moveToCurrentRow() throws SQLException {
		rowSet.moveToCurrentRow();
	}

	public void beforeFirst() throws SQLException {
		rowSet.beforeFirst();
	}

	public boolean first() throws SQLException {
		return rowSet.first();
	}

	public boolean next() throws SQLException {
		return rowSet.next();
	}

	public boolean isLast() throws SQLException {
		return rowSet.isLast();
	}

	public boolean absolute(int row) throws SQLException {
		return rowSet.absolute(row);
	}

	public int size() {
		return rowSet.size();
	}

	public int findColumn(String name) throws SQLException {
		return rowSet.findColumn(name);
	}

	/**
	 * The rowset, its cursor on a row: on no row (an empty rowset after next() returned false,
	 * before the first or after the last) a getter throws SQLException, as a rowset does, where the
	 * JDK's reads past an empty one's rows.
	 */
	private javax.sql.rowset.CachedRowSet row() throws SQLException {
		if (rowSet.getRow() == 0) {
			throw new SQLException("Invalid cursor position");
		}
		return rowSet;
	}

	public String getString(String name) throws SQLException {
		return row().getString(name);
	}

	public String getString(int column) throws SQLException {
		return row().getString(column);
	}

	public int getInt(String name) throws SQLException {
		return row().getInt(name);
	}

	public long getLong(String name) throws SQLException {
		return row().getLong(name);
	}

	public Object getObject(int column) throws SQLException {
		return row().getObject(column);
	}

	public Object getObject(String name) throws SQLException {
		return row().getObject(name);
	}

	public BigDecimal getBigDecimal(String name) throws SQLException {
		return row().getBigDecimal(name);
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		return row().getTimestamp(name);
	}

	public void close() throws SQLException {
		rowSet.close();
	}

	// --- javax.sql.RowSet, handed on to the JDK rowset ---
	public void addRowSetListener(javax.sql.RowSetListener p0) {
		rowSet.addRowSetListener(p0);
	}
	public void afterLast() throws java.sql.SQLException {
		rowSet.afterLast();
	}
	public void cancelRowUpdates() throws java.sql.SQLException {
		rowSet.cancelRowUpdates();
	}
	public void clearParameters() throws java.sql.SQLException {
		rowSet.clearParameters();
	}
	public void clearWarnings() throws java.sql.SQLException {
		rowSet.clearWarnings();
	}
	public void deleteRow() throws java.sql.SQLException {
		rowSet.deleteRow();
	}
	public void execute() throws java.sql.SQLException {
		rowSet.execute();
	}
	public java.sql.Array getArray(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getArray(p0);
	}
	public java.sql.Array getArray(int p0) throws java.sql.SQLException {
		return rowSet.getArray(p0);
	}
	public java.io.InputStream getAsciiStream(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getAsciiStream(p0);
	}
	public java.io.InputStream getAsciiStream(int p0) throws java.sql.SQLException {
		return rowSet.getAsciiStream(p0);
	}
	public java.math.BigDecimal getBigDecimal(java.lang.String p0, int p1) throws java.sql.SQLException {
		return rowSet.getBigDecimal(p0, p1);
	}
	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws java.sql.SQLException {
		return rowSet.getBigDecimal(p0, p1);
	}
	public java.math.BigDecimal getBigDecimal(int p0) throws java.sql.SQLException {
		return rowSet.getBigDecimal(p0);
	}
	public java.io.InputStream getBinaryStream(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getBinaryStream(p0);
	}
	public java.io.InputStream getBinaryStream(int p0) throws java.sql.SQLException {
		return rowSet.getBinaryStream(p0);
	}
	public java.sql.Blob getBlob(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getBlob(p0);
	}
	public java.sql.Blob getBlob(int p0) throws java.sql.SQLException {
		return rowSet.getBlob(p0);
	}
	public boolean getBoolean(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getBoolean(p0);
	}
	public boolean getBoolean(int p0) throws java.sql.SQLException {
		return rowSet.getBoolean(p0);
	}
	public byte getByte(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getByte(p0);
	}
	public byte getByte(int p0) throws java.sql.SQLException {
		return rowSet.getByte(p0);
	}
	public byte[] getBytes(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getBytes(p0);
	}
	public byte[] getBytes(int p0) throws java.sql.SQLException {
		return rowSet.getBytes(p0);
	}
	public java.io.Reader getCharacterStream(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getCharacterStream(p0);
	}
	public java.io.Reader getCharacterStream(int p0) throws java.sql.SQLException {
		return rowSet.getCharacterStream(p0);
	}
	public java.sql.Clob getClob(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getClob(p0);
	}
	public java.sql.Clob getClob(int p0) throws java.sql.SQLException {
		return rowSet.getClob(p0);
	}
	public java.lang.String getCommand() {
		return rowSet.getCommand();
	}
	public int getConcurrency() throws java.sql.SQLException {
		return rowSet.getConcurrency();
	}
	public java.lang.String getCursorName() throws java.sql.SQLException {
		return rowSet.getCursorName();
	}
	public java.lang.String getDataSourceName() {
		return rowSet.getDataSourceName();
	}
	public java.sql.Date getDate(java.lang.String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getDate(p0, p1);
	}
	public java.sql.Date getDate(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getDate(p0);
	}
	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getDate(p0, p1);
	}
	public java.sql.Date getDate(int p0) throws java.sql.SQLException {
		return rowSet.getDate(p0);
	}
	public double getDouble(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getDouble(p0);
	}
	public double getDouble(int p0) throws java.sql.SQLException {
		return rowSet.getDouble(p0);
	}
	public boolean getEscapeProcessing() throws java.sql.SQLException {
		return rowSet.getEscapeProcessing();
	}
	public int getFetchDirection() throws java.sql.SQLException {
		return rowSet.getFetchDirection();
	}
	public int getFetchSize() throws java.sql.SQLException {
		return rowSet.getFetchSize();
	}
	public float getFloat(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getFloat(p0);
	}
	public float getFloat(int p0) throws java.sql.SQLException {
		return rowSet.getFloat(p0);
	}
	public int getHoldability() throws java.sql.SQLException {
		return rowSet.getHoldability();
	}
	public int getInt(int p0) throws java.sql.SQLException {
		return rowSet.getInt(p0);
	}
	public long getLong(int p0) throws java.sql.SQLException {
		return rowSet.getLong(p0);
	}
	public int getMaxFieldSize() throws java.sql.SQLException {
		return rowSet.getMaxFieldSize();
	}
	public int getMaxRows() throws java.sql.SQLException {
		return rowSet.getMaxRows();
	}
	public java.io.Reader getNCharacterStream(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getNCharacterStream(p0);
	}
	public java.io.Reader getNCharacterStream(int p0) throws java.sql.SQLException {
		return rowSet.getNCharacterStream(p0);
	}
	public java.sql.NClob getNClob(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getNClob(p0);
	}
	public java.sql.NClob getNClob(int p0) throws java.sql.SQLException {
		return rowSet.getNClob(p0);
	}
	public java.lang.String getNString(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getNString(p0);
	}
	public java.lang.String getNString(int p0) throws java.sql.SQLException {
		return rowSet.getNString(p0);
	}
	public <T> T getObject(java.lang.String p0, java.lang.Class<T> p1) throws java.sql.SQLException {
		return rowSet.getObject(p0, p1);
	}
	public java.lang.Object getObject(java.lang.String p0, java.util.Map<java.lang.String, java.lang.Class<?>> p1) throws java.sql.SQLException {
		return rowSet.getObject(p0, p1);
	}
	public <T> T getObject(int p0, java.lang.Class<T> p1) throws java.sql.SQLException {
		return rowSet.getObject(p0, p1);
	}
	public java.lang.Object getObject(int p0, java.util.Map<java.lang.String, java.lang.Class<?>> p1) throws java.sql.SQLException {
		return rowSet.getObject(p0, p1);
	}
	public java.lang.String getPassword() {
		return rowSet.getPassword();
	}
	public int getQueryTimeout() throws java.sql.SQLException {
		return rowSet.getQueryTimeout();
	}
	public java.sql.Ref getRef(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getRef(p0);
	}
	public java.sql.Ref getRef(int p0) throws java.sql.SQLException {
		return rowSet.getRef(p0);
	}
	public java.sql.RowId getRowId(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getRowId(p0);
	}
	public java.sql.RowId getRowId(int p0) throws java.sql.SQLException {
		return rowSet.getRowId(p0);
	}
	public int getRow() throws java.sql.SQLException {
		return rowSet.getRow();
	}
	public java.sql.SQLXML getSQLXML(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getSQLXML(p0);
	}
	public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException {
		return rowSet.getSQLXML(p0);
	}
	public short getShort(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getShort(p0);
	}
	public short getShort(int p0) throws java.sql.SQLException {
		return rowSet.getShort(p0);
	}
	public java.sql.Statement getStatement() throws java.sql.SQLException {
		return rowSet.getStatement();
	}
	public java.sql.Time getTime(java.lang.String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getTime(p0, p1);
	}
	public java.sql.Time getTime(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getTime(p0);
	}
	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getTime(p0, p1);
	}
	public java.sql.Time getTime(int p0) throws java.sql.SQLException {
		return rowSet.getTime(p0);
	}
	public java.sql.Timestamp getTimestamp(java.lang.String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getTimestamp(p0, p1);
	}
	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return rowSet.getTimestamp(p0, p1);
	}
	public java.sql.Timestamp getTimestamp(int p0) throws java.sql.SQLException {
		return rowSet.getTimestamp(p0);
	}
	public int getTransactionIsolation() {
		return rowSet.getTransactionIsolation();
	}
	public java.util.Map<java.lang.String, java.lang.Class<?>> getTypeMap() throws java.sql.SQLException {
		return rowSet.getTypeMap();
	}
	public int getType() throws java.sql.SQLException {
		return rowSet.getType();
	}
	public java.net.URL getURL(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getURL(p0);
	}
	public java.net.URL getURL(int p0) throws java.sql.SQLException {
		return rowSet.getURL(p0);
	}
	public java.io.InputStream getUnicodeStream(java.lang.String p0) throws java.sql.SQLException {
		return rowSet.getUnicodeStream(p0);
	}
	public java.io.InputStream getUnicodeStream(int p0) throws java.sql.SQLException {
		return rowSet.getUnicodeStream(p0);
	}
	public java.lang.String getUrl() throws java.sql.SQLException {
		return rowSet.getUrl();
	}
	public java.lang.String getUsername() {
		return rowSet.getUsername();
	}
	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		return rowSet.getWarnings();
	}
	public boolean isAfterLast() throws java.sql.SQLException {
		return rowSet.isAfterLast();
	}
	public boolean isBeforeFirst() throws java.sql.SQLException {
		return rowSet.isBeforeFirst();
	}
	public boolean isClosed() throws java.sql.SQLException {
		return rowSet.isClosed();
	}
	public boolean isFirst() throws java.sql.SQLException {
		return rowSet.isFirst();
	}
	public boolean isReadOnly() {
		return rowSet.isReadOnly();
	}
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException {
		return rowSet.isWrapperFor(p0);
	}
	public boolean last() throws java.sql.SQLException {
		return rowSet.last();
	}
	public boolean previous() throws java.sql.SQLException {
		return rowSet.previous();
	}
	public void refreshRow() throws java.sql.SQLException {
		rowSet.refreshRow();
	}
	public boolean relative(int p0) throws java.sql.SQLException {
		return rowSet.relative(p0);
	}
	public void removeRowSetListener(javax.sql.RowSetListener p0) {
		rowSet.removeRowSetListener(p0);
	}
	public boolean rowDeleted() throws java.sql.SQLException {
		return rowSet.rowDeleted();
	}
	public boolean rowInserted() throws java.sql.SQLException {
		return rowSet.rowInserted();
	}
	public boolean rowUpdated() throws java.sql.SQLException {
		return rowSet.rowUpdated();
	}
	public void setArray(int p0, java.sql.Array p1) throws java.sql.SQLException {
		rowSet.setArray(p0, p1);
	}
	public void setAsciiStream(java.lang.String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.setAsciiStream(p0, p1, p2);
	}
	public void setAsciiStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setAsciiStream(p0, p1);
	}
	public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.setAsciiStream(p0, p1, p2);
	}
	public void setAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setAsciiStream(p0, p1);
	}
	public void setBigDecimal(java.lang.String p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		rowSet.setBigDecimal(p0, p1);
	}
	public void setBigDecimal(int p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		rowSet.setBigDecimal(p0, p1);
	}
	public void setBinaryStream(java.lang.String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.setBinaryStream(p0, p1, p2);
	}
	public void setBinaryStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setBinaryStream(p0, p1);
	}
	public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.setBinaryStream(p0, p1, p2);
	}
	public void setBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setBinaryStream(p0, p1);
	}
	public void setBlob(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1, p2);
	}
	public void setBlob(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1);
	}
	public void setBlob(java.lang.String p0, java.sql.Blob p1) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1);
	}
	public void setBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1, p2);
	}
	public void setBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1);
	}
	public void setBlob(int p0, java.sql.Blob p1) throws java.sql.SQLException {
		rowSet.setBlob(p0, p1);
	}
	public void setBoolean(java.lang.String p0, boolean p1) throws java.sql.SQLException {
		rowSet.setBoolean(p0, p1);
	}
	public void setBoolean(int p0, boolean p1) throws java.sql.SQLException {
		rowSet.setBoolean(p0, p1);
	}
	public void setByte(java.lang.String p0, byte p1) throws java.sql.SQLException {
		rowSet.setByte(p0, p1);
	}
	public void setByte(int p0, byte p1) throws java.sql.SQLException {
		rowSet.setByte(p0, p1);
	}
	public void setBytes(java.lang.String p0, byte[] p1) throws java.sql.SQLException {
		rowSet.setBytes(p0, p1);
	}
	public void setBytes(int p0, byte[] p1) throws java.sql.SQLException {
		rowSet.setBytes(p0, p1);
	}
	public void setCharacterStream(java.lang.String p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		rowSet.setCharacterStream(p0, p1, p2);
	}
	public void setCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setCharacterStream(p0, p1);
	}
	public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		rowSet.setCharacterStream(p0, p1, p2);
	}
	public void setCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setCharacterStream(p0, p1);
	}
	public void setClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setClob(p0, p1, p2);
	}
	public void setClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setClob(p0, p1);
	}
	public void setClob(java.lang.String p0, java.sql.Clob p1) throws java.sql.SQLException {
		rowSet.setClob(p0, p1);
	}
	public void setClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setClob(p0, p1, p2);
	}
	public void setClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setClob(p0, p1);
	}
	public void setClob(int p0, java.sql.Clob p1) throws java.sql.SQLException {
		rowSet.setClob(p0, p1);
	}
	public void setCommand(java.lang.String p0) throws java.sql.SQLException {
		rowSet.setCommand(p0);
	}
	public void setConcurrency(int p0) throws java.sql.SQLException {
		rowSet.setConcurrency(p0);
	}
	public void setDataSourceName(java.lang.String p0) throws java.sql.SQLException {
		rowSet.setDataSourceName(p0);
	}
	public void setDate(java.lang.String p0, java.sql.Date p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setDate(p0, p1, p2);
	}
	public void setDate(java.lang.String p0, java.sql.Date p1) throws java.sql.SQLException {
		rowSet.setDate(p0, p1);
	}
	public void setDate(int p0, java.sql.Date p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setDate(p0, p1, p2);
	}
	public void setDate(int p0, java.sql.Date p1) throws java.sql.SQLException {
		rowSet.setDate(p0, p1);
	}
	public void setDouble(java.lang.String p0, double p1) throws java.sql.SQLException {
		rowSet.setDouble(p0, p1);
	}
	public void setDouble(int p0, double p1) throws java.sql.SQLException {
		rowSet.setDouble(p0, p1);
	}
	public void setEscapeProcessing(boolean p0) throws java.sql.SQLException {
		rowSet.setEscapeProcessing(p0);
	}
	public void setFetchDirection(int p0) throws java.sql.SQLException {
		rowSet.setFetchDirection(p0);
	}
	public void setFetchSize(int p0) throws java.sql.SQLException {
		rowSet.setFetchSize(p0);
	}
	public void setFloat(java.lang.String p0, float p1) throws java.sql.SQLException {
		rowSet.setFloat(p0, p1);
	}
	public void setFloat(int p0, float p1) throws java.sql.SQLException {
		rowSet.setFloat(p0, p1);
	}
	public void setInt(java.lang.String p0, int p1) throws java.sql.SQLException {
		rowSet.setInt(p0, p1);
	}
	public void setInt(int p0, int p1) throws java.sql.SQLException {
		rowSet.setInt(p0, p1);
	}
	public void setLong(java.lang.String p0, long p1) throws java.sql.SQLException {
		rowSet.setLong(p0, p1);
	}
	public void setLong(int p0, long p1) throws java.sql.SQLException {
		rowSet.setLong(p0, p1);
	}
	public void setMaxFieldSize(int p0) throws java.sql.SQLException {
		rowSet.setMaxFieldSize(p0);
	}
	public void setMaxRows(int p0) throws java.sql.SQLException {
		rowSet.setMaxRows(p0);
	}
	public void setNCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setNCharacterStream(p0, p1, p2);
	}
	public void setNCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setNCharacterStream(p0, p1);
	}
	public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setNCharacterStream(p0, p1, p2);
	}
	public void setNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setNCharacterStream(p0, p1);
	}
	public void setNClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1, p2);
	}
	public void setNClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1);
	}
	public void setNClob(java.lang.String p0, java.sql.NClob p1) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1);
	}
	public void setNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1, p2);
	}
	public void setNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1);
	}
	public void setNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
		rowSet.setNClob(p0, p1);
	}
	public void setNString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.setNString(p0, p1);
	}
	public void setNString(int p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.setNString(p0, p1);
	}
	public void setNull(java.lang.String p0, int p1, java.lang.String p2) throws java.sql.SQLException {
		rowSet.setNull(p0, p1, p2);
	}
	public void setNull(java.lang.String p0, int p1) throws java.sql.SQLException {
		rowSet.setNull(p0, p1);
	}
	public void setNull(int p0, int p1, java.lang.String p2) throws java.sql.SQLException {
		rowSet.setNull(p0, p1, p2);
	}
	public void setNull(int p0, int p1) throws java.sql.SQLException {
		rowSet.setNull(p0, p1);
	}
	public void setObject(java.lang.String p0, java.lang.Object p1, int p2, int p3) throws java.sql.SQLException {
		rowSet.setObject(p0, p1, p2, p3);
	}
	public void setObject(java.lang.String p0, java.lang.Object p1, int p2) throws java.sql.SQLException {
		rowSet.setObject(p0, p1, p2);
	}
	public void setObject(java.lang.String p0, java.lang.Object p1) throws java.sql.SQLException {
		rowSet.setObject(p0, p1);
	}
	public void setObject(int p0, java.lang.Object p1, int p2, int p3) throws java.sql.SQLException {
		rowSet.setObject(p0, p1, p2, p3);
	}
	public void setObject(int p0, java.lang.Object p1, int p2) throws java.sql.SQLException {
		rowSet.setObject(p0, p1, p2);
	}
	public void setObject(int p0, java.lang.Object p1) throws java.sql.SQLException {
		rowSet.setObject(p0, p1);
	}
	public void setPassword(java.lang.String p0) throws java.sql.SQLException {
		rowSet.setPassword(p0);
	}
	public void setQueryTimeout(int p0) throws java.sql.SQLException {
		rowSet.setQueryTimeout(p0);
	}
	public void setReadOnly(boolean p0) throws java.sql.SQLException {
		rowSet.setReadOnly(p0);
	}
	public void setRef(int p0, java.sql.Ref p1) throws java.sql.SQLException {
		rowSet.setRef(p0, p1);
	}
	public void setRowId(java.lang.String p0, java.sql.RowId p1) throws java.sql.SQLException {
		rowSet.setRowId(p0, p1);
	}
	public void setRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
		rowSet.setRowId(p0, p1);
	}
	public void setSQLXML(java.lang.String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		rowSet.setSQLXML(p0, p1);
	}
	public void setSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		rowSet.setSQLXML(p0, p1);
	}
	public void setShort(java.lang.String p0, short p1) throws java.sql.SQLException {
		rowSet.setShort(p0, p1);
	}
	public void setShort(int p0, short p1) throws java.sql.SQLException {
		rowSet.setShort(p0, p1);
	}
	public void setString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.setString(p0, p1);
	}
	public void setString(int p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.setString(p0, p1);
	}
	public void setTime(java.lang.String p0, java.sql.Time p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setTime(p0, p1, p2);
	}
	public void setTime(java.lang.String p0, java.sql.Time p1) throws java.sql.SQLException {
		rowSet.setTime(p0, p1);
	}
	public void setTime(int p0, java.sql.Time p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setTime(p0, p1, p2);
	}
	public void setTime(int p0, java.sql.Time p1) throws java.sql.SQLException {
		rowSet.setTime(p0, p1);
	}
	public void setTimestamp(java.lang.String p0, java.sql.Timestamp p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setTimestamp(p0, p1, p2);
	}
	public void setTimestamp(java.lang.String p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		rowSet.setTimestamp(p0, p1);
	}
	public void setTimestamp(int p0, java.sql.Timestamp p1, java.util.Calendar p2) throws java.sql.SQLException {
		rowSet.setTimestamp(p0, p1, p2);
	}
	public void setTimestamp(int p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		rowSet.setTimestamp(p0, p1);
	}
	public void setTransactionIsolation(int p0) throws java.sql.SQLException {
		rowSet.setTransactionIsolation(p0);
	}
	public void setTypeMap(java.util.Map<java.lang.String, java.lang.Class<?>> p0) throws java.sql.SQLException {
		rowSet.setTypeMap(p0);
	}
	public void setType(int p0) throws java.sql.SQLException {
		rowSet.setType(p0);
	}
	public void setURL(int p0, java.net.URL p1) throws java.sql.SQLException {
		rowSet.setURL(p0, p1);
	}
	public void setUrl(java.lang.String p0) throws java.sql.SQLException {
		rowSet.setUrl(p0);
	}
	public void setUsername(java.lang.String p0) throws java.sql.SQLException {
		rowSet.setUsername(p0);
	}
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException {
		return rowSet.unwrap(p0);
	}
	public void updateArray(java.lang.String p0, java.sql.Array p1) throws java.sql.SQLException {
		rowSet.updateArray(p0, p1);
	}
	public void updateArray(int p0, java.sql.Array p1) throws java.sql.SQLException {
		rowSet.updateArray(p0, p1);
	}
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1, p2);
	}
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1, p2);
	}
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1);
	}
	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1, p2);
	}
	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1, p2);
	}
	public void updateAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateAsciiStream(p0, p1);
	}
	public void updateBigDecimal(java.lang.String p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		rowSet.updateBigDecimal(p0, p1);
	}
	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		rowSet.updateBigDecimal(p0, p1);
	}
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1, p2);
	}
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1, p2);
	}
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1);
	}
	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1, p2);
	}
	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1, p2);
	}
	public void updateBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateBinaryStream(p0, p1);
	}
	public void updateBlob(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1, p2);
	}
	public void updateBlob(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1);
	}
	public void updateBlob(java.lang.String p0, java.sql.Blob p1) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1);
	}
	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1, p2);
	}
	public void updateBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1);
	}
	public void updateBlob(int p0, java.sql.Blob p1) throws java.sql.SQLException {
		rowSet.updateBlob(p0, p1);
	}
	public void updateBoolean(java.lang.String p0, boolean p1) throws java.sql.SQLException {
		rowSet.updateBoolean(p0, p1);
	}
	public void updateBoolean(int p0, boolean p1) throws java.sql.SQLException {
		rowSet.updateBoolean(p0, p1);
	}
	public void updateByte(java.lang.String p0, byte p1) throws java.sql.SQLException {
		rowSet.updateByte(p0, p1);
	}
	public void updateByte(int p0, byte p1) throws java.sql.SQLException {
		rowSet.updateByte(p0, p1);
	}
	public void updateBytes(java.lang.String p0, byte[] p1) throws java.sql.SQLException {
		rowSet.updateBytes(p0, p1);
	}
	public void updateBytes(int p0, byte[] p1) throws java.sql.SQLException {
		rowSet.updateBytes(p0, p1);
	}
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1, p2);
	}
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1, p2);
	}
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1);
	}
	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1, p2);
	}
	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1, p2);
	}
	public void updateCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateCharacterStream(p0, p1);
	}
	public void updateClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1, p2);
	}
	public void updateClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1);
	}
	public void updateClob(java.lang.String p0, java.sql.Clob p1) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1);
	}
	public void updateClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1, p2);
	}
	public void updateClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1);
	}
	public void updateClob(int p0, java.sql.Clob p1) throws java.sql.SQLException {
		rowSet.updateClob(p0, p1);
	}
	public void updateDate(java.lang.String p0, java.sql.Date p1) throws java.sql.SQLException {
		rowSet.updateDate(p0, p1);
	}
	public void updateDate(int p0, java.sql.Date p1) throws java.sql.SQLException {
		rowSet.updateDate(p0, p1);
	}
	public void updateDouble(java.lang.String p0, double p1) throws java.sql.SQLException {
		rowSet.updateDouble(p0, p1);
	}
	public void updateDouble(int p0, double p1) throws java.sql.SQLException {
		rowSet.updateDouble(p0, p1);
	}
	public void updateFloat(java.lang.String p0, float p1) throws java.sql.SQLException {
		rowSet.updateFloat(p0, p1);
	}
	public void updateFloat(int p0, float p1) throws java.sql.SQLException {
		rowSet.updateFloat(p0, p1);
	}
	public void updateInt(java.lang.String p0, int p1) throws java.sql.SQLException {
		rowSet.updateInt(p0, p1);
	}
	public void updateInt(int p0, int p1) throws java.sql.SQLException {
		rowSet.updateInt(p0, p1);
	}
	public void updateLong(java.lang.String p0, long p1) throws java.sql.SQLException {
		rowSet.updateLong(p0, p1);
	}
	public void updateLong(int p0, long p1) throws java.sql.SQLException {
		rowSet.updateLong(p0, p1);
	}
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateNCharacterStream(p0, p1, p2);
	}
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateNCharacterStream(p0, p1);
	}
	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateNCharacterStream(p0, p1, p2);
	}
	public void updateNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateNCharacterStream(p0, p1);
	}
	public void updateNClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1, p2);
	}
	public void updateNClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1);
	}
	public void updateNClob(java.lang.String p0, java.sql.NClob p1) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1);
	}
	public void updateNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1, p2);
	}
	public void updateNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1);
	}
	public void updateNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
		rowSet.updateNClob(p0, p1);
	}
	public void updateNString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.updateNString(p0, p1);
	}
	public void updateNString(int p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.updateNString(p0, p1);
	}
	public void updateNull(java.lang.String p0) throws java.sql.SQLException {
		rowSet.updateNull(p0);
	}
	public void updateNull(int p0) throws java.sql.SQLException {
		rowSet.updateNull(p0);
	}
	public void updateObject(java.lang.String p0, java.lang.Object p1, int p2) throws java.sql.SQLException {
		rowSet.updateObject(p0, p1, p2);
	}
	public void updateObject(java.lang.String p0, java.lang.Object p1) throws java.sql.SQLException {
		rowSet.updateObject(p0, p1);
	}
	public void updateObject(int p0, java.lang.Object p1, int p2) throws java.sql.SQLException {
		rowSet.updateObject(p0, p1, p2);
	}
	public void updateRef(java.lang.String p0, java.sql.Ref p1) throws java.sql.SQLException {
		rowSet.updateRef(p0, p1);
	}
	public void updateRef(int p0, java.sql.Ref p1) throws java.sql.SQLException {
		rowSet.updateRef(p0, p1);
	}
	public void updateRowId(java.lang.String p0, java.sql.RowId p1) throws java.sql.SQLException {
		rowSet.updateRowId(p0, p1);
	}
	public void updateRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
		rowSet.updateRowId(p0, p1);
	}
	public void updateRow() throws java.sql.SQLException {
		rowSet.updateRow();
	}
	public void updateSQLXML(java.lang.String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		rowSet.updateSQLXML(p0, p1);
	}
	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		rowSet.updateSQLXML(p0, p1);
	}
	public void updateShort(java.lang.String p0, short p1) throws java.sql.SQLException {
		rowSet.updateShort(p0, p1);
	}
	public void updateShort(int p0, short p1) throws java.sql.SQLException {
		rowSet.updateShort(p0, p1);
	}
	public void updateString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.updateString(p0, p1);
	}
	public void updateString(int p0, java.lang.String p1) throws java.sql.SQLException {
		rowSet.updateString(p0, p1);
	}
	public void updateTime(java.lang.String p0, java.sql.Time p1) throws java.sql.SQLException {
		rowSet.updateTime(p0, p1);
	}
	public void updateTime(int p0, java.sql.Time p1) throws java.sql.SQLException {
		rowSet.updateTime(p0, p1);
	}
	public void updateTimestamp(java.lang.String p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		rowSet.updateTimestamp(p0, p1);
	}
	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		rowSet.updateTimestamp(p0, p1);
	}
	public boolean wasNull() throws java.sql.SQLException {
		return rowSet.wasNull();
	}
}
