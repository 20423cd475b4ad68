package com.valvolia.core.scheduler;

import com.valvolia.core.event.RequestEvent;

import java.sql.Timestamp;

/**
 * Request event for scheduling a task: the task ID, the requesting user and the reserved start
 * time.
 */
public class SchTaskReqEvent extends RequestEvent{

	private String taskID;
	private String userID;
	/**
	 * Reserved start time of the task; stays null until setTaskReserveTime is called.
	 */
	private Timestamp taskReserveTime;
	
	/**
	 * Returns the taskID.
	 * @return String
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * Returns the userID.
	 * @return String
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Sets the taskID.
	 * @param taskID The taskID to set
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * Sets the userID.
	 * @param userID The userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Returns the taskReserveTime.
	 * @return Timestamp
	 */
	public Timestamp getTaskReserveTime() {
		return taskReserveTime;
	}

	/**
	 * Sets the taskReserveTime.
	 * @param taskReserveTime The taskReserveTime to set
	 */
	public void setTaskReserveTime(Timestamp taskReserveTime) {
		this.taskReserveTime = taskReserveTime;
	}

}
