/*
 * Calls stored procedures described by a list of StoredProcParamObj entries: prepareParams binds
 * inputs and registers outputs by index, the statement executes, and setResult reads back the
 * "Out" and "InAndOut" values in list order. The two public variants differ in how errors are
 * mapped and in whether session and transaction IDs from a RequestEvent go into the performance
 * log. Both write the log and close the statement in finally, so an entry is written even when the
 * call fails, with flag "0".
 */
package com.valvolia.core.bpo;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 对存储过程进行统一管理，简化存储过程使用流程。
 */
public class StoredProcManager {
    /**
     * Any exception from preparing, binding, executing or collecting is rethrown as a SQLException
     * carrying only its message. A close failure in finally becomes TaxBaseBizException and, by
     * Java's rules, replaces any exception already being thrown.
     */
    public static Collection callStoreProcess(Connection con,String storedProcName,ArrayList params)throws TaxBaseBizException,java.sql.SQLException {
        //初始化一些记录数据
        Calendar start = Calendar.getInstance();
        // If a step fails, the later timestamps keep their values from method entry, so the logged
        // durations then do not measure that step.
        Calendar createEnd = Calendar.getInstance();
        Calendar executeEnd = Calendar.getInstance();
        String bj = "0";

        CallableStatement cs=null;
    	try{
                start = Calendar.getInstance();
                cs= con.prepareCall(storedProcName);
                createEnd = Calendar.getInstance();
                prepareParams(cs,params);
		        cs.execute();
                executeEnd = Calendar.getInstance();
                Collection c=setResult(cs,params);
                // The flag becomes "1" only after results are collected, so the finally block logs
                // "0" for every failure.
                bj = "1";
		        return c;
		}catch(Exception ex){
            LogWritter.sysError(ex.getMessage(), ex);
            throw new SQLException(ex.getMessage());
        }
        finally{
            PerformanceLog.storeProcLogger("执行存储过程",
                    "","",
                    storedProcName,
                    (createEnd.getTimeInMillis()
                            - start.getTimeInMillis()),
                    executeEnd.getTimeInMillis()
                            - createEnd.getTimeInMillis(),
                    start,Calendar.getInstance(),bj,"");

            try{
                if(cs != null ) cs.close();
            }catch(SQLException ex){
                LogWritter.sysError(ex.getMessage(), ex);
                throw new TaxBaseBizException(ex.getMessage());
            }
        }
    }




	/**
	 * Only SQLException is caught and mapped to TaxBPOException with the driver's error code;
	 * other exceptions pass through unchanged, though finally still logs and closes.
	 */
	public static Collection callStoreProcess(Connection con,String storedProcName,ArrayList params,RequestEvent req)throws TaxBPOException{
        //初始化一些记录数据
        Calendar start = Calendar.getInstance();
        Calendar createEnd = Calendar.getInstance();
        Calendar executeEnd = Calendar.getInstance();
        String bj = "0";

        CallableStatement cs=null;
		try{
            start = Calendar.getInstance();
            cs= con.prepareCall(storedProcName);
            createEnd = Calendar.getInstance();
            prepareParams(cs,params);
	        cs.execute();
            executeEnd = Calendar.getInstance();
            Collection c=setResult(cs,params);
            bj = "1";
	        return c;
		}catch(SQLException ex){
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxBPOException(ex.getMessage(),ex.getErrorCode());
		}finally{
            // Without a request, the log gets empty session and transaction IDs.
            if(req!=null)
                PerformanceLog.storeProcLogger("执行存储过程",
                        req.getSessionID(),req.getTransactionID(),
                        storedProcName,
                        (createEnd.getTimeInMillis()
                                - start.getTimeInMillis()),
                        executeEnd.getTimeInMillis()
                                - createEnd.getTimeInMillis(),
                        start,Calendar.getInstance(),bj,"");
            else
                PerformanceLog.storeProcLogger("执行存储过程",
                        "","",
                        storedProcName,
                        (createEnd.getTimeInMillis()
                                - start.getTimeInMillis()),
                        executeEnd.getTimeInMillis()
                                - createEnd.getTimeInMillis(),
                        start,Calendar.getInstance(),bj,"");

            try{
                if(cs != null ) cs.close();
            }catch(SQLException ex){
                LogWritter.sysError(ex.getMessage(), ex);
                throw new TaxBPOException(ex.getMessage(),ex.getErrorCode());
            }
        }
	}
	private static CallableStatement prepareParams(CallableStatement cs,ArrayList params)throws SQLException{
        // params must not be null, and every element must be a StoredProcParamObj or the cast
        // fails.
        Iterator ii=params.iterator();
        StoredProcParamObj spp=null;
        while(ii.hasNext()){
			spp=(StoredProcParamObj)ii.next();
			// The parameter type match is case-sensitive. "In" and "InAndOut" values are bound
			// with setObject using getDataType as the java.sql.Types code. Every type other than
			// "In", "InAndOut" included, is registered as an output.
			if(spp.getParamType().equals("In")||spp.getParamType().equals("InAndOut"))
				cs.setObject(spp.getIndex(),spp.getValue(),spp.getDataType());
			if(!spp.getParamType().equals("In"))
				cs.registerOutParameter(spp.getIndex(),spp.getDataType());
	    }
        return cs;
	}
	private static Collection setResult(CallableStatement cs,ArrayList params)throws SQLException{
		 // Only "Out" and "InAndOut" entries are read, in list order: for [In at 1, Out at 2
		 // returning a cursor, InAndOut at 3] the result is [row set from 2, value from 3]; other
		 // registered output types are not collected.
		 Collection result=new ArrayList();
		 Iterator ii=params.iterator();
		 StoredProcParamObj spp=null;
		 while(ii.hasNext()){
			spp=(StoredProcParamObj)ii.next();
			if(spp.getParamType().equals("Out")||spp.getParamType().equals("InAndOut")){
			    Object obj =cs.getObject(spp.getIndex());
			    // A ResultSet output is copied into a CachedRowSet so its rows stay readable after
			    // the statement is closed in the caller's finally block.
			    if(obj!=null && obj instanceof ResultSet ){
			        CachedRowSet crs =new CachedRowSet();
			        crs.populate((ResultSet)obj);
			        result.add(crs);
                }else{
			        result.add(obj);
                }
		    }
		}
		return result;
	}
}
