/*
 * Maps rows of T_XT_SCHEDULERTASKLOG to instances of this class and gives the scheduler insert,
 * lookup, list, update and delete operations on that table. Each column setter stores the field
 * and also records the value under its column name in the inherited status map. The request and
 * response events are handled separately: they are queued in objectBuffer and written by a
 * saveLOBS call that runs after the row itself is inserted or updated. Read paths run findAll,
 * which builds one new instance per row through loadConcreteBPO, and then copy those instances
 * into SchExecTaskInfo objects. Each operation sets its own where clause, order and LOB where
 * clause on this instance before it runs its statement.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.bpo.BaseBPO;
import com.valvolia.core.bpo.BaseBPOWithLOB;
import com.valvolia.core.bpo.DataObjectList;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 定时任务日志表的数据访问对象
 */
public class SchedulerTaskLogBPO extends BaseBPOWithLOB
{
	
    //表名已经固定
    private static final String TABLENAME="T_XT_SCHEDULERTASKLOG"; 

    /**
     * Next log number chosen by saveSchTaskInfo and set only through setLogID; neither load nor
     * loadConcreteBPO reads LOGID back into it.
     */
    private Integer logId; //日志ID
    private String taskID; //任务ID
	private String userID; //任务请求用户
	private String previousTaskID; //前驱任务ID
	/**
	 * The plain setters for the two event fields put nothing into status; only setReqEventAsBLOB
	 * and setResEventAsBLOB queue an event in objectBuffer for saveLOBS.
	 */
	private RequestEvent reqEvent; //请求事件
	private ResponseEvent resEvent; //响应事件
	private Timestamp taskReserveStartTime; //任务预定执行时间
	private Timestamp taskExecEndTime; //任务执行完成时间
	private String taskStatus; //任务状态
	/**
	 * updateSchTaskInfo with a ResponseEvent sets this to "1" after a failed run and to "3" after
	 * a successful one.
	 */
	private String taskPriority; //任务优先级
    private String taskName; //任务名称
	private Timestamp taskExecBeginTime; //任务执行开始时间

    
 
      
	/**
	 * Returns the highest LOGID in the table, or 0 when the table is empty, because MAX over no
	 * rows yields SQL NULL and JDBC getInt reads NULL as 0.
	 */
	public int getMaxTaskNumber(Connection con) throws SQLException{
		int logID =0;
		Statement stmt = null;
        // The statement is created before the try, so if creation fails there is nothing to close;
        // closing the statement in finally also closes the ResultSet it produced.
        stmt = con.createStatement();
		try {
		ResultSet rs = stmt.executeQuery("SELECT MAX(LOGID) FROM "+TABLENAME);
	    
		if (rs.next()) {
			logID = rs.getInt(1);
		}
		} finally {
		if (stmt != null) {
			stmt.close();
		}
		}
		return logID;
	 }
        
	/**
         * 保存taskInfo信息到设置好的Map中
         * 
         * @param con
         *            数据库连接
         * @param taskInfo
         *            需要保持的任务信息
         * @throws SQLException
         * @throws TaxBaseBizException
         */
        public void saveSchTaskInfo(Connection con,SchExecTaskInfo taskInfo)  throws SQLException,TaxBaseBizException{
               LogWritter.sysDebug("Set task info attributes");
          
        // The new LOGID is the current maximum plus one; for example a maximum of 41 gives 42, and
        // an empty table gives 1.
        int logID=getMaxTaskNumber(con);
        LogWritter.sysDebug("Now there are "+logID+" numbers tasks been reserved!");
       	setLogID(new Integer(logID+1));
        setTaskID(taskInfo.getTaskID());
        setUserID(taskInfo.getUserID());
        setPreviousTaskID(taskInfo.getPreviousTaskID());
        setTaskReserveStartTime(taskInfo.getTaskReserveTime());
        setTaskStatus(taskInfo.getTaskStatus());
        setTaskPriority(taskInfo.getTaskPriority());
        setTaskName(taskInfo.getTaskName());
        setTaskExecBeginTime(taskInfo.getTaskExecBeginTime());
               LogWritter.sysDebug("Insert task info");
        // The row must exist before saveLOBS runs, because the LOB write below locates it by
        // TASKID.
        insert(con);
               LogWritter.sysDebug("Insert blob data info");
        setReqEventAsBLOB(taskInfo.getTaskReq());
        setResEventAsBLOB(taskInfo.getTaskRes());
        // The LOB where clause matches on TASKID rather than LOGID, so it matches every row that
        // has this task ID.
        setLobSqlWhere("TASKID="+toSqlLiteral(taskInfo.getTaskID()));
        saveLOBS(con);
               LogWritter.sysDebug("Insert blob data successful");
        }

