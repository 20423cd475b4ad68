/*
 * Base class that builds JNDI InitialContexts for locators. Each getXContext pairs with a
 * getXProperties method. Those methods read the naming factory and provider URL from
 * ApplicationContext, or from a RoutingInfoVO for facades. The local contexts use the no-argument
 * InitialContext and so take the default environment. Contexts returned here are owned by the
 * caller, which closes them with closeContext or close.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class AbstractLocator
{

    protected AbstractLocator()
    {
    }

    protected Context getEAIContext()
        throws NamingException
    {
      Context ctx = new InitialContext(getEAIProperties());
      return ctx;
    }

    /**
     * The caller must close the returned context.
     */
    protected Context getDefContext()
    throws NamingException
    {
      Context ctx = new InitialContext(getDefProperties());
      return ctx;
    }



    protected Context getJmsContext()
        throws NamingException
    {
      Context ctx = new InitialContext(getJmsProperties());
      return ctx;
    }

    protected Context getDsContext()
        throws NamingException
    {
      Context ctx = new InitialContext(getDsProperties());
      return ctx;
    }
    
    protected Context getLocDsContext()
    throws NamingException
    {
      // No environment is passed, so the factory and URL come from the default JNDI environment,
      // not from ApplicationContext.
      Context ctx = new InitialContext();
      return ctx;
    }

    protected Context getLocContext()
    throws NamingException
	{
	  Context ctx = new InitialContext();
	  return ctx;
	}
    
    protected Context getFacadeContext(RoutingInfoVO routingVO)
    throws NamingException
	{
	  Context ctx = new InitialContext(getFacadeProperties(routingVO));
	  return ctx;
	}
    
    /**
     * Accepts null without error. close can still throw NamingException.
     */
    protected void closeContext(Context context)
    throws NamingException
	{
	  if(context!=null)
	  {
	  	context.close();
      }
	}
    

    protected Properties getJmsProperties()
    {
        String clusterFlag;
        Properties env = new Properties();
        // The JMS environment uses its own ctp.jms.* keys, separate from the ctp.default.* keys.
        env.put("java.naming.factory.initial", ApplicationContext.singleton().getValueAsString("ctp.jms.jndi.factory"));

        clusterFlag = ApplicationContext.singleton().getValueAsString("ctp.jms.cluster");
        if( (clusterFlag != null) && (!clusterFlag.trim().equals("0")) )
        {
            env.put("java.naming.provider.url", ApplicationContext.singleton().getValueAsString("ctp.jms.jndi.provider.url"));
        }
        else
        {
            env.put("java.naming.provider.url", "t3://" + ApplicationContext.singleton().getValueAsString("ctp.jms.jndi.hostname.key") + ":" + ApplicationContext.singleton().getValueAsString("ctp.jms.jndi.portNumber.key"));
        }
        // Logs the whole environment, URL included, at debug level.
        LogWritter.sysDebug(env.toString());
        return env;
    }

    protected Properties getDsProperties()
    {
        String clusterFlag;
        Properties env = new Properties();
        // Reads the same keys as getDefProperties, so data source and default EJB lookups resolve
        // against the same server.
        env.put("java.naming.factory.initial", ApplicationContext.singleton().getValueAsString("ctp.default.jndi.factory"));

        clusterFlag = ApplicationContext.singleton().getValueAsString("ctp.default.cluster");
        if( (clusterFlag != null) && (!clusterFlag.trim().equals("0")) )
        {
            env.put("java.naming.provider.url", ApplicationContext.singleton().getValueAsString("ctp.default.jndi.provider.url"));
        }
        else
        {
            env.put("java.naming.provider.url", "t3://" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.hostname.key") + ":" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.portNumber.key"));
        }
        LogWritter.sysDebug(env.toString());
        return env;
    }

    protected Properties getDefProperties()
    {
        String clusterFlag;
        Properties env = new Properties();
        env.put("java.naming.factory.initial", ApplicationContext.singleton().getValueAsString("ctp.default.jndi.factory"));

        clusterFlag = ApplicationContext.singleton().getValueAsString("ctp.default.cluster");
        if( (clusterFlag != null) && (!clusterFlag.trim().equals("0")) )
        {
            env.put("java.naming.provider.url", ApplicationContext.singleton().getValueAsString("ctp.default.jndi.provider.url"));
        }
        else
        {
            env.put("java.naming.provider.url", "t3://" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.hostname.key") + ":" + ApplicationContext.singleton().getValueAsString("ctp.default.jndi.portNumber.key"));
        }
        LogWritter.sysDebug(env.toString());
        return env;
    }

    protected Properties getFacadeProperties(RoutingInfoVO routingVO)
    {
        String jndiFactory;
        boolean isCluster;
        Properties env = new Properties();
        jndiFactory = routingVO.getFactoryClassName();
        env.put("java.naming.factory.initial", jndiFactory);

        // Unlike the configuration-based methods, the switch here is a boolean from the routing
        // record. A true value selects the cluster URL, and false selects the single provider URL.
        isCluster = (routingVO.isIsCluster());
        if( !isCluster )
        {
            env.put("java.naming.provider.url", routingVO.getProviderUrl());
        }
        else
        {
            env.put("java.naming.provider.url", routingVO.getClusterUrl());
        }
        LogWritter.sysDebug(env.toString());
        return env;
    }

    protected Properties getEAIProperties()
    {
        Properties env;
        env = new Properties();
        // The EAI environment has no cluster branch; the provider URL is taken exactly as
        // configured.
        env.put("java.naming.factory.initial", ApplicationContext.singleton().getValueAsString("ctp.eai.jndi.factory"));
        env.put("java.naming.provider.url", ApplicationContext.singleton().getValueAsString("ctp.eai.jndi.provider.url"));
        LogWritter.sysDebug(env.toString());
        return env;
    }

}
