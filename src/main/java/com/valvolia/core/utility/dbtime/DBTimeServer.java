package com.valvolia.core.utility.dbtime;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

public abstract class DBTimeServer {

	/**
	 * 
	 * @param con
	 * @param timeType
	 *            "calendar" 或 "timestamp"
	 * @return Calendar 或 Timestamp，类型不匹配时返回 null
	 * @throws SQLException
	 */
	private static Object getDBTime(Connection con,String timeType)
			throws SQLException {
		Statement stmt = null;
		Timestamp dbtime = null;

		stmt = con.createStatement();
		try {

		// SYSDATE from DUAL yields one row of server time. If no row comes back, dbtime stays
		// null.
		ResultSet rs = stmt.executeQuery("SELECT SYSDATE FROM DUAL");

		if (rs.next()) {
			dbtime = rs.getTimestamp(1);
		}
		} finally {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ex) {
				LogWritter.sysError(ex.getMessage(), ex);
			}
		}
		}

		// The match is case-sensitive, and any other timeType returns null.
		if(timeType.equals("calendar")) {
			return DateUtils.convSqlTimestampToUtilCalendar(dbtime);
		}else if(timeType.equals("timestamp")){
			return dbtime;
		}
		return null;
	}


	/**
	 * 取得数据库时间戳
	 *
	 * @param con
	 * @return
	 * @throws SQLException
	 */
	public static Timestamp getDBTimestamp(Connection con)
	throws SQLException {

		// The "timestamp" branch returns the Timestamp unchanged, so this cast holds.
		return (Timestamp)getDBTime(con, "timestamp");
		}


	/**
	 * 取得数据库时间
	 *
	 * @param con
	 *            Connection
	 * @param formatIndex
	 *            int
	 * @exception SQLException
	 * @return String
	 * @see DateUtils#convSqlTimestampToString(Timestamp sqlTime, int
	 *      formatIndex)
	 */
	public static String getDBTimesStr(Connection con, int formatIndex)
	throws SQLException {

		// DateUtils.convSqlTimestampToString defines the meaning of formatIndex.
		Timestamp dbtime = (Timestamp)getDBTime(con, "timestamp");

		String strDbtime = DateUtils.convSqlTimestampToString(dbtime,
				formatIndex);
		return strDbtime;
	}


	/**
	 * 取得数据库时间
	 *
	 * @param con
	 * @return Calendar
	 * @throws SQLException
	 */
	public static Calendar getDBTime(Connection con)
			throws SQLException {
		// The "calendar" branch returns DateUtils' converted Calendar, so this cast holds.
		return (Calendar)getDBTime(con, "calendar");
	}

}