        /**
         * 将字符串转换为SQL字符串常量，单引号按SQL规则转义
         *
         * @param value
         *            字符串值
         * @return String SQL字符串常量
         */
        private static String toSqlLiteral(String value)
        {
                // Wraps the value in single quotes and doubles each embedded quote, so a'b becomes
                // 'a''b'; a null value becomes the quoted text null, because
                // String.valueOf(Object) returns "null".
                return "'" + String.valueOf(value).replace("'", "''") + "'";
        }
        
        /**
         * 根据taskID获取相应LOB型数据构成SchExecTaskInfo
   *
         * @param con
         *            数据库连接
         * @param taskID
         *            任务唯一标识
         * @param isLocked
         *            是否加锁查询
         * @return SchExecTaskInfo 定时任务信息
         * @throws SQLException
         */
       public SchExecTaskInfo getSchTaskInfo(Connection con, String taskID,boolean isLocked) throws SQLException {
           SchExecTaskInfo seti=null;
            // The task ID is bound as a parameter here, unlike the quoted literals that the update
            // and delete methods build with toSqlLiteral.
            setSqlWhere("TASKID = ?");
            ArrayList paramList = new ArrayList();
            paramList.add(taskID);
            setSqlParams(paramList);
            // The lock clause is carried in the order text, so the locked query ends with ORDER BY
            // LOGID FOR UPDATE; under standard SQL the matched rows stay locked until the
            // connection's transaction ends.
            if (isLocked){
              setSqlOrder("LOGID FOR UPDATE");
            }else{
              setSqlOrder("LOGID");
            }
            DataObjectList dol = findAll(con, true);
            long num = dol.getTotalCount();
            if (num < 1) {
                LogWritter.sysInfo("在数据库中不存在该条记录，taskID : " + taskID);
                return null;
            }
            // Duplicate task IDs are only logged; the result is still built from index 0, which
            // under the ascending LOGID order is the row with the lowest LOGID.
            if (num > 1) {
                LogWritter.sysError("在数据库中存在多条该记录，taskID ： "+ taskID);
            }
            // Every column field except LOGID is copied; the request and response events are the
            // objects loadConcreteBPO read from the LOB columns.
            seti = new SchExecTaskInfo();
            SchedulerTaskLogBPO bpo = (SchedulerTaskLogBPO)dol.getBpo(0);
            seti.setTaskID(bpo.getTaskID());
            seti.setUserID(bpo.getUserID());
            seti.setPreviousTaskID(bpo.getPreviousTaskID());
            seti.setTaskStatus(bpo.getTaskStatus());
            seti.setTaskPriority(bpo.getTaskPriority());
            seti.setTaskReserveTime(bpo.getTaskReserveStartTime());
            seti.setTaskExecEndTime(bpo.getTaskExecEndTime());
            seti.setTaskName(bpo.getTaskName());
            seti.setTaskExecBeginTime(bpo.getTaskExecBeginTime());
            seti.setTaskReq(bpo.getReqEvent());
            seti.setTaskRes(bpo.getResEvent());
            return seti;
        }

