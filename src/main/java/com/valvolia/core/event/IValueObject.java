package com.valvolia.core.event;

import java.io.Serializable;

/**
 * 数据E对象接口，限定系统的值对象，都主动实现该接口，表示其是要在系统中使用的值对象
 *
 */
public interface IValueObject extends Serializable{
}
