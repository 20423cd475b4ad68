/*
 * Bundles the parts of one business package: an Identity, a list of form data items, the business
 * return information and the security information. Only the list has a starting value; the other
 * three stay null until set.
 */
package com.valvolia.cssesb.commrouter.router.event.czjk;

import java.util.ArrayList;

public class Jslt3BizPackage {
	
	private Identity identity;
    /**
     * Raw untyped list that starts empty rather than null. The setter stores whatever reference it
     * is given, including null, so callers that read it after a set must allow for that.
     */
    private ArrayList businessContent = new ArrayList();//表单数据项   
   /**
    * 业务返回信息
    */
	private ReturnState returnState; //业务返回信息
	/**
	 * 安全信息
	 */
	private Security security;//安全信息


	public ArrayList getBusinessContent() {
		return businessContent;
	}

	public void setBusinessContent(ArrayList businessContent) {
		this.businessContent = businessContent;
	}

	public ReturnState getReturnState() {
		return returnState;
	}

	public void setReturnState(ReturnState returnState) {
		this.returnState = returnState;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

}
