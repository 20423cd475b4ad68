/*
 * Writes one-line, comma-separated timing records to named log4j loggers configured from
 * performancelog.properties, one logger per area. Each public writer packs its fields into a
 * String array and hands it to writeLog, which drops the record when either time is null and
 * otherwise formats the quoted fields followed by the begin time, end time and duration in
 * milliseconds, logged at debug level. Several writers first drop calls shorter than a fixed
 * millisecond threshold, so only slow operations are recorded.
 */
package com.valvolia.core.log;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.utility.FileURL;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class PerformanceLog {
	private static Logger facadeLogger = null;
	private static Logger bpoLogger = null;
	private static Logger querybpoLogger = null;
	private static Logger storeProcLogger = null;
	private static Logger wliLogger = null;
	private static Logger webLogger = null;
	private static Logger eaiLogger = null;
	private static Logger frontLogger = null;
	private static Logger bizLogger = null;
	private static Logger etaxLogger = null;
	private static Logger userLogger = null;
	private static Logger esbLogger = null;
	private static Logger jhdlLogger = null;
	private static Logger skyLogger = null;
	private static Logger tycxLogger = null;
	private static Logger wfLogger = null;
	private static Logger codeCacheLogger = null;
	
	
	/**
	 * Thresholds in milliseconds, compared with end minus begin: dbczsjcdBPO gates writeBpoLog and
	 * writeBpo, dbczsjcxQBPO gates both writeQueryBpoLog overloads and storeProcLogger, EJBDYSJ
	 * gates the eleven-argument writeFacadeLog and tycxYSJ gates writeTycxLog. A call shorter than
	 * the threshold is skipped, so with 50 a 49 ms call is dropped and a 50 ms call is written.
	 */
	private static  long dbczsjcdBPO = 50;
	private static  long dbczsjcxQBPO = 50;
	private static  long EJBDYSJ = 100;
	private static  long tycxYSJ = 50;



	/**
	 * Resolved through FileURL; the static block applies it and fetches the loggers before any
	 * writer can run.
	 */
	private static String confFileName = "performancelog.properties";

	static {
		FileURL fileUrl = new FileURL();
		PropertyConfigurator
				.configure(fileUrl.getFileURL(confFileName));

		facadeLogger = Logger.getLogger("facade");
		bpoLogger = Logger.getLogger("bpo");
		querybpoLogger = Logger.getLogger("queryBPO");
        storeProcLogger = Logger.getLogger("storeProc");
		wliLogger = Logger.getLogger("wli");
		webLogger = Logger.getLogger("web");
		eaiLogger = Logger.getLogger("eai");
		esbLogger = Logger.getLogger("esb");
		jhdlLogger = Logger.getLogger("jhdl");
		skyLogger = Logger.getLogger("sky");
		wfLogger = Logger.getLogger("wf");
		frontLogger = Logger.getLogger("front");
		bizLogger = Logger.getLogger("biz");
		etaxLogger = Logger.getLogger("etax");
		codeCacheLogger = Logger.getLogger("codeCache");
		userLogger = Logger.getLogger("user");
		tycxLogger = Logger.getLogger("tycx");
	}
	
	
	
	//用户信息查询日志
	public static void writeUserLog(String functionCode, String handleCode, boolean isSuccess,String operDesc,String UserID,
			Calendar beginTime, Calendar endTime) {
		// The success flag is written as "1" or "0".
		String strSuccess = "0";
	    if (isSuccess) strSuccess = "1";
        else strSuccess = "0";
		String[] msgs = { functionCode, handleCode, strSuccess ,operDesc, UserID };
		writeLog(userLogger, msgs, beginTime, endTime);
	}
	
	//codecache明细日志
	public static void writeCodeCacheLog(String tableName, boolean isLargeTbl, String isDBAccess,String operDesc,
			Calendar beginTime, Calendar endTime) {
		// The large-table flag is written as "1" or "0"; isDBAccess is passed through as given.
		String strIsLargeTbl = "0";
	    if (isLargeTbl) strIsLargeTbl = "1";
        else strIsLargeTbl = "0";
		String[] msgs = { tableName, strIsLargeTbl, isDBAccess ,operDesc };
		writeLog(codeCacheLogger, msgs, beginTime, endTime);
	}

	public static void writeEtaxLog(String userid, String blhName,
			String strDesc, Calendar beginTime, Calendar endTime) {
		String[] msgs = { userid, blhName, strDesc };
		writeLog(etaxLogger, msgs, beginTime, endTime);
	}
	
	/**
	 * No null checks or threshold here; writeLog still drops the record if either time is null.
	 */
	public static void writeFacadeLog(String userid, String blhName,
			Calendar beginTime, Calendar endTime) {
		String[] msgs = { userid, blhName };
		writeLog(facadeLogger, msgs, beginTime, endTime);
	}
	
	public static void writeFacadeLog(String userid, String blhName,
			Calendar beginTime, Calendar endTime,String bj,String dealmethod) {
		String[] msgs = { userid, blhName,bj,dealmethod };
		writeLog(facadeLogger, msgs, beginTime, endTime);
	}
	
	
	/**
	 * Null times return here too; every call with both times set is written, whatever its
	 * duration.
	 */
	public static void writeFacadeLog(String userid, String xid, String channelType,
			String blhName, long connTime, long authTime, long execBLHTime,
			Calendar beginTime, Calendar endTime) {
		if (null == beginTime) return;
		if (null == endTime) return;
		
		String[] msgs = { userid, xid, channelType, blhName,
				Long.toString(connTime), Long.toString(authTime),
				Long.toString(execBLHTime) };
		writeLog(facadeLogger, msgs, beginTime, endTime);
	}
	
	/**
	 * Overload used by the facade gate; it records bj after the handler name and dealmethod last,
	 * and it is the only facade overload with a duration threshold.
	 */
	public static void writeFacadeLog(String userid, String xid, String channelType,
			String blhName, long connTime, long authTime, long execBLHTime,
			Calendar beginTime, Calendar endTime,String bj,String dealmethod) {
		if (null == beginTime) return;
		if (null == endTime) return;
		// Code cache handler calls are never logged. blhName is null for an unregistered BLH.
		if(blhName != null && blhName.trim().equalsIgnoreCase("com.valvolia.core.codecache.CodeCacheHandler"))return; // codeCacheFacade 不需要写日志
		// With EJBDYSJ at 100, a call starting at 1000 ms and ending at 1099 ms lasts 99 ms and is
		// skipped; one ending at 1100 ms is written.
		if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < EJBDYSJ){ 
			return;
		}
		String[] msgs = { userid, xid, channelType, blhName,bj,
				Long.toString(connTime), Long.toString(authTime),
				Long.toString(execBLHTime),dealmethod };
		writeLog(facadeLogger, msgs, beginTime, endTime);
	}
	

	public static void writeBpoLog(String userid, String strSql, String bj,
			long prepStmtTime, long execStmtTime, Calendar beginTime,
			Calendar endTime) {
		// The null checks come before the duration check, which would otherwise call
		// getTimeInMillis on a null Calendar.
		if (null == beginTime) return;
		if (null == endTime) return;
		if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < dbczsjcdBPO){ 
			return;
		}
		// Written fields are userid, the SQL text and the prepare and execute times.
		String[] msgs = { userid, strSql, Long.toString(prepStmtTime),
				Long.toString(execStmtTime) };
		writeLog(bpoLogger, msgs, beginTime, endTime);
	}

	public static void writeQueryBpoLog(String userid, String strSql,
			long prepStmtTime, long execStmtTime, Calendar beginTime,
			Calendar endTime, String bj, String type) {
		if (null == beginTime) return;
		if (null == endTime) return;
		if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < dbczsjcxQBPO){ 
			return;
		}
		// bj is written between the SQL text and the two timings.
		String[] msgs = { userid, strSql, bj, 
				Long.toString(prepStmtTime), Long.toString(execStmtTime) };
		writeLog(querybpoLogger, msgs, beginTime, endTime);
	}

	// 记录BPO日志
	public static void writeBpo(String userid, String ejbsessionid,
			String transactionid, String strSql, long prepStmtTime,
			long execStmtTime, Calendar beginTime, Calendar endTime,
			String bj, String cztype) {
		if (null == beginTime) return;
		if (null == endTime) return;
		if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < dbczsjcdBPO){ 
			return;
		}
		// Field order: user, session, transaction, SQL, bj, cztype, then prepare and execute
		// times.
		String[] msgs = { userid, ejbsessionid, transactionid, strSql, bj,
				cztype, Long.toString(prepStmtTime),
				Long.toString(execStmtTime) };
		writeLog(bpoLogger, msgs, beginTime, endTime);
	}

	// 记录QueryBPO日志
	public static void writeQueryBpoLog(String userid, String ejbsessionid,
			String transactionid, String strSql, String sqlkey,
			long prepStmtTime, long execStmtTime, Calendar beginTime,
			Calendar endTime, String bj, String queryType) {
		if (null == beginTime) return;
		if (null == endTime) return;
		// Same query threshold as the shorter overload; this one also writes sqlkey and queryType.
		if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < dbczsjcxQBPO){ 
			return;
		}
		String[] msgs = { userid, ejbsessionid, transactionid, strSql, sqlkey,
				bj, queryType, Long.toString(prepStmtTime),
				Long.toString(execStmtTime) };
		writeLog(querybpoLogger, msgs, beginTime, endTime);
	}

    //存储过程
    public static void storeProcLogger(String userid, String ejbsessionid,
            String transactionid, String strSql, 
            long prepStmtTime, long execStmtTime, Calendar beginTime,
            Calendar endTime, String bj, String queryType) {
        if (null == beginTime)
            return;
        if (null == endTime)
            return;
        // Stored procedure calls share the query threshold, not the update one, and go to the
        // separate "storeProc" logger.
        if ((endTime.getTimeInMillis() - beginTime
             .getTimeInMillis()) < dbczsjcxQBPO) {
            return;
        }
        String[] msgs = { userid, ejbsessionid, transactionid, strSql, 
                          bj, queryType, Long.toString(prepStmtTime),
                          Long.toString(execStmtTime) };
        writeLog(storeProcLogger, msgs, beginTime, endTime);
    }
	
	
	// For WLI
	public static void writeWliLog(String userid, Calendar beginTime,
			Calendar endTime) {
		// Only the user id is recorded, followed by the usual timing fields.
		String[] msgs = { userid };
		writeLog(wliLogger, msgs, beginTime, endTime);
	}

	public static void writeWebLog(String id, String actionName,
			Calendar beginTime, Calendar endTime) {
		String[] msgs = { id, actionName };
		writeLog(webLogger, msgs, beginTime, endTime);
	}


	/**
	 * Web log记录
	 * @param swjgdm       机构代码
	 * @param resBj        处理标记
	 * @param beginTime    开始时间
	 * @param endTime      结束时间
	 */
	public static void writeWebLog(String dealMethodLx, String rydm,
			String swjgdm, String sessionID,String gn_dm, String ipAddress, String actionName,
			String dealMethod, boolean resBj, Calendar beginTime,
			Calendar endTime) {
		// resBj is written as "1" for true and "0" for false.
		String clbj = "0";
		if (resBj)
			clbj = "1";
		String[] msgs = { dealMethodLx, rydm, swjgdm, sessionID,gn_dm, ipAddress, actionName,dealMethod, clbj };
		writeLog(webLogger, msgs, beginTime, endTime);
	}
	
	public static void writeWebLog(String dealMethodLx, String rydm,
			 String sessionID,String gn_dm, String ipAddress, String actionName,
			String dealMethod, boolean resBj, Calendar beginTime,
			Calendar endTime) {
		String clbj = "0";
		if (resBj)
			clbj = "1";
		// The two layouts differ only in field count, nine fields in the overload above and eight
		// here without swjgdm, both on the web logger.
		String[] msgs = { dealMethodLx, rydm, sessionID,gn_dm, ipAddress, actionName,dealMethod, clbj };
		writeLog(webLogger, msgs, beginTime, endTime);
	}

	// For EAI
	public static void writeEaiLog(String userid, String bizName,
			Calendar beginTime, Calendar endTime) {
		String[] msgs = { userid, bizName };
		writeLog(eaiLogger, msgs, beginTime, endTime);
	}

	public static void writeFrontLog(String id, String bizName,
			Calendar beginTime, Calendar endTime) {
		String[] msgs = { id, bizName };
		writeLog(frontLogger, msgs, beginTime, endTime);
	}

	public static void writeBizLog(String id, String blhName,
			Calendar beginTime, Calendar endTime) {
		String[] msgs = { id, blhName };
		writeLog(bizLogger, msgs, beginTime, endTime);
	}

	private static void writeLog(Logger logger, String[] msgs,
			Calendar beginTime, Calendar endTime) {
		// Central null guard: writers without their own check, such as writeWliLog or
		// writeEtaxLog, rely on it.
		if (null == beginTime) return;
		if (null == endTime) return;
		
		String message = formatMessage(msgs, beginTime, endTime);
		// Records are written at debug level, so a logger configured above DEBUG discards them
		// all.
		logger.debug(message);
	}

	/**
	 * For fields u1 and a"b the result is "u1","a""b",begin,end,ms, with both times rendered
	 * through DateUtils as SQL timestamp text and ms the end minus begin in milliseconds.
	 */
	private static String formatMessage(String[] msgs, Calendar beginTime,
			Calendar endTime) {
		int strNums = msgs.length;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(formatMessage(msgs));
		strBuf.append(',');
		// The null branches would leave an empty field between commas, though writeLog never
		// passes a null time.
		if (null != beginTime)
			strBuf.append(DateUtils.convUtilCalendarToSqlTimestamp(beginTime)
					.toString());
		strBuf.append(',');
		if (null != endTime) {
			strBuf.append(DateUtils.convUtilCalendarToSqlTimestamp(endTime)
					.toString());
		}
		strBuf.append(',');
		if (null!=beginTime&&null!=endTime){
			long dur = endTime.getTimeInMillis() - beginTime.getTimeInMillis();
			strBuf.append(dur);
		}
		
		return strBuf.toString();
	}

	/**
	 * Joins every field quoted and comma-separated with no trailing comma; it needs at least one
	 * field, and every writer here passes one or more.
	 */
	private static String formatMessage(String[] msgs) {
		int strNums = msgs.length;
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < strNums - 1; i++) {
			String s = msgs[i];
			strBuf.append(includeStrWithDQ(s));
			strBuf.append(',');
		}
		strBuf.append(includeStrWithDQ(msgs[strNums - 1]));

		return strBuf.toString();
	}

	/**
	 * Wraps the value in double quotes and doubles any quote inside, so a"b becomes "a""b"; a null
	 * value becomes a pair of quotes with nothing between.
	 */
	private static String includeStrWithDQ(String s) {
		String message = null;
		StringBuffer strBuf = new StringBuffer();
		int len = 0;
		if (null != s)
			len = s.length();
		strBuf.append('\"');
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			strBuf.append(c);
			if (c == '\"')
				strBuf.append(c);
		}
		strBuf.append('\"');
		
		return strBuf.toString();
	}
	
	
	//esblog记录
	public static void writeESbLog(String pos,String sessionId,String jydm,String mbjg,
			Calendar beginTime,Calendar endTime) {
		// The esb, jhdl and sky writers share the same four-field layout but write to separate
		// loggers.
		String[] msgs = { pos,sessionId,jydm,mbjg };
		writeLog(esbLogger, msgs, beginTime, endTime);
	}
	
	//jhdllog记录
		public static void writeJHDLLog(String pos,String sessionId,String jydm,String mbjg,
				Calendar beginTime,Calendar endTime) {
			String[] msgs = { pos,sessionId,jydm,mbjg };
			writeLog(jhdlLogger, msgs, beginTime, endTime);
		}
		
	//wf log记录
	public static void writeWFLog(String pos,String sessionId,String ms,
			Calendar beginTime,Calendar endTime) {
		String[] msgs = { pos,sessionId,ms };
		writeLog(wfLogger, msgs, beginTime, endTime);
	}
	
	//skylog记录
		public static void writeSKYLog(String pos,String sessionId,String jydm,String mbjg,
				Calendar beginTime,Calendar endTime) {
			String[] msgs = { pos,sessionId,jydm,mbjg };
			writeLog(skyLogger, msgs, beginTime, endTime);
		}
		
    //tycxlog记录
    public static void writeTycxLog(String pos,String sessionId,String cxxh,String swrydm,String swjgdm,
            Calendar beginTime,Calendar endTime) {
        // Calls shorter than tycxYSJ, 50 ms, are dropped.
        if ((endTime.getTimeInMillis()-beginTime.getTimeInMillis()) < tycxYSJ){ 
            return;
        }
        // swjgdm is written before swrydm, the reverse of their parameter order.
        String[] msgs = { pos,sessionId,cxxh,swjgdm,swrydm };
        writeLog(tycxLogger, msgs, beginTime, endTime);
    }
		

}
