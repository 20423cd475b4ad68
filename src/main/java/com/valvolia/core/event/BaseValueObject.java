/*
 * Empty IValueObject implementation for concrete value objects to extend.
 */
package com.valvolia.core.event;

/**
 * 值对象基类
 */
public class BaseValueObject implements IValueObject {
	public BaseValueObject() { }
}
