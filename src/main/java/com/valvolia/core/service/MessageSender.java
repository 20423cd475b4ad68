/*
 * Sends JMS object messages of two kinds: scheduler task requests go to one configured queue, and
 * monitor messages are routed by type to one of three console queues. A single lazily created
 * instance caches one QueueConnection and one QueueSession per connection factory name. Each send
 * creates its own QueueSender on the cached session and then closes it. When a send fails, every
 * cached connection is closed, the locator and both caches are cleared, and the send is tried once
 * more; if the retry also fails, the error is logged and turned into a TaxLookupException.
 */
package com.valvolia.core.service;

import com.valvolia.core.config.ConfigProperties;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.SchExecTaskReqEvent;
import com.valvolia.core.servicelocator.JMSLocator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * <p>Title: MessageSender</p>
 * <p>Description: 发送消息</p>
 */
public class MessageSender {
  /**
   * Keyed by connection factory name; getQueueSession fills both maps and resetAllJmsRes empties
   * them.
   */
  private Map mSession = new HashMap();
  private Map mConnection = new HashMap();
  private static MessageSender msgSender = null;
  private MessageSender() {
  }

  /**
   * Creates the instance on the first call and returns that same instance afterwards; no
   * connection is opened until the first send.
   */
  public static MessageSender getInstance() throws
      JMSException, TaxLookupException {
    if (null == msgSender) {
      MessageSender sender = new MessageSender();
      msgSender = sender;
    }
    return msgSender;
  }

  /**
   * Any failure of the first attempt triggers one reset and retry; only a failure of the retry
   * reaches the caller, as a TaxLookupException carrying its message.
   */
  public void sendSchMessage(SchExecTaskReqEvent reqEvent) throws
      JMSException, TaxLookupException {
    try {
      this.sendSchMessageOper(reqEvent);
    }
    catch (Exception e) {
      LogWritter.sysDebug("MessageSender:sendSchMessage:\u7b2c\u4e00\u6b21\u53d1\u9001\u6d88\u606f\u5931\u8d25,\u8fdb\u884cjms\u8fde\u63a5\u91cd\u65b0\u67e5\u627e,\u5e76\u91cd\u65b0\u53d1\u9001.");
      try {
        // Resetting first discards sessions that may belong to a failed connection, so the retry
        // builds a new connection and session.
        resetAllJmsRes();
        this.sendSchMessageOper(reqEvent);
        LogWritter.sysDebug("MessageSender:sendSchMessage:\u7b2c\u4e00\u6b21\u53d1\u9001\u6d88\u606f\u5931\u8d25,\u5e76\u91cd\u65b0\u53d1\u9001\u6210\u529f.");
      }
      catch (Exception ex) {
        LogWritter.sysError(
            "MessageSender:sendSchMessage:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25", ex);
        throw new TaxLookupException(
            "MessageSender:sendSchMessage:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25" + ex.getMessage());
      }
    }
  }

  private void sendSchMessageOper(SchExecTaskReqEvent reqEvent) throws
      JMSException, TaxLookupException {
    String factoryName = ConfigProperties.getInstance().getValue(
        "ctp.schjms.qcfactory");
    String schQName = ConfigProperties.getInstance().getValue(
        "ctp.schjms.queue");
    QueueSender qSchSender = null;
    try {
      Queue qSchQueue = JMSLocator.singleton().getQueue(schQName);
      QueueSession qSchSession = this.getQueueSession(factoryName);
      qSchSender = qSchSession.createSender(qSchQueue);
      LogWritter.sysDebug("MessageSender:sendSchMessageOper:\u5f00\u59cb\u53d1\u9001\u6d88\u606f...");
      ObjectMessage om = qSchSession.createObjectMessage();
      om.setObject(reqEvent);
      String taskPriority = reqEvent.getTaskPriority();
      // Priority defaults to 4 and only a one-character value replaces it, so "7" gives 7 while
      // null or "10" keep 4. A single non-digit such as "A" makes parseInt throw, and the catch
      // below turns that into a TaxLookupException.
      int priority = 4;
      if (null != taskPriority && 1 == taskPriority.length()) {
        priority = Integer.parseInt(taskPriority);
      }
      // Sent non-persistent with a 10000 ms time to live, so the message may be lost if the
      // provider fails and expires if it is not consumed within ten seconds.
      qSchSender.send(om, DeliveryMode.NON_PERSISTENT, priority, 10000L);
      LogWritter.sysDebug("MessageSender:sendSchMessageOper:\u6d88\u606f\u53d1\u9001\u6210\u529f\uff01");
    }
    catch (Exception e) {
      // Failures in the queue lookup, session creation or send all end here and are rethrown with
      // the queue name; sendSchMessage treats this exception as the signal to reset and retry.
      LogWritter.sysError(
          "MessageSender:sendSchMessageOper:\u4efb\u52a1\u8c03\u5ea6\u6d88\u606f\u961f\u5217\u67e5\u627e\u5931\u8d25\uff0c\u961f\u5217\u540d\uff1a"
          + schQName, e);
      throw new TaxLookupException(
          "MessageSender:sendSchMessageOper:\u4efb\u52a1\u8c03\u5ea6\u6d88\u606f\u961f\u5217\u67e5\u627e\u5931\u8d25\uff0c\u961f\u5217\u540d\uff1a"
          + schQName);
    }
    finally {
      // The sender is closed whether or not the send succeeded, while the session stays cached for
      // later sends.
      closeSender(qSchSender);
    }
  }

