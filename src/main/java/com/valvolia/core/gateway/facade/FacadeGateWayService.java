package com.valvolia.core.gateway.facade;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

/**
 * Controllers框架类的抽象实现。
 * 提供一些Servive的默认实现
 * 此外所有Service将可以获得EJB容器上下文
 */
public abstract class FacadeGateWayService implements FacadeGateWay {

  //业务处理使用的用户事务
  protected UserTransaction utx = null;

  protected SessionContext sessionCtx;

  public FacadeGateWayService() {

  }
  public void setUtx(UserTransaction utx) {
    this.utx = utx;
  }
  public void setSessionContext(SessionContext sessionContext) {
    this.sessionCtx = sessionContext;
  }

  public String getVersion() {
    return "1.0";
  }

}
