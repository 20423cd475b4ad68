/*
 * Lookup over the sequence map built by SeqConfigContextLoader; unknown keys or a null map give
 * null.
 */
package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

public class SeqConfigContext implements IConfigContext {
    private Map configCTXPool = new HashMap();

    public SeqConfigContext() {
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
