/*
 * IConfigContext that answers getValue from a map supplied through setCTXPool; it starts with an
 * empty map, and a null map makes every lookup return null.
 */
package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

public class BLHConfigContext implements IConfigContext
{
    private Map configCTXPool = new HashMap() ;


    /**
     * @param ctxPool Map
     */
    public void setCTXPool(Map ctxPool) {
        configCTXPool = ctxPool ;
    }

    /**
     * @param keyid String
     * @return Object
     */
    public Object getValue(String keyid) {
        if(configCTXPool==null)return null;
        return configCTXPool.get(keyid);
    }
}
