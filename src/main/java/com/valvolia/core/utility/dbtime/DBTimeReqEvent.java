/*
 * Request event with no fields of its own, used to carry database time requests.
 */
package com.valvolia.core.utility.dbtime;

import com.valvolia.core.event.RequestEvent;

public class DBTimeReqEvent extends RequestEvent {

	public DBTimeReqEvent() {
		super();
	}
}
