/*
 * Maps keys to stored values: getValue returns the pool entry for a key, or null if it is absent,
 * and setPool replaces the whole map.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.config.IConfigContext;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: ctp EAIHandlerConfigContext </p>  
 */
public class EAIHandlerConfigContext implements IConfigContext {
    private Map pool = new HashMap();

    public EAIHandlerConfigContext() {
    }

    public Object getValue(String keyid) {
        return pool.get(keyid);
    }

    protected void setPool(Map pool) {
        this.pool = pool;
    }


}