  /**
   * Close errors are only logged, so they cannot replace an exception already thrown by the send.
   */
  private static void closeSender(QueueSender sender) {
    if (null != sender) {
      try {
        sender.close();
      }
      catch (Exception e) {
        LogWritter.sysError("MessageSender:closeSender", e);
      }
    }
  }

  /**
   * The routing method catches any Exception and logs it, and the boolean it returns is not passed
   * on to the caller.
   */
  public void sendRunningMessage(MonitorMessage mm) throws
      JMSException, TaxLookupException {
    this.sendConsoleMessage("RUNTIME", mm);
  }

  public void sendSystemMessage(MonitorMessage mm) throws
      JMSException, TaxLookupException {
    this.sendConsoleMessage("SYSTEM", mm);
  }

  public void sendBizMessage(MonitorMessage mm) throws
      JMSException, TaxLookupException {
    this.sendConsoleMessage("BUSINESS", mm);
  }

  public boolean sendConsoleMessage(String type, String msgLevel, String strMsg) {
    return this.sendConsoleMessage(type, msgLevel, strMsg, null, null, null);
  }

  /**
   * Builds a MonitorMessage stamped with the current time and the configured instance name, then
   * routes it by type. Returns false instead of throwing when routing or sending fails.
   */
  public boolean sendConsoleMessage(String type, String msgLevel, String strMsg, String userID, String userPermission, String taxUnit) {
    MonitorMessage mm = new MonitorMessage();
    String serverName = null;
    try { 
      // A configuration failure here only leaves the server name null; the message is still built
      // and sent.
      serverName = ConfigProperties.getInstance().getValue("ctp.instance.name");
    } catch (Exception ex) {
      LogWritter.sysError(ex.getMessage(),ex);
    }
    mm.setServerName(serverName);    
    mm.setMsgType(type);
    mm.setMsgLevel(msgLevel);
    mm.setStrMessage(strMsg);
    mm.setUserID(userID);
    mm.setTaxUnit(taxUnit);
    mm.setUserPermission(userPermission);
    mm.setMonitorTime(Calendar.getInstance());    
    return this.sendConsoleMessage(type, mm);
  }

  /**
   * Maps RUNTIME, SYSTEM and BUSINESS to the heartqueue, sysqueue and bizqueue configuration keys,
   * all on the monitorjms factory, matching case-sensitively. A null or unknown type is logged and
   * gives false, as does any exception, including the TaxLookupException from a failed retry.
   */
  private boolean sendConsoleMessage(String type, MonitorMessage mm) {
    try {
      if (type == null) {
        LogWritter.sysError(
            "MessageSender:sendConsoleMessage:\u6ca1\u6709\u6307\u5b9a\u6d88\u606f\u7684\u7c7b\u578b\uff0c\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff0c\u6d88\u606f\uff1a"
            + mm.toString());
        return false;
      }
      else if (type.equals("RUNTIME")) {
        return this.sendConsoleMessage(
            ConfigProperties.getInstance().getValue(
                "ctp.monitorjms.qcfactory"),
            ConfigProperties.getInstance().getValue(
                "ctp.console.heartqueue"),
            mm);
      }
      else if (type.equals("SYSTEM")) {
        return this.sendConsoleMessage(
            ConfigProperties.getInstance().getValue(
                "ctp.monitorjms.qcfactory"),
            ConfigProperties.getInstance().getValue("ctp.console.sysqueue"),
            mm);
      }
      else if (type.equals("BUSINESS")) {
        return this.sendConsoleMessage(
            ConfigProperties.getInstance().getValue(
                "ctp.monitorjms.qcfactory"),
            ConfigProperties.getInstance().getValue("ctp.console.bizqueue"),
            mm);
      }
      else {
        LogWritter.sysError(
            "MessageSender:sendConsoleMessage:\u6d88\u606f\u7684\u7c7b\u578b\u4e0d\u5339\u914d\uff0c\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff0c\u6d88\u606f\uff1a"
            + mm.toString());
        return false;
      }
    }
    catch (Exception e) {
      //记录异常信息
      LogWritter.sysError(e.getMessage(), e);
      LogWritter.sysError(
          "MessageSender:sendConsoleMessage:\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff0c\u6d88\u606f\uff1a"
          + mm.toString());
      e.printStackTrace();
      return false;
    }
  }

