/*
 * Lets a business object stage large-object column values in memory and write them to its table in
 * one pass. A subclass fills the three maps, each keyed by column name, and may set a row filter
 * before calling saveLOBS. saveLOBS resets every staged column to an empty Oracle locator with an
 * UPDATE, selects the same columns FOR UPDATE, streams each value into the returned locators and
 * then clears all staged state. The protected read methods do the reverse for one column of a
 * ResultSet the subclass has already positioned on a row. Every failure goes through
 * handleException, which always throws.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

import weblogic.jdbc.vendor.oracle.OracleThinBlob;
import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * 需要使用该标准基类有如下两种情况：
 * 1、业务对象对应的数据库表有Blob、Clob类型的字段
 * 2、数据库表定义为存放java的简单对象数据流的字段
 * 所有在这种情况下继承该类，调用其中save、get方法即可
 * 
 */
public abstract class BaseBPOWithLOB extends BaseBPO {
	
	/**
	 * Clob类型字段临时存放内存结构
	 */
	protected HashMap clobBuffer = new HashMap();
	
	/**
	 * Blob类型字段临时存放内存结构
	 */
	protected HashMap  blobBuffer = new HashMap();
	
	/**
	 * Object类型字段临时存放内存结构（使用Object进行序列化存放）
	 */
	protected HashMap  objectBuffer = new HashMap();
	
	/**
	 * Raw SQL condition placed after WHERE in both generated statements. When null, the UPDATE and
	 * the SELECT cover every row of the table. Each successful saveLOBS resets it to null.
	 */
	private String lobSqlWhere = null;
	
	/**
	 * Empties all three maps and drops the filter, so a later saveLOBS writes nothing unless new
	 * values are staged.
	 */
	private void cleanLOB() {
		clobBuffer.clear();
		blobBuffer.clear();
		objectBuffer.clear();
		lobSqlWhere = null;
	}
	
	/**
	 * Must be set before saveLOBS, which clears it afterwards. The string is inserted into the SQL
	 * as written, so it must be a valid condition for this table.
	 */
	public void setLobSqlWhere(String where) {
		this.lobSqlWhere = where;
	}
	
	/**
	 * Clears the staged values and the filter whether or not anything was written. If saveLOB
	 * throws, the clearing is skipped, so the staged values and the filter remain.
	 */
	public void saveLOBS(Connection con) throws TaxBaseBizException {
		if(!isLobModified()) {
			cleanLOB();
			return;
		}
		saveLOB(con);
		cleanLOB();
	}
	
	/**
	 * 判定LOB类字段是否修改,LOB字段有一个存放数据，则视为数据修改
	 * @return
	 */
	private boolean isLobModified() {
		return clobBuffer.size() + blobBuffer.size() + objectBuffer.size() > 0;
	}
	
	/**
	 * 初始化Update锁定数据库记录
	 * @return
	 */
	private String lobUpdateSqlBuilder() {
		// Builds one UPDATE that resets each staged column to an empty locator; serialized-object
		// columns are BLOBs too. It is only reached when at least one map is non-empty, since an
		// empty set list would not be valid SQL. Example: blobBuffer holds PHOTO, clobBuffer holds
		// NOTE, objectBuffer is empty, the table name is T and the filter is ID=1; the result is
		// "UPDATE T set PHOTO = EMPTY_BLOB()  , NOTE = EMPTY_CLOB()  WHERE ID=1".
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(getTableName());
		sql.append(" set ");
		
		for(Iterator blobcols = blobBuffer.keySet().iterator();blobcols.hasNext();) {
			sql.append((String)blobcols.next());
			sql.append(" = EMPTY_BLOB() ");
			if(blobcols.hasNext())
				sql.append(" , ");
		}
		
		if(blobBuffer.size() > 0 && clobBuffer.size() > 0)
			sql.append(" , ");
		
		for(Iterator clobcols = clobBuffer.keySet().iterator();clobcols.hasNext();) {
			sql.append((String)clobcols.next());
			sql.append(" = EMPTY_CLOB() ");
			if(clobcols.hasNext())
				sql.append(" , ");
		}
		
		// Counts both earlier groups, so a comma comes before the object columns whenever any
		// column was written before them.
		if(blobBuffer.size() + clobBuffer.size() > 0 && objectBuffer.size() > 0)
			sql.append(" , ");
		
		for(Iterator objcols = objectBuffer.keySet().iterator();objcols.hasNext();) {
			sql.append((String)objcols.next());
			sql.append(" = EMPTY_BLOB() ");
			if(objcols.hasNext())
				sql.append(" , ");
		}
		
		if(null != lobSqlWhere) {
			sql.append(" WHERE ");
			sql.append(lobSqlWhere);
		}
		
		return sql.toString();
	}
	