        /**
         * 返回所有的没有启动执行或者已发送的任务
  * 
         * @param con
         *            数据库连接
         * @param schThisRunTime
         *            本次调度时间，只返回预定执行时间不晚于该时间的任务
         * @return ArrayList 中存放的为SchExecTaskInfo
         * @throws SQLException
         */
        public ArrayList getSchTaskList(Connection con, Timestamp schThisRunTime)  throws SQLException,TaxBaseBizException{
            // Collects tasks still waiting to run: all reserved ones first, then all sent ones,
            // each with a reservation time no later than schThisRunTime and each group sorted
            // newest first.
            ArrayList undoTaskList = new ArrayList();
            // Null user, begin time and task name leave those filters out, so only the inclusive
            // upper time bound and the status restrict the query.
            ArrayList unstartupTaskList=getSchTaskList(con,null,null, schThisRunTime, SchedulerProperties.ST_RESERVED,null);
            ArrayList hasSentTaskList=getSchTaskList(con,null,null, schThisRunTime, SchedulerProperties.ST_SENT,null);
            if((unstartupTaskList != null) && (unstartupTaskList.size() > 0)){
                undoTaskList.addAll(unstartupTaskList);
            }
            if((hasSentTaskList != null) && (hasSentTaskList.size() > 0)){
                undoTaskList.addAll(hasSentTaskList);
            }
          return undoTaskList;
        }
        /**
         * 根据UserID、预定执行时间查询状态为"01"的任务，并返回
         * 
         * @param con
         *            数据库连接
         * @param userID
         *            用户ID
         * @param beginTime
         *            执行起始时间
         * @param endTime
         *            执行结束时间
         * @return ArrayList 中存放的为SchExecTaskInfo
         * @throws SQLException
         */
        public ArrayList getSchTaskList(Connection con, String userID,
                Timestamp beginTime, Timestamp endTime) throws SQLException,TaxBaseBizException
        {
          // Narrows the status to ST_RESERVED and leaves the task name unfiltered.
          return getSchTaskList(con,userID,beginTime, endTime, SchedulerProperties.ST_RESERVED ,null);
          
        }

        /**
         * 根据UserID、TickTime*、TaskStatus查询taskCondition对象数组，并返回
         * 
         * @param con
         *            数据库连接
         * @param userID
         *            用户ID
         * @param beginTime
         *            执行起始时间
         * @param endTime
         *            执行结束时间
         * @param taskStatus
         *            任务状态
         * @return ArrayList对象数组
         * @throws SQLException
         */
        public ArrayList getSchTaskList(Connection con, String userID,
                Timestamp beginTime, Timestamp endTime, String taskStatus) throws SQLException,TaxBaseBizException
        {
          // Same query with the task-name filter left out.
          return getSchTaskList(con,userID,beginTime, endTime, taskStatus ,null);
          
        }

        /**
         * 根据UserID、TickTime*、TaskStatus*、TaskName*查询taskCondition对象数组，并返回
  * 
         * @param con
         *            数据库连接
         * @param userID
         *            用户ID
         * @param beginTime
         *            执行起始时间
         * @param endTime
         *            执行结束时间
         * @param taskStatus
         *            任务状态
         * @param taskName
         *            任务名称
         * @return ArrayList对象数组
         * @throws SQLException
         */
        public ArrayList getSchTaskList(Connection con, String userID,
                Timestamp beginTime, Timestamp endTime, String taskStatus, String taskName) throws SQLException,TaxBaseBizException
        {
              ArrayList taskList = new ArrayList();
              ArrayList bpoList = new ArrayList();
              ArrayList paramList = new ArrayList();
              DataObjectList dol = null;
              StringBuffer strSql = new StringBuffer();
              // A missing connection fails with business error code 01410 before any SQL is built.
              if (null == con)  
              {
                 throw new TaxBaseBizException("01410");
              }
              // Each supplied filter adds one "column op ?" term, joined by AND, and appends its
              // value to paramList in the same order so placeholders and values line up; for
              // example a begin time and a status give TASKRESERVESTARTTIME>= ? AND TASKSTATUS= ?
              // with params [beginTime, taskStatus].
              if (null != beginTime )
              {
                     strSql.append("TASKRESERVESTARTTIME");
                     strSql.append(">= ?");
                     paramList.add(beginTime);
              }
              // Both time bounds are inclusive, so a task reserved exactly at endTime is returned.
              if (null != endTime)
             {
              if (strSql.length()>0)
                     strSql.append(" AND ");
                     strSql.append("TASKRESERVESTARTTIME");
                     strSql.append("<= ?");
                     paramList.add(endTime);
             }
              // An empty string is treated the same as null and adds no filter.
              if (null != userID && userID.length() > 0)
              {
                     if (strSql.length()>0)
                            strSql.append(" AND ");
                     strSql.append("USERID").append("= ?");
                     paramList.add(userID);
              }
              if (null != taskStatus && taskStatus.length() > 0)
              {
                     if (strSql.length()>0)
                            strSql.append(" AND ");
                     strSql.append("TASKSTATUS").append("= ?");
                     paramList.add(taskStatus);  
              }
 
              if (null != taskName && taskName.length() > 0)
              {
                     if (strSql.length()>0)
                            strSql.append(" AND ");
                     strSql.append("TASKNAME").append("= ?");
                     paramList.add(taskName);   
              }
              // When no filter was supplied, setSqlWhere and setSqlParams are not called on this
              // path.
              if (strSql.length()>0)
              {
                     setSqlWhere(strSql.toString());
                     setSqlParams(paramList);
              }
              // Results come newest reservation first.
              setSqlOrder("TASKRESERVESTARTTIME DESC");
              // The items-per-page value is set to 0 on every call before findAll runs.
              setItemsPerPage(0);
              dol = findAll(con, false);
                 // A query with no rows returns an empty list, not null.
                 if (dol.hasResult()){
                    bpoList = dol.getBpoObject();
                    return bpoListToTaskList(bpoList);
                 }else{ 
                    return taskList;
                 }
        }

