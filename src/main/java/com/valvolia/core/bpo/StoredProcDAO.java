/*
 * Template for calling one stored procedure: a subclass supplies the call string through
 * setSPName, binds its parameters in setParam and turns the executed statement into a collection
 * in setResult. callStoreProcess runs these as prepare, bind, execute, collect, close.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/****
 *  存储过程的抽象类。<br>
 *  具体业务模块可以有自己的存储过程类，但必须继承自StoredProcDAO。<br>
 *
 */

public abstract class StoredProcDAO{
    /**
     * Call string handed to prepareCall; setSPName must be called before callStoreProcess.
     */
    private String storeProcessName;
	public void setSPName(String name){
		storeProcessName=name;
	}
	/**
	 * 使用指定的数据库Connection对象调用存储过程。
	 * @param Connection，数据库连接
	 *
	 */
	public Collection callStoreProcess(Connection con) throws TaxBPOException{
		CallableStatement cs=null;
		try{
			cs= createCallableStatement(con);
			cs.execute();
			// Results are collected before closing because output values are read from the open
			// statement.
			Collection c=setResult(cs);
            callableStatementClose(cs);
            return c;
		}catch(SQLException ex){
			// Any SQLException is logged and reported as TaxBPOException code "00061"; a failure
			// while closing is ignored so that this code is what the caller sees.
			LogWritter.sysError("00061", ex);
			if(cs!=null){
				try{
					callableStatementClose(cs);
				}catch(SQLException e){
				}
			}
	        throw new TaxBPOException("00061");
		}
	}
	/****
	 * 创建存储过程的CallableStatement
	 * @param Connection， 数据库连接
	 * @return java.sql.CallableStatement，调用存储过程的对象。
	 */
	protected CallableStatement createCallableStatement(Connection con)
			throws SQLException {
			CallableStatement cs=con.prepareCall(storeProcessName);
			// The statement returned by setParam is the one executed, so subclasses must return a
			// usable CallableStatement.
			return setParam(cs);
	}
	/****
	 * 关闭存储过程操作
	 */
   protected void callableStatementClose(CallableStatement cs) throws SQLException {
	     cs.close();
	 }
	/****
	 * 对具体存储过程的参数进行设置。
	 * @param cs,存储过程的JAVA包装子。
	 *
	 */

	protected abstract CallableStatement setParam(CallableStatement cs);
	 /****
		 * 返回存储过程对应的集合
		 * @param cs, 存储过程的JAVA包装子。
		 * @return java.util.Collection，存储过程集合。
		 *
		 */
	protected abstract Collection setResult(CallableStatement cs);
}