	/**
	 * 初始化Select返回Blob、Clob的句柄
	 * @return
	 */
	private String lobSelectSqlBuilder() {
		// Selects the same columns with the same filter as the UPDATE, so it returns the rows just
		// reset. FOR UPDATE locks those rows and returns locators that can be written to.
		StringBuffer sql = new StringBuffer("SELECT ");
		
		for(Iterator blobcols = blobBuffer.keySet().iterator();blobcols.hasNext();) {
			sql.append((String)blobcols.next());
			if(blobcols.hasNext())
				sql.append(" , ");
		}
		
		if(blobBuffer.size() > 0 && clobBuffer.size() > 0)
			sql.append(" , ");
		
		for(Iterator clobcols = clobBuffer.keySet().iterator();clobcols.hasNext();) {
			sql.append((String)clobcols.next());
			if(clobcols.hasNext())
				sql.append(" , ");
		}
		
		if(blobBuffer.size() + clobBuffer.size() > 0 && objectBuffer.size() > 0)
			sql.append(" , ");
		
		for(Iterator ojbcols = objectBuffer.keySet().iterator();ojbcols.hasNext();) {
			sql.append((String)ojbcols.next());
			if(ojbcols.hasNext())
				sql.append(" , ");
		}
		
		sql.append(" from ");
		sql.append(getTableName());
		
		if(null != lobSqlWhere) {
			sql.append(" where ");
			sql.append(lobSqlWhere);
		}
		
		sql.append(" FOR UPDATE ");
		return sql.toString();
	}
	
