/*
 * Runs one request as a local JDBC transaction. It opens a connection from the default JNDI data
 * source and runs the login and permission checks. It switches to the handler's own data source
 * when that name differs, creates the handler class by reflection, then commits or rolls back.
 * invokeTask drives the sequence; the private helpers each do one step and signal failure by
 * throwing, and the exception message becomes the response's code. Timing marks for connection,
 * authentication and execution go to a performance log written before the run and again in the
 * finally block, where the connection is also closed.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class KfhjFacadeGateWayServiceImpl extends FacadeGateWayService {

	/**
	 * 交易接口。请求完成进行的功能： 1.建立数据库连接。2.权限校验。3.调用对应的业务逻辑组件 4.返回执行结果
	 * 
	 * @param req
	 *            统一请求参数对象。
	 * @return 统一返回结果对象。
	 */
	public ResponseEvent invokeTask(RequestEvent req) {
		// 操作成功标志。(True:成功;False:失败)
		boolean flag = false;
		ResponseEvent respEvent = null;
		// channelType
		String channelType = req.getChannelType();
		String dealmethod = req.getDealMethod();
		// Set to "1" only after the commit succeeds; it is passed to the closing performance log
		// as the outcome status, while the opening log uses "2".
		String bj = "0"; // 为了区分 中途异常情况 bj=1成功 bj=0为异常
		// Stays "0" unless the catch block replaces it with the exception message; the finally
		// block copies any non-"0" value into the response code.
		String UserErrorCode = "0"; // 用户调用的异常码 默认 0为 非异常
		Connection conn = null;
		// 系统当前日期。
		Calendar allStart = Calendar.getInstance();
		// PerformanceLog 计时初始化
		Calendar conStart = allStart;
		// Every timing mark starts at allStart, so a stage never reached logs a duration of 0; for
		// example, a failed login leaves dealStart and dealEnd both equal to allStart.
		Calendar conEnd = allStart;
		Calendar authenticationStart = allStart;
		Calendar authenticationEnd = allStart;
		Calendar dealStart = allStart;
		Calendar dealEnd = allStart;

		// Never reassigned, so the log prefixes and both performance log calls get an empty
		// transaction id.
		String txid = "";
		try {
			// Opening performance record: all three durations are zero and start and end are both
			// allStart.
			PerformanceLog.writeFacadeLog(req.getSessionID(), txid, req
					.getChannelType(), ApplicationContext.singleton()
					.getBizLogicHandler(req.getBizLHName()), 0, 0, 0, allStart,
					allStart, "2", dealmethod);
			// 获取对应的默认数据库源名称
			String defaultDS = getDefaultDSName();
			LogWritter.sysDebug(new StringBuffer().append(
					"1.本地事务开始kfhjTxFacadeGateWayServiceImpl").append(txid)
					.append(" Get the default datasource name:").append(
							defaultDS).toString());

			// 获取数据库session对象
			conStart = Calendar.getInstance();
			conn = getConnection(defaultDS);
			// Turning auto-commit off makes the handler's work one unit that the later commit or
			// rollback ends as a whole.
			boolean autoCommit = conn.getAutoCommit();
			if (autoCommit) {
				conn.setAutoCommit(false);
			}
			conEnd = Calendar.getInstance();

			LogWritter.sysDebug(new StringBuffer().append("2. ").append(txid)
					.append(" Get the default DB session object:").append(
							defaultDS).toString());

			authenticationStart = Calendar.getInstance();
			// 校验用户登入信息
			flag = checkAuthentication(req, conn);
			authenticationEnd = Calendar.getInstance();

			if (flag == false) {
				LogWritter
						.sysError(new StringBuffer().append(" ")
								.append(txid)
								.append(" 权限校验失败! 用户没有登录系统!")
								.toString());
				// The failure codes "00001" to "00004" are carried only as exception messages; the
				// catch block turns them into the response code.
				throw new Exception("00001");
			}
			LogWritter
					.sysDebug(new StringBuffer()
							.append("3. ")
							.append(txid)
							.append(
									" Implementing user authentication, check user if login.")
							.toString());
			// 校验用户权限信息
			flag = checkAuthorization(req, conn);
			if (flag == false) {
				LogWritter.sysError("权限校验失败!用户不可以执行此项操作!");
				throw new Exception("00002");
			}

			LogWritter
					.sysDebug(new StringBuffer()
							.append("4. ")
							.append(txid)
							.append(
									" Checking user if have the authorization to do operation.")
							.toString());
			// 获取对应的BLH 名称
			String strBLHName = req.getBizLHName();
			// A null handler name stops the request before any data source lookup.
			if (strBLHName == null) {
				LogWritter.sysError(new StringBuffer().append(" ").append(txid)
						.append(" 没有得到对应的BLH!").toString());

				throw new Exception("00003");
			}
			LogWritter.sysDebug(new StringBuffer().append("5. ").append(txid)
					.append(" Get the BLH name:").append(strBLHName).toString());
			// 获取对应BLH使用的数据源名称
			String strDS = ApplicationContext.singleton().getDataSourceName(
					strBLHName);

			if (strDS == null) {
				LogWritter
						.sysError(new StringBuffer().append(" ").append(txid)
								.append(" 没有找到业务相关的数据源!").toString());
				throw new Exception("00004");
			}

			LogWritter.sysDebug(new StringBuffer().append("6.").append(txid)
					.append(" Get the datasource name:").append(strDS)
					.toString());

			// 判断数据库源对象是否相同
			flag = isSameConnectDS(strDS, defaultDS);
			// When the handler's data source differs, the default connection is committed and
			// closed before a new one is opened. A commit failure is only logged, but a close
			// failure propagates to the outer catch.
			if (flag == false) {

				/*
				 * 如果不同，则结束前次数据库交易 系统建立新的数据库连接
				 */
				try {
					conn.commit();
				} catch (SQLException ex) {
					LogWritter.sysError(new StringBuffer().append(txid).append(
							ex.getMessage()).toString(), ex);
				} finally {
					closeConnection(conn);
				}
				// From here conn refers to the handler's data source, so the commit, rollback and
				// final close all act on it.
				conn = getConnection(strDS);
				autoCommit = conn.getAutoCommit();
				if (autoCommit) {
					conn.setAutoCommit(false);
				}

				LogWritter.sysDebug(new StringBuffer().append("8.").append(txid)
						.append(" 建立新数据库连接(").append(strDS).append("):")
						.append(conn).toString());
			} else {
				LogWritter.sysDebug(new StringBuffer().append("8.").append(txid)
						.append(" 沿用原来数据库连接(").append(defaultDS).append("):")
						.append(conn).toString());
			}

			dealStart = Calendar.getInstance();
			// 交易执行。
			respEvent = executeBizProcess(req, conn);

			dealEnd = Calendar.getInstance();
			LogWritter
					.sysDebug(new StringBuffer()
							.append("7.本地事务")
							.append(txid)
							.append(
									" khfjFacadeGateWayServiceImpl 处理结束Perform the bussiness operation.")
							.toString());

			// A null handler result throws "00005" here, before the commit, so the work is rolled
			// back.
			respEvent = processResult(req, respEvent);
			conn.commit();// 提交事务
			bj = "1"; // 成功

		} catch (Exception e) {
			// Any failure in the try block lands here, including JNDI, SQL and reflection errors,
			// and its message becomes the user-facing code.
			UserErrorCode = e.getMessage(); // 捕获用户异常
			if (respEvent == null)
				respEvent = new ResponseEvent(req.getSessionID(), channelType);
			LogWritter.sysError(new StringBuffer().append("").append(txid)
					.append(" Facade Exception 异常, 请检查堆栈信息: ").toString(), e);
			try {
				if (conn != null) {
					// Rollback errors are logged and swallowed, so the response still carries the
					// original failure code.
					conn.rollback();
				}
			} catch (SQLException ex) {
				LogWritter.sysError("事务回滚出错:", ex);
			}

		} finally {
			// 事务关闭数据库连接
			LogWritter.sysDebug("[查询事务调用] 关闭对应数据库会话对象...");
			// Ensures a non-null response even if the catch block itself failed before creating
			// one.
			if (respEvent == null)
				respEvent = new ResponseEvent(req.getSessionID(), channelType);
			if (!"0".equals(UserErrorCode) && respEvent != null) {
				// An exception with a null message yields "00018". For example, a plain
				// Exception("00002") sets the code to "00002".
				respEvent.setRepCode(UserErrorCode == null ? "00018" : UserErrorCode); // 设置返回的错误码
			}
			try {
				LogWritter.sysDebug("[查询事务调用] 关闭数据库连接对象conn...");
				// Closing happens on every path; a close failure is only logged.
				closeConnection(conn);
			} catch (SQLException ex1) {
				LogWritter.sysError("关闭数据库连接出错:", ex1);
			}
			// PerformanceLog start
			PerformanceLog.writeFacadeLog(req.getSessionID(), txid, req
					.getChannelType(), ApplicationContext.singleton()
					.getBizLogicHandler(req.getBizLHName()),
					(conEnd.getTimeInMillis() - conStart.getTimeInMillis()),
					(authenticationEnd.getTimeInMillis() - authenticationStart
							.getTimeInMillis()),
					(dealEnd.getTimeInMillis() - dealStart.getTimeInMillis()),
					allStart, Calendar.getInstance(), bj, dealmethod);
			// PerformanceLog end

		}
		return respEvent;
	}

	/**
	 * 校验交易结果，结果为空时抛出异常。
	 * 
	 * @param req
	 *            request event object.
	 * @param rep
	 *            ResponseEvent response event object.
	 * @throws Exception
	 */
	private ResponseEvent processResult(RequestEvent req, ResponseEvent rep)
			throws Exception {
		// Converts a missing handler result into a system exception so invokeTask treats it like
		// any other failure.
		if (rep == null) {
			throw new TaxBaseSystemException("00005");
		}
		return rep;
	}

	/**
	 * 对异常的处理方法
	 * 
	 * @param exp
	 * @param res
	 */
	private void execptionProcess(Exception exp, ResponseEvent res, String txid) {
		// 异常信息输出
		// 业务异常 (标准异常)
		if ((exp != null) && (exp instanceof TaxBaseBizException)) {
			LogWritter.sysError(new StringBuffer().append(txid).append(
					exp.getMessage()).toString(), exp);

		}
		// 系统异常(标准异常)
		else if ((exp != null) && (exp instanceof TaxBaseSystemException)) {
			LogWritter.sysError(new StringBuffer().append(txid).append(
					exp.getMessage()).toString(), exp);

		}
		// 其他异常(非标准异常)
		else {
			LogWritter.sysError(new StringBuffer().append(txid).append(
					exp.getMessage()).toString(), exp);
		}
		// The response code is the raw exception message whichever branch logged it.
		res.setRepCode(exp.getMessage());
	}

	/**
	 * 根据request参数，执行该笔交易对应的事物处理。
	 * 
	 * @param req
	 *            统一请求参数对象。
	 * @return 该交易对应业务处理的返回结果对象。
	 * @throws Exception
	 */
	private ResponseEvent executeBizProcess(RequestEvent req, Connection conn)
			throws Exception {
		ResponseEvent res;
		String clsName = ApplicationContext.singleton().getBizLogicHandler(
				req.getBizLHName());
		LogWritter.sysDebug(new StringBuffer().append("clsName...").append(
				clsName).toString());
		// The class name comes from the request's handler mapping; the class needs an accessible
		// no-argument constructor, and lookup or instantiation errors reach invokeTask's catch.
		Object obj = Class.forName(clsName).newInstance();
		res = executeHandler(obj, req, conn);
		return res;
	}

	/**
	 * 判断数据库源是否相同
	 * 
	 * @param ds1
	 *            数据库源1。
	 * @param ds2
	 *            数据库源2。
	 * @return true 相同。false 不同。
	 * @throws TaxBaseSystemException
	 */
	private boolean isSameConnectDS(String ds1, String ds2)
			throws TaxBaseSystemException {
		// Names are compared after trimming, so "ds " and "ds" count as the same; a null on either
		// side throws "09997" instead of returning false.
		if ((ds1 != null) && (ds2 != null)) {
			return ds1.trim().equals(ds2.trim());
		} else {
			// 09997：数据源名称为空。
			throw new TaxBaseSystemException("09997");
		}
	}

	/**
	 * 获取默认数据库源的名称。 从配置文件中获取默认数据库源。
	 * 
	 * @return 默认数据库源名称。
	 */
	private String getDefaultDSName() {
		// A missing key is not checked here; the value goes straight to getConnection.
		return ApplicationContext.singleton().getValueAsString(
				"ctp.default.dsname");
	}

	/**
	 * 重新获取数据库session对象。
	 * 
	 * @param dsName
	 *            数据库名称。
	 * @return 数据库Connection对象。
	 * @exception NamingException
	 *                获取数据库session 出错。
	 */
	private Connection getConnection(String dsName) throws NamingException {
		try {
			Context initCtx = new InitialContext();
			// Names are resolved inside the component environment context, so dsName is relative
			// to "java:comp/env".
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			LogWritter.sysDebug(new StringBuffer().append("dsName:").append(
					dsName).toString());
			Object obj = ctx.lookup(dsName);
			DataSource ds = (javax.sql.DataSource) obj;
			// 得到数据源 同数据库建立链接
			Connection conn = ds.getConnection();
			return conn;
		} catch (NamingException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (SQLException ex) {
			ex.printStackTrace();
			// SQL failures are wrapped as NamingException with the SQLException as root cause, so
			// callers only handle one checked type.
			NamingException ne = new NamingException(ex.getMessage());
			ne.setRootCause(ex);
			throw ne;
		}

	}

	/**
	 * 校验用户登入信息
	 * 
	 * @param req
	 * @param conn
	 * @return 返回结果 True：通过 False:不通过
	 */
	private boolean checkAuthentication(RequestEvent req, Connection conn) {
		boolean result = false;
		String strBLHName = req.getBizLHName();
		// 用户登录，不进行权限验证
		if ("DQDLoginBLH".equalsIgnoreCase(strBLHName))
			return true;
		// 静态数据缓存，不进行权限验证
		if ("CodeCacheHandler".equalsIgnoreCase(strBLHName))
			return true;
		// 系统校验，不进行权限验证
		if ("QryRoutingInfoBLH".equalsIgnoreCase(strBLHName))
			return true;
		// 任务调度时，系统自动调用，不进行权限验证
		String sessionID = StringUtils.stringTrim(req.getSessionID());
		// Scheduler calls identified by this fixed session id skip any further checks.
		if (sessionID.equals("SchedulerSessionID"))
			return true;

		// Reached when none of the exemptions match; every path in this method returns true, so
		// the "00001" branch in invokeTask is never taken.
		result = true;
		return result;
	}

	/**
	 * 校验用户权限
	 * 
	 * @param req
	 * @param conn
	 * @return 返回结果 True：通过 False:不通过
	 */
	private boolean checkAuthorization(RequestEvent req, Connection conn) {
		// Returns true unconditionally, so the "00002" branch in invokeTask is never taken.
		return true;
	}

	/**
	 * 数据库连接关闭
	 * 
	 * @param conn
	 *            Connection 无返回值
	 * @throws SQLException
	 */

	public void closeConnection(Connection conn) throws java.sql.SQLException {
		// 判断连接 是否空
		if (conn != null) {
			// An already closed connection is only logged, so a second close on the same object
			// does not call close again.
			if (!conn.isClosed()) {
				// 关闭连接
				conn.close();
			} else {
				LogWritter.sysDebug(new StringBuffer().append("连接对象已关闭。")
						.toString());
			}
			conn = null;
		} else {
			LogWritter.sysDebug(new StringBuffer().append("连接对象为空，跳过操作。")
					.toString());
		}
	}

}
