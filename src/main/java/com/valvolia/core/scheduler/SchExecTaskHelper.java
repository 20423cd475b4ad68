/*
 * Runs one scheduled task in two database transactions placed around a business call. processTask
 * first sets the transaction timeout and loads the task row. It checks that the status is ST_SENT,
 * marks the row ST_START and commits, so the claim is stored before any business work begins. Any
 * failure in that phase is rolled back and the task is not run. executeExecTask then invokes the
 * task's BLH with the fixed scheduler session ID while the runningTask marker is set, and writes
 * the status, result and times in a second transaction. Each phase opens its own connection from
 * the configured data source and closes it in a finally block.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxSchedulerException;
import com.valvolia.core.gateway.facade.BLHInvoker;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * <p>Title:定时任务调度类 <p>
 * <p>Description:定时任务调度执行类帮助类 <p>
 */
public class SchExecTaskHelper
{

	//业务处理类的引用
	private static SchExecTaskHelper taskHelper = null;

	/**
	 * Supplied by the constructor and reused for both transactions of a task; every begin, commit
	 * and rollback in this class goes through this one object.
	 */
	private UserTransaction userTran = null; //定义一个UserTransaction字段

	/** The task ID, set on the thread while it runs that task's BLH. */
	private static final ThreadLocal runningTask = new ThreadLocal();

	/**
	 * Whether a request with this session ID is the scheduler's own: the fixed ID, sent from the
	 * thread running a scheduled task. The same ID from any other caller is an ordinary session.
	 */
	public static boolean isSchedulerSession(String sessionID)
	{
		// runningTask is set only inside executeExecTask, just before the BLH call, and is cleared
		// in that method's finally block, so this returns true only on that thread during that
		// call.
		return "SchedulerSessionID".equals(sessionID) && runningTask.get() != null;
	}

	//定义构造方法
	public SchExecTaskHelper(UserTransaction txTran)
	{
		this.userTran = txTran;
	}

