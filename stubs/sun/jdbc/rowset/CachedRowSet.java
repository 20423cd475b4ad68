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
 * Stand-in for the old Sun JDBC rowset class: hands every call on to the JDK's
 * javax.sql.rowset CachedRowSet implementation. Only the members the project calls.
 */
public class CachedRowSet implements Serializable, Cloneable {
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

	public String getString(String name) throws SQLException {
		return rowSet.getString(name);
	}

	public String getString(int column) throws SQLException {
		return rowSet.getString(column);
	}

	public int getInt(String name) throws SQLException {
		return rowSet.getInt(name);
	}

	public long getLong(String name) throws SQLException {
		return rowSet.getLong(name);
	}

	public Object getObject(int column) throws SQLException {
		return rowSet.getObject(column);
	}

	public Object getObject(String name) throws SQLException {
		return rowSet.getObject(name);
	}

	public BigDecimal getBigDecimal(String name) throws SQLException {
		return rowSet.getBigDecimal(name);
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		return rowSet.getTimestamp(name);
	}

	public void close() throws SQLException {
		rowSet.close();
	}
}
