/*
 * Converts the rows of a JDBC CachedRowSet into plain Java structures, and turns a row back into
 * SQL text. The protected three-argument rowset2Map does the per-row work: it reads the row under
 * the cursor column by column and picks the Java type from the column type name. The list,
 * first-row and bean methods rewind the rowset, step through it and pass each row to that worker,
 * and mapToVO then fills a bean through its setters. convertList2Map indexes the row maps by one
 * or more fields, and colParseSql builds an INSERT for the current row using toSqlLiteral and
 * dateConvert.
 */
package com.valvolia.core.utility.beantool;

import com.valvolia.core.commutils.ClassCaster;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.lang.reflect.Method;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import sun.jdbc.rowset.CachedRowSet;

/**
 * <p>
 * Description: SQL操作工具类
 * </p>
 */
public class DBRowsetUtils {

	/**
	 * 动态获取CachedRowset数据,并返回Map数据集
	 * 
	 * @param rs
	 * @param isKey true:转换为系统格式的Key值,false:直接采用数据库字段名称为Key值
	 * @param isBig true:number类型全部用bigdecimal get判断false:为0用字符串，
	 *        1-8位为int,8位以上为Long
	 * @return map
	 * @throws TaxBaseBizException
	 */
	protected static Map rowset2Map(CachedRowSet rs, boolean isKey, boolean isBig) throws TaxBaseBizException {
		// Reads only the row the cursor is on and never moves the cursor, so callers must position
		// it first. Each column yields one entry under key, and date, timestamp and number columns
		// also get a text copy under "str_" + key. These locals sit outside the try so the catch
		// can report which column failed.
		String columnTypeName = "";
		String colummName = "";
		String key = "";
		int precision = 0;
		int scale = 0;
		Map row = new HashMap();
		ResultSetMetaData metaData;

		try {
			metaData = rs.getMetaData();
			row = new HashMap();

			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				columnTypeName = metaData.getColumnTypeName(i);
				
				colummName = metaData.getColumnName(i);

				// 判断是否需要采用系统规则命名
				if (isKey) {
					key = StringUtils.convertDbColToMapKey(colummName);
				} else {
					key = colummName;
				}
				// Date and timestamp columns are both read through getTimestamp and stored as the
				// Calendar from DateUtils, with the str_ text produced by DateUtils.toDateStr
				// using style 3.
				if ("timestamp".equalsIgnoreCase(columnTypeName)) {
					Timestamp data = rs.getTimestamp(colummName);
					row.put(key, DateUtils.convSqlTimestampToUtilCalendar(data));
					row.put("str_" + key, DateUtils.toDateStr(DateUtils.convSqlTimestampToUtilCalendar(data), 3));
				} else if ("date".equalsIgnoreCase(columnTypeName)) {
					Timestamp data = rs.getTimestamp(colummName);
					row.put(key, DateUtils.convSqlTimestampToUtilCalendar(data));
					row.put("str_" + key,
							DateUtils.toDateStr(DateUtils.convSqlTimestampToUtilCalendar(data), 3));
				} else if ("number".equalsIgnoreCase(columnTypeName)) {
					if (isBig) {
						/**
						 * 直接处理为BigDecimal
						 */
						java.math.BigDecimal data = rs.getBigDecimal(colummName);
						row.put(key, data);
						row.put("str_" + key, StringUtils.stringTrim(rs.getString(colummName)));
					} else {
						// Without isBig the Java type follows the column metadata: precision 0 or
						// less keeps the text, any scale above 0 gives a Double, precision above 8
						// gives a Long, and anything else an Integer. For example, NUMBER(10,0)
						// holding 123 becomes Long 123, and NUMBER(5,2) holding 1.5 becomes Double
						// 1.5.
						precision = metaData.getPrecision(i);
						scale = metaData.getScale(i);
						String num = StringUtils.stringTrim(rs.getString(colummName));
						// The str_ entry is stored before the empty-text substitution below, so it
						// keeps the trimmed text while the typed value of an empty cell becomes 0,
						// or the text "0" when precision is 0 or less.
						row.put("str_" + key, num);
						if ("".equals(num))
							num = "0";
						if (precision <= 0) {
							row.put(key, num);
						} else if (scale > 0) {
							Double data = new Double(num);
							row.put(key, data);
						} else if (precision > 8) {
							Long data = new Long(num);
							row.put(key, data);
						} else {
							Integer data = new Integer(num);
							row.put(key, data);
						}
					}
				} else {
					// Any other column type keeps whatever object the driver returns, with no str_
					// copy.
					Object data = rs.getObject(colummName);
					row.put(key, data);
				}
			}
		} catch (SQLException ex) {
			LogWritter.sysError(new StringBuffer("CachedRowset转换Map失败!列名=").append(colummName).append(
					"列类型=").append(columnTypeName).append("!precision=").append(
					precision).append("!scale=").append(scale).toString(), ex);
			// The SQLException is logged with the column details and replaced by a
			// TaxBaseBizException, using the same code as every other method here that wraps
			// failures.
			throw new TaxBaseBizException("10100101");

		}

