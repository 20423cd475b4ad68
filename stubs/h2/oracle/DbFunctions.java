/*
 * Stands in for the Oracle database-side objects the code calls: the function F_XT_GET_GUID,
 * the procedure P_XT_RUNJOB and the built-ins EMPTY_BLOB() and EMPTY_CLOB(). H2 binds each one
 * with CREATE ALIAS in src/main/resources/db/schema.sql.
 */
package h2.oracle;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

import org.h2.tools.SimpleResultSet;

public class DbFunctions {

	/** URL of the connection H2 passes when it only asks for a result's columns. */
	private static final String COLUMN_LIST_URL = "jdbc:columnlist:connection";

	/**
	 * F_XT_GET_GUID(): a new globally unique id as 32 upper-case hex digits, the form of Oracle's
	 * SYS_GUID().
	 */
	public static String getGuid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** EMPTY_BLOB(): a BLOB of length 0, not NULL, that a later SELECT ... FOR UPDATE fills. */
	public static Blob emptyBlob(Connection conn) throws SQLException {
		Blob blob = conn.createBlob();
		blob.setBytes(1, new byte[0]);
		return blob;
	}

	/** EMPTY_CLOB(): a CLOB of length 0, not NULL. */
	public static Clob emptyClob(Connection conn) throws SQLException {
		Clob clob = conn.createClob();
		clob.setString(1, "");
		return clob;
	}

	/**
	 * P_XT_RUNJOB(plan id IN, batch number IN, return code OUT, return message OUT): runs the
	 * database job of the plan. The plan id names the database routine that does the job; it is
	 * called with the batch number. Return code "0" when the job ran, "1" when no routine has that
	 * name, else the database error code, with the message.
	 * <p>
	 * H2 hands a call's OUT parameters back as the columns of the row the routine returns, by
	 * position, so the row carries the two IN values followed by the two OUT values.
	 */
	public static ResultSet runJob(Connection conn, String jhid, String pch, String retCode,
			String retMsg) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("P_JHID", Types.VARCHAR, 100, 0);
		rs.addColumn("P_PCH", Types.VARCHAR, 100, 0);
		rs.addColumn("P_FHM", Types.VARCHAR, 20, 0);
		rs.addColumn("P_FHXX", Types.VARCHAR, 4000, 0);
		if (COLUMN_LIST_URL.equals(conn.getMetaData().getURL())) {
			return rs;
		}
		String code;
		String message;
		String routine = jhid == null ? "" : jhid.trim().toUpperCase();
		PreparedStatement ps = conn.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = ?");
		try {
			ps.setString(1, routine);
			ResultSet found = ps.executeQuery();
			found.next();
			if (found.getInt(1) == 0) {
				code = "1";
				message = "数据库job不存在: " + jhid;
			} else {
				CallableStatement cs = conn.prepareCall("CALL \"" + routine + "\"(?)");
				try {
					cs.setString(1, pch);
					cs.execute();
					code = "0";
					message = "数据库job执行完成: " + routine + " 批次号: " + pch;
				} catch (SQLException ex) {
					code = String.valueOf(ex.getErrorCode());
					message = ex.getMessage();
				} finally {
					cs.close();
				}
			}
		} finally {
			ps.close();
		}
		rs.addRow(new Object[] { jhid, pch, code, message });
		return rs;
	}
}
