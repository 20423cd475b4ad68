/*
 * Handles requests of the query kind inside a short user transaction. invokeTask begins utx, opens
 * the default data source, runs the authentication and authorization checks and looks up the data
 * source configured for the request's BLH name, then closes the connection and commits. It next
 * opens a connection to that data source, or again to the default one, instantiates the configured
 * handler class and returns its ResponseEvent. Any failure becomes a ResponseEvent whose code
 * comes from the exception message. The finally block closes the connection and writes stage
 * timings to PerformanceLog.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxThrowableException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.naming.NamingException;
import javax.transaction.Status;

import weblogic.transaction.TxHelper;

/**
 * Relies on the inherited utx field, which callers must set with setUtx before invokeTask; both
 * session beans do this from their SessionContext.
 */
public class QueryTxFacadeGateWayServiceImpl extends FacadeGateWayService {
	/**
	 * invoke业务逻辑处理类
	 *
	 * @param req
	 *            RequestEvent
	 * @return ResponseEvent
	 */
	public ResponseEvent invokeTask(RequestEvent req) {
		ResponseEvent respEvent = null;
		boolean flag = false;
		String channelType = req.getChannelType();
		String dealmethod = req.getDealMethod();
		String bj = "0";
		Connection conn = null;
		Calendar allStart = Calendar.getInstance();
		// Each start/end pair begins equal to allStart, so a stage that never ran logs a duration
		// of zero; for example, failing at authentication leaves dealEnd minus dealStart at 0.
		Calendar conStart = allStart, conEnd = allStart;
		Calendar authenticationStart = allStart, authenticationEnd = allStart;
		Calendar dealStart = allStart, dealEnd = allStart;
		// Stays empty if begin or the Xid lookup fails, so later log lines then carry no
		// transaction id.
		String txid = "";
		try {
			utx.begin();
			txid = "" + TxHelper.getTransaction().getXid();
			// Opening performance record, with zero durations, start and end both allStart, and
			// flag "2"; the finally block writes the closing record with the measured times.
			PerformanceLog.writeFacadeLog(req.getSessionID(), txid, req.getChannelType(),
					(ApplicationContext.singleton()).getBizLogicHandler(req.getBizLHName()), 0, 0, 0,
					allStart, allStart, "2", dealmethod);
			// 1.取得默认数据库对象名称；
			String defaultDS = this.getDefaultDSName();
			LogWritter.sysDebug("1." + txid + " 查询类事务处理 Get the default datasource name:" + defaultDS);
			// 2.取得默认数据库对象session
			conStart = Calendar.getInstance();
			conn = this.getConnection(defaultDS);
			conEnd = Calendar.getInstance();
			LogWritter.sysDebug("2. " + txid + " 查询类事务处理 Get the default DB session object:" + defaultDS);
			// 3.Implementing user authentication
			authenticationStart = Calendar.getInstance();
			flag = this.checkAuthentication(req, conn);
			authenticationEnd = Calendar.getInstance();
			if (!flag) {
				LogWritter.sysError(" " + txid + " 权限校验失败! 用户没有登录系统!");
				// The message of each thrown Exception becomes the response code in
				// execptionProcess, so "00001" here reaches the caller as the repCode.
				throw new Exception("00001");
			}
			LogWritter.sysDebug("3.查询类事务处理  " + txid + " Implementing user authentication, check user if login.");
			// 4.Checking user if have the authorization
			// to do operation
			flag = this.checkAuthorization(req, conn);
			if (!flag) {
				LogWritter.sysError("权限校验失败!用户不可以执行此项操作!");
				throw new Exception("00002");
			}
			LogWritter.sysDebug("4. " + txid + " Checking user if have the authorization to do operation.");
			String strBLHName = req.getBizLHName();
			// 获取相关业务名称
			if (strBLHName == null) {
				LogWritter.sysError(" " + txid + " 没有得到对应的BLH!");
				throw new Exception("00003");
			}
			LogWritter.sysDebug("5. " + txid + " Get the BLH name:" + strBLHName);
			// 获取相关数据源名称
			String strDS = (ApplicationContext.singleton()).getDataSourceName(strBLHName);
			if (strDS == null) {
				LogWritter.sysError(" " + txid + " 没有找到业务相关的数据源!");
				throw new Exception("00004");
			}
			LogWritter.sysDebug("6.查询类事务处理" + txid + " Get the datasource name:" + strDS);
			// The connection is closed and the transaction committed before the business call, so
			// the handler below runs after this user transaction has ended.
			this.closeConnection(conn);
			utx.commit();
			// 判断是否同一个数据源
			flag = this.isSameConnectDS(strDS, defaultDS);
			if (!flag) {
				try {
					// conn was already closed above; closeConnection sees isClosed and only logs.
					this.closeConnection(conn);
				} catch (SQLException ex) {
					LogWritter.sysError(txid + ex.getMessage(), ex);
				}
				conn = this.getConnection(strDS);
				LogWritter.sysDebug("8." + txid + " 建立新数据库连接(" + strDS + "):" + conn);
			} else {
				conn = this.getConnection(defaultDS); // 原连接已在提交前关闭
				LogWritter.sysDebug("8." + txid + " 沿用原来数据库连接(" + defaultDS + "):" + conn);
			}
			dealStart = Calendar.getInstance();
			// Runs the handler class mapped to the BLH name; a null result is turned into an
			// exception by processResult.
			respEvent = executeBizProcess(req, conn);
			dealEnd = Calendar.getInstance();
			LogWritter.sysDebug("7." + txid + " Perform the bussiness operation.");
			// 7.Process the BLH result,and return ResponseEvent
			respEvent = this.processResult(req, respEvent);
			// Marks success for the closing performance record; any exception leaves it at "0".
			bj = "1";

		} catch (Exception e) {
			if (respEvent == null) {
				respEvent = new ResponseEvent(req.getSessionID(), channelType);
			}
			LogWritter.sysError("" + txid + " Facade Exception 异常, 请检查堆栈信息: ", e);
			try {
				// Once utx.commit has run the thread has no transaction, so a failure during the
				// business step skips the rollback.
				if (utx.getStatus() != Status.STATUS_NO_TRANSACTION) utx.rollback(); // 提交前出错时结束查询事务
			} catch (Exception e1) {
				LogWritter.sysError(" " + txid + " 事务回滚异常.", e1);
			}
			this.execptionProcess(txid, e, respEvent);
		} catch (Throwable t) {
			if (respEvent == null) {
				respEvent = new ResponseEvent(req.getSessionID(), channelType);
			}
			LogWritter.sysError("" + txid + " Facade Throwable 异常, 请检查堆栈信息: ", t);
			// Throwables that are not Exceptions are logged and replaced by a
			// TaxThrowableException, whose message decides the response code; no rollback is tried
			// on this path.
			this.execptionProcess(txid, new TaxThrowableException(), respEvent);
		} finally {
			LogWritter.sysDebug("查询类事务处理  " + "关闭对应数据库会话对象...");
			try {
				LogWritter.sysDebug("关闭数据库连接对象conn...");
				// Runs on every path, including success, and closes whichever connection conn last
				// held.
				this.closeConnection(conn);
			} catch (SQLException ex) {
				LogWritter.sysError(txid + ex.getMessage(), ex);
			}
			PerformanceLog.writeFacadeLog(req.getSessionID(), txid, req.getChannelType(),
					(ApplicationContext.singleton()).getBizLogicHandler(req.getBizLHName()),
					conEnd.getTimeInMillis() - conStart.getTimeInMillis(),
					authenticationEnd.getTimeInMillis() - authenticationStart.getTimeInMillis(),
					dealEnd.getTimeInMillis() - dealStart.getTimeInMillis(), allStart,
					Calendar.getInstance(), bj, dealmethod);
		}
		return respEvent;
	}

