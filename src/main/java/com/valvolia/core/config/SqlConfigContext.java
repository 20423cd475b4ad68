/*
 * Lookup over the SQL map built by SqlConfigContextLoader; getValue returns null for an unknown
 * key or when the map was set to null.
 */
package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: CTP</p>
 *
 */
public class SqlConfigContext implements IConfigContext {
    private Map configCTXPool = new HashMap();

    public SqlConfigContext() {
    }

    public void setCTXPool(Map pool) {
        configCTXPool = pool;
    }

    public Object getValue(String keyid) {
        if (configCTXPool == null) {
            return null;
        }
        return configCTXPool.get(keyid);
    }
}