	/**
	 * 完成LOB类字段的保存
	 * @param con
	 * @throws TaxBaseBizException
	 */
	private void saveLOB(Connection con) throws TaxBaseBizException {
		
		// Holds the caller's auto-commit setting so the finally block can restore it.
		boolean defaultCommit = false;
		Statement statement = null;
		ResultSet rs = null;
		
		try {
			//获取当前AutoCommit状态
			//设定AutoCommit为false
			defaultCommit = con.getAutoCommit();
			// Auto-commit is turned off so the UPDATE, the locking SELECT and the stream writes
			// run in one transaction.
			con.setAutoCommit(false);
			
			//初始化对象记录
			String sql = lobUpdateSqlBuilder();
			LogWritter.sysDebug(sql);
			statement = con.createStatement();
			// Must run before the SELECT, so the locators it returns point to the empty values
			// that are then filled.
			statement.executeUpdate(sql);
			
			//读取对应Blob
			sql = lobSelectSqlBuilder();
			LogWritter.sysDebug(sql);
			rs = statement.executeQuery(sql);
	
			// Every matching row receives the same staged values. Columns are fetched by name, so
			// the map order does not matter here.
			while(rs.next()) {
				for(Iterator blobcols = blobBuffer.keySet().iterator();blobcols.hasNext();) {
					String col = (String)blobcols.next();
					writeBLOB(rs.getBlob(col),(BLOBObject)blobBuffer.get(col));
				}
				for(Iterator clobcols = clobBuffer.keySet().iterator();clobcols.hasNext();) {
					String col = (String)clobcols.next();
					writeCLOB(rs.getClob(col),(CLOBObject)clobBuffer.get(col));
				}
				for(Iterator objcols = objectBuffer.keySet().iterator();objcols.hasNext();) {
					String col = (String)objcols.next();
					writeObject(rs.getBlob(col),(Serializable)objectBuffer.get(col));
				}
			}
			
		} catch (Exception e) {
			if(defaultCommit) {
				try {
					con.rollback();
				} catch (SQLException ex) {
					LogWritter.sysError(ex.getMessage(), ex);
				}
			}
			// handleException always throws, so the exception leaves this method after the
			// optional rollback.
			handleException(e);
		}finally {
			try {
				if(null != statement)
					statement.close();
				if(null != rs)
					rs.close();
				// Under JDBC rules, switching auto-commit back to true commits the open
				// transaction. When the caller had auto-commit off, committing is left to the
				// caller.
				con.setAutoCommit(defaultCommit);
			}catch (Exception e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * 文件直接写BLOB字段
	 * @param blob
	 * @param obj
	 * @throws TaxBaseBizException
	 */
	private void writeBLOB(Blob blob,BLOBObject obj) throws TaxBaseBizException {
		
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		int c;
		OracleThinBlob oblob = null;
		
		try {
			// Needs the WebLogic Oracle thin driver's Blob. Any other Blob class fails this cast,
			// and handleException rethrows that ClassCastException.
			oblob = (OracleThinBlob)blob;
			out = new BufferedOutputStream(oblob.getBinaryOutputStream());
			in = new BufferedInputStream(new ByteArrayInputStream(obj.getContent()));
			// Copies the staged bytes one at a time into the locator's output stream until the
			// source returns -1.
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != in)
					in.close();
				if(null != out)
					out.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * 文件直接写CLOB字段
	 * @param clob
	 * @param obj
	 * @throws TaxBaseBizException
	 */
	private void writeCLOB(Clob clob,CLOBObject obj) throws TaxBaseBizException {
		
		BufferedWriter out = null;
		BufferedReader in = null;
		int c;
		OracleThinClob oclob = null;
		
		try {
			// Makes the same driver-specific cast as writeBLOB, here to the Clob class.
			oclob = (OracleThinClob)clob;
			out = new BufferedWriter(oclob.getCharacterOutputStream());
			in = new BufferedReader(new CharArrayReader(obj.getContent()));
			// Copies characters one at a time into the CLOB's character stream.
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != in)
					in.close();
				if(null != out)
					out.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * 可序列化的Java对象转化Blob字段
	 * @param blob
	 * @param obj
	 * @throws TaxBaseBizException
	 */
	private void writeObject(Blob blob,Serializable obj) throws TaxBaseBizException {
		
		ObjectOutputStream out = null;
		OracleThinBlob oblob = null;
		
		try {
			oblob = (OracleThinBlob)blob;
			// Java serialization writes the object graph straight into the BLOB, and readObject
			// reverses it. Any object in the graph that is not serializable makes writeObject
			// throw an IOException, which handleException turns into code 00092.
			out = new ObjectOutputStream(oblob.getBinaryOutputStream());
			out.writeObject(obj);
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != out)
					out.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * 通过ResultSet读取CLOB对象
	 * @param rs
	 * @param col
	 * @return
	 * @throws TaxBaseBizException
	 */
	protected CLOBObject readCLOB(ResultSet rs,String col) throws TaxBaseBizException {
		
		try {
			// A SQL NULL column yields null rather than an empty CLOBObject. An empty non-null
			// CLOB yields an object holding an empty array.
			if(null == rs.getClob(col))
				return null;
		} catch (SQLException e) {
			handleException(e);
		}
		
		CLOBObject obj = new CLOBObject();
		CharArrayWriter writer = null;
		BufferedWriter out = null;
		BufferedReader in = null;
		int c;
		
		try {
			writer = new CharArrayWriter();
			out = new BufferedWriter(writer);
			
			// The column is fetched a second time for reading, so the result set must still be on
			// the same row.
			Clob clob = rs.getClob(col);
			in = new BufferedReader(clob.getCharacterStream());
			
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
			// The whole CLOB is held in memory as one char array.
			obj.setContent(writer.toCharArray());
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != in)
					in.close();
				if(null != out)
					out.close();
				if(null != writer)
					writer.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
		
		return obj;
	}
	
	/**
	 * 通过ResultSet读取BLOB对象
	 * @param rs
	 * @param col
	 * @return
	 * @throws TaxBaseBizException
	 */
	protected BLOBObject readBLOB(ResultSet rs,String col) throws TaxBaseBizException {
		
		try {
			// As in readCLOB, a SQL NULL column returns null before any stream is opened.
			if(null == rs.getBlob(col))
				return null;
		} catch (SQLException e) {
			handleException(e);
		}
		
		BLOBObject obj = new BLOBObject();
		ByteArrayOutputStream stream = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		int c;
		
		try {
			stream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(stream);
			
			Blob blob = rs.getBlob(col);
			in = new BufferedInputStream(blob.getBinaryStream());
			
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
			// The whole BLOB is held in memory as one byte array.
			obj.setContent(stream.toByteArray());
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != in)
					in.close();
				if(null != out)
					out.close();
				if(null != stream)
					stream.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
		
		return obj;
	}
	
	/**
	 * 通过ResultSet读取Serializable对象
	 * @param rs
	 * @param col
	 * @return
	 * @throws TaxBaseBizException
	 */
	protected Serializable readObject(ResultSet rs, String col) throws TaxBaseBizException {
		
		try {
			// getObject serves only as a null test. The bytes are then read from the column's
			// binary stream.
			if(null == rs.getObject(col))
				return null;
		} catch (SQLException e) {
			handleException(e);
		}
		
		Serializable obj = null;
		ObjectInputStream in = null;
		
		try {
			in = new ObjectInputStream(rs.getBinaryStream(col));
			// Expects bytes written by writeObject. A class that cannot be found raises
			// ClassNotFoundException, which handleException wraps in a RuntimeException.
			obj = (Serializable)in.readObject();
		} catch (Exception e) {
			handleException(e);
		}finally {
			try {
				if(null != in)
					in.close();
			}catch (Exception e) {
				handleException(e);
			}
		}
		
		return obj;
	}

	/**
	 * IOException and SQLException are rethrown as codes "00092" and "00093". Any other
	 * exception is logged and rethrown unchecked.
	 */
	private void handleException(Throwable e) throws TaxBaseBizException {
		// Logs before mapping, so the original stack trace stays in the log while callers see only
		// the code.
		LogWritter.sysError(e.getMessage(), e);
		
		if(e instanceof IOException)
			throw new TaxBaseBizException("00092");
		
		if(e instanceof SQLException)
			throw new TaxBaseBizException("00093");
		
		// A TaxBaseBizException passes through unchanged instead of being wrapped.
		if(e instanceof TaxBaseBizException)
			throw (TaxBaseBizException)e;
		if(e instanceof RuntimeException)
			throw (RuntimeException)e;
		throw new RuntimeException(e);
	}
}