	/**
	 * 处理返回结果
	 *
	 * @param req
	 *            RequestEvent
	 * @param rep
	 *            ResponseEvent
	 * @return ResponseEvent
	 * @throws Exception
	 */
	private ResponseEvent processResult(RequestEvent req, ResponseEvent rep) throws Exception {
		// Turns a null handler result into a system exception with code "00005", which the catch
		// in invokeTask writes into a fresh ResponseEvent.
		if (rep == null)
			throw new TaxBaseSystemException("00005");
		return rep;
	}

	/**
	 * exception 处理
	 *
	 * @param exp
	 *            Exception
	 * @param res
	 *            ResponseEvent
	 */
	private void execptionProcess(String txid, Exception exp, ResponseEvent res) {
		// All three branches log the same way; the response code is the exception message, or
		// "00018" when it has none.
		if (exp != null && exp instanceof TaxBaseBizException) {
			LogWritter.sysError(txid + exp.getMessage(), exp);
		} else if (exp != null && exp instanceof TaxBaseSystemException) {
			LogWritter.sysError(txid + exp.getMessage(), exp);
		} else
			LogWritter.sysError(txid + exp.getMessage(), exp);
		res.setRepCode(exp.getMessage() == null ? "00018" : exp.getMessage());
	}

	private ResponseEvent executeBizProcess(RequestEvent req, java.sql.Connection conn) throws Exception {
		String clsName = (ApplicationContext.singleton()).getBizLogicHandler(req.getBizLHName());
		// Instantiates the configured class by name through its no-argument constructor; an
		// unknown or non-instantiable class throws, and invokeTask turns that into an error
		// response.
		Object obj = Class.forName(clsName).newInstance();
		ResponseEvent res = executeHandler(obj, req, conn);

		return res;
	}

