/*
 * Shared string constants: configuration keys for the instance name, JMS connection factories,
 * queues and heartbeat interval, plus the message type names and level codes set on
 * MonitorMessage.
 */
package com.valvolia.core.service;

public class ServiceProperties {

	public final static String SERVER_INSTANCE_NAME = "ctp.instance.name";
	
	public final static String SCHEDULER_CONNECTION_FACTORY_NAME = "ctp.schjms.qcfactory";
	
	public final static String MONITOR_CONNECTION_FACTORY_NAME = "ctp.monitorjms.qcfactory";
	
	public final static String QUEUE_NAME_SCH = "ctp.schjms.queue";
	
	public final static String QUEUE_NAME_SYS = "ctp.console.sysqueue";
	
	public final static String QUEUE_NAME_BIZ = "ctp.console.bizqueue";

	public final static String QUEUE_NAME_RUNTIME = "ctp.console.heartqueue";
	
	/**
	 * Key for the heartbeat interval in seconds. HealthThread reads it through ConfigProperties
	 * and uses 60 when it is missing or empty.
	 */
	public final static String RUNTINE_INTERVAL = "ctp.console.interval";
	
	public final static String MSG_TYPE_SYSTEM = "SYSTEM";
	public final static String MSG_TYPE_BUSINESS = "BUSINESS";
	public final static String MSG_TYPE_RUNTIME = "RUNTIME";

    /**
     * Levels are numeric strings, compared as text rather than parsed.
     */
    public final static String MSG_LEVEL_NORMAL  = "1";  
    public final static String MSG_LEVEL_WARNING = "2";
    public final static String MSG_LEVEL_ERROR   = "3";
    
}
