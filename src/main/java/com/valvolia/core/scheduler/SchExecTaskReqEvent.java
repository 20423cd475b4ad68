package com.valvolia.core.scheduler;

/**
 * Request event sent over the scheduler JMS queue for one due task: the task ID and user of
 * SchTaskReqEvent plus the task priority, which becomes the JMS message priority.
 */
public class SchExecTaskReqEvent extends SchTaskReqEvent {

	private String taskPriority;

	/**
	 * Returns the taskPriority.
	 * @return String
	 */
	public String getTaskPriority() {
		return taskPriority;
	}

	/**
	 * Sets the taskPriority.
	 * @param taskPriority The taskPriority to set
	 */
	public void setTaskPriority(String taskPriority) {
		this.taskPriority = taskPriority;
	}

}
