/*
 * Looks up EJB home objects through JNDI. Each of the four lookups takes a context from a
 * different AbstractLocator source: default, local, routing-based facade or EAI. It looks up a
 * name, narrows the result to EJBHome and always closes the context in a finally block. The
 * EJBHome class object is loaded on first use and kept in a static field.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class AbstractEJBLocator extends AbstractLocator
{

	protected Object lookupDef(String name) throws NamingException, ClassCastException {
   	  
  	  Context ctx = getDefContext();
  	  try {
  	  Object obj = ctx.lookup(name);
      // The first call loads the EJBHome class into ejbHomeClass, and later calls reuse it. narrow
      // throws ClassCastException if the bound object is not an EJBHome.
      EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass);
      return home;
  	  } finally {
      closeContext(ctx);
  	  }
    }
	
	protected Object lookupLoc(String name) throws NamingException, ClassCastException {
		  
		  Context ctx = getLocContext();
		  try {
		  Object obj = ctx.lookup(name);
	      EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass);
	      return home;
		  } finally {
	      closeContext(ctx);
		  }
	}
	
	/**
	 * Both the context settings (factory and URL) and the name to look up come from routingVO.
	 */
	protected Object lookupFacade(RoutingInfoVO routingVO) throws NamingException, ClassCastException {
		  
		  Context ctx = getFacadeContext(routingVO);
		  try {
		  String ejbName = routingVO.getEjbName();
		  Object obj = ctx.lookup(ejbName);
	      EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass);
	      return home;
		  } finally {
	      closeContext(ctx);
		  }
	}
	
	protected Object lookupEAI(String name) throws NamingException, ClassCastException {
		  
		  Context ctx = getEAIContext();
		  try {
		  Object obj = ctx.lookup(name);
	      EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass);
	      return home;
		  } finally {
	      closeContext(ctx);
		  }
	}
	
   /**
    * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the lookups need no
    * extra throws clause.
    */
   static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Null until the first lookup loads it.
     */
    static Class ejbHomeClass;

}
