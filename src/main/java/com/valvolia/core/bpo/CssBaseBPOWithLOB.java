/*
 * Writes buffered LOB values from a CssBaseVOWithLOB into Oracle BLOB and CLOB columns and reads
 * such columns back from result sets. saveLOBS is the entry point: it skips all work when nothing
 * is buffered, picks a writer from the ctp.mode.ejb setting, and clears the buffers afterwards.
 * Both writers follow the same order: first an UPDATE sets each buffered column to an empty LOB,
 * then a SELECT of the same columns FOR UPDATE returns locators that the content is written into.
 * Every caught failure goes through handleException, which turns it into a TaxBaseBizException or
 * a runtime exception.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.config.ApplicationContext;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import weblogic.jdbc.vendor.oracle.OracleThinBlob;
import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * All members are static and take the value object and connection as arguments, so the class keeps
 * no state of its own.
 */
public abstract class CssBaseBPOWithLOB extends CssBaseBPO {
	
  /**
   * Empties all three buffers, so a later saveLOBS on the same value object writes nothing unless
   * new values are buffered.
   */
  private static void cleanLOB(CssBaseVOWithLOB baseVo)
  {
    baseVo.clobBuffer.clear();
    baseVo.blobBuffer.clear();
    baseVo.objectBuffer.clear();
  }

  public static void setLobSqlWhere(CssBaseVOWithLOB baseVo, String where)
  {
  }

  /**
   * strSqlWhere is pasted into both statements as raw SQL and must select exactly the rows to
   * overwrite; with null, every row of TableName is emptied, locked and rewritten. The buffers are
   * cleared only when the save returns normally, so after an exception they still hold their
   * values.
   */
  public static void saveLOBS(CssBaseVOWithLOB baseVo, String TableName, String strSqlWhere, Connection con)
    throws SQLException, TaxBaseBizException
  {
    // With nothing buffered, no SQL is run at all.
    if (!isLobModified(baseVo)) {
      cleanLOB(baseVo);
      return;
    }

    // Mode "2" uses the oracle.sql classes directly; any other value goes through the WebLogic
    // Oracle wrappers.
    String ejbMode = ApplicationContext.singleton().getValueAsString("ctp.mode.ejb");
    if(ejbMode.equals("2"))
    {
        saveLOBNoWeblogic(baseVo, TableName, strSqlWhere, con);
    }
    else
    {
        saveLOB(baseVo, TableName, strSqlWhere, con);
    }

    cleanLOB(baseVo);
  }

