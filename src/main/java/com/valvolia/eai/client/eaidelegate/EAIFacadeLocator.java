/*
 * Holds one shared locator that builds JNDI connection properties from the application context. It
 * looks up the EAI facade home under the configured JNDI name and caches it in a static field.
 * Each call then creates a facade from that home. Any failure during lookup or creation is
 * printed, logged and reported as a TaxLookupException with a fixed code.
 */
package com.valvolia.eai.client.eaidelegate;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.servicelocator.AbstractEJBLocator;
import com.valvolia.eai.client.gateway.EAIFacadeEJB;
import com.valvolia.eai.client.gateway.EAIFacadeEJBHome;

import java.util.Properties;

import javax.naming.Context;

public class EAIFacadeLocator extends AbstractEJBLocator {

  private static EAIFacadeLocator locator = new EAIFacadeLocator();

  private EAIFacadeLocator() {}

  /**
   * 实现抽象方法获得连接属性 详细说明 :
   * @return Properties 返回Properties类型的属性实例
   */
  protected Properties getProperties() {
    // Both values are read from the application context on every call, so the properties follow
    // its current configuration.
    Properties prop = new Properties();
    prop.setProperty(Context.INITIAL_CONTEXT_FACTORY, ApplicationContext.
                     singleton().getValueAsString(ApplicationContext.
        EAI_JNDI_FACTORY));
    prop.setProperty(Context.PROVIDER_URL, ApplicationContext.
                     singleton().getValueAsString(ApplicationContext.EAI_JNDI_URL
        ));
    return prop;
  }

  public static EAIFacadeLocator singleton() {
    return locator;
  }

  private static EAIFacadeEJBHome eaiFacade = null;

  /**
   * 获取EAIFacade的引用
   * @throws TaxLookupException
   */
  public EAIFacadeEJB getInstance() throws TaxLookupException {
    try {
      // The lookup runs only while the cache is empty; a failed lookup leaves it null, so the next
      // call tries again.
      if (eaiFacade == null) {
        eaiFacade = ( EAIFacadeEJBHome)lookupEAI(ApplicationContext.
            singleton().getValueAsString(ApplicationContext.EAI_JNDI_NAME));
      }
      // A new remote facade reference is created on every call, even when the home is already
      // cached.
      return eaiFacade.create();
    }catch (Exception ex) {
      ex.printStackTrace();
      LogWritter.sysError(ex.getMessage(), ex);
      throw new TaxLookupException("00015");
    }
  }
}
