/*
 * Contract for one business step that takes an output map, ESB request and response events and a
 * JDBC connection, and returns a HashMap.
 */
package com.valvolia.cssesb.commInterface;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.sql.Connection;
import java.util.HashMap;

public interface  ESBWaiGuaJyfshBizInterface {
	public HashMap WBJyclLc(HashMap outmap ,
			ESBRequestEvent requestEvent ,ESBResponseEvent responseEvent,Connection conn) throws Exception;
}
