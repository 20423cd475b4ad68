/*
 * Session bean that serves each request by choosing a client agent from configuration. The
 * request's business type and region code form a key under the section "ctp.eai.client". The
 * matching agent config is read from the application context, the factory builds the agent, and
 * the agent performs the task. Any exception marks the transaction for rollback and becomes an
 * error response carrying the request's session ID and channel type.
 */
package com.valvolia.eai.client.gateway;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.client.agent.CltAgentFactory;
import com.valvolia.eai.client.agent.ICltAgent;
import com.valvolia.eai.config.CltAgentConfig;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIBaseException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * 网关 详细描述: 包含对业务处理部份的异常处理.
 */
public class EAIFacadeEJBBean implements SessionBean {

  SessionContext sessionContext;

  // ***********************************
  // EJB方法实现
  // ***********************************

  public void ejbCreate() throws CreateException {
  }

  public void ejbRemove() {}

  public void ejbActivate() {}

  public void ejbPassivate() {}

  public void setSessionContext(SessionContext sessionContext) {
    this.sessionContext = sessionContext;
  }

  /** 处理业务请求,
   * @param request EAIRequestEvent 请求信息
   * @return EAIResponseEvent 业务处理完成之后的信息
   */
  public EAIResponseEvent invokeTask(EAIRequestEvent request) {

    EAIResponseEvent responseEvent = null;
    try {
    	
    	LogWritter.sysDebug("1. 进入EAIFacadeEJBBean ... ...");

      String bizType = request.getBizType();
    	
      String regionCode = request.getRegionCode();
      
      LogWritter.sysDebug("bizType = request.getBizType(): " + bizType );
      LogWritter.sysDebug("regionCode = request.getRegionCode(): " + regionCode );
      
		String key1 = "ctp.eai.client";
		// Example: bizType "A" with regionCode "01" gives the key "client.A.01"; a null part
		// appears literally as "null".
		String key2 = "client." + bizType + "." + regionCode;
		
		CltAgentConfig cltAgentConfig = (CltAgentConfig) ApplicationContext
				.singleton().getValue(key1, key2);
		
		LogWritter.sysDebug("2. cltAgentConfig =  " + cltAgentConfig );
		
		CltAgentFactory factory = new CltAgentFactory();
		
		// A null config throws inside the factory before its try block, and a failed creation
		// returns null, so either case ends in the catch below with the fallback code.
		ICltAgent cltAgent = factory.createClientAgent(cltAgentConfig);
		
		LogWritter.sysDebug("3. 创建 ICltAgent实例 =  " + cltAgent );
	   
		
      responseEvent = cltAgent.performTask(request);

      LogWritter.sysDebug("4. 处理业务逻辑 responseEvent =  " + responseEvent );


    } catch (Exception ex) {
    	
      ex.printStackTrace();
    	
      // Marks the container transaction for rollback so that work done before the failure is not
      // committed.
      sessionContext.setRollbackOnly();
      
      LogWritter.sysError("EAIFacadeEJBBean 中处理业务时发生异常 ", ex);
      
      responseEvent = new EAIResponseEvent(request.getSessionID(),
                                           request.getChannelType());

      // For the project's own exception types, the exception message becomes the response code;
      // any other exception gets the fixed fallback code.
      if ( (ex instanceof EAIBaseException) || (ex instanceof TaxBaseException))
      {

        responseEvent.setRepCode(ex.getMessage());

      }
      else {
        responseEvent.setRepCode("81539");
      }

    }
    return responseEvent;
  }

}
