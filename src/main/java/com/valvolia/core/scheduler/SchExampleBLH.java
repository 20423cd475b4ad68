/*
 * A sample business-logic handler that lists the scheduler tasks recorded in the database and
 * prints each task's ID and status to standard output.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 简单示例，仅供参考
 */
public class SchExampleBLH extends BaseBizLogicHandler {

	public ResponseEvent validateData(RequestEvent req, Connection conn) {
		// There is no validation: null is returned for every request.
		return null;
	}

	public ResponseEvent performTask(RequestEvent req, Connection conn) throws SQLException, TaxBaseBizException {
		ResponseEvent resEvent = new ResponseEvent();
		
		// The response code is set to 0 before any work, and the response is returned unchanged
		// after the loop.
		resEvent.setRepCode("0");

		LogWritter.sysDebug("SchExampleBLH.java:performTask:Begin...");
		
		SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
		// All four remaining arguments are null; the list elements are cast to SchExecTaskInfo
		// below.
		ArrayList taskList = bpo.getSchTaskList(conn, null, null, null, null);
		
		// 输出每个定时任务的ID和状态
		for (int i=0; i<taskList.size(); i++) {
			SchExecTaskInfo seti = (SchExecTaskInfo)(taskList.get(i));
			String taskID = seti.getTaskID();
			String status = seti.getTaskStatus();
			System.out.println("taskID = " + taskID + "; status is " + status);
		}
	
		LogWritter.sysDebug("SchExampleBLH.java:performTask:End.");
		
		return resEvent;
	}

	
}
