/*
 * Passes a request to a remote facade obtained from the locator and returns the facade's response.
 * A remote call failure is logged and rethrown as a TaxLookupException with a fixed code, while
 * lookup failures from the locator propagate as thrown.
 */
package com.valvolia.eai.client.eaidelegate;

import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.client.gateway.EAIFacadeEJB;
import com.valvolia.eai.client.gateway.EAIFacadeEJBHome;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;

import java.rmi.RemoteException;

/**
 * 将EAI请求委托给EAIFacade处理.
 */
public class EAIDelegate {
  
  private static EAIFacadeEJBHome home = null;
  
  public static EAIResponseEvent delegate(EAIRequestEvent request) throws
      TaxLookupException {
    try {
      EAIFacadeEJB facade = EAIFacadeLocator.singleton().getInstance();
      return facade.invokeTask(request);
    }catch (RemoteException ex) {
      LogWritter.sysError(ex.getMessage(), ex);
      throw new TaxLookupException("00016");
    }
  }
}
