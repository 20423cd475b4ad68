/*
 * Creates, verifies and expires login sessions. Each session is written to the shared session
 * table through DBUserPoolBPO and mirrored in a static in-memory map from session ID to UserEntry.
 * Adding writes the table row before the map entry. Checking re-reads the table and then refreshes
 * or drops the map entry. clean deletes old rows first, then removes matching map entries using
 * the same 48-hour cutoff and exclusion list.
 */
package com.valvolia.core.security;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.UUIDGenerator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: SessionManager</p>
 * <p>Description: 登录会话管理</p>
 * 会话记录在表 T_XT_DBUSERPOOLBPO 中(DBUserPoolBPO), 该表是各服务器共用的会话池;
 * 本机另有一个内存会话池(sessionid -> UserEntry), 随增加、校验和清除会话与表保持一致。
 */
public class SessionManager {

	/**
	 * 会话保留的小时数, 同 DBUserPoolBPO.clearUserPool
	 */
	private static final int SESSION_HOURS = 48;

	private static SessionManager instance = null;

	/**
	 * 内存会话池 sessionid -> UserEntry
	 */
	private static Map sessionPool = Collections.synchronizedMap(new HashMap());

	private SessionManager() {
	}

	/**
	 * 取得会话管理器
	 * @return SessionManager
	 */
	public static synchronized SessionManager singleton() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * 为登录成功的用户建立会话
	 * 
	 * @param conn 数据库连接
	 * @param entryargs [0] 用户代码, [1] 渠道类型
	 * @param req 登录请求
	 * @return 会话ID(以用户代码开头)
	 * @throws SQLException
	 */
	public String addSessionEntry(Connection conn, String[] entryargs, RequestEvent req)
			throws SQLException {
		String userid = entryargs[0];
		String channelType = entryargs[1];
		// An ID is the user code followed by 32 uppercase hex characters from UUIDGenerator, so
		// every session ID starts with its user's code.
		String sessionid = userid + UUIDGenerator.getUUID();
		Timestamp logonTime = new Timestamp(System.currentTimeMillis());

		DBUserPoolBPO bpo = new DBUserPoolBPO(req);
		bpo.setSessionid(sessionid);
		bpo.setUserLogonID(userid);
		bpo.setLogonTimeStamp(logonTime);
		bpo.setChannelType(channelType);
		// The row is inserted first; if that throws SQLException, no memory entry is made.
		bpo.addUserEntry(conn);

		sessionPool.put(sessionid, new UserEntry(userid, channelType, logonTime, sessionid));
		LogWritter.sysDebug("建立会话: " + sessionid + " 渠道: " + channelType);
		return sessionid;
	}

	/**
	 * 到数据库中校验会话ID是否为已登录用户的会话
	 * 
	 * @param sessionid 会话ID
	 * @param conn 数据库连接
	 * @return 会话存在返回true
	 * @throws TaxBPOException 查询会话表出错
	 */
	public boolean checkLoginUserEntry(String sessionid, Connection conn) throws TaxBPOException {
		DBUserPoolBPO bpo = new DBUserPoolBPO();
		bpo.setSessionid(sessionid);
		boolean result = false;
		try {
			result = bpo.checkDbUserEntry(conn);
		} catch (SQLException ex) {
			LogWritter.sysError("校验会话时发生错误: " + ex.getMessage(), ex);
			throw new TaxBPOException(ex.getMessage(), ex.getErrorCode());
		}
		// The table decides: a session found there is copied into memory, even one created on
		// another server, and a missing one is removed from memory too.
		if (result) {
			sessionPool.put(sessionid, new UserEntry(bpo.getUserLogonID(), bpo.getChannelType(),
					bpo.getLogonTimeStamp(), sessionid));
		} else {
			sessionPool.remove(sessionid);
		}
		return result;
	}

	/**
	 * 取得内存会话池中的会话
	 * 
	 * @param sessionid 会话ID
	 * @return UserEntry, 不存在时为null
	 */
	public UserEntry getSessionEntry(String sessionid) {
		// Reads memory only; an entry created on another server is absent here until
		// checkLoginUserEntry has loaded it.
		return (UserEntry) sessionPool.get(sessionid);
	}

	/**
	 * 内存会话池中的会话数
	 */
	public static int getSessionPoolSize() {
		return sessionPool.size();
	}

	/**
	 * 清除登录超过48小时的会话, excludeUserIds 中的用户除外(null 表示不排除)
	 * 
	 * @param conn 数据库连接
	 * @param excludeUserIds 不清除的用户代码
	 * @throws TaxBPOException
	 */
	public static void clean(Connection conn, String[] excludeUserIds) throws TaxBPOException {
		// The table is cleaned first; if that fails, the exception propagates and memory is left
		// untouched.
		try {
			DBUserPoolBPO bpo = new DBUserPoolBPO();
			bpo.clearUserPool(conn, excludeUserIds);
		} catch (SQLException ex) {
			LogWritter.sysError("清除会话时发生错误: " + ex.getMessage(), ex);
			throw new TaxBPOException(ex.getMessage(), ex.getErrorCode());
		}

		List excludes = Collections.EMPTY_LIST;
		if (excludeUserIds != null) {
			String[] ids = new String[excludeUserIds.length];
			for (int i = 0; i < ids.length; i++) {
				// Excluded user codes are trimmed before the comparison, so " abc " matches a
				// stored "abc".
				ids[i] = excludeUserIds[i].trim();
			}
			excludes = Arrays.asList(ids);
		}
		GregorianCalendar gc = new GregorianCalendar();
		// The cutoff is now minus SESSION_HOURS: with 48, an entry logged in 49 hours ago is
		// removed and one logged in 47 hours ago is kept.
		gc.add(Calendar.HOUR, -SESSION_HOURS);
		Timestamp cutoff = new Timestamp(gc.getTimeInMillis());
		// Iterating over a synchronizedMap's views requires holding the map's lock; otherwise a
		// concurrent put could make the iterator fail.
		synchronized (sessionPool) {
			for (Iterator it = sessionPool.values().iterator(); it.hasNext();) {
				UserEntry entry = (UserEntry) it.next();
				// Entries without a login time are kept.
				if (entry.getLoginTimeStamp() != null && entry.getLoginTimeStamp().before(cutoff)
						&& !excludes.contains(entry.getUserLogonID())) {
					it.remove();
				}
			}
		}
	}
}