  private static boolean isLobModified(CssBaseVOWithLOB baseVo)
  {
    if (baseVo.clobBuffer.size() + baseVo.blobBuffer.size() + baseVo.objectBuffer.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Builds one UPDATE that resets each buffered column to an empty LOB: EMPTY_BLOB() for
   * blobBuffer and objectBuffer, EMPTY_CLOB() for clobBuffer. With blobBuffer {PHOTO}, clobBuffer
   * {NOTE}, an empty objectBuffer and where ID=1, the result is UPDATE T set PHOTO = EMPTY_BLOB()
   * , NOTE = EMPTY_CLOB()  WHERE ID=1.
   */
  private static String lobUpdateSqlBuilder(CssBaseVOWithLOB baseVo, String TableName, String strSqlWhere)
  {
    StringBuffer sql = new StringBuffer("UPDATE ");
    sql.append(TableName);
    sql.append(" set ");

    Iterator blobcols = baseVo.blobBuffer.keySet().iterator();
    while (blobcols.hasNext()) {
      sql.append((String)blobcols.next());
      sql.append(" = EMPTY_BLOB() ");
      if (blobcols.hasNext()) {
        sql.append(" , ");
      }
    }
    // A separator between groups is added only when both sides have columns, so no leading,
    // trailing or doubled comma appears.
    if ((baseVo.blobBuffer.size() > 0) && (baseVo.clobBuffer.size() > 0)) {
      sql.append(" , ");
    }
    Iterator clobcols = baseVo.clobBuffer.keySet().iterator();

    while (clobcols.hasNext()) {
      sql.append((String)clobcols.next());
      sql.append(" = EMPTY_CLOB() ");
      if (clobcols.hasNext()) {
        sql.append(" , ");
      }
    }
    if ((baseVo.blobBuffer.size() + baseVo.clobBuffer.size() > 0) && (baseVo.objectBuffer.size() > 0)) {
      sql.append(" , ");
    }
    Iterator objcols = baseVo.objectBuffer.keySet().iterator();
    while (objcols.hasNext()) {
      sql.append((String)objcols.next());
      sql.append(" = EMPTY_BLOB() ");
      if (objcols.hasNext()) {
        sql.append(" , ");
      }
    }
    if (strSqlWhere != null) {
      sql.append(" WHERE ");
      sql.append(strSqlWhere);
    }

    return sql.toString();
  }

  /**
   * Lists the same columns in the same group order and ends with FOR UPDATE, which locks the rows
   * so the returned LOB locators can be written. The example above gives SELECT PHOTO , NOTE from
   * T where ID=1 FOR UPDATE.
   */
  private static String lobSelectSqlBuilder(CssBaseVOWithLOB baseVo, String TableName, String strSqlWhere)
  {
    StringBuffer sql = new StringBuffer("SELECT ");

    Iterator blobcols = baseVo.blobBuffer.keySet().iterator();
    while (blobcols.hasNext()) {
      sql.append((String)blobcols.next());
      if (blobcols.hasNext()) {
        sql.append(" , ");
      }
    }
    if ((baseVo.blobBuffer.size() > 0) && (baseVo.clobBuffer.size() > 0)) {
      sql.append(" , ");
    }
    Iterator clobcols = baseVo.clobBuffer.keySet().iterator();

    while (clobcols.hasNext()) {
      sql.append((String)clobcols.next());
      if (clobcols.hasNext()) {
        sql.append(" , ");
      }
    }
    if ((baseVo.blobBuffer.size() + baseVo.clobBuffer.size() > 0) && (baseVo.objectBuffer.size() > 0)) {
      sql.append(" , ");
    }

    Iterator ojbcols = baseVo.objectBuffer.keySet().iterator();
    while (ojbcols.hasNext()) {
      sql.append((String)ojbcols.next());
      if (ojbcols.hasNext()) {
        sql.append(" , ");
      }
    }
    sql.append(" from ");
    sql.append(TableName);
    if (strSqlWhere != null) {
      sql.append(" where ");
      sql.append(strSqlWhere);
    }
    sql.append(" FOR UPDATE ");

    return sql.toString();
  }

  /**
   * Auto-commit is switched off so the UPDATE and the writes share one transaction. The finally
   * block restores the caller's setting, and under JDBC switching auto-commit back on commits that
   * transaction; a caller that had it off must commit itself.
   */
  private static void saveLOB(CssBaseVOWithLOB baseVo, String TableName, String strSqlWhere, Connection con)
    throws SQLException, TaxBaseBizException
  {
    boolean defaultCommit = false;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      defaultCommit = con.getAutoCommit();
      con.setAutoCommit(false);

      String sql = lobUpdateSqlBuilder(baseVo, TableName, strSqlWhere);
      LogWritter.sysDebug("CssBaseBPOWithLOB==sql0=" + sql);
      ps = con.prepareStatement(sql);
      // The empty LOBs must exist before the SELECT, because a NULL column gives no locator to
      // write into.
      ps.executeUpdate();
      LogWritter.sysDebug("CssBaseBPOWithLOB==sql1=" + sql);
      sql = lobSelectSqlBuilder(baseVo, TableName, strSqlWhere);
      LogWritter.sysDebug("CssBaseBPOWithLOB==sql2=" + sql);
      // The UPDATE statement is closed before ps is reused for the query.
      ps.close();
      ps = con.prepareStatement(sql);
      rs = ps.executeQuery();
      LogWritter.sysDebug("CssBaseBPOWithLOB==sql3=" + sql);
      // Each matching row receives the same buffered content, and columns are looked up by name
      // rather than by position.
      while (rs.next()) {
        Iterator blobcols = baseVo.blobBuffer.keySet().iterator();
        while (blobcols.hasNext()) {
          String col = (String)blobcols.next();
          writeBLOB(rs.getBlob(col), (BLOBObject)baseVo.blobBuffer.get(col));
        }
        Iterator clobcols = baseVo.clobBuffer.keySet().iterator();
        while (clobcols.hasNext()) {
          String col = (String)clobcols.next();
          writeCLOB(rs.getClob(col), (CLOBObject)baseVo.clobBuffer.get(col));
        }
        Iterator objcols = baseVo.objectBuffer.keySet().iterator();
        while (objcols.hasNext()) {
          String col = (String)objcols.next();
          writeObject(rs.getBlob(col), (Serializable)baseVo.objectBuffer.get(col));
        }
      }
    }
    catch (Exception e) {
      LogWritter.sysError("CssBaseBPOWithLOB==" + e.getMessage(), e);
      // The rollback happens here only when the caller had auto-commit on; otherwise the open
      // transaction is left to the caller.
      if (defaultCommit)
        con.rollback();
      // handleException always throws, so the method never returns normally after a failure.
      handleException(e);
    } finally {
      try {
        if (ps != null)
          ps.close();
        if (rs != null)
          rs.close();
        con.setAutoCommit(defaultCommit);
      } catch (Exception e1) {
        handleException(e1);
      }
    }
  }

  /**
   * Copies the buffered bytes into the locator one byte at a time through buffered streams. The
   * Blob must be an OracleThinBlob; any other class fails the cast, and the ClassCastException is
   * rethrown unchanged.
   */
  private static void writeBLOB(Blob blob, BLOBObject obj) throws TaxBaseBizException {
    BufferedOutputStream out = null;
    BufferedInputStream in = null;
    OracleThinBlob oblob = null;
    try
    {
      oblob = (OracleThinBlob)blob;
      out = new BufferedOutputStream(oblob.getBinaryOutputStream());
      in = new BufferedInputStream(new ByteArrayInputStream(obj.getContent()));

      int c = 0;
      while ((c = in.read()) != -1) {
        out.write(c);
      }
      // Flushing pushes the last buffered bytes into the locator before close.
      out.flush();
    } catch (Exception e) {
      handleException(e);
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }
  }

  /**
   * The same character copy as writeBLOB, done for CLOB columns through OracleThinClob.
   */
  private static void writeCLOB(Clob clob, CLOBObject obj) throws TaxBaseBizException {
    BufferedWriter out = null;
    BufferedReader in = null;
    OracleThinClob oclob = null;
    try {
      oclob = (OracleThinClob)clob;
      out = new BufferedWriter(oclob.getCharacterOutputStream());
      in = new BufferedReader(new CharArrayReader(obj.getContent()));
      int c = 0;
      while ((c = in.read()) != -1) {
        out.write(c);
      }
      out.flush();
    } catch (Exception e) {
      handleException(e);
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }
  }

  /**
   * Stores the Java serialized form of obj, which readObject reverses with an ObjectInputStream.
   */
  private static void writeObject(Blob blob, Serializable obj) throws TaxBaseBizException
  {
    ObjectOutputStream out = null;
    OracleThinBlob oblob = null;
    try {
      oblob = (OracleThinBlob)blob;
      out = new ObjectOutputStream(oblob.getBinaryOutputStream());
      out.writeObject(obj);
    } catch (Exception e) {
      handleException(e);
    }
    finally {
      try {
        if (out != null)
          out.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }
  }

  /**
   * Returns null for a SQL NULL column; otherwise copies the whole character stream into a new
   * CLOBObject, so an empty CLOB yields an empty char array.
   */
  protected static CLOBObject readCLOB(ResultSet rs, String col) throws TaxBaseBizException {
    try {
      if (rs.getClob(col) == null)
        return null;
    }
    catch (SQLException e)
    {
      // handleException throws, so the copy below runs only when the getClob check succeeded.
      handleException(e);
    }

    CLOBObject obj = new CLOBObject();

    CharArrayWriter writer = null;
    BufferedWriter out = null;

    BufferedReader in = null;
    try {
      writer = new CharArrayWriter();
      out = new BufferedWriter(writer);

      Clob clob = rs.getClob(col);
      in = new BufferedReader(clob.getCharacterStream());
      int c = 0;
      while ((c = in.read()) != -1) {
        out.write(c);
      }
      out.flush();

      obj.setContent(writer.toCharArray());
    } catch (Exception e) {
      handleException(e);
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
        if (writer != null)
          writer.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }

    return obj;
  }

  /**
   * Byte counterpart of readCLOB: null for a SQL NULL column, otherwise a BLOBObject holding every
   * byte of the column.
   */
  protected static BLOBObject readBLOB(ResultSet rs, String col)
    throws TaxBaseBizException
  {
    try
    {
      if (rs.getBlob(col) == null)
        return null;
    }
    catch (SQLException e)
    {
      handleException(e);
    }

    BLOBObject obj = new BLOBObject();

    ByteArrayOutputStream stream = null;
    BufferedOutputStream out = null;

    BufferedInputStream in = null;
    try
    {
      stream = new ByteArrayOutputStream();
      out = new BufferedOutputStream(stream);

      Blob blob = rs.getBlob(col);
      in = new BufferedInputStream(blob.getBinaryStream());
      int c = 0;
      while ((c = in.read()) != -1) {
        out.write(c);
      }
      out.flush();

      obj.setContent(stream.toByteArray());
    } catch (Exception e) {
      handleException(e);
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
        if (stream != null)
          stream.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }

    return obj;
  }

  /**
   * Deserializes a column written by writeObject or by the objectBuffer branch of
   * saveLOBNoWeblogic, and returns whatever class was serialized.
   */
  protected static Serializable readObject(ResultSet rs, String col) throws SQLException, TaxBaseBizException
  {
    try
    {
      // getObject serves only as a NULL test before the binary stream is opened.
      if (rs.getObject(col) == null)
        return null;
    }
    catch (Exception e) {
      handleException(e);
    }

    Serializable obj = null;

    ObjectInputStream in = null;
    try
    {
      in = new ObjectInputStream(rs.getBinaryStream(col));
      obj = (Serializable)in.readObject();
    } catch (Exception e) {
      handleException(e);
    }
    finally
    {
      try {
        if (in != null)
          in.close();
      } catch (Exception e1) {
        handleException(e1);
      }
    }

    return obj;
  }

  /**
   * Logs the error, then always throws: IOException becomes code 00092, SQLException becomes
   * 00093, TaxBaseBizException and RuntimeException pass unchanged, and any other Throwable is
   * wrapped in a RuntimeException.
   */
  private static void handleException(Throwable e) throws TaxBaseBizException
  {
    LogWritter.sysError(e.getMessage(), e);
    if ((e instanceof IOException)) {
      throw new TaxBaseBizException("00092");
    }
    if ((e instanceof SQLException))
      throw new TaxBaseBizException("00093");
    if (e instanceof TaxBaseBizException)
      throw (TaxBaseBizException) e;
    if (e instanceof RuntimeException)
      throw (RuntimeException) e;
    throw new RuntimeException(e);
  }

  /**
   * Same steps as saveLOB, but it uses a plain Statement and the oracle.sql BLOB and CLOB classes,
   * and writes each value in one call instead of streaming it.
   */
  private static void saveLOBNoWeblogic(CssBaseVOWithLOB baseVo, String TableName, String strSqlWhere, Connection con) throws SQLException, TaxBaseBizException
  {
    boolean defaultCommit = false;
    Statement statement = null;
    ResultSet rs = null;
    try {
      defaultCommit = con.getAutoCommit();
      con.setAutoCommit(false);

      String sql = lobUpdateSqlBuilder(baseVo, TableName, strSqlWhere);
      LogWritter.sysDebug(sql);
      statement = con.createStatement();
      statement.executeUpdate(sql);

      sql = lobSelectSqlBuilder(baseVo, TableName, strSqlWhere);
      LogWritter.sysDebug(sql);
      rs = statement.executeQuery(sql);

      LogWritter.sysDebug("非weblogic saveLOBNoWeblogic baseVo.blobBuffer=" + baseVo.blobBuffer );
      LogWritter.sysDebug("非weblogic saveLOBNoWeblogic baseVo.clobBuffer=" + baseVo.clobBuffer);
      LogWritter.sysDebug("非weblogic saveLOBNoWeblogic baseVo.objectBuffer=" + baseVo.objectBuffer);

      while (rs.next())
      {
        Iterator blobcols = baseVo.blobBuffer.keySet().iterator();
        while(blobcols.hasNext())
        {
          String col = (String)blobcols.next();
          BLOB ad= (BLOB)rs.getBlob(col);
          BLOBObject valueObj = (BLOBObject)baseVo.blobBuffer.get(col);

          // A null buffered value leaves the column as the empty LOB set by the UPDATE.
          if(valueObj!=null)
          {
            // Oracle LOB offsets start at 1, so this writes from the start of the freshly emptied
            // LOB.
            ad.putBytes(1,valueObj.getContent());
          }
        }
        Iterator clobcols = baseVo.clobBuffer.keySet().iterator();
        while (clobcols.hasNext()) {
          String col = (String) clobcols.next();
          CLOB ad= (CLOB)rs.getClob(col);
          CLOBObject valueObj = (CLOBObject)baseVo.clobBuffer.get(col);
          if(valueObj!=null)
          {
            ad.putChars(1,valueObj.getContent());
          }
          LogWritter.sysDebug("非weblogic saveLOBNoWeblogic col=" + col +";valueObj=" + valueObj);
        }
        Iterator objcols = baseVo.objectBuffer.keySet().iterator();
        while (objcols.hasNext())
        {
          String col = (String) objcols.next();
          BLOB ad = (BLOB)rs.getBlob(col);
          // The object is serialized in memory first and then written with one putBytes call,
          // giving the same bytes that writeObject streams.
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(bytes);
          oos.writeObject(baseVo.objectBuffer.get(col));
          oos.close();
          ad.putBytes(1, bytes.toByteArray());
        }
      }
    } catch (Exception e)
    {
      if (defaultCommit)
        con.rollback();
      handleException(e);
    }
    finally
    {
        try{
            if( statement != null) statement.close();
            if(rs != null)  rs.close();
            con.setAutoCommit(defaultCommit);
        }
        catch(Exception e)
        {
            handleException(e);
        }
    }
  }


}