        /**
         * 将BPOArrayList对象转换成SchExecTaskInfoArrayList对象
         * 
         * @param bpoList
         * @return ArrayList 中存放的为SchExecTaskInfo
         */
        private ArrayList bpoListToTaskList(ArrayList bpoList)
        {
                ArrayList taskList = new ArrayList();
                // Null entries are skipped, so the result can be shorter than bpoList; LOGID is
                // not carried over into SchExecTaskInfo.
                for (int i = 0; i < bpoList.size(); i++)
                {
                        Object objBpo = bpoList.get(i);
                        if (objBpo != null)
                        {
                                SchedulerTaskLogBPO bpo = (SchedulerTaskLogBPO) objBpo;

                                SchExecTaskInfo seti = new SchExecTaskInfo();
                                seti.setTaskID(bpo.getTaskID());
                                seti.setUserID(bpo.getUserID());
                                seti.setPreviousTaskID(bpo.getPreviousTaskID());
                                seti.setTaskStatus(bpo.getTaskStatus());
                                seti.setTaskPriority(bpo.getTaskPriority());
                                seti.setTaskReserveTime(bpo.getTaskReserveStartTime());
                                seti.setTaskExecEndTime(bpo.getTaskExecEndTime());
                                seti.setTaskName(bpo.getTaskName());
                                seti.setTaskExecBeginTime(bpo.getTaskExecBeginTime());
                                seti.setTaskReq(bpo.getReqEvent());
                                seti.setTaskRes(bpo.getResEvent());
                                taskList.add(seti);
                        }
                }
                return taskList;
        }

        
        
        /**
         * 删除预设的任务执行信息
  * 
         * @param con
         *            数据库连接
         * @param taskID
         *            任务唯一标识
         * @throws SQLException
         */
        public void deleteSchTask(Connection con, String taskID) throws SQLException
        {
               // Deletes every row whose TASKID matches; the ID is inlined as a quoted literal
               // built by toSqlLiteral.
               setSqlWhere("TASKID = " + toSqlLiteral(taskID));
                delete(con);
        }

