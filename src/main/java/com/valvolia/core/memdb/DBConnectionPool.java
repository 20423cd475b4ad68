/*
 * Keeps a queue of idle JDBC connections and a count of connections lent out, all changed under
 * the pool's monitor. getConnection reuses the oldest idle connection, dropping closed ones, or
 * opens a new one through DriverManager while under the limit; freeConnection puts a connection
 * back and lowers the count. Nothing waits for a free slot: at the limit with no idle connection,
 * getConnection returns null.
 */
package com.valvolia.core.memdb;

import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

public class DBConnectionPool {
	 private Vector freeConnections = new Vector();
     
	/*
	 * 最大连接数
	 */ 

    private int maxConn;
    
    /*
     * 
     * 已借出的连接数 
     */
    private int connNumb;
   
    /**
     * 连接URL 
     **/
    private String URL; 
    
    /**
     * 连接密码
     **/
    private String password;
    
    /**
     * 连接用户名
     **/
    private String user;
    
    public DBConnectionPool(String URL, String user, String password, int maxConn) {
    	// trim() means a null URL, user or password throws NullPointerException here.
    	this.URL = URL.trim();
    	this.user = user.trim();
    	this.password = password.trim();
    	this.maxConn = maxConn;
    }
  
    public synchronized void freeConnection(Connection con) {
       freeConnections.addElement(con);
        connNumb--;
        notifyAll();
    }
    
    public synchronized Connection getConnection() throws SQLException {
        Connection con =null;
        LogWritter.sysInfo(" 内存db DBConnectionPool getConnection.."+ freeConnections.size() +";connNumb :"+ connNumb + " maxConn:"+ maxConn);
        if (freeConnections.size() > 0) {
        	//  取出一个
             con = (Connection) freeConnections.firstElement();
            // 移除这个
            freeConnections.removeElementAt(0);
            try {
                // A closed or unreadable idle connection is dropped and the method recurses;
                // connNumb only rises on the final return, so a dropped connection is never
                // counted.
                if (con.isClosed()) {
                    // 连接已关闭时递归重新获取，递归调用已计数
                    return getConnection();
                }
            } catch (SQLException e) {
            	return getConnection();
            }
        }else if (maxConn ==0 || connNumb < maxConn) { //未达最大连接数(0表示不限)时新建连接
            con = newConnection();
        }

        if (con != null) {
            connNumb++;
        }
        return con;
    }
    /**
     * 返回一个新Connection对象
     * @throws SQLException
     */
    private Connection newConnection() throws SQLException {
    	LogWritter.sysInfo(" 内存db DBConnectionPool newConnection URL="+URL+",user"+user+", password"+"******");
    	Connection con =   DriverManager.getConnection(URL,user,password);
    	LogWritter.sysInfo(" 内存db DBConnectionPool newConnection URL="+URL+",user"+user+", password"+"******"+" 获得连接成功");
    	if(null == con){
    		LogWritter.sysError("newConnection 内存数据库 连接失败...");
    	}
        return con;
    }
}
