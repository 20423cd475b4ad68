/*
 * Handles a task lookup request: casts the request to SchTaskReqEvent, rejects a missing request
 * or task ID with business error codes, reads the task by ID through SchedulerTaskLogBPO without a
 * row lock, and returns it wrapped in a SchResultResEvent.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>
 * 查询定时任务业务功能；根据传递的TaskID查询相应的定时任务
 * </p>
 */

public class SearchSchTaskBLH extends BaseBizLogicHandler{

    public SearchSchTaskBLH() {
        super();
    }

    /**
     * 验证客户端请求是否合法
     * <p>
     * 1.校验客户端请求参数是否合法
     * </p>
     * @param req RequestEvent
     * @param conn Connection
     * @return ResponseEvent
     */
    public ResponseEvent validateData(RequestEvent req, Connection conn) {
        //Do nothing
        return null;

    }
    /**
     * 根据TaskID查询定时任务信息；无锁查询
     * @param req SchTaskReqEvent
     * @param conn Connection
     * @return SchResultResEvent
     * @throws SQLException
     * @throws TaxBaseBizException
     */
    public ResponseEvent performTask(RequestEvent req, Connection conn)
            throws SQLException, TaxBaseBizException {
        // Casting null succeeds, so the null check below still applies; a request of any other
        // type fails here with ClassCastException.
        SchTaskReqEvent reqEvent = (SchTaskReqEvent)req;
        if ( null == reqEvent)
    	{
     	  LogWritter.sysError("传入的RequestEvent为null，程序无法继续执行");
     	  throw new TaxBaseBizException("01412");
        }
        String taskID = reqEvent.getTaskID();
        if ( null == taskID)
    	{
     	  LogWritter.sysError("传入的TaskID为空，程序无法继续执行");
     	  throw new TaxBaseBizException("01413");
        }
          SchedulerTaskLogBPO bpo = new SchedulerTaskLogBPO();
        // Passing false reads without FOR UPDATE; an unknown task ID yields null, which is
        // returned inside the result event instead of raising an error.
        SchExecTaskInfo seti = bpo.getSchTaskInfo(conn, taskID,false);

          SchResultResEvent resultEvent=new SchResultResEvent();
          resultEvent.setTaskInfo(seti);
          return resultEvent;
    }








}