	/***
	 * 处理一个任务信息
	 * @param taskID String 任务ID
	 */
	public void processTask(String taskID)
	{
		LogWritter.sysDebug("SchExecTaskHelper:processTask: begin.");
        //待执行任务的请求消息
        RequestEvent re = null;
        //初始化动作是否成功
        boolean isSuccess = true;

        //数据库连接对象
        Connection conn = null;

        LogWritter.sysDebug("SchExecTaskHelper:processTask: 开始执行任务 " + "TaskID(" + taskID + ")");
        //初始化动作
        try
        {
            //设置UserTransaction属性
        	LogWritter.sysDebug("SchExecTaskHelper:processTask:开始初始化UserTransaction事务属性.TaskID("
                              + taskID + ")");
            // Runs before begin so that the configured timeout applies to the transaction started
            // next; if it throws, no transaction exists yet, and the rollback in the catch below
            // can then fail with IllegalStateException, which is why that exception is caught.
            initUserTrans();
            //开始事务
            LogWritter.sysDebug("SchExecTaskHelper:processTask:开始UserTransaction事务. "
            				  + "TaskID("
                               + taskID + ")");
            userTran.begin();
            //获取数据库连接
            LogWritter.sysDebug("SchExecTaskHelper:processTask:获取数据库连接对象.TaskID("
            				  + taskID + ")");
            conn = getConnection();
            //获取相应任务信息
            LogWritter.sysDebug("SchExecTaskHelper:processTask:获取相应任务信息.TaskID("
            					+ taskID + ")");
            // If the lookup returns null, reading the status in isSentStatus throws a
            // NullPointerException, which the catch below handles like any other setup failure.
            SchExecTaskInfo taskInfo = getSchTaskInfo(taskID, conn);
            //判断任务状态是否为已发送JMS队列
            LogWritter.sysDebug("SchExecTaskHelper:processTask:判断任务状态是否为已发送JMS队列,并准备执行."
            				   + "TaskID("
                               + taskID + ")");
            boolean isSentStatus = isSentStatus(taskInfo);
            // A task in any other status, for example one already set to ST_START, is skipped: the
            // exception leads to the rollback and the early return, so the BLH is never invoked.
            if (!isSentStatus)
            {
                //不是已发送JMS队列状态，忽略本次任务。
                LogWritter.sysDebug("SchExecTaskHelper:processTask:任务状态不为已发送JMS队列,忽略任务."
                				   + "TaskID("
                                   + taskID + ")");
                throw new TaxSchedulerException("01408");
            }
            //修改任务状态为“正在执行”
            LogWritter.sysDebug("SchExecTaskHelper:processTask:修改任务状态为正在执行."
            					+ "TaskID(" + taskID + ")");
            // Updates the loaded object in place, so taskInfo holds ST_START even if the database
            // update then fails and is rolled back.
            modifyTaskStatus(taskInfo, conn);
            //获取任务请求消息
            re = taskInfo.getTaskReq();

            //手动提交事务，让其他数据库连接可以看到该任务的信息状态
            LogWritter.sysDebug("SchExecTaskHelper:processTask:开始提交事务."
            					+ "TaskID(" + taskID + ")");
            // Commits before the business call so the ST_START status is stored for other
            // connections; the BLH therefore runs outside this transaction, and if the later
            // result update fails the row stays at ST_START.
            userTran.commit();
            LogWritter.sysDebug("SchExecTaskHelper:processTask:事务提交成功."
            				    + "TaskID(" + taskID + ")");

        }
        catch (Exception ex)
        {
            LogWritter.sysError(
            		"SchExecTaskHelper:processTask:初始化动作失败." +
                "TaskID(" + taskID + ")", ex);
            // Any exception above, including a failed commit, leads to the early return below once
            // the finally block has closed the connection.
            isSuccess = false;
            try
            {
                userTran.rollback();
            }
            catch (SystemException sEx)
            {
                LogWritter.sysError(
                		"SchExecTaskHelper processTask:初始化动作回滚失败." +
                    "TaskID(" + taskID + ")", sEx);
            }
            catch (IllegalStateException isEx)
            {
                LogWritter.sysError(
                		"SchExecTaskHelper processTask:初始化动作回滚失败." +
                    "TaskID(" + taskID + ")", isEx);
            }
        }
        finally
        {
            //无论初始化动作是否成功,关闭数据库连接对象
            LogWritter.sysDebug(
            		"SchExecTaskHelper processTask:关闭初始化动作使用数据库连接对象." +
                "TaskID(" + taskID + ")");
            try
            {
                // conn stays null when the failure came before getConnection, so this guard skips
                // a connection that was never opened.
                if (conn != null && !conn.isClosed())
                {
                    closeConnection(conn);
                }
            }
            catch (SQLException sqlEx)
            {
                //关闭连接时发生异常,不回滚任务
                LogWritter.sysError(
                		"SchExecTaskHelper:processTask:关闭数据库连接错误." +
                    "TaskID(" + taskID + ")", sqlEx);
            }
        }

        //如果初始化动作出错，回滚任务，并记录，退出动作。
        if (!isSuccess)
        {
            //记录日志
            LogWritter.sysError("SchExecTaskHelper:processTask:初始化动作失败." +
                                "TaskID(" + taskID + "),退出程序.");
            //退出程序
            return;
        }



        //任务状态已修改为“正在执行”
        //执行任务请求
        LogWritter.sysDebug("SchExecTaskHelper:processTask:开始进行定时任务执行."
        					+ "TaskID(" + taskID + ")");
        // Reached only after the commit succeeded; re is the request stored with the task row.
        executeExecTask(re, taskID);

        LogWritter.sysDebug("SchExecTaskHelper:processTask end." + "TaskID(" + taskID + ")");
	}

	/**
	 * @param taskInfo SchExecTaskInfo
	 * @return boolean
	 * @function 判断任务的状态是否为“已发送JMS队列”
	 */
	private static boolean isSentStatus(SchExecTaskInfo taskInfo)
	{
		boolean isSentStatus = false;
		// Trims the stored status before comparing, so a value padded with spaces still matches
		// ST_SENT.
		String taskStatus = StringUtils.stringTrim(taskInfo.getTaskStatus());

		if (taskStatus.equals(SchedulerProperties.ST_SENT))
		{
			isSentStatus = true;
		}
		else
		{
			isSentStatus = false;
		}
		return isSentStatus;
	}

