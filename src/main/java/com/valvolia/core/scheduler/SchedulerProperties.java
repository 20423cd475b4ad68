/*
 * Constants for the scheduled-task log table: the table, column and sequence names, task status
 * and priority codes, and the configuration keys for the datasource and the scheduler JMS queue.
 */
package com.valvolia.core.scheduler;

public class SchedulerProperties {

	public static final String TABLENAME = "T_XT_SCHEDULERTASKLOG";
	public static final String LOGID = "LOGID";
	public static final String TASKID = "TASKID";
	public static final String USERID = "USERID";
	public static final String PREVIOUSTASKID = "PREVIOUSTASKID";
	public static final String REQEVENT = "REQEVENT";
	public static final String RESEVENT = "RESEVENT";
	public static final String TASKRESERVESTARTTIME = "TASKRESERVESTARTTIME";
	public static final String TASKEXECENDTIME = "TASKEXECENDTIME";
	public static final String ISRETRY = "ISRETRY";
	public static final String RETRYAMOUNT = "RETRYAMOUNT";
	public static final String RETRYINTERVALTIME = "RETRYINTERVALTIME";
	public static final String TASKSTATUS = "TASKSTATUS";
	public static final String TASKEXECMODE = "TASKEXECMODE";
	public static final String TASKPRIORITY = "TASKPRIORITY";
	public static final String TASKNAME = "TASKNAME";
	public static final String TASKEXECBEGINTIME = "TASKEXECBEGINTIME";
	
	public static final String SEQUENCENAME = "SQ_XT_SCHEDULERTASKLOG";
	
	/**
	 * This is the same configuration key that Scheduler reads through its own constant to find the
	 * datasource JNDI name.
	 */
	public static final String DATASOURCE_NAME = "ctp.default.dsname";
	
	/**
	 * Task status codes; Scheduler assigns ST_SENT, "05", inside the transaction that sends the
	 * task's queue message.
	 */
	public static final String ST_RESERVED = "01";
	public static final String ST_SENT = "05";
	public static final String ST_START = "02";
	public static final String ST_SUCCEEDED = "03";
	public static final String ST_FAILED = "04";
	/**
	 * Priorities are string codes, from "1" for high to "3" for low.
	 */
	public static final String P_HIGH = "1";
	public static final String P_MIDDLE = "2";
	public static final String P_LOW = "3";
	
	/**
	 * Configuration keys for the scheduler queue's connection factory, queue name and transaction
	 * timeout.
	 */
	public static final String CONNECTION_FACTORY_NAME = "ctp.schjms.qcfactory";
	public static final String SCH_QUEUE_NAME = "ctp.schjms.queue";
	public static final String SCH_TRANSACTIONTIMEOUT = "ctp.schjms.transactiontimeout";
}
