/*
 * Exposes one static entry point per transport (EJB, RMI, Hessian, JMS, MQ, socket, and
 * socket-to-JMS resend), each taking an ESBRequestEvent and returning an ESBResponseEvent. Each
 * handler runs the same steps: create a session ID from the start time, apply the transport's
 * client properties to the request, call ESBClientFacade.invokeTask, and log the elapsed time. The
 * thin public JMS, MQ and socket variants only set flags on the request before delegating to a
 * shared handler. An ESBBaseException is turned into an error code and message. The finally block
 * builds a fallback response whenever none came back, so a normal return is never null.
 */
package com.valvolia.cssesb.esbgateway;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.ESBClientFacade;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.config.ESBErrorInfoLoader;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.util.Calendar;

/**
 * ESB框架的对外接口
 */
public class ESBDelegate
{

  /**
   * ejb方式的请求与响应处理
   * 
   * @param reqEvent 抽象的请求
   * @return 响应,出错时带有错误码和错误信息
   */
  public static ESBResponseEvent ejbDelegate(ESBRequestEvent reqEvent)
  {
    // Captured before any work so it serves as the session ID seed and as the start of the elapsed
    // time, which then covers both the property setup and the remote call.
    Calendar beginCal = Calendar.getInstance();
    ESBResponseEvent respEvent = null; //The ESB interactive response
    String returnCode = "";
    String errorMsg = "";
    try
    {
      // Runs first because the fallback response built in finally reads reqEvent.getSessionID().
      ESBUtil.createSessionId(reqEvent, beginCal);
      //设置属性环境
      ESBUtil.configEjbClientProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      // Reached only when invokeTask returned without throwing, so failed calls are never timed.
      ESBUtil.writePerformance("5.ejbDelete总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      // The message is looked up in the error-info table by code alone, not taken from the
      // exception text, unlike the MQ handler.
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      LogWritter.sysDebug("ejbDelegate respEvent:" + respEvent);
      // Null here means either an ESBBaseException was caught or invokeTask returned null. In the
      // second case returnCode is still "", so the generic E10000 code is used. Any unchecked
      // exception also lands here and gets E10000, but it still propagates, because the return
      // sits after the finally block.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        // Only on this fallback path is the message prefixed with whatever getDldmcByDlddm returns
        // for the ApplicationContext value under ESB_BCJHDLD_NAME. For example, a caught E10000
        // yields that prefix followed by the table text for E10000.
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        // Reached only if a response already exists and an ESBBaseException was still caught. The
        // response's own code and message are overwritten, with no prefix added.
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      // The message comes from the response, so on success it is whatever the remote side put
      // there.
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    // Never null when reached, because finally replaces a missing response.
    return respEvent;
  }

  /**
   *  rmi消息调用
   */
  public static ESBResponseEvent rmiDelegate(ESBRequestEvent reqEvent)
  {
    // Same flow as ejbDelegate, with RMI client properties applied to the request.
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      ESBUtil.createSessionId(reqEvent, beginCal);
      //设置属性环境
      ESBUtil.configRmiClientProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      // The label differs per transport so the timing logs can be told apart.
      ESBUtil.writePerformance("5.RMI调用总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      LogWritter.sysDebug("rmiDelegate respEvent:" + respEvent);
      // The same fallback as ejbDelegate: E10000 if no code was caught, with the message prefixed.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

  /**
   * hessian方式
   */
  public static ESBResponseEvent hessianDelegate(ESBRequestEvent reqEvent)
  {
    // Same flow as ejbDelegate, with Hessian client properties applied.
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      ESBUtil.createSessionId(reqEvent, beginCal);
      //设置属性环境
      ESBUtil.configHessianClientProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      ESBUtil.writePerformance("5.Hessian调用总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      LogWritter.sysDebug("hessianDelegate respEvent:" + respEvent);
      // The fallback rules match the other handlers: a null response gets a new one carrying the
      // session ID and channel type.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

  /**
   * jms方式,默认按异步处理
   */
  public static ESBResponseEvent jmsDelegate(ESBRequestEvent reqEvent)
  {
    // The plain JMS entry point always takes the asynchronous path.
    return jmsAsyncDelegate(reqEvent);
  }

  /**
   * jms方式处理类
   */
  private static ESBResponseEvent jmsHandleDelegate(ESBRequestEvent reqEvent)
  {
    // Private, so it only runs after jmsAsyncDelegate or jmsSyncDelegate has set the JMS sync type
    // on the request.
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      ESBUtil.createSessionId(reqEvent, beginCal);
      //设置属性环境
      ESBUtil.configJmsClientProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      ESBUtil.writePerformance("5.Jms调用总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      LogWritter.sysDebug("jmsDelegate respEvent:" + respEvent);
      // The same fallback as ejbDelegate; the sync type plays no part in error handling.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

  /**
   * 异步的jms方式
   */
  public static ESBResponseEvent jmsAsyncDelegate(ESBRequestEvent reqEvent)
  {
    // Sets the flag before delegating, so it is already on the request when configJmsClientProp
    // runs.
    reqEvent.setJmsSynType("jms_asyn");
    return jmsHandleDelegate(reqEvent);
  }

  /**
   * 同步的jms方式
   */
  public static ESBResponseEvent jmsSyncDelegate(ESBRequestEvent reqEvent)
  {
    // The only difference from the async variant is the "jms_syn" value.
    reqEvent.setJmsSynType("jms_syn");
    return jmsHandleDelegate(reqEvent);
  }

  /**
   * mq方式处理类
   */
  private static ESBResponseEvent mqHandleDelegate(ESBRequestEvent reqEvent)
  {
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      ESBUtil.createSessionId(reqEvent, beginCal);

      //设置属性环境
      ESBUtil.configMqClientProp(reqEvent);

      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      ESBUtil.writePerformance("5.Mq调用总共时间", beginCal, reqEvent);
    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      // Codes not starting with "E" keep the exception's own error text. Codes starting with "E"
      // use the table text; errorMsg is still "" here, so the concatenation equals the lookup.
      if (!returnCode.startsWith("E"))
        errorMsg = eBase.getErrorInfo();
      else
        errorMsg = errorMsg + ESBErrorInfoLoader.singleton().getValue(returnCode);
      // Creating the response inside catch sends finally to the else-if branch. So MQ errors never
      // get the E10000 default or the name prefix; they carry only the caught code and message.
      respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
    } finally
    {
      LogWritter.sysDebug("mqDelegate respEvent:" + respEvent);
      // In this handler, null means invokeTask returned null or an unchecked exception was thrown.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        // The usual branch for MQ failures, because of the response created in catch.
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

  /**
   * mq异步且无签名
   */
  public static ESBResponseEvent mqAsyncDelegate(ESBRequestEvent reqEvent)
  {
    // Across the four MQ entry points, MqJmbz is "0" for the unsigned variants and "1" for the
    // signed ones, per their Javadoc, paired with "mq_asyn" or "mq_syn".
    reqEvent.setMqSynType("mq_asyn");
    reqEvent.setMqJmbz("0");
    return mqHandleDelegate(reqEvent);
  }

  /**
   * mq异步应答且加签
   */
  public static ESBResponseEvent mqAsyncWithSignDelegate(ESBRequestEvent reqEvent)
  {
    // Asynchronous with the flag set to "1".
    reqEvent.setMqSynType("mq_asyn");
    reqEvent.setMqJmbz("1");
    return mqHandleDelegate(reqEvent);
  }

  /**
   * mq同步应答且无签名
   */
  public static ESBResponseEvent mqSyncDelegate(ESBRequestEvent reqEvent)
  {
    // Synchronous with the flag set to "0".
    reqEvent.setMqSynType("mq_syn");
    reqEvent.setMqJmbz("0");
    return mqHandleDelegate(reqEvent);
  }

  /**
   * mq同步应答且加签
   */
  public static ESBResponseEvent mqSyncWithSignDelegate(ESBRequestEvent reqEvent)
  {
    // Synchronous with the flag set to "1".
    reqEvent.setMqSynType("mq_syn");
    reqEvent.setMqJmbz("1");
    return mqHandleDelegate(reqEvent);
  }

  /**
   * socket方式
   */
  public static ESBResponseEvent socketDelegate(ESBRequestEvent reqEvent)
  {
    //宏观为长连接,具体的长短连接会根据xydm来进行判断
    return socketLongConnDelegate(reqEvent);
  }

  /**
   * 长连接方式发送
   */
  public static ESBResponseEvent socketLongConnDelegate(ESBRequestEvent reqEvent)
  {

    // Copies the connection type from the request's router VO, which must be non-null. The long
    // and short variants set the same value and differ only by the debug log.
    reqEvent.setYxylx(reqEvent.getRouterVo().getXydm());
    return socketHandleDelegate(reqEvent);
  }

  /**
   * 短连接方式发送
   */
  public static ESBResponseEvent socketShortConnDelegate(ESBRequestEvent reqEvent)
  {
    LogWritter.sysDebug(" socketShortConnDelegate:" + reqEvent.getRouterVo().getXydm());
    // As in the long-connection path, the connection type comes from the router's xydm, not from
    // which method was called.
    reqEvent.setYxylx(reqEvent.getRouterVo().getXydm());
    return socketHandleDelegate(reqEvent);
  }

  /**
   * socket长短连接都调用此函数
   */
  public static ESBResponseEvent socketHandleDelegate(ESBRequestEvent reqEvent)
  {
    // Public and callable directly, but it expects yxylx to be set already, as the two socket
    // wrappers do.
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      LogWritter.sysDebug(" socketHandleDelegate:" + reqEvent.getYxylx());
      ESBUtil.createSessionId(reqEvent, beginCal);
      //设置属性环境
      ESBUtil.configSocketClientProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      ESBUtil.writePerformance("5.Socket调用总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      // The same fallback as ejbDelegate.
      LogWritter.sysDebug("socketDelegate respEvent:" + respEvent);
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

  /**
   * Uses configSocketResendJmsProp instead of the plain JMS setup and sets no sync type. Its
   * timing label equals jmsHandleDelegate's, so the two share log entries under one label.
   */
  public static ESBResponseEvent socketJmsDelegate(ESBRequestEvent reqEvent)
  {
    ESBResponseEvent respEvent = null; //The ESB interactive response
    Calendar beginCal = Calendar.getInstance();
    String returnCode = "";
    String errorMsg = "";
    try
    {
      ESBUtil.createSessionId(reqEvent, beginCal);
      //构造revent发送用的环境配置
      ESBUtil.configSocketResendJmsProp(reqEvent);
      //调用远程业务逻辑并返回响应
      respEvent = ESBClientFacade.invokeTask(reqEvent);
      ESBUtil.writePerformance("5.Jms调用总共时间", beginCal, reqEvent);

    } catch (ESBBaseException eBase)
    {
      returnCode = eBase.getErrorCode();
      errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
    } finally
    {
      LogWritter.sysDebug("socketJmsDelegate respEvent:" + respEvent);
      // The same fallback as the other non-MQ handlers: E10000 if no code was caught, with the
      // name prefix.
      if (respEvent == null)
      {
        respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        if ("".equals(returnCode))
        {
          returnCode = "E10000"; //系统错误
          errorMsg = ESBErrorInfoLoader.singleton().getValue(returnCode);
        }
        errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
          ApplicationContext.ESB_BCJHDLD_NAME))
          + errorMsg;
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      } else if (!"".equals(returnCode))
      {
        respEvent.setRepCode(returnCode);
        respEvent.setReponseMesg(errorMsg);
      }
      LogWritter.sysDebug("returnCode:" + returnCode + " return message:" + respEvent.getReponseMesg());
    }

    return respEvent;
  }

}