	/**
	 * 判断是否是同一个数据源
	 *
	 * @param ds1
	 *            String
	 * @param ds2
	 *            String
	 * @return boolean
	 */
	private boolean isSameConnectDS(String ds1, String ds2) throws TaxBaseSystemException {
		// Null names are rejected with code "09997" instead of being treated as different.
		if (ds1 == null || ds2 == null)
			throw new TaxBaseSystemException("09997");
		// Surrounding whitespace is ignored, so "main " and "main" count as the same data source.
		return ds1.trim().equals(ds2.trim()) ? true : false;
	}

	/**
	 * 获取系统默认数据源
	 *
	 * @return String
	 */
	private String getDefaultDSName() {
		// Reads the default data source name from the "ctp.default.dsname" configuration key.
		return (ApplicationContext.singleton()).getValueAsString("ctp.default.dsname");
	}

	/**
	 * 获取数据连接信息(从缓存中取)
	 *
	 * @param dsname
	 *            String
	 * @return Connection
	 * @throws NamingException
	 */
	private Connection getConnection(String dsname) throws NamingException, TaxLookupException {
		// 从本地缓存从得到数据库连接
		Connection con = DSLocator.singleton().getLocalInstance(dsname);
		return con;
	}

	/**
	 * 通过用户信息来检查是否已经登录
	 *
	 * @param req
	 *            RequestEvent
	 * @return boolean
	 */

	private boolean checkAuthentication(RequestEvent req, Connection conn) {
		boolean result = false;
		String strBLHName = req.getBizLHName();
		// Every path through this method returns true: the listed BLH names and the scheduler
		// session ID return early, and any other request falls through to result = true.
		if ("DQDLoginBLH".equalsIgnoreCase(strBLHName)) {
			return true;
		}
		if ("CodeCacheHandler".equalsIgnoreCase(strBLHName)) { // 如果是初始化缓存，可以不用登陆
			return true;
		}
		if ("QryRoutingInfoBLH".equalsIgnoreCase(strBLHName)) { // 如果是初始化系统路由信息缓存，可以不用登陆
			return true;
		}
		String sessionID = StringUtils.stringTrim(req.getSessionID());
		if (sessionID.equals("SchedulerSessionID")) {
			return true;
		}

		result = true;

		return result;
	}

	/**
	 * 关闭一个连接
	 *
	 * @param conn
	 *            Connection
	 * @throws SQLException
	 */
	public void closeConnection(Connection conn) throws SQLException {
		// Already-closed connections are only logged, which lets invokeTask close the same
		// connection more than once.
		if (conn != null) {
			if (!conn.isClosed())
				conn.close();
			else
				LogWritter.sysDebug("连接对象已关闭。");
			// Clears only the local parameter; the caller's variable keeps its reference.
			conn = null;
		} else {
			LogWritter.sysDebug("连接对象为空，跳过操作。");
		}
	}

	/**
	 * 用户权限校验
	 *
	 * @param req
	 *            RequestEvent
	 * @return boolean
	 */

	private boolean checkAuthorization(RequestEvent req, Connection conn) {

		// Grants every request; the connection is not used.
		return true;
	}
}