  private boolean sendConsoleMessage(String factoryName, String queueName,
                                     MonitorMessage mm) throws JMSException,
      TaxLookupException {
    boolean flag = true;
    try {
      this.sendConsoleMessageOper(factoryName, queueName, mm);
    }
    catch (Exception e) {
      LogWritter.sysDebug("MessageSender:sendConsoleMessage:\u7b2c\u4e00\u6b21\u53d1\u9001\u6d88\u606f\u5931\u8d25,\u8fdb\u884cjms\u8fde\u63a5\u91cd\u65b0\u67e5\u627e,\u5e76\u91cd\u65b0\u53d1\u9001.");
      try {
        // Same reset-and-retry-once rule as sendSchMessage, using the same factory and queue names
        // for the retry.
        resetAllJmsRes();
        this.sendConsoleMessageOper(factoryName, queueName, mm);
        LogWritter.sysDebug("MessageSender:sendConsoleMessage:\u7b2c\u4e00\u6b21\u53d1\u9001\u6d88\u606f\u5931\u8d25,\u5e76\u91cd\u65b0\u53d1\u9001\u6210\u529f.");
      }
      catch (Exception ex) {
        flag = false;
        LogWritter.sysError(
            "MessageSender:sendConsoleMessage:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25factoryName("
            + factoryName + ")--queueName(" + queueName + ")", ex);
        throw new TaxLookupException(
            "MessageSender:sendConsoleMessage:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25factoryName("
            + factoryName + ")--queueName(" + queueName + ")");
      }
    }
    return flag;
  }

  private void sendConsoleMessageOper(String factoryName, String queueName,
                                      MonitorMessage mm) throws JMSException,
      TaxLookupException {
    Queue queue = null;
    QueueSender sender = null;
    try {
      queue = JMSLocator.singleton().getQueue(queueName);

      QueueSession qSession = this.getQueueSession(factoryName);
      // Unlike scheduler messages, console messages use the new sender's JMS defaults: persistent
      // delivery, priority 4 and no expiry.
      sender = qSession.createSender(queue);
      ObjectMessage om = qSession.createObjectMessage();
      om.setObject(mm);
      sender.send(om);
      LogWritter.sysDebug("MessageSender:sendConsoleMessageOper:\u6d88\u606f\u53d1\u9001\u6210\u529f\uff0c\u6d88\u606f\uff1a"
                          + mm.toString());
    }
    catch (Exception e) {
      LogWritter.sysError(
          "MessageSender:sendConsoleMessageOper:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25factoryName(" +
          factoryName + ")--queueName(" + queueName + ")", e);
      throw new TaxLookupException(
          "MessageSender:sendConsoleMessageOper:\u53d1\u9001jms\u6d88\u606f\u5931\u8d25factoryName(" +
          factoryName + ")--queueName(" + queueName + ")");
    }
    finally {
      // Only the per-send sender is closed; the cached session and connection remain open for
      // reuse.
      closeSender(sender);
    }
  }

  /**
   * Returns the cached session for this factory name if there is one. Otherwise it reuses the
   * cached connection, or creates and caches a new one, and then caches a new session on it.
   * Entries leave the caches only through resetAllJmsRes.
   */
  private QueueSession getQueueSession(String factoryName) throws
      TaxLookupException {
    QueueSession qSession = (QueueSession) this.mSession.get(factoryName);
    if (null != qSession) {
      return qSession;
    }
    try {
      QueueConnectionFactory qcf = JMSLocator.singleton().
          getQueueConnectionFactory(factoryName);
      QueueConnection qc = (QueueConnection) mConnection.get(factoryName);
      if (null == qc) {
        qc = qcf.createQueueConnection();
        mConnection.put(factoryName, qc);
      }
      // Non-transacted with automatic acknowledgement, so each send takes effect without a commit.
      QueueSession qs = qc.createQueueSession(false,
                                              Session.AUTO_ACKNOWLEDGE);
      mSession.put(factoryName, qs);
      return qs;
    }
    catch (Exception e) {
      LogWritter.sysError(
          "MessageSender:getQueueSession:\u83b7\u53d6\u961f\u5217\u5de5\u5382(" + factoryName + ")\u5931\u8d25", e);
      throw new TaxLookupException("MessageSender:getQueueSession:\u83b7\u53d6\u961f\u5217\u5de5\u5382("
                                   + factoryName + ")\u5931\u8d25");
    }
  }

  /**
   * Closes the connection without removing it or its session from the caches; resetAllJmsRes
   * clears those maps after calling closeAll.
   */
  public void close(String factoryName) {
    QueueConnection qConnection = (QueueConnection) this.mConnection.get(
        factoryName);
    if (null != qConnection) {
      try {
        qConnection.close();
      }
      catch (Exception e) {
        LogWritter.sysError("MessageSender:close:\u5173\u95ed\u8fde\u63a5\u5de5\u5382\u5931\u8d25\uff0c\u5de5\u5382\u540d\uff1a"
                            + factoryName, e);
      }
    }
  }

  public void closeAll() {
    Iterator it = mConnection.keySet().iterator();
    while (it.hasNext()) {
      String factoryName = (String) it.next();
      close(factoryName);
    }
  }

  /**
   * 重置jms信息，清除jms资源，以便重新查找
   */
  private void resetAllJmsRes() {
    // Connections must be closed while mConnection still holds them, because closeAll reaches them
    // only through that map.
    this.closeAll();
    JMSLocator.singleton().clear();
    mSession.clear();
    mConnection.clear();
  }

}
