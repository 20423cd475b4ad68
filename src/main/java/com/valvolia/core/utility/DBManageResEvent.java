/*
 * Response event that adds one field to ResponseEvent: an untyped list of connection parameters,
 * stored and returned as given.
 */
package com.valvolia.core.utility;

import com.valvolia.core.event.ResponseEvent;

import java.util.ArrayList;

/**
 * 功能描述：响应实体对象类。<br>
 * 处理类型：包括数据库连接参数。<br>
 * 使用方式：由Controller调用<br>
 */
public class DBManageResEvent extends ResponseEvent {
    private ArrayList paramList;
    
    public ArrayList getParamList() {
        return paramList;
    }

    public void setParamList(ArrayList al) {
        paramList = al;
    }
}
