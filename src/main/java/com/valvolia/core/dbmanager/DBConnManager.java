/*
 * Hands out and closes JDBC connections through one shared instance. getConnection reads the
 * ctp.mode.ejb setting and either looks the data source up under java:comp/env in JNDI or asks
 * DSLocator for a local one. getMemConnection tries the in-memory database first and falls back to
 * the default data source. Callers give connections back through closeConnection.
 */
package com.valvolia.core.dbmanager;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.constants.GeneralConstants;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.memdb.DBConnectionManager;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBConnManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final DBConnManager instance = new DBConnManager();
	
    /**
     * 单例方法。
     * 该对象实例全局有效。
     */
    public static DBConnManager getInstance() {
        return instance;
    }
    
	public Connection getConnection(String dsname) throws NamingException, TaxLookupException
	{
		//从配置文件里取出EJB模式,看是用resin的jndi还是数据库连接池
		
		String ejbMode = ApplicationContext.singleton().getValueAsString(GeneralConstants.MODE_EJB);
		Connection con = null;
		LogWritter.sysDebug(" DBConnManager getConnection ejbMode="+ejbMode);
		// Only the value "2" selects the JNDI path; "0", "1" or any other string goes to
		// DSLocator. ejbMode must be non-null for this call.
		if (ejbMode.equals(GeneralConstants.MODE_KFHJ))
		{
			con = this.getResinConnection(dsname);
		}
		else{
			con = DSLocator.singleton().getLocalInstance(dsname);
		}

		return con;
	}
	   /**
     * resin取连接
     * @param dsName String
     * @return Connection
     * @throws NamingException
     */
    private Connection getResinConnection(String dsName ) throws NamingException {
        Connection conn =null;
        try {
            Context initCtx = new InitialContext();
            Context ctx = (Context)initCtx.lookup("java:comp/env");
            LogWritter.sysDebug("dsName:"+dsName);
            Object obj = ctx.lookup(dsName);
            DataSource ds = (DataSource)obj;
            conn = ds.getConnection();
        } catch(NamingException ex) {
            ex.printStackTrace();
            throw ex;
        } catch(SQLException ex) {
            ex.printStackTrace();
            // A SQL failure reaches callers as a NamingException with no message or cause; the
            // original survives only in the printed stack trace.
            throw new NamingException();
        }
        return conn;
    }

	
	public void closeConnection(Connection conn) throws SQLException
	{
		// Null and already-closed connections are logged and skipped, so calling this twice on one
		// connection does not throw.
		if (conn != null)
		{
			if (!conn.isClosed())
				conn.close();
			else
				LogWritter.sysDebug("连接对象已关闭。");
			conn = null;
		}
		else
			LogWritter.sysDebug("连接对象为空，跳过操作。");
		
	}
	/*
	 * 返回内存数据库连接，如获取不到则返回默认数据库连接
	 */
	public Connection getMemConnection() throws NamingException, TaxLookupException{
		  Connection con = null;
		  try{
		    con = DBConnectionManager.getInstance().getConnection();
		  }
		  catch(Exception e){
		    // Any failure, including a runtime exception, is logged and swallowed so the fallback
		    // below still runs.
		    LogWritter.sysError("获取内存数据库连接出错，将获取数据库连接......",e);
		  }
		  // Reached both when the memory database threw and when it returned null; the fallback
		  // uses the ctp.default.dsname setting.
		  if(con == null){
		    String dsname = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
		    LogWritter.sysDebug("获取内存数据库连接出错，将获取默认数据库连接dsname="+dsname+"......");
		    con = DSLocator.singleton().getLocalInstance(dsname);
		  }
		  return con;
	}
}