    /**
    * 获取任务信息
    * @param taskID String
    * @param conn Connection
    * @return SchExecTaskInfo
    * @throws Exception
    */
   private SchExecTaskInfo getSchTaskInfo(String taskID, Connection conn) throws
       Exception
   {
       SchExecTaskInfo taskInfo = null;
       try
       {
           SchedulerTaskLogBPO queryBpo = new SchedulerTaskLogBPO();
           // Any failure is logged here and wrapped, so processTask logs it a second time in its
           // own catch.
           taskInfo = queryBpo.getSchTaskInfo(conn, taskID, true);
       }
       catch (Exception ex)
       {
           LogWritter.sysError("获取任务具体信息时发生异常，TaskID(" + taskID + ")", ex);
           throw new Exception(ex);
       }
       return taskInfo;
   }

   /**
	* 修改队列等待任务状态
	* @param taskInfo 需要修改的任务
	* @throws Exception
	*/
   private void modifyTaskStatus(SchExecTaskInfo taskInfo, Connection conn) throws
       Exception
   {
       String taskID = taskInfo.getTaskID();
       try
       {
           //数据库操作
           SchedulerTaskLogBPO updateBpo = new SchedulerTaskLogBPO();
           //设置任务状态为正在执行
           taskInfo.setTaskStatus(SchedulerProperties.ST_START);
           //修改数据库任务状态
           updateBpo.updateSchTaskInfo(conn, taskInfo);
       }
       catch (Exception ex)
       {
           LogWritter.sysError(
               "SchExecTaskHelper:modifyTaskStatus:更新数据库任务信息为正在执行发生异常.TaskID(" + taskID + ")", ex);
           throw new Exception(ex);
       }
   }


