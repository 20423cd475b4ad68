/*
 * Per-user attribute store backed by a HashMap created on the first setAttribute; getAttribute
 * returns null before then or for an absent key.
 */
package com.valvolia.web;

import java.util.HashMap;

/**
 * 面向用户的长期的会话管理系统, 基于内存缓存
 * 
 */
public class UserContext {

    private HashMap innerCtx = null;

    public UserContext() {

    }

    public void setAttribute(String key, Object value) {
        if (innerCtx == null) {
            innerCtx = new HashMap();
        }
        innerCtx.put(key, value);
    }

    public Object getAttribute(String key) {
        Object retObj = null;
        if (innerCtx != null) {
            retObj = innerCtx.get(key);
        }
        return retObj;
    }

}
