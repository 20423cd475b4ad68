/*
 * Business step that takes an output map, a request event and a JDBC connection, and returns a
 * HashMap.
 */
package com.valvolia.cssesb.commInterface;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;

import java.sql.Connection;
import java.util.HashMap;

public interface ESBWaiGuaJyfsqBizInterface {
	public HashMap WBJyclLc(HashMap outmap, ESBRequestEvent requestEvent, Connection conn) throws Exception;
}