   /**
    * 执行需要调度的任务
    * @param reqEvent RequestEvent
    * @param taskID String
    */
   private void executeExecTask(RequestEvent reqEvent, String taskID)
   {
       //数据库连接对象
       Connection conn = null;
       //返回结果集
       ResponseEvent resEvent = null;
       //任务日志信息
       SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
       //定时任务信息
       SchExecTaskInfo taskInfo = new SchExecTaskInfo();
       // A fresh object is filled here rather than reusing the one loaded in processTask, so the
       // update below carries only the ID, status, times and result set in this method.
       taskInfo.setTaskID(taskID);
       //开始执行时间
       taskInfo.setTaskExecBeginTime(new Timestamp(System.currentTimeMillis()));
       //BLH name
       String blhName = reqEvent.getBizLHName();
       //SessionID
       String sessionID = "SchedulerSessionID";
       // Overwrites whatever session the stored request had; together with runningTask this makes
       // isSchedulerSession true during the BLH call.
       reqEvent.setSessionID(sessionID);

       try
       {
          LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:" + "开始执行任务调度业务，BLH名称(" + blhName + ")TaskID(" + taskID + ")");
          //计算任务执行结果
          runningTask.set(taskID);
          // Only a non-null response whose rep code is exactly "0" counts as success; a null
          // response or any other code gives ST_FAILED, and the response, even when null, is still
          // stored as the result.
          resEvent = BLHInvoker.executeBLH(reqEvent);
          //是否任务调度执行成功
          if (resEvent != null && resEvent.getRepCode().equals("0"))
          {
              LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:任务调度成功."
			             + "TaskID(" + taskID + ")");
              //业务处理成功
              taskInfo.setTaskStatus(SchedulerProperties.ST_SUCCEEDED);
          }
          else
          {
              LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:任务调度失败."
              		+ "TaskID(" + taskID + ")");
              //业务处理失败
              taskInfo.setTaskStatus(SchedulerProperties.ST_FAILED);
          }
          //结果写入任务
          taskInfo.setTaskRes(resEvent);
          //结束时间
          taskInfo.setTaskExecEndTime(new Timestamp(System.currentTimeMillis()));
       }
       catch (Exception ex)
       {
       	  LogWritter.sysError("SchExecTaskHelper:executeExecTask:执行任务时发生异常，BLH名称("
       			  			  + blhName + ")TaskID(" + taskID + ")",
       			  			  ex);
          // An exception from the business call is recorded as 04 with an end time and no result.
          taskInfo.setTaskStatus(SchedulerProperties.ST_FAILED);
          taskInfo.setTaskExecEndTime(new Timestamp(System.currentTimeMillis()));
       }
       finally
       {
          // Cleared in finally so the marker never outlives the call, even when the BLH throws;
          // otherwise a thread reused for later work would still pass isSchedulerSession.
          runningTask.remove();
       }
       //更新任务基本信息及结果
       try
       {
    	   LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:开始更新任务状态UserTransaction事务."
    			   + "TaskID(" + taskID + ")");
    	   // This second transaction is begun whatever the business outcome, so success, failure
    	   // and exception are all written; the timeout from initUserTrans is not set again here.
    	   userTran.begin();
    	   //需要新的数据库连接
    	   LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:获取新的数据库连接，用来写日志。"
    			   + "TaskID(" + taskID + ")");
    	   conn = getConnection();
    	   LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:更新任务状态为执行成功."
    			   + "TaskID(" + taskID + ")");
    	   bpo.updateSchTaskInfo(conn, taskInfo);
    	   LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:开始提交更新任务状态事务."
    			   + "TaskID(" + taskID + ")");
    	   userTran.commit();
           LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:更新任务状态事务提交成功");

       }
       catch (Exception ue)
       {

    	   LogWritter.sysError(
                   "SchExecTaskHelper:executeExecTask:更新任务调度信息失败，BLH名称("
                   + blhName + ")TaskID(" + taskID + ")",
                   ue);
           //需要回滚所有事务
           try
           {
               // Rolls back only the result update; the ST_START commit from processTask is
               // already stored and stays.
               userTran.rollback();
           }
           catch (Exception sEx)
           {
               LogWritter.sysError(
                   "SchExecTaskHelper:executeExecTask:更新任务调度信息任务回滚失败.TaskID(" + taskID + ")",
                   sEx);
           }

       }finally
       {
    	   //关闭数据库连接
    	   LogWritter.sysDebug("SchExecTaskHelper:executeExecTask:关闭修改任务执行结果的数据库连接。"
    			   + "TaskID(" + taskID + ")");
    	   try
           {
               // Same guard as in processTask: conn is still null if begin or getConnection
               // failed.
               if (conn != null && !conn.isClosed())
               {
                   closeConnection(conn);
               }
           }
           catch (SQLException sqlEx)
           {
               //关闭连接时发生异常,不回滚任务
               LogWritter.sysError(
                   "SchExecTaskHelper:executeExecTask:关闭数据库连接错误.TaskID(" + taskID + ")", sqlEx);
           }
       }
   }
    /**
	 * 获取默认数据库连接
	 * @return Connection
	 */
	private Connection getConnection() throws TaxLookupException
	{
		Connection con = null;
		String dsname = null;

		// The data source name is read from the ctp.default.dsname setting on each call; each
		// phase of a task fetches its own connection through here.
		dsname = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
		con = DSLocator.singleton().getLocalInstance(dsname);

		return con;
	}

	/**
	 * 关闭数据库连接
	 * @param conn Connection
	 */
	private void closeConnection(Connection conn)
	{
		// Close errors are only logged, so a failure to close never changes a task's outcome.
		try
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		catch (SQLException sqle)
		{
			LogWritter.sysError(sqle.toString(), sqle);
		}
	}

	/**
	 * 设置UserTransaction的事务超时时间
	 * @throws Exception
	 */
	private void initUserTrans() throws Exception
	{

		//从配置系统的"ctp.schjms.transactiontimeout"项获取事务超时设置
		String strTxTimeout = ApplicationContext.singleton().getValueAsString("ctp.schjms.transactiontimeout");

		//缺省值
		int txTimeout = 30;
		// A null setting keeps the default of 30; a value is trimmed before parsing, so " 60 "
		// gives 60, while "abc" is logged and falls back to 30.
		if (strTxTimeout != null)
		{
			try
			{
				txTimeout = Integer.parseInt(strTxTimeout.trim());
			}
			catch (NumberFormatException ex1)
			{
				LogWritter.sysError(
					"消息Bean的事务超时时间设置有误! strTxTimeout=\"" + strTxTimeout + "\"", ex1);
				txTimeout = 30;
			}
		}

		//设置事务超时时间
		try
		{
			// JTA takes this timeout in seconds; a SystemException is rethrown as a plain
			// Exception so processTask treats it as a setup failure and never begins the
			// transaction.
			userTran.setTransactionTimeout(txTimeout);
		}
		catch (SystemException sEx)
		{
			LogWritter.sysError("消息Bean的事务超时时间设置发生异常!", sEx);
			throw new Exception("消息Bean的事务超时时间设置发生异常!");
		}

	}
}
