/*
 * Hands out and releases JDBC connections for the default data source through one shared instance,
 * created when the class loads. createDefConnection reads the data source name from application
 * configuration and looks it up through DSLocator. closeConnection closes a connection that is
 * still open. Lookup failures become ESBApplicationException with code E10002, and SQL failures
 * during close become code E10004.
 */
package com.valvolia.cssesb.commrouter.router.routerConfig;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.sql.Connection;
import java.sql.SQLException;

public class ESBQueryTxFacadeGateWay {

    private static ESBQueryTxFacadeGateWay esbQueryTxGW = new ESBQueryTxFacadeGateWay();
    /**
     * The constructor is private, so singleton() is the only way to get an instance.
     */
    private ESBQueryTxFacadeGateWay() {
    }

    public static ESBQueryTxFacadeGateWay singleton() {
        return esbQueryTxGW;
    }

    public Connection createDefConnection() throws ESBApplicationException {
        LogWritter.sysDebug("创建普通数据库连接");
        
        String defaultDS = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
        LogWritter.sysDebug("ESBQueryTxFacadeGateWay createDefConnection, Get the default datasource name:" + defaultDS);
    	
    	Connection con = null;

        try {
            con = DSLocator.singleton().getLocalInstance(defaultDS);
            
        } catch (TaxLookupException e) {
        	// Only TaxLookupException is wrapped here, and e is handed to the new exception.
        	throw new ESBApplicationException(e, "E10002");
        } 

        return con;
    }

    private Connection createMemoryConnection() throws ESBApplicationException {
        LogWritter.sysDebug("创建内存数据库连接......");

        return null;
    }

    public void closeConnection(Connection conn) throws ESBApplicationException {
        try {
	        LogWritter.sysDebug("开始关闭连接对象");
	        // A null connection is only logged, so callers can pass whatever they got back without
	        // checking it first.
	        if (conn != null) {
				// A connection that is already closed is not closed a second time, and the case is
				// only logged.
				if (!conn.isClosed()){
	                conn.close();
				}
				else{
	                LogWritter.sysDebug("连接对象已关闭。");
				}	
				conn = null;
			}
	        else
	        {
	            LogWritter.sysDebug("连接对象为空，跳过操作。");
	        }
	    } catch (SQLException e) {
	    	throw new ESBApplicationException(e, "E10004");
	    }
    }
}
