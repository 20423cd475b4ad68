/*
 * Holds a business-logic name, its class name and its data source name, set only by the
 * constructor and read through getters.
 */
package com.valvolia.eai.utils;

public class BizLogicConfigEntry {
	private String bizLogicName = null;

	private String bizLogicClassName = null;

	private String bizDataSourceName = null;

	public BizLogicConfigEntry(String bizName, String bizClsName,
			String bizDSName) {
		this.bizLogicName = bizName;
		this.bizLogicClassName = bizClsName;
		this.bizDataSourceName = bizDSName;
	}

	public String getBizLogicName() {
		return this.bizLogicName;
	}

	public String getBizLogicCLSName() {
		return this.bizLogicClassName;
	}

	public String getBizDSName() {
		return this.bizDataSourceName;
	}

	/**
	 * For example, ("a", "b", "c") gives { bizLogicName = a, bizLogicClassName = b,
	 * bizDataSourceName = c }.
	 */
	public String toString() {
		return "{ bizLogicName = " + this.bizLogicName + ", "
				+ "bizLogicClassName = " + this.bizLogicClassName + ", "
				+ "bizDataSourceName = " + this.bizDataSourceName + " }";
	}
}
