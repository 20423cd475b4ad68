package com.valvolia.core.gateway.facade;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

/**
 * TaxFacadeGateWay流程实现类
 *
 */
public class TaxFacadeGateWayBean implements SessionBean {
    private FacadeGateWayService txService; // 事务
    private FacadeGateWayService noneTxService; // 非事务
    private FacadeGateWayService queryTxService; // 查询类事务

    SessionContext sessionContext;

    /**
     * create method for a session EJB.
     */
    public void ejbCreate() throws CreateException {
    }

    /**
     * A container invokes this method before it ends the life of the session
     * object. This happens as a result of a client's invoking a remove
     * operation, or when a container decides to terminate the session
     * object after a timeout.
     */
    public void ejbRemove() {
    }

    /**
     * The activate method is called when the session object is
     * retrieved from its passivated state.
     */
    public void ejbActivate() {
    }

    /**
     * The passivate method is called before the session object is
     * passivated.
     */
    public void ejbPassivate() {
    }


    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }


    /**
     * 类任事务执行
     *
     * @param clientEvent
     *            请求事件
     * @return 返回事件
     */
    public ResponseEvent invokeTask(RequestEvent clientEvent) {
        ResponseEvent respEvent = null;
        String txbj = clientEvent.getTxType();

        // 判断是否是用户自管理事务
        if (txbj.equals("2")) {
            noneTxService = new NoneTxFacadeGateWayServiceImpl();
            LogWritter.sysDebug("开始进行用户自管理事务服务调用...");
            UserTransaction utx = sessionContext.getUserTransaction();
            noneTxService.setUtx(utx);
            respEvent = noneTxService.invokeTask(clientEvent);
        }
        // 判断是否是查询类事务
        else if (txbj.equals("3")) {
            queryTxService = new QueryTxFacadeGateWayServiceImpl();
            LogWritter.sysDebug("开始进行无事务EJB调用...");
            queryTxService.setUtx(sessionContext.getUserTransaction());
            respEvent = queryTxService.invokeTask(clientEvent);
        }
        else {
            txService = new TxFacadeGateWayServiceImpl();
            LogWritter.sysDebug("开始进行容器管理服务调用...");
            txService.setSessionContext(sessionContext);
            respEvent = txService.invokeTask(clientEvent);
        }
        return respEvent;
    }




    public String getVersion() {
        return "1.0";
    }
}
