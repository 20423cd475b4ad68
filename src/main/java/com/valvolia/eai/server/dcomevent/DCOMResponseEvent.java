/*
 * Serializable base for facade responses, holding one response code that stays null until
 * setResponseCode is called.
 */
package com.valvolia.eai.server.dcomevent;

import java.io.Serializable;

public abstract class DCOMResponseEvent implements Serializable {
	protected String responseCode;
	
	public String getResponseCode(){
		return responseCode;
	}
	public void setResponseCode(String responseCode){
		this.responseCode = responseCode;
	}
	
}