		return row;
	}

	/**
	 * 转换CachedRowset为List
	 * 
	 * @param rs CachedRowSetImpl
	 * @throws TaxBaseBizException
	 * @return List
	 */
	public static List rowset2List(CachedRowSet rs) throws TaxBaseBizException {
		List result = new ArrayList();
		try {
			// Rewinding first makes the result cover every row, whatever the cursor position was;
			// the loop leaves the cursor after the last row. This variant always uses
			// system-format keys and the typed-number rules (isBig false).
			rs.beforeFirst();
			while (rs.next()) {
				Map row = new HashMap();
				row = rowset2Map(rs, true, false);
				result.add(row);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new TaxBaseBizException("10100101");
		}

		return result;
	}

	/**
	 * 转换CachedRowset为List
	 * 
	 * @param rs
	 * @param isKey
	 * @throws TaxBaseBizException
	 * @return List
	 */
	public static List rowset2List(CachedRowSet rs, boolean isKey) throws TaxBaseBizException {
		List result = new ArrayList();
		try {
			// Same walk as the one-argument overload, but the caller chooses between system-format
			// keys and raw column names.
			rs.beforeFirst();
			while (rs.next()) {
				Map row = new HashMap();
				row = rowset2Map(rs, isKey, false);
				result.add(row);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new TaxBaseBizException("10100101");
		}

		return result;
	}

	/**
	 * 转换CachedRowset为List
	 * 
	 * @param rs
	 * @param isKey
	 * @param isBig
	 * @throws TaxBaseBizException
	 * @return List
	 */
	public static List rowset2List(CachedRowSet rs, boolean isKey, boolean isBig)
			throws TaxBaseBizException {
		List result = new ArrayList();
		try {
			// Both the key style and the BigDecimal handling are passed straight through to the
			// per-row worker.
			rs.beforeFirst();
			while (rs.next()) {
				Map row = new HashMap();
				row = rowset2Map(rs, isKey, isBig);
				result.add(row);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new TaxBaseBizException("10100101");
		}

		return result;
	}

	/**
	 * 转换CachedRowset为Map
	 * <p>
	 * 
	 * 获取查询的第一行数据（key值转换成系统Key值）
	 * 
	 * @param rs
	 *            CachedRowSetImpl
	 * @throws TaxBaseBizException
	 * @return Map
	 */
	public static Map rowset2Map(CachedRowSet rs) throws TaxBaseBizException {
		// Rewinds and converts only the first row with system keys; an empty rowset yields an
		// empty map rather than null.
		String columnTypeName = "";
		String colummName = "";
		Map row = new HashMap();

		try {

			rs.beforeFirst();
			if (rs.next()) {
				row = rowset2Map(rs, true, false);
			}

		} catch (SQLException ex) {
			LogWritter.sysError(new StringBuffer("CachedRowset转换Map失败!列名=").append(colummName).append(
					"列类型=").append(columnTypeName).toString(), ex);
			throw new TaxBaseBizException("10100101");
		}

		return row;
	}

	/**
	 * <p>
	 * 转换SQL查询结果为Map集合
	 * 
	 * @param table
	 *            指SQL查询结果表
	 * @param keyFieldName
	 *            键的表字段名
	 * @return java.util.Map
	 */
	public static Map convertList2Map(List table, String keyFieldName, boolean isDBKey) {
		// Builds an index from key text to row map, with isDBKey upper-casing the field names
		// before lookup. A comma makes a composite key whose parts are joined with commas: with
		// keys "A,B" and a row where A=1 and B=x, the entry key is "1,x". A missing or null field
		// contributes the text "null", and a later row with the same key text replaces the earlier
		// one.
		Map map = new HashMap();
		List keys = new ArrayList();

		if (isDBKey)
			keyFieldName = keyFieldName.toUpperCase();

		// 解析复合key，以","分割
		if (keyFieldName.indexOf(",") < 0) {
			keys.add(keyFieldName);
		} else {
			StringTokenizer st = new StringTokenizer(keyFieldName, ",");
			while (st.hasMoreElements())
				keys.add(st.nextElement());
		}

		StringBuffer key = new StringBuffer();
		String keyStr = null;

		Map row = null;

		for (int i = 0; i < table.size(); i++) {
			// The buffer is reused across rows, so it is cleared before each row's key is built.
			key.delete(0, key.length());
			row = (Map) table.get(i);

			for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
				key.append(row.get(keys.get(keyIndex)));
				key.append(",");
			}
			keyStr = key.toString();
			if (keyStr.endsWith(","))
				keyStr = keyStr.substring(0, keyStr.length() - 1);
			map.put(keyStr, row);
		}

		return map;
	}

	/**
	 * 转换map数据为VO对象
	 * 
	 * @param VOClass
	 *            voClass Class
	 * @param map
	 *            Map
	 * @throws TaxBaseBizException
	 * @return Object
	 */
	public static Object mapToVO(Class VOClass, Map map) throws TaxBaseBizException {
		Object oTemp = null;
		String VOSetterType = null;
		String VOSetter = null;
		// Every public method whose name starts with set, inherited ones included, is treated as a
		// setter, and its first parameter type is passed to ClassCaster. The map key is the rest
		// of the name with its first letter lower-cased, so setTaxAmt reads the key taxAmt.
		Method[] methods = VOClass.getMethods();
		try {
			// The bean is created through its public no-argument constructor, after the class is
			// looked up again by its own name.
			Object VO = Class.forName(VOClass.getName()).newInstance();
			String methodName;
			for (int i = 0; i < methods.length; i++) {
				methodName = methods[i].getName();
				if (methodName.startsWith("set")) {
					VOSetterType = methods[i].getParameterTypes()[0].getName();
					VOSetter = methodName.trim().substring(3);
					VOSetter = VOSetter.substring(0, 1).toLowerCase() + VOSetter.substring(1);
					oTemp = map.get(VOSetter);

					// Null or absent map values leave the property untouched, and setters whose
					// parameter type name ends in Timestamp are skipped, so those properties keep
					// whatever the constructor set.
					if (oTemp != null) {
						if (!VOSetterType.endsWith("Timestamp")) {
							oTemp = ClassCaster.classCast(VOSetterType, oTemp);
							Object setterValue[] = { oTemp };
							methods[i].invoke(VO, setterValue);
						}
					}
				}
			}
			return VO;
		} catch (Exception ex) {
			// Any reflection or cast failure is logged at debug level with the class, the property
			// and the type reached, then turned into the shared business exception.
			LogWritter.sysDebug(new StringBuffer().append("转化map数据到VO对象出错").append(ex)
					.toString());
			LogWritter.sysDebug(new StringBuffer().append("转化map数据到VO对象出错，设置").append(
					VOClass.getName()).append("VO属性").append(VOSetter).append("出错,类型").append(
					VOSetterType).append(ex).toString());
			throw new TaxBaseBizException("10100101");
		}
	}

	/**
	 * 转换CachedRowset为VO bean
	 * 
	 * @param rs
	 *            CachedRowSetImpl
	 * @throws TaxBaseBizException
	 * @return List
	 */
	public static List rowset2VOList(Class VOClass, CachedRowSet rs) throws TaxBaseBizException {
		List result = new ArrayList();
		try {
			// Each row goes through the system-key map conversion and then mapToVO, so a failure
			// filling any one bean stops the whole list with a TaxBaseBizException.
			rs.beforeFirst();
			while (rs.next()) {
				Map row = new HashMap();
				row = rowset2Map(rs, true, false);
				Object obj = mapToVO(VOClass, row);
				result.add(obj);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new TaxBaseBizException("10100101");
		}

		return result;
	}

	/**
	 * 获取查询的第一行数据，不再返回List
	 * 
	 * @param rs
	 *            CachedRowSetImpl
	 * @throws TaxBaseBizException
	 * @return Map
	 */
	public static Map getFirstRow(CachedRowSet rs) throws TaxBaseBizException {

		// Converts every row before taking the first, so its cost grows with the size of the
		// rowset; an empty rowset gives a new empty map.
		List list = rowset2List(rs);
		return (list.size() == 0) ? new HashMap() : (Map) list.get(0);
	}

	/**
	 * 取下一行第一列的值
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static String getOnlyCell(CachedRowSet rs) throws SQLException {
		// Unlike the list methods this does not rewind. It advances the cursor one row from
		// wherever it is and returns column 1 as text, or null when rs is null or no row remains.
		if (rs != null && rs.next()) {
			return rs.getString(1);
		}
		return null;
	}

	/**
	 * 查询结果转换为选择框结构
	 * 
	 * @param rs
	 * @param labelKey 选择框的显示名
	 * @param valueKey 选择框的取值
	 * @return
	 * @throws SQLException
	 */
	public static List rowset2SelOptList(CachedRowSet rs, String labelKey, String valueKey)
			throws SQLException {
		List List1 = new ArrayList();

		// Also reads from the current cursor position onward without rewinding; each row becomes a
		// map with the fixed keys label and value, taken as strings from the named columns.
		while (rs.next()) {
			Map map = new HashMap();
			map.put("label", rs.getString(labelKey));
			map.put("value", rs.getString(valueKey));
			List1.add(map);
		}
		LogWritter.sysDebug("DBRowsetUtils.rsToList方法执行结束");
		return List1;
	}
	
	/**
	 * 动态获取CachedRowset数据,并组建成对应的SQL语句
	 * @param rs
	 * @param tablename 表名
	 * @return insert语句
	 * @throws Exception
	 */
	public static String colParseSql(CachedRowSet rs,String tablename) throws Exception {
		// Builds one INSERT for the row under the cursor, listing every column in metadata order.
		// For table T with ID NUMBER 5 and NAME VARCHAR2 O'B, the result is insert into T
		// (ID,NAME)values(5,'O''B').
		String columnName = "";
		String columnTypeName = "";
		String data = "";
		String sqlCol = "";
		sqlCol = new StringBuffer("insert into ").append(tablename).append(" (").toString();
		String sqlValues = "values(";
		ResultSetMetaData metaData;

		try {
			metaData = rs.getMetaData();

			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				columnName = metaData.getColumnName(i);
				columnTypeName = metaData.getColumnTypeName(i);
				sqlCol = new StringBuffer(sqlCol).append(columnName).append(",").toString();
				if ("VARCHAR2".equalsIgnoreCase(columnTypeName)||"CHAR".equalsIgnoreCase(columnTypeName)
						||"DATE".equalsIgnoreCase(columnTypeName)||"TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
					data = rs.getString(columnName);
					// For these text and date types, a null cell, or one whose text is the word
					// null, is written as a bare null, because StringBuffer prints a null
					// reference that way. All other values are quoted.
					if (data!=null&&!data.equals("null")) {
						if ("TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
							data = rs.getString(columnName);
							// Timestamps keep the driver's text and are parsed on the database
							// side by TO_TIMESTAMP with the given pattern; embedded quotes are
							// doubled.
							sqlValues = new StringBuffer(sqlValues).append("TO_TIMESTAMP(")
									.append("'").append(data.replace("'", "''")).append("'").append(",'YYYY-MM-DD HH24:MI:SS.FF')").append(",").toString();
						}else if ("DATE".equalsIgnoreCase(columnTypeName)) {
							data = rs.getString(columnName);
							// Dates are normalised to yyyy-MM-dd by dateConvert before TO_DATE, so
							// any time part is dropped. A ParseException from it propagates, since
							// the method declares Exception.
							sqlValues = new StringBuffer(sqlValues).append("TO_DATE(")
									.append("'").append(dateConvert(data)).append("'").append(",'yyyy-MM-dd')").append(",").toString();
						}else{
							// 单引号转义，避免破坏SQL字符串
							sqlValues = new StringBuffer(sqlValues).append("'").append(data.replace("'", "''")).append("'").append(",").toString();	
						}
					}else{
						sqlValues = new StringBuffer(sqlValues).append(data).append(",").toString();
					}
				} else {
					data = rs.getString(columnName);
					sqlValues = new StringBuffer(sqlValues).append(toSqlLiteral(data)).append(",").toString();
				}
			}
			// Each column appended a trailing comma, so these steps cut the last one from both
			// lists before closing the brackets.
			sqlCol = sqlCol.substring(0, sqlCol.length() - 1);
			sqlCol = new StringBuffer(sqlCol).append(")").toString();
			sqlValues = sqlValues.substring(0, sqlValues.length() - 1);
			sqlValues = new StringBuffer(sqlValues).append(")").toString();
			sqlCol = new StringBuffer(sqlCol).append(sqlValues).toString();

		} catch (SQLException ex) {
			// The SQLException is logged and rethrown unchanged, not wrapped as in the conversion
			// methods.
			LogWritter.sysError(new StringBuffer("CachedRowset转换Map失败!列名=").append(columnName).toString(), ex);
			throw ex;
		}

		return sqlCol;
	}
	
	//数值原样输出，其余内容按字符串常量输出（单引号转义）
	private static String toSqlLiteral(String data) {
		// A null cell becomes the SQL word null. Text that BigDecimal accepts after trimming is
		// emitted as is, untrimmed, so 12.5 stays 12.5; anything else is quoted with its quotes
		// doubled, so abc becomes 'abc'.
		if (data == null) {
			return "null";
		}
		try {
			new java.math.BigDecimal(data.trim());
			return data;
		} catch (NumberFormatException e) {
			return "'" + data.replace("'", "''") + "'";
		}
	}

	//格式化时间类型为yyyy-MM-dd
	public static String dateConvert(String strDate) throws Exception{
		// DateFormat.parse reads only as much text as the pattern needs and is lenient by default,
		// so trailing time text is ignored and the result is reformatted as yyyy-MM-dd. Text that
		// does not start with a date throws ParseException.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		java.util.Date d = df.parse(strDate);
		String date = df.format(d);
		return date;
	}
}
