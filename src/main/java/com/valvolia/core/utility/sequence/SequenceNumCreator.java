package com.valvolia.core.utility.sequence;

import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 从数据库序列取号
 */
public class SequenceNumCreator {

	private SequenceNumCreator() {
	}

	/**
	 * 从数据库序列取得count个序号, 每个序号为 prefix 加上序列的下一个值
	 * 
	 * @param prefix 序号前缀, 如 "T"
	 * @param sequenceName 数据库序列名称, 如 SQ_XT_SCHEDULERTASKLOG
	 * @param count 取号个数
	 * @param con 数据库连接
	 * @return ArrayList 按取号顺序存放的序号(String)
	 * @throws SQLException
	 */
	public static ArrayList getSequenceNum(String prefix, String sequenceName, int count,
			Connection con) throws SQLException {
		ArrayList result = new ArrayList();
		String sql = new StringBuffer().append("SELECT ").append(sequenceName)
				.append(".NEXTVAL FROM DUAL").toString();
		LogWritter.sysDebug(sql);
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < count; i++) {
				ResultSet rs = ps.executeQuery();
				try {
					if (rs.next()) {
						result.add(prefix + rs.getString(1));
					}
				} finally {
					rs.close();
				}
			}
		} finally {
			ps.close();
		}
		return result;
	}
}