        /**
         * 根据ResponseEvent，设置该任务包含的内容
         * 
         * @param con
         *            数据库连接
         * @param taskID
         *            任务ID
         * @param  resEvent
         *            任务执行时的批处理响应
         * @throws SQLException
         * @throws TaxBaseBizException
         */
        public void updateSchTaskInfo(Connection con, String taskID,ResponseEvent resEvent) throws SQLException,TaxBaseBizException{
		// Only a response code equal to "0" counts as success; every other code takes the failure
		// branch.
		if (resEvent.getRepCode().equals("0")){
                 //任务成功完成后，设置状态
          		 LogWritter.sysDebug("set the status to successful");
                 setTaskStatus(SchedulerProperties.ST_SUCCEEDED);
        		 LogWritter.sysDebug("set the  priority to low");
                 //设置为低优先级，即数字越大优先级越低
                 setTaskPriority("3");
                 // Only the success branch stamps an end time; the failure branch sets status and
                 // priority but no end time.
                 setTaskExecEndTime(new Timestamp(System.currentTimeMillis()));
		}else{
      		 LogWritter.sysDebug("set the status to failed");
             setTaskStatus(SchedulerProperties.ST_FAILED);
    		 LogWritter.sysDebug("set the  priority to high");
             //设置为高优先级，即数字越小优先级越高
	         setTaskPriority("1");
		}
         // The row columns are updated first, then the response event is queued and written to the
         // RESEVENT LOB of the rows with the same TASKID.
         setSqlWhere("TASKID="+toSqlLiteral(taskID));
         update(con);
         setResEventAsBLOB(resEvent);
         setLobSqlWhere("TASKID="+toSqlLiteral(taskID));
         saveLOBS(con);
	}
 


        /**
         * 根据任务状态，设置该任务状态；主要作用是设置任务状态为执行中
         * 
         * @param con
         *            数据库连接
         * @param taskInfo
         *            任务信息
         * @throws SQLException,TaxBaseBizException
         */  
        public void updateSchTaskStatus(Connection con, SchExecTaskInfo taskInfo) throws SQLException,TaxBaseBizException{
           // A null task ID is rejected up front because the where clause of the update is built
           // from it.
           String taskID=taskInfo.getTaskID();
           if(null==taskID){
              LogWritter.sysError("The taskID attribue in the update taskinfo should not be null!");
              throw new TaxBaseBizException("The taskID attribue in the update taskinfo should not be null!"); 
           }

               LogWritter.sysDebug("Set where sql.");
          setSqlWhere("TASKID="+toSqlLiteral(taskID));

           
               LogWritter.sysDebug("Set task info attributes");
        // Null fields in taskInfo are skipped, so this call puts only the non-null values into
        // status instead of overwriting columns with null.
        setTaskID(taskInfo.getTaskID());
        if(taskInfo.getUserID()!=null)
          setUserID(taskInfo.getUserID());
        if(taskInfo.getPreviousTaskID()!=null)
          setPreviousTaskID(taskInfo.getPreviousTaskID());
        if(taskInfo.getTaskReserveTime()!=null)
          setTaskReserveStartTime(taskInfo.getTaskReserveTime());
        if(taskInfo.getTaskExecEndTime()!=null)
          setTaskExecEndTime(taskInfo.getTaskExecEndTime());
        if(taskInfo.getTaskPriority()!=null)
          setTaskPriority(taskInfo.getTaskPriority());   
        if(taskInfo.getTaskStatus()!=null)
          setTaskStatus(taskInfo.getTaskStatus());
        if(taskInfo.getTaskName()!=null)
          setTaskName(taskInfo.getTaskName());
        if(taskInfo.getTaskExecBeginTime()!=null)
          setTaskExecBeginTime(taskInfo.getTaskExecBeginTime());
               LogWritter.sysDebug("update task status");
        // Only the plain columns are updated here; neither event is queued and saveLOBS is not
        // called.
        update(con);
   }
     /**
         * 根据taskInfo更新任务信息及LOB数据
         * 
         * @param con
         *            数据库连接
         * @param taskInfo
         *            需要更新的任务信息
         * @throws SQLException
         * @throws TaxBaseBizException
         */
        public void updateSchTaskInfo(Connection con,SchExecTaskInfo taskInfo)  throws SQLException,TaxBaseBizException{
           // Follows the same checks and column copying as updateSchTaskStatus, then also writes
           // the event LOBs.
           String taskID=taskInfo.getTaskID();
           if(null==taskID){
              LogWritter.sysError("The taskID attribue in the update taskinfo should not be null!");
              throw new TaxBaseBizException("The taskID attribue in the update taskinfo should not be null!"); 
           }

               LogWritter.sysDebug("Set where sql.");
          setSqlWhere("TASKID="+toSqlLiteral(taskID));

           
               LogWritter.sysDebug("Set task info attributes");
        setTaskID(taskInfo.getTaskID());
        if(taskInfo.getUserID()!=null)
          setUserID(taskInfo.getUserID());
        if(taskInfo.getPreviousTaskID()!=null)
          setPreviousTaskID(taskInfo.getPreviousTaskID());
        if(taskInfo.getTaskReserveTime()!=null)
          setTaskReserveStartTime(taskInfo.getTaskReserveTime());
        if(taskInfo.getTaskExecEndTime()!=null)
          setTaskExecEndTime(taskInfo.getTaskExecEndTime());
        if(taskInfo.getTaskPriority()!=null)
          setTaskPriority(taskInfo.getTaskPriority());   
        if(taskInfo.getTaskStatus()!=null)
          setTaskStatus(taskInfo.getTaskStatus());
        if(taskInfo.getTaskName()!=null)
          setTaskName(taskInfo.getTaskName());
       if(taskInfo.getTaskExecBeginTime()!=null)
          setTaskExecBeginTime(taskInfo.getTaskExecBeginTime());
               LogWritter.sysDebug("Insert task info");
        update(con);
        // Each event is queued in objectBuffer only when it is non-null, while saveLOBS is called
        // in every case once the row update succeeds.
        if(taskInfo.getTaskReq()!=null)
          setReqEventAsBLOB(taskInfo.getTaskReq());
        if(taskInfo.getTaskRes()!=null)
          setResEventAsBLOB(taskInfo.getTaskRes());
        setLobSqlWhere("TASKID="+toSqlLiteral(taskID));
        saveLOBS(con);
   }

