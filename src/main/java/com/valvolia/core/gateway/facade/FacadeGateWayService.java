/*
 * Base for gateway services that run a business logic handler object against a request. Callers
 * first inject a UserTransaction with setUtx and optionally the EJB session context;
 * executeHandler then dispatches on the handler's type, and getVersion returns the fixed string
 * 1.0.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.blh.BaseNoneTxBizLogicHandler;
import com.valvolia.core.blh.IBizLogicNoConnHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

import java.sql.Connection;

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
  /**
   * Replaces the transaction for later calls on this instance; FacadeServiceProxy sets it just
   * before each invokeTask.
   */
  public void setUtx(UserTransaction utx) {
    this.utx = utx;
  }
  public void setSessionContext(SessionContext sessionContext) {
    this.sessionCtx = sessionContext;
  }

  public String getVersion() {
    return "1.0";
  }

  /**
   * 按业务处理类的类型执行: 无事务BLH注入用户事务和数据源名, 无连接BLH不用连接,
   * 其余BLH记下自身名称(取第二、三数据源时用)后在conn上执行
   */
  protected ResponseEvent executeHandler(Object obj, RequestEvent req, Connection conn) throws Exception {
    // Order matters: the no-transaction check runs first, so it wins for a class of both kinds; an
    // object matching neither of the first two must be a BaseBizLogicHandler or the cast throws
    // ClassCastException.
    if (obj instanceof BaseNoneTxBizLogicHandler) {
      ((BaseNoneTxBizLogicHandler) obj).setUtx(utx);
      ((BaseNoneTxBizLogicHandler) obj).setBizDsName(ApplicationContext.singleton().getDataSourceName(req.getBizLHName()));
      return ((BaseNoneTxBizLogicHandler) obj).execute(req);
    }
    if (obj instanceof IBizLogicNoConnHandler) {
      return ((IBizLogicNoConnHandler) obj).execute(req);
    }
    ((BaseBizLogicHandler) obj).BLHName = req.getBizLHName();
    return ((BaseBizLogicHandler) obj).execute(req, conn);
  }

}
