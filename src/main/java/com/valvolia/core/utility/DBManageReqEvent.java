package com.valvolia.core.utility;

import com.valvolia.core.event.RequestEvent;

/**
 * 功能描述：请求实体对象类。<br>
 * 使用方式：由Controller调用<br>
 */
public class DBManageReqEvent extends RequestEvent {

}
