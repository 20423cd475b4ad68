/*
 * Read-only view over properties loaded by DBSessionRegisterConfigContextLoader; getValue passes
 * each looked-up value through StringUtils.isoToUTF8, while getAllProps returns the unconverted
 * Properties object.
 */
package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;

import java.util.Properties;

/**
 * <p/>
 * DBSession注册的配置文件的内容解析类
 * </p>
 *
 */
public class DBSessionRegisterConfigContext implements IConfigContext {
    Properties props = new Properties();

    protected DBSessionRegisterConfigContext(Properties props) {
        this.props = props;
    }

    public Object getValue(String keyid) {
        String ret = (String) props.get(keyid);
        ret = StringUtils.isoToUTF8(ret);
        return ret;
    }

    public Properties getAllProps() {
        return props;
    }
}
