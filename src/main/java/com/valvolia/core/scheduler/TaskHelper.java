/*
 * Saves scheduled tasks to the scheduler task log, one row per run time, and gives each row a
 * fresh sequence ID. The single-time save does the work. The interval and calendar-array overloads
 * call it once per run time, and the overloads without a name pass a null task name. Each save
 * also writes an area code into the caller's request before the request is stored.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.security.DBUserPoolBPO;
import com.valvolia.core.utility.sequence.SequenceNumCreator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class TaskHelper {
    
	public static String save(Connection con,String userID, RequestEvent reqEvent,Calendar startTime) 
		throws TaxBaseBizException,SQLException{
		
		return save(con,userID,reqEvent,startTime,null);
	}
	
	public static String save(Connection con,String userID, RequestEvent reqEvent,Calendar startTime,String taskName) 
		throws TaxBaseBizException,SQLException{
		
		SchExecTaskInfo taskInfo = new SchExecTaskInfo();
		// Draws an ID from the SQ_XT_SCHEDULERTASKLOG sequence with prefix "T" and uses only the
		// first element. A null list or a null first element stops the save before anything is
		// written.
		ArrayList sequenceNums = SequenceNumCreator.getSequenceNum("T","SQ_XT_SCHEDULERTASKLOG",1,con);
		if( null == sequenceNums )
			throw new TaxBaseBizException("Haven't get sequence number.");
		String taskID = (String)sequenceNums.get(0);
		
		if( null == taskID )
			throw new TaxBaseBizException("Haven't get sequence number.");
        
        // This runs before the task is built, so the stored request already carries the area code
        // taken from its session's login.
        String areaCode = getAreaCodeBySessionId(con, reqEvent.getSessionID());
        // 设置请求中的区域代码
        reqEvent.setAreaCode(areaCode);
		
		// 指定任务ID
		taskInfo.setTaskID( taskID );
		// 填入用户ID
		taskInfo.setUserID( userID );
		// 设置任务的状态为未执行状态(01)
		taskInfo.setTaskStatus( SchedulerProperties.ST_RESERVED );
		// 填入申请处理的请求信息
		taskInfo.setTaskReq( reqEvent );
		// 设置处理的时间，例：7:10:00
		taskInfo.setTaskReserveTime(DateUtils.convUtilCalendarToSqlTimestamp(startTime));
		//设置任务名称
		taskInfo.setTaskName(taskName);
		
		//将申请的任务保存至任务日志表中
		SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
		bpo.saveSchTaskInfo(con,taskInfo);
		
		return taskID;
	}

	public static String[] save(Connection con,int times,int intervalTime,
		String userID, RequestEvent reqEvent,Calendar startTime) 
		throws TaxBaseBizException,SQLException{
		
		return save(con,times,intervalTime,userID,reqEvent,startTime,null);
	}
	
	public static String[] save(Connection con,int times,int intervalTime,
		String userID, RequestEvent reqEvent,Calendar startTime,String taskName) 
		throws TaxBaseBizException,SQLException{
		
		String[] taskList = new String[times];
		// cal is the caller's own Calendar, not a copy, and the loop's add also runs after the
		// last pass. With times 3, interval 60 and start 7:10:00, tasks are saved for 7:10:00,
		// 7:11:00 and 7:12:00, and the caller's Calendar ends at 7:13:00.
		Calendar cal = startTime;
		
		for(int i=0;i<times;i++,cal.add(Calendar.SECOND,intervalTime)){
		
			String taskID = save(con,userID,reqEvent,cal,taskName);
			
			taskList[i] = taskID;
		}
		
		return taskList;
	}
	
	public static String[] save(Connection con,
		String userID, RequestEvent reqEvent,Calendar[] startTime) 
		throws TaxBaseBizException,SQLException{
		
		return save(con,userID,reqEvent,startTime,null);
	}

	public static String[] save(Connection con,
		String userID, RequestEvent reqEvent,Calendar[] startTime,String taskName) 
		throws TaxBaseBizException,SQLException{
		
		// Saves one task per element in the same order, so taskList[i] is the ID for startTime[i].
		// An empty array gives an empty result.
		int times = startTime.length;
	
		String[] taskList = new String[times];
		
		for(int i=0;i<times;i++){

			Calendar cal = startTime[i];

			String taskID = save(con,userID,reqEvent,cal,taskName);
			
			taskList[i] = taskID;
		}
		
		return taskList;
	}
    
    /**
     * 根据SessionID取得地区代码
     * @param conn 数据库连接
     * @param sessionId SessionID
     * @return 对应地区代码，不存在时null
     * @throws SQLException
     */
    private synchronized static String getAreaCodeBySessionId(Connection conn,
                                                              String sessionId)
            throws SQLException {
        String areaCode = null;
        // The method is synchronized on the class, so concurrent saves do this lookup one at a
        // time.
        DBUserPoolBPO dbUserPoolBPO = new DBUserPoolBPO();
        dbUserPoolBPO.setSessionid(sessionId);
        String userId = dbUserPoolBPO.getDbUserLoginId(conn);
        // The area code is the first five characters of the session's database login ID.
        areaCode = StringUtils.left(userId, 5);
        return areaCode;
    }

}
