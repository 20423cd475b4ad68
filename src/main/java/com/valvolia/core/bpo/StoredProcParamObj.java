package com.valvolia.core.bpo;

/**
 * <p>
 * Description : 存储过程参数, 供 StoredProcManager.callStoreProcess 使用
 * </p>
 * paramType 取值 "In"、"Out"、"InAndOut"(区分大小写); dataType 为 java.sql.Types 中的类型。
 */
public class StoredProcParamObj {

	/**
	 * 参数位置(从1开始)
	 */
	private int index;

	/**
	 * 参数值("Out"参数为null)
	 */
	private Object value;

	/**
	 * 参数类型 "In"/"Out"/"InAndOut"
	 */
	private String paramType;

	/**
	 * 数据类型(java.sql.Types)
	 */
	private int dataType;

	/**
	 * @param index 参数位置
	 * @param value 参数值
	 * @param paramType 参数类型 "In"/"Out"/"InAndOut"
	 * @param dataType 数据类型(java.sql.Types)
	 */
	public StoredProcParamObj(int index, Object value, String paramType, int dataType) {
		this.index = index;
		this.value = value;
		this.paramType = paramType;
		this.dataType = dataType;
	}

	public int getIndex() {
		return index;
	}

	public Object getValue() {
		return value;
	}

	public String getParamType() {
		return paramType;
	}

	public int getDataType() {
		return dataType;
	}
}
