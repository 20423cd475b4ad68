/*
 * Builds a JNDI context from a route's IP and the configured initial-context factory, looks up the
 * route's JNDI name in it, then closes the context again. Subclasses call lookupFacade, which
 * chains getFacadeContext, getFacadeProperties and closeContext. The object it returns is the raw
 * lookup result, so callers must narrow it themselves.
 */
package com.valvolia.cssesb.commrouter.client.servicelocator;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <p>Title: com.valvolia.cssesb</p>
 * IP，PORT读取路由表属性，上层EJB对象定位层
 */
public abstract class AbstractESBEJBLocator {

    protected Properties getFacadeProperties(RouterInfoVO routerVo) {
        Properties prop = new Properties();
        String jndiFactory = ApplicationContext.singleton().getValueAsString("ctp.default.jndi.factory");
        LogWritter.sysDebug(new StringBuffer().append("JndiFactory:").append(jndiFactory).toString());
        prop.put(Context.INITIAL_CONTEXT_FACTORY, jndiFactory);
        String url = new StringBuffer().append("t3://").append(routerVo.getIp()).toString();
        LogWritter.sysDebug(new StringBuffer().append("[3.2.1].ESBEJBLocator getFacadeProperties url：").append(url).toString());
        prop.put(Context.PROVIDER_URL, url);
        LogWritter.sysDebug(new StringBuffer().append("[3.2.2].Properties:").append(prop.toString()).toString());
        return prop;
    }

    protected Object lookupFacade(RouterInfoVO routingVO)
        throws NamingException, ClassCastException {
        // Created outside the try, so a failure while building the context propagates directly and
        // there is nothing to close.
        Context ctx = getFacadeContext(routingVO);
        try {
            String ejbName = routingVO.getJndi();
            LogWritter.sysDebug(new StringBuffer().append("[3.2.3] lookupFacade ejbName:").append(ejbName).toString());
            Object obj = ctx.lookup(ejbName);
            return obj;
        } finally {
            // The context is closed whether or not the lookup succeeded. A close failure is only
            // logged, so it cannot replace the lookup result or the lookup's own exception.
            try {
                closeContext(ctx);
            } catch (NamingException e) {
                LogWritter.sysDebug(new StringBuffer().append("lookupFacade closeContext failed:").append(e.toString()).toString());
            }
        }
    }

    protected Context getFacadeContext(RouterInfoVO routingVO) throws NamingException {
        Context ctx = new InitialContext(getFacadeProperties(routingVO));
        return ctx;
    }

    protected void closeContext(Context context) throws NamingException {
        if (context != null) {
            context.close();
        }
    }
}
