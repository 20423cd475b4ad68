/*
 * Response event carrying the database time as epoch milliseconds, read by DBTimeClient into a
 * Date.
 */
package com.valvolia.core.utility.dbtime;

import com.valvolia.core.event.ResponseEvent;

public class DBTimeResEvent extends ResponseEvent {
	
	private long dbtime;
	
	public DBTimeResEvent() {
		super();
	}
	
	public long getDbtime() {
		return dbtime;
	}
	
	public void setDbtime(long cal) {
		this.dbtime = cal;
	}
}
