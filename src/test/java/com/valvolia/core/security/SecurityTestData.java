/*
 * Inserts the shared security rows and offers helpers the security tests call instead of repeating
 * JNDI and delegate code. make() is synchronized and checks a static flag, so calls from several
 * test classes in one JVM insert only once. connection() gives a fresh ctpds connection on each
 * call, and sessionRows and login build on it and on the delegate. setKey writes straight into the
 * program's private configuration map, so a change lasts until the caller sets it back.
 */
package com.valvolia.core.security;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.test.TestServer;

/**
 * Rows of the security tests (codes starting 916): an agency with a department under it, a user of
 * the department with a password, a post/role granting a menu root, folder and function and one
 * permission. Made once per JVM in the started program's database.
 */
class SecurityTestData {
	static final String AGENCY = "91600000000";
	static final String DEPT = "91600000100";
	/**
	 * USER belongs to DEPT, but his post row is at AGENCY, so agency and department look-ups
	 * return different codes.
	 */
	static final String USER = "91600000001";
	static final String GH = "sec_gh01";
	/**
	 * Stored as given in USERPASSWORD, and LoginBLHTest logs in with this same plain value.
	 */
	static final String PWD = "sec_pw01";
	static final String XT_LX = "SEC";
	static final String FUNC_NAME = "安全测试功能";

	/**
	 * Set only after every insert has run, so a failed insert leaves it false.
	 */
	private static boolean made;

	static synchronized void make() throws Exception {
		// The server is started before the flag check, so every caller gets a running program even
		// when the rows already exist.
		TestServer.start();
		if (made) {
			return;
		}
		// The grant chain runs from the user to post SECGW, to role SECJS, to the three GN rows
		// and permission SECQX. The GN rows are root 916001, folder 916002 under it, and function
		// 916003 with ZN_DM '1', the SecTest.do button and CD_LX '1'.
		String[] sql = {
				"insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('" + AGENCY + "', '安全测试局', null, '0')",
				"insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('" + DEPT + "', '安全测试科', '" + AGENCY + "', '1')",
				"insert into T_DM_GY_SWRY (SWRY_DM, MC, SWJG_DM, SWRY_GH, USERPASSWORD) values ('" + USER + "', '安全测试员', '" + DEPT + "', '" + GH + "', '" + PWD + "')",
				"insert into T_XT_GNS (GN_DM, MC_J, SJGN_DM, ZN_DM, CD_AN_DM, GNS_LX, CD_LX, CD_XH, TARGET, ZXT_DM, XT_LX) values (916001, '安全测试根', null, null, null, '0', '0', 1, null, 'SEC', 'SEC')",
				"insert into T_XT_GNS (GN_DM, MC_J, SJGN_DM, ZN_DM, CD_AN_DM, GNS_LX, CD_LX, CD_XH, TARGET, ZXT_DM, XT_LX) values (916002, '安全测试目录', 916001, null, null, '0', '0', 1, null, 'SEC', 'SEC')",
				"insert into T_XT_GNS (GN_DM, MC_J, SJGN_DM, ZN_DM, CD_AN_DM, GNS_LX, CD_LX, CD_XH, TARGET, ZXT_DM, XT_LX) values (916003, '" + FUNC_NAME + "', 916002, '1', 'SecTest.do', '0', '1', 1, '_self', 'SEC', 'SEC')",
				"insert into T_DM_GY_ZXTDM (ZXT_DM, YYFWQDZ) values ('SEC', 'http://localhost/sec')",
				"insert into T_XT_SWRY_JGGW (SWRY_DM, SWJG_DM, GW_DM) values ('" + USER + "', '" + AGENCY + "', 'SECGW')",
				"insert into T_XT_JS_GW (GW_DM, JS_DM) values ('SECGW', 'SECJS')",
				"insert into T_XT_JS_GNS (JS_DM, GN_DM) values ('SECJS', 916001)",
				"insert into T_XT_JS_GNS (JS_DM, GN_DM) values ('SECJS', 916002)",
				"insert into T_XT_JS_GNS (JS_DM, GN_DM) values ('SECJS', 916003)",
				"insert into T_XT_QX (QX_DM, LM) values ('SECQX', 'sec.permission')",
				"insert into T_XT_JS_QX (JS_DM, QX_DM) values ('SECJS', 'SECQX')" };
		Connection con = connection();
		try {
			Statement st = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				st.executeUpdate(sql[i]);
			}
			st.close();
		} finally {
			con.close();
		}
		made = true;
	}

	static Connection connection() throws Exception {
		return ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
	}

	/** Logs in through the facade with user code/work number and password. */
	static ResponseEvent login(String user, String pwd) {
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "GUI", null);
		req.setUser(user);
		req.setPassword(pwd);
		return BizDelegate.delegate(req);
	}

	/** The number of T_XT_DBUSERPOOLBPO rows of this session id. */
	static int sessionRows(String sessionid) throws Exception {
		Connection con = connection();
		try {
			// The query counts rows rather than testing for one, so tests can tell a missing
			// session from a duplicated one.
			PreparedStatement ps = con.prepareStatement("select count(*) from T_XT_DBUSERPOOLBPO where SESSIONID = ?");
			ps.setString(1, sessionid);
			ResultSet rs = ps.executeQuery();
			// count(*) always gives one row, so next() needs no check.
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	/** Sets a bootstrap key for the running program (the tests switch ctp.ldap.exists). */
	static void setKey(String key, String value) throws Exception {
		// The field is static, so get(null) reads it. The put changes the shared map in place for
		// every reader in this JVM.
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		((Map) f.get(null)).put(key, value);
	}
}