        protected boolean getHasLrrq() {
                return false;
        }

  protected boolean getHasXgrq() {
                return false;
        }

  /**
   * Returns the fixed table name; getMaxTaskNumber reads TABLENAME directly as well.
   */
  protected String getTableName() {
                return TABLENAME;
        }
        
        public String getTaskID() {
                return taskID;
        }
        
        public String getUserID() {
                return userID;
        }
        
        public String getPreviousTaskID() {
                return previousTaskID;
        }
        
        public RequestEvent getReqEvent() {
                return reqEvent;
        }
        
        public ResponseEvent getResEvent() {
                return resEvent;
        }
        
        public Timestamp getTaskReserveStartTime() {
                return taskReserveStartTime;
        }
        
        public Timestamp getTaskExecEndTime() {
                return taskExecEndTime;
        }
        
        public String getTaskStatus() {
                return taskStatus;
        }
        
        public String getTaskPriority() {
                return taskPriority;
        }

        public String getTaskName() {
                return taskName;
        }

        public Timestamp getTaskExecBeginTime() {
                return taskExecBeginTime;
        }
        
        /**
         * Each column setter stores the field and puts the value into status under its column
         * name; for example setTaskID("T1") records TASKID as T1.
         */
        public void setTaskID(String id) {
                taskID = id;
                status.put("TASKID", id);
        }
        
        public void setUserID(String id) {
                userID = id;
                status.put("USERID", id);
        }
        
        public void setPreviousTaskID(String id) {
                previousTaskID = id;
                status.put("PREVIOUSTASKID", id);
        }
        
        /**
         * Sets only the field, putting nothing into status or objectBuffer; loadConcreteBPO uses
         * this form for events read from the database.
         */
        public void setReqEvent(RequestEvent evn) {
                reqEvent = evn;
        }
        
        public void setResEvent(ResponseEvent evn) {
                resEvent = evn;
        }
        
        public void setTaskReserveStartTime(Timestamp ts) {
                taskReserveStartTime = ts;
                status.put("TASKRESERVESTARTTIME", ts);
        }
        
        public void setTaskExecEndTime(Timestamp ts) {
                taskExecEndTime = ts;
                status.put("TASKEXECENDTIME", ts);
        }
        
        public void setTaskStatus(String s) {
                taskStatus = s;
                status.put("TASKSTATUS", s);
        }
        
        public void setTaskPriority(String s) {
                taskPriority = s;
                status.put("TASKPRIORITY", s);
        }

        /**
         * Records LOGID in status as well; saveSchTaskInfo is the only caller shown.
         */
        public void setLogID(Integer i) {
                logId = i;
                status.put("LOGID", i);
        }

