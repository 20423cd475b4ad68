/*
 * Response event that holds only a private task ID, with no accessors.
 */
package com.valvolia.core.scheduler;

import com.valvolia.core.event.ResponseEvent;

public class SchExecTaskResEvent extends ResponseEvent{
	private String taskID;
	
}
