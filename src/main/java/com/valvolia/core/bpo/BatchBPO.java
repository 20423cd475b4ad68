/*
 * Runs a group of SQL statements as one JDBC batch in one of two modes chosen by the constructor.
 * In the first mode, a list of complete SQL strings is added to a plain Statement. In the second,
 * one parameterized template runs once per parameter group through a PreparedStatement. execute
 * dispatches on the mode, returns the driver's per-entry results and closes its statement before
 * returning. judgeAllResult checks such an array for failures, and sqlKey2Sql fetches SQL text
 * from application configuration.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class BatchBPO {

	private static final int MODE_LIST = 1;
	private static final int MODE_TEMPLET = 2;

	/**
	 * Set by each constructor; it decides which fields execute uses.
	 */
	private int mode = 0;

	private List sqlList;//批量执行多SqL
	private String sqlTemplet;//单SqL模板
	private List sqlParms;//单SqL模板参数

	/**
	 * 得到对应键的SQL文
	 * @param sqlKey
	 * @return
	 */
	public static String sqlKey2Sql(String sqlKey){
		// Looks the key up in the configuration group ctp.cfg.sql.
		return ApplicationContext.singleton().getValueAsString("ctp.cfg.sql", sqlKey);
	}
	
	/**
	 * 返回数组中是否有失败情况
	 * @param retArr
	 * @return
	 */
	public static boolean judgeAllResult(int[] retArr){
		// Returns false at the first EXECUTE_FAILED entry; SUCCESS_NO_INFO and row counts count as
		// success. Example: {1, -2, 0} gives true, {1, -3} gives false and an empty array gives
		// true.
		for (int i = 0; i < retArr.length; i++) {
			if(retArr[i] == Statement.EXECUTE_FAILED)
				return false;
		}
		return true;
	}

	/**
	 * 批量执行多条sql构造函数。
	 * @param sqlList　类型为String的多条sql。
	 */
	public BatchBPO(List sqlList){
		mode = MODE_LIST;
		this.sqlList = sqlList;
	}

	/**
	 * 批量执行单条sql构造函数
	 * @param sqlTemplet 占位符sql模板。
	 * @param sqlParms　某一类sql所需的参数列表。
	 */
	public BatchBPO(String sqlTemplet,List sqlParms){
		mode = MODE_TEMPLET;
		this.sqlTemplet = sqlTemplet;
		this.sqlParms = sqlParms;
	}

	/**
	 * <pre>
	 * 与数据库进行连接，并调用子方法批量执行sql。
	 * 如果返回的数组int内容为：
	 * <p>
	 * Statement.SUCCESS_NO_INFO=-2：　批量执行成功，具体影响了多少没有告知
	 * Statement.EXECUTE_FAILED=-3：　批量执行失败。
	 * <p>
	 * 如果异常，也会导致失败。
	 * </pre>
	 * @return 根据连接和下属的2个不同批量sql执行子方法，得到的批量结果，模式无效时返回null
	 * @throws TaxBaseBizException 
	 */
	public int[] execute(Connection conn) throws SQLException, TaxBaseBizException{

		switch(mode){
		case MODE_LIST:return executeList(conn);
		case MODE_TEMPLET:return executeTemplet(conn);
		}
		return null;
	}

	private int[] executeList(Connection conn) throws SQLException, TaxBaseBizException {

		int[] result = null;
		Statement stmt = conn.createStatement();
		try {
		String sqlStr;
		int size = sqlList.size();
		result = new int[size];
		// An empty list runs nothing and returns null rather than an empty array.
		if(size > 0){
			for (int i = 0; i < size; i++) {
				sqlStr = (String)sqlList.get(i);
				LogWritter.bizDetailInfo("增加第("+i+")个批量sql:"+sqlStr);
				stmt.addBatch(sqlStr);
			}
			// Results come back in the order the statements were added to the batch.
			int[] rows = stmt.executeBatch();
			result=rows;
		}else{
			result=null;
			LogWritter.bizDetailInfo("批量执行时没有找到要执行的sql");
		}
		return result;
		} finally {
			// The statement is closed both on normal return and on failure.
			stmt.close();
		}
	}

	private int[] executeTemplet(Connection conn) throws SQLException, TaxBaseBizException{

		int[] result = null;

		PreparedStatement prepareStatement = null;

		// Created outside the try because createPs closes the statement itself when binding fails.
		prepareStatement = createPs(sqlParms,conn);

		try {
			result=prepareStatement.executeBatch();
		} finally {
			prepareStatement.close();
		}


		return result;
	}

	//根据给定的sql以及所有的预编译参数，建立正确的批量预编译sql，已完成占位符参数的设定
	private PreparedStatement createPs(List sqlParms,Connection conn) throws SQLException, TaxBaseBizException{

		// Each element of sqlParms is one batch entry: a List whose values bind to placeholders 1,
		// 2, 3 and so on, in order. With a null or empty sqlParms, the template is added once with
		// no bound values.
		PreparedStatement ps =  conn.prepareStatement(sqlTemplet);
		try {

		//若没有参数，则不需要用计算参数，无条件可以批量执行，直接进行批量即可
		if(sqlParms==null || sqlParms.size()==0){
			ps.addBatch();
			return ps;
		}

		Iterator paramListI = sqlParms.iterator();
		Iterator sqlParmsI;
		Object paramsObj;
		Object paramObj;
		int j;

		//对于每一组参数
		while(paramListI.hasNext()){
			paramsObj = paramListI.next();

			// No new values are bound for a null group, so under JDBC rules the values bound for
			// the previous group stay in effect.
			if(paramsObj==null){
				//需要批量执行sql了,注意，参数为null也要执行add
				ps.addBatch();
				continue;
			}

			//设置参数
			sqlParmsI = ((List) paramsObj).iterator();
			//对于每一个参数
			j = 1;//起始预编译参数位置

			while(sqlParmsI.hasNext()){

				paramObj = sqlParmsI.next();

				// j is advanced inside this branch because continue skips the shared increment
				// below. Example: the group ["A", null, 5] binds setString(1), setNull(2) and
				// setInt(3).
				if(paramObj==null){
					//参数为null时按CHAR类型设置空值
					ps.setNull(j, java.sql.Types.CHAR);
					j++;
					continue;
				}else if(paramObj instanceof String){
					ps.setString(j, (String)paramObj);
				}else if(paramObj instanceof Long){
					ps.setLong(j, (Long)paramObj);
				}else if(paramObj instanceof Integer){
					ps.setInt(j, (Integer)paramObj);
				}else if(paramObj instanceof Double){
					ps.setDouble(j, (Double)paramObj);
				}else if(paramObj instanceof java.sql.Date){
					ps.setDate(j, (java.sql.Date)paramObj);
				}else if(paramObj instanceof Boolean){
					ps.setBoolean(j, (Boolean)paramObj);
				}else if(paramObj instanceof Short){
					ps.setShort(j, (Short)paramObj);
				}else if(paramObj instanceof java.sql.Time){
					ps.setTime(j, (java.sql.Time)paramObj);
				}else if(paramObj instanceof java.sql.Timestamp){
					ps.setTimestamp(j, (java.sql.Timestamp)paramObj);
				}else if(paramObj instanceof Float){
					ps.setFloat(j, (Float)paramObj);
				}else if(paramObj instanceof Blob){
					ps.setBlob(j, (Blob)paramObj);
				}else if(paramObj instanceof Clob){
					ps.setClob(j, (Clob)paramObj);
				}else{
					//其它参数,暂时也按照对象添加去处理
					ps.setObject(j, paramObj);
				}
				j++;
			}

			//需要批量执行sql了
			ps.addBatch();
		}

		return ps;
		} catch (SQLException e) {
			// Closes the statement before rethrowing, because the caller never receives it on
			// failure.
			ps.close();
			throw e;
		}
	}
}