        public void setTaskName(String s) {
                taskName = s;
                status.put("TASKNAME", s);
        }

        public void setTaskExecBeginTime(Timestamp t) {
                taskExecBeginTime = t;
                status.put("TASKEXECBEGINTIME", t);
        }

        /**
         * Sets the reqEvent and puts it into the object buffer to be saved
         * as a LOB.
  * 
         * @param evn
         *            RequestEvent reqEvent value.
         * @throws SQLException
         */
        public void setReqEventAsBLOB(RequestEvent evn) throws SQLException
        {
                // Besides the field, queues the event under REQEVENT in objectBuffer so the next
                // saveLOBS writes it.
                this.reqEvent = evn;
                objectBuffer.put("REQEVENT",evn);
        }

        /**
         * Sets the resEvent and puts it into the object buffer to be saved
         * as a LOB.
         * 
         * @param evn
         *            ResponseEvent resEvent value.
         * @throws SQLException
         */
        public void setResEventAsBLOB(ResponseEvent evn) throws SQLException
        {
                this.resEvent = evn;
                // Queues the response event under RESEVENT in objectBuffer for the next saveLOBS.
                objectBuffer.put("RESEVENT",evn);
        }


        /**
         * Copies the first row that findAll returns into this instance's fields; the fields are
         * assigned directly, so status is left unchanged, and logId is not loaded.
         */
        protected void load(Connection con) throws SQLException {
          DataObjectList result = findAll(con, true);
          SchedulerTaskLogBPO bpo = (SchedulerTaskLogBPO)result.getBpo(0);
          taskID=bpo.getTaskID();
          userID=bpo.getUserID();
          previousTaskID=bpo.getPreviousTaskID();
          reqEvent=bpo.getReqEvent();
          resEvent=bpo.getResEvent();
          taskReserveStartTime=bpo.getTaskReserveStartTime();
          taskExecEndTime=bpo.getTaskExecEndTime();
          taskStatus=bpo.getTaskStatus();
          taskPriority=bpo.getTaskPriority();
          taskName=bpo.getTaskName();
          taskExecBeginTime=bpo.getTaskExecBeginTime();
        }

        /**
         * Builds a fresh instance for each result row, so rows share no field values, and fills it
         * through the column setters.
         */
        protected BaseBPO loadConcreteBPO(ResultSet rs) throws SQLException
        {
          SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
          try
          {
            bpo.setTaskID(rs.getString("TASKID"));
            LogWritter.sysDebug("增加TaskID 为("+rs.getString("TASKID")+")任务");
            bpo.setUserID(rs.getString("USERID"));
            bpo.setPreviousTaskID(rs.getString("PREVIOUSTASKID"));
            // LOB columns are read through readObject and cast to their event types.
            bpo.setReqEvent((RequestEvent)readObject(rs,"REQEVENT"));
            bpo.setResEvent((ResponseEvent)readObject(rs,"RESEVENT"));
            bpo.setTaskReserveStartTime(rs.getTimestamp("TASKRESERVESTARTTIME"));
            bpo.setTaskExecEndTime(rs.getTimestamp("TASKEXECENDTIME"));
            bpo.setTaskStatus(rs.getString("TASKSTATUS"));
            bpo.setTaskPriority(rs.getString("TASKPRIORITY"));
            bpo.setTaskName(rs.getString("TASKNAME"));
            bpo.setTaskExecBeginTime(rs.getTimestamp("TASKEXECBEGINTIME"));
          }
          catch(TaxBaseBizException e)
          {
              e.printStackTrace();
              SQLException se = new SQLException(e.getMessage());
              se.initCause(e);
              throw se;

          }
          return bpo;
        }

        /**
         * Resets the column fields only; logId, status and objectBuffer are not cleared by this
         * method.
         */
        protected void cleanAttribute() {
                taskID = null;
                userID = null;
                previousTaskID = null;
                reqEvent = null;
                resEvent = null;
                taskReserveStartTime = null;
                taskExecEndTime = null;
                taskStatus = null;
                taskPriority = null;
                taskName = null;
                taskExecBeginTime = null;
        }
}
