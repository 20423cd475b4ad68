/*
 * Looks up JMS queue connection factories and queues over JNDI for a router entry, and provides a
 * small one-shot latch. Both public lookups pass a name from the RouterInfoVO to jndiLookup. It
 * builds a fresh InitialContext from the factory class in JNDI_FACTORY and a provider URL made
 * from the entry's IP, looks the name up, and closes the context before returning. Lookup failures
 * reach callers as ESBApplicationException with code E10250.
 */
package com.valvolia.cssesb.commrouter.util;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsUtil {
	
	/**
	 * Read once, when the class is first loaded; it is public and non-final, so assigning it
	 * changes the factory used by every later getInitialContext call.
	 */
	public static String JNDI_FACTORY = ApplicationContext.singleton().getValueAsString("ctp.wli.jndi.factory");
	/**
	 * 获取QueueConnectionFactory连接
	 * @param routerVo 指定连接
	 * @return QueueConnectionFactory 连接 
	 * @throws ESBApplicationException
	 */
	public static QueueConnectionFactory getQueueConnectionFactory(RouterInfoVO routerVo)
	    throws ESBApplicationException
	{
	
	  LogWritter.sysDebug(new StringBuffer().append("JMS_FACTORY:")
	      .append(routerVo.getJndi()).toString());
	
	  QueueConnectionFactory queueeConnFactory = null;
	  try {
	    // The cast sits outside jndiLookup's handler and only ESBApplicationException is caught
	    // here, so an object of another type escapes as ClassCastException.
	    queueeConnFactory = (QueueConnectionFactory)jndiLookup(routerVo.getJndi(), 
	        routerVo);
	  } catch (ESBApplicationException e) {
	    // Rewraps the failure but keeps its error code, so callers still see the E10250 set in
	    // jndiLookup.
	    throw new ESBApplicationException(e, e.getErrorCode());
	  }
	  return queueeConnFactory;
	}
	/**
	 * 获取Queue队列
	 * @param routerVo 指定队例
	 * @return Queue 队列
	 * @throws ESBApplicationException
	 */
	public static Queue getJmsQueue(RouterInfoVO routerVo) throws ESBApplicationException
	{
	
	  LogWritter.sysDebug(new StringBuffer().append("JMS_QUEUE: ")
	      .append(routerVo.getXxdlm()).toString());
	
	  Queue queue = null;
	  try {
	    queue = (Queue)jndiLookup(routerVo.getXxdlm(), routerVo);
	  } catch (ESBApplicationException e) {
	    throw new ESBApplicationException(e, e.getErrorCode());
	  }
	  return queue;
	}
	/**
	 * 按JNDI名称查找对象
	 * @param jndi JNDI名称
	 * @param routerVo 连接信息
	 * @return Object 查找到的对象
	 * @throws ESBApplicationException
	 */
	private static Object jndiLookup(String jndi, RouterInfoVO routerVo) throws ESBApplicationException {
		
		// Surrounding whitespace is removed, so a padded name in the router entry still resolves.
		String jndiName = StringUtils.strObjTrim(jndi);
		Context ctx = null;
		LogWritter.sysDebug(new StringBuffer().append("Jndi Name：").append(jndiName).toString());
		Object obj = new Object();
		try {
			// A new context is built on every call; nothing is cached between lookups.
			ctx = getInitialContext(routerVo);
			obj = ctx.lookup(jndiName);
		} catch (Exception e) {
			LogWritter.sysError("", e);
			// Any failure, from building the context as well as from the lookup itself, becomes
			// code E10250 with the cause attached.
			throw new ESBApplicationException(e, "E10250");
		} finally {
			if (ctx != null) {
				try {
					// Closed whether or not the lookup succeeded; a close failure is only logged
					// and replaces neither the result nor the error already thrown.
					ctx.close();
				} catch (NamingException e) {
					LogWritter.sysError("", e);
				}
			}
		}
		return obj;
	}

	/**
	 * 创建JNDI上下文
	 * @param routerVo 连接信息
	 * @return InitialContext 连接信息
	 * @throws NamingException
	 */
	private static InitialContext getInitialContext(RouterInfoVO routerVo) throws NamingException {
		Hashtable env = new Hashtable();
		String provider_url = new StringBuffer().append("t3://").append(routerVo.getIp()).toString();
		
		LogWritter.sysDebug(new StringBuffer().append("JNDI_FACTORY:").append(JNDI_FACTORY).toString());
		LogWritter.sysDebug(new StringBuffer().append("PROVIDER_URL:").append(provider_url).toString());
		env.put("java.naming.factory.initial", JNDI_FACTORY);
		env.put("java.naming.provider.url", provider_url);
		return new InitialContext(env);
	}


	
	/**
	 * One-shot latch: done is never reset, so once allDone has run every later waitTillDone
	 * returns at once.
	 */
	public static class DoneLatch
	{
	  boolean done = false;
	
	  public void waitTillDone()
	  {
	    synchronized (this) {
	      try {
	        while (!done) wait();
	      } catch (InterruptedException ie) {
	        LogWritter.sysError("waitTillDone出错:", ie);
	      }
	    }
	  }
	
	  public void allDone()
	  {
	    synchronized (this) {
	      done = true;
	      notify();
	    }
	  }
	}
}
