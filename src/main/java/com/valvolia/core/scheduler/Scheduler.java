/*
 * Finds the scheduled tasks that are due now and sends one JMS message per task, marking each task
 * as sent within a user transaction. run calls doSchTask, which opens a connection from the
 * datasource named in configuration, passes it to sendSchTaskMessage, and closes it afterwards.
 * The connection and the UserTransaction live in instance fields shared by these calls. doSchTask
 * is synchronized so that overlapping runs on one instance take turns. getInstance builds a shared
 * instance on first use and returns that same instance afterwards.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.config.ConfigProperties;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxSchedulerException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.service.MessageSender;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TimerTask;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class Scheduler extends TimerTask {

	/**
	 * Set by doSchTask on every run; sendSchTaskMessage reads the task list through this field
	 * while it updates status through its parameter, and from doSchTask both are the same
	 * connection.
	 */
	private Connection conn;
	private static final String DATASOURCE_NAME = "ctp.default.dsname";
	private static Scheduler instance = null;
	private static final String TRANSACTION_JNDI_NAME = "javax.transaction.UserTransaction";
	/**
	 * Looked up again in sendSchTaskMessage whenever tasks are due; it is reused to begin one
	 * transaction per task.
	 */
	private UserTransaction utx;//用户处理队列事务

	public static Scheduler getInstance() {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}

	/**
	 * 获取jndi下的datasource获取连接
	 * 
	 * @return Connection
	 * @throws NamingException
	 * @throws SQLException
	 */
	private Connection getConnection() throws NamingException, SQLException {
		LogWritter.sysDebug("Scheduler:getConnection:begin......");

		Connection con = null;
		Context ctx = null;
		DataSource ds = null;
		Properties prop = new Properties();

		// The JNDI factory and the provider URL both come from ConfigProperties rather than from
		// the server defaults.
		prop.put(Context.INITIAL_CONTEXT_FACTORY, ConfigProperties.getInstance().getValue("ctp.jms.jndi.factory"));

		String cluster = ConfigProperties.getInstance().getValue("ctp.jms.cluster");
		if (null == cluster || cluster.trim().equals("0"))
			prop.put(Context.PROVIDER_URL, new StringBuffer().append("t3://").append(ConfigProperties.getInstance().getValue("ctp.jms.jndi.hostname.key")).append(":").append(ConfigProperties.getInstance().getValue("ctp.jms.jndi.portNumber.key")).toString());
		else
			prop.put(Context.PROVIDER_URL, ConfigProperties.getInstance().getValue("ctp.jms.jndi.provider.url"));
		LogWritter.sysDebug(prop.toString());
		ctx = new InitialContext(prop);
		// The naming context is closed in finally whether the lookup succeeds or throws; the
		// returned connection stays open, and the caller must close it.
		try {
			String dsname = ConfigProperties.getInstance().getValue(Scheduler.DATASOURCE_NAME);
			ds = (DataSource) ctx.lookup(dsname);
			con = ds.getConnection();
		} finally {
			ctx.close();
		}
		LogWritter.sysDebug("Scheduler:getConnection:end");
		return con;
    }

	/**
	 * 关闭连接
	 * 
	 * @param con
	 * @throws TaxSchedulerException
	 */
	private void closeConnection(Connection con) throws TaxSchedulerException {
		// A null connection is skipped, and a failed close is logged and raised as
		// TaxSchedulerException "01402".
		if (null != con) {
			try {
				con.close();
			} catch (SQLException sqle) {
				LogWritter.sysDebug("Scheduler:closeConnection:Close connection failed!");
				LogWritter.sysError(sqle.getMessage(), sqle);
				throw new TaxSchedulerException("01402");
			}
		}
	}

	/**
	 * 发送定时任务消息
	 * @param con Connection
	 * @throws TaxSchedulerException
	 */
	private void sendSchTaskMessage(Connection con)
			throws TaxSchedulerException, SQLException, TaxBaseBizException {
		try {
			//获取当前时间
			Timestamp thisTime = new Timestamp(System.currentTimeMillis());
			//定义对象
			SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
			// Stays null if the query returns nothing, which the check below treats the same as an
			// empty list.
			ArrayList taskList = null;
			SchExecTaskInfo taskInfo = new SchExecTaskInfo();
			//获取定时任务列表
			taskList = bpo.getSchTaskList(conn, thisTime);
			//如果任务存在
			if (null != taskList && taskList.size() > 0) {
				//记录信息
				LogWritter.sysDebug("Scheduler:sendSchTaskMessage:有("+taskList.size()+")个需要执行的任务,查找用户事务对象.");
				//初始化jndi
				Context ictx = new InitialContext();
				//获取事务
				utx = (UserTransaction) ictx.lookup(Scheduler.TRANSACTION_JNDI_NAME);
				// Closing the context right after the lookup does not affect the transaction
				// object already obtained.
				ictx.close();
				//记录信息
				LogWritter.sysDebug("Scheduler:sendSchTaskMessage:开始向JMS队列发送数据...");
				//实例化请求对象
				SchExecTaskReqEvent reqTaskEvent = new SchExecTaskReqEvent();
				// One request event is reused, and each pass overwrites task ID, user ID and
				// priority before sending, so every message carries the current task's values.
				for (int i = 0; i < taskList.size(); i++) {
					taskInfo = (SchExecTaskInfo) taskList.get(i);
					reqTaskEvent.setTaskID(taskInfo.getTaskID());
					reqTaskEvent.setUserID(taskInfo.getUserID());
					reqTaskEvent.setTaskPriority(taskInfo.getTaskPriority());
					// Each task gets its own transaction: begin, set the status to ST_SENT and
					// update it, send the message, then commit.
					try {
						LogWritter.sysDebug("Scheduler:sendSchTaskMessage:事务开始.TaskID(" + taskInfo.getTaskID() + ")");
						//开始事务
						utx.begin();
						LogWritter.sysDebug("Scheduler:sendSchTaskMessage:更新任务状态为已经发送JMS队列.TaskID(" + taskInfo.getTaskID() + ")");
						taskInfo.setTaskStatus(SchedulerProperties.ST_SENT);
						
						//更新任务状态
						bpo.updateSchTaskStatus(con, taskInfo);
						//打印信息
						LogWritter.sysDebug("Scheduler:sendSchTaskMessage:发送消息.TaskID(" + reqTaskEvent.getTaskID() + ")");	
						
						//发送消息
						MessageSender.getInstance().sendSchMessage(reqTaskEvent);
						//打印信息
						LogWritter.sysDebug("Scheduler:sendSchTaskMessage:发送消息成功,并提交事务.TaskID(" + taskInfo.getTaskID() + ")");
						
						//提交事务
						utx.commit();
						//打印信息
						LogWritter.sysDebug("Scheduler:sendSchTaskMessage:事务提交成功.TaskID(" + taskInfo.getTaskID() + ")");
					} catch (TaxLookupException ex) {
						//回滚异常
						utx.rollback();
						LogWritter.sysError(ex.getMessage(), ex);
						// A lookup failure rolls back and ends the loop with code "01403", so the
						// tasks later in the list are not sent in this run.
						throw new TaxSchedulerException("01403");
					} catch (JMSException ex) {
						//回滚JMS异常
						utx.rollback();
						LogWritter.sysError(ex.getMessage(), ex);
						// A JMS failure rolls back the same way and ends the loop with code
						// "01404".
						throw new TaxSchedulerException("01404");
					} finally {
						//其他异常时回滚未结束的事务
						if (utx.getStatus() != Status.STATUS_NO_TRANSACTION) {
							// Runs after every pass; after a commit or a catch-block rollback
							// there is no active transaction, so this rolls back only when some
							// other exception left the transaction open.
							utx.rollback();
						}
					}					
				}				
			} else {
				//如果没有任务则记录信息
				LogWritter.sysDebug("Scheduler:sendSchTaskMessage:没有需要执行的任务！");
			}
		} catch (TaxSchedulerException ex) {
			// A scheduler error raised in the loop is logged here and rethrown with the same
			// message code.
			LogWritter.sysError("发送jms队列错误",ex);
			throw new TaxSchedulerException(ex.getMessage());
		} catch (NotSupportedException nse) {
			// Every transaction and naming failure maps to the single code "01407".
			LogWritter.sysError(nse.getMessage(), nse);
			throw new TaxSchedulerException("01407");
		} catch (RollbackException rbe) {
			LogWritter.sysError(rbe.getMessage(), rbe);
			throw new TaxSchedulerException("01407");
		} catch (HeuristicRollbackException hre) {
			LogWritter.sysError(hre.getMessage(), hre);
			throw new TaxSchedulerException("01407");
		} catch (HeuristicMixedException hme) {
			LogWritter.sysError(hme.getMessage(), hme);
			throw new TaxSchedulerException("01407");
		} catch (SystemException se) {
			LogWritter.sysError(se.getMessage(), se);
			throw new TaxSchedulerException("01407");
		} catch (NamingException ne) {
			LogWritter.sysError(ne.getMessage(), ne);
			throw new TaxSchedulerException("01407");
		}
	}

	/**
	 * 定时任务处理方法
	 * @throws TaxSchedulerException
	 */
	synchronized public void doSchTask() throws TaxSchedulerException {
		try {
			//获取当前连接
			conn = getConnection();
			// Any exception is logged and replaced by a TaxSchedulerException without a code, and
			// the connection is closed in finally either way.
			sendSchTaskMessage(conn);//根据任务状态表发送任务队列
		} catch (Exception e) {
			LogWritter.sysError(e.getMessage(), e);
			throw new TaxSchedulerException();
		} finally {
			//关闭连接
			closeConnection(conn);
		}
	}

	/* (non Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			
			// Exceptions are logged and printed but not rethrown, because an exception escaping
			// TimerTask.run would end the Timer thread and stop all later runs.
			doSchTask();
		} catch (Exception e) {
			LogWritter.sysError(e.getMessage(), e);
			e.printStackTrace();
		}

	}
}
