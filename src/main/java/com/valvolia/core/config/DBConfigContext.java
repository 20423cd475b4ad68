/*
 * Wraps the data source map built by DBConfigContextLoader; getValue returns null for an unknown
 * key or a null map.
 */
package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

public class DBConfigContext implements IConfigContext {
    private Map configCTXPool = new HashMap();

    public DBConfigContext() {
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
