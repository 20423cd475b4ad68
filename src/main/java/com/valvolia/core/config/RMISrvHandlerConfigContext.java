package com.valvolia.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *RMI 服务配置上下文.
 * </pre>
 *
 */
public class RMISrvHandlerConfigContext implements IConfigContext{
    /**
     * Maps an RMI handler name to its class name string.
     */
    private Map rmiHandlerPool = new HashMap();

    /**
     * 取指定RMI服务的类名.
     * @param keyid String
     * @return Object
     * @see com.valvolia.core.config.IConfigContext#getValue(String)
     */
    public Object getValue(String keyid) {
        return rmiHandlerPool.get(keyid);
    }

    
    /**
     * 内部方法，设置配置容器的池
     * @param rmiPool Map
     */
    protected void setPool(Map rmiPool){
        // The map is kept by reference, not copied.
        rmiHandlerPool = rmiPool;
    }
}
