package com.valvolia.core.bpo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * <p>
 * Description : CssBaseBPO 的分页查询结果集
 * </p>
 * 分页信息同 DataObjectList; 每个元素是结果集一行的拷贝(HashMap, 键为大写列名)。
 */
public class CssDataObjectList extends DataObjectList {

	public CssDataObjectList() {
	}

	/**
	 * 拷贝结果集的当前行并加入列表
	 * 
	 * @param rs 已定位到某一行的结果集
	 * @throws SQLException
	 */
	public void addItem(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		HashMap row = new HashMap();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			row.put(rsmd.getColumnName(i).toUpperCase(), rs.getObject(i));
		}
		items.add(row);
	}
}
