/*
 * Lookup of tester class names by tester name, over the map set by TesterConfigContextLoader;
 * returns null for unknown names or a null map.
 */
package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

public class TesterConfigContext implements IConfigContext {
    private Map configCTXPool = new HashMap();
    
    public TesterConfigContext() {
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
