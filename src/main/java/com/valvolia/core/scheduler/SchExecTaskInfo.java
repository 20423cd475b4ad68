/*
 * Holds one scheduled task's data through plain getters and setters: its IDs, user, reserve time,
 * request, result, status, priority, name and execution times. equal compares two tasks on only
 * the task ID, previous task ID and reserve time, and main runs one sample comparison.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.event.BaseValueObject;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

import java.sql.Timestamp;

/**
 * <p>Title:定时任务信息 <p>
 * <p>Description:定时任务信息 <p>
 */
public class SchExecTaskInfo extends BaseValueObject{
    //任务ID信息
    private String taskID;
    //用户ID
    private String userID;
    //前一个任务ID
    private String previousTaskID;
    //任务预约时间
    private Timestamp taskReserveTime;
    //任务请求信息
    private RequestEvent taskReq;
    //任务结果信息
    private ResponseEvent taskRes;
    //任务状态
    private String taskStatus;
    //任务结束时间
    private Timestamp taskExecEndTime;
    //任务优先度
    private String taskPriority;
    //任务开始执行时间
    private Timestamp taskExecBeginTime;
    //任务名称
    private String taskName;

    //任务ID信息
    public String getTaskID() {
        return taskID;
    }
    //用户ID
    public String getUserID() {
        return userID;
    }
    //前一个任务ID
    public String getPreviousTaskID() {
        return previousTaskID;
    }
    //任务请求信息
    public RequestEvent getTaskReq() {
        return taskReq;
    }
    //任务结果信息
    public ResponseEvent getTaskRes() {
        return taskRes;
    }
    //任务预约时间
    public Timestamp getTaskReserveTime() {
        return taskReserveTime;
    }
    //任务状态
    public String getTaskStatus() {
        return taskStatus;
    }
    //任务结束时间
    public Timestamp getTaskExecEndTime() {
        return taskExecEndTime;
    }
    //任务优先度
    public String getTaskPriority() {
        return taskPriority;
    }
    //任务开始执行时间
    public Timestamp getTaskExecBeginTime() {
        return taskExecBeginTime;
    }
    //任务名称
    public String getTaskName() {
        return taskName;
    }

    /**
     * Leaves every field null; executeExecTask fills only the ID, status, result and times on such
     * an object before writing it.
     */
    public SchExecTaskInfo() {
    }
    //任务ID信息
    public void setTaskID(String id){
        this.taskID = id;
    }
    //用户ID
    public void setUserID(String id){
        this.userID = id;
    }
    //前一个任务ID
    public void setPreviousTaskID(String id){
        this.previousTaskID = id;
    }
    //任务请求信息
    public void setTaskReq(RequestEvent req){
        this.taskReq = req;
    }
    //任务结果信息
    public void setTaskRes(ResponseEvent res){
        this.taskRes = res;
    }
    //任务预约时间
    public void setTaskReserveTime(Timestamp time){
        this.taskReserveTime = time;
    }
    //任务状态
    public void setTaskStatus(String status){
        this.taskStatus = status;
    }
    //任务结束时间
    public void setTaskExecEndTime(Timestamp time){
        this.taskExecEndTime = time;
    }
    //任务优先度
    public void setTaskPriority(String priority){
        this.taskPriority = priority;
    }
    //任务开始执行时间
    public void setTaskExecBeginTime(Timestamp time){
        this.taskExecBeginTime = time;
    }
    //任务名称
    public void setTaskName(String name){
        this.taskName = name;
    }

    /**
     * Each of the three fields is compared only when both sides are non-null, so a null on either
     * side counts as a match. Two objects with all three fields null are equal, and IDs "1" and
     * null also give true. Passing a null object throws a NullPointerException.
     */
    public static boolean equal(SchExecTaskInfo t1, SchExecTaskInfo t2) {
        if (null != t1.getTaskID() && null != t2.getTaskID()) {
            if (!t1.getTaskID().equals(t2.getTaskID()))
                return false;
        }
        if (null != t1.getPreviousTaskID() && null != t2.getPreviousTaskID()) {
            if (!t1.getPreviousTaskID().equals(t2.getPreviousTaskID()))
                return false;
        }
        if (null != t1.getTaskReserveTime() && null != t2.getTaskReserveTime()) {
            // Compares the milliseconds from Timestamp.getTime(), so two times that differ only
            // below one millisecond count as equal.
            if (t1.getTaskReserveTime().getTime() != t2.getTaskReserveTime().getTime())
                return false;
        }
        return true;
    }

    /**
     * Both IDs are "1" and the other two compared fields are null, so equal skips those checks and
     * this prints "equal".
     */
    public static void main(String[] args){
        SchExecTaskInfo taskInfo1 = new SchExecTaskInfo();
        SchExecTaskInfo taskInfo2 = new SchExecTaskInfo();
        taskInfo1.setTaskID("1");
        taskInfo2.setTaskID("1");
        if (equal(taskInfo1, taskInfo2))
            System.out.println("equal");
        else System.out.println("not equal");
    }
}
