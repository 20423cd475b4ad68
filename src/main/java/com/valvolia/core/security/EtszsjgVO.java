/*
 * Holds three organisation codes as mutable strings. The constructor stores its first argument,
 * swjgdm, as zsjgdm, and keeps the other two under fields of the same name.
 */
package com.valvolia.core.security;

import com.valvolia.core.event.BaseValueObject;

public class EtszsjgVO extends BaseValueObject {
	private String zsjgdm;
	private String etdzsjgdm;
	private String skgkdm;

	public EtszsjgVO(String swjgdm, String etdzsjgdm, String skgkdm) {
		this.zsjgdm = swjgdm;
		this.etdzsjgdm = etdzsjgdm;
		this.skgkdm = skgkdm;
	}

	/**
	 * 描述： 中心机构代码<br/>
	 * 
	 * @return
	 */
	public String getZsjgdm() {
		return zsjgdm;
	}

	public void setZsjgdm(String zsjgdm) {
		this.zsjgdm = zsjgdm;
	}

	/**
	 * 描述： 服务客户ETD
	 * 
	 * @return
	 */
	public String getEtdzsjgdm() {
		return etdzsjgdm;
	}
	
	public void setEtdzsjgdm(String etdzsjgdm) {
		this.etdzsjgdm = etdzsjgdm;
	}

	/**
	 * 描述： 税库银代码<br/>
	 * 
	 * @return
	 */
	public String getSkgkdm() {
		return skgkdm;
	}

	public void setSkgkdm(String skgkdm) {
		this.skgkdm = skgkdm;
	}

}
