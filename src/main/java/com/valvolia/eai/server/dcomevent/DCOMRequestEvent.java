/*
 * Serializable base for requests sent through the EJB facade, carrying an operation name, a region
 * code and a business type set by the constructor.
 */
package com.valvolia.eai.server.dcomevent;

import java.io.Serializable;

public abstract class DCOMRequestEvent implements Serializable {
	protected String bizOperation;
	protected String regionCode;
	protected String bizType;
	
	public DCOMRequestEvent(String bizOperation,String regionCode,String bizType){
		this.bizOperation = bizOperation;
		this.bizType= bizType;
		this.regionCode= regionCode;
	}
	
	public String getBizOperation(){
		return bizOperation;	
	}
	
	public String getBizType(){
		return bizType;	
	}

	public String getRegionCode(){
		return regionCode;	
	}
}
