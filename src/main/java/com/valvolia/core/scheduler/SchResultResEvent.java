package com.valvolia.core.scheduler;

import com.valvolia.core.event.ResponseEvent;

/**
 * Response event that returns the SchExecTaskInfo describing a scheduled task's result.
 */
public class SchResultResEvent extends ResponseEvent {

    private SchExecTaskInfo taskInfo;

    /**
	 * Returns the taskInfo.
	 * @return SchExecTaskInfo
	 */
	public SchExecTaskInfo getTaskInfo() {
		return taskInfo;
	}

	/**
	 * Sets the taskInfo.
	 * @param taskInfo The taskInfo to set
	 */
	public void setTaskInfo(SchExecTaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}
}
