/*
 * Handles every incoming request inside the container transaction: invokeTask tags the request
 * with the transaction id, opens a connection to the default data source, checks the login
 * session, channel and authorization, then switches to the handler's own data source when it
 * differs and runs the configured handler class. Any exception marks the transaction rollback-only
 * and is turned into a response code by execptionProcess. The connection is closed and a timing
 * record is written in the finally block on every path, so the private helpers only borrow the
 * connection and never close it themselves.
 */
package com.valvolia.core.bizdelegate.delegate;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.StoreProcessException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.exception.TaxThrowableException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.scheduler.SchExecTaskHelper;
import com.valvolia.core.security.SessionManager;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import weblogic.transaction.TxHelper;

/*
 * 业务处理Facade, 出错时将当前事务标记为回滚.
 */
public class TaxFacadeGateWayBean
    implements SessionBean {
    /**
     * Kept from setSessionContext so the catch blocks in invokeTask can call setRollbackOnly.
     */
    SessionContext sessionContext;

    public void ejbCreate() throws CreateException {

    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    public ResponseEvent invokeTask(RequestEvent req) {
        ResponseEvent respEvent = null;
        boolean flag = false;
        Connection conn = null;
        // The transaction id is computed once here and reused in every log line and in both
        // performance records, so they can be correlated.
        String txid = "" +
         TxHelper.getTransaction().getXid();
        req.setTransactionID(txid);
        String bizStatus = "0";
        String dealmethod = "";
        dealmethod = req.getDealMethod();
        Calendar allStart = Calendar.getInstance();
        // Opening performance record with status "2", zero durations and identical start and end
        // times, written before any work starts.
        PerformanceLog.writeFacadeLog(req.getSessionID(), txid,
                                      req.getChannelType(),
                                      ApplicationContext.singleton().
                                      getBizLogicHandler(req.getBizLHName()),
                                      0L, 0L, 0L, allStart, allStart, "2",
                                      dealmethod);
        // All timers start at nearly the same instant, so a stage that is never reached because of
        // an earlier exception reports a duration of about zero rather than failing.
        Calendar conStart = Calendar.getInstance();
        Calendar conEnd = Calendar.getInstance();
        Calendar authenticationStart = Calendar.getInstance();
        Calendar authenticationEnd = Calendar.getInstance();
        Calendar dealStart = Calendar.getInstance();
        Calendar dealEnd = Calendar.getInstance();
        LogWritter.sysDebug("0. " + txid + " 开始啦 ... ...");
        String defaultDS = null;
        try {
            defaultDS = getDefaultDSName();
            LogWritter.sysDebug("1. " + txid + " 获取默认的数据源" + defaultDS);
            conStart = Calendar.getInstance();
            conn = getConnection(defaultDS, req);
            conEnd = Calendar.getInstance();
            LogWritter.sysDebug("2. " + txid + " 获取默认数据库的连接" + conn);
            authenticationStart = Calendar.getInstance();
            // Authentication uses the default-data-source connection, even when the handler later
            // needs a different data source.
            flag = checkAuthentication(req, conn);
            authenticationEnd = Calendar.getInstance();
            if (!flag) {
                LogWritter.sysDebug(" " + txid +
                                    " 权限校验失败! 用户没有登录系统!");
                // Failures are signalled by plain exceptions whose message is the response code;
                // execptionProcess copies that message into the response's rep code.
                throw new Exception("00200");
            }
            LogWritter.sysDebug("3. " + txid + " 实现对用户的权限的校验, 检查用户是否已经登录");

            flag = chechChannelType(req.getBizLHName(), req.getChannelType(),
                                    conn);
            if (!flag) {
                LogWritter.sysDebug(" " + txid + " 访问渠道校验失败!" + "不允许用该渠道访问!");
                throw new Exception("00201");
            }
            LogWritter.sysDebug("4. " + txid + " 检查用户的来源是哪个渠道过来的");

            flag = checkAuthorization(req, conn);
            if (!flag) {
                LogWritter.sysDebug("权限校验失败!" + "用户不可以执行此项操作!");
                throw new Exception("00202");
            }
            LogWritter.sysDebug("5. " + txid + " 校验用户是否有权限进行操作.");

            String strBLHName = req.getBizLHName();
            String strDS = null;
            if (strBLHName == null) {
                LogWritter.sysError(" " + txid + " 没有得到对应的BLH!");
                throw new Exception("07001");
            }

            LogWritter.sysDebug("6. " + txid + " 获取BLH的名称:" + strBLHName);

            strDS = ApplicationContext.singleton().getDataSourceName(strBLHName);
            if (strDS == null) {
                LogWritter.sysError(" " + txid + " 没有找到业务相关的数据源!");
                throw new Exception("07000");
            }

            LogWritter.sysDebug("7. " + txid + " 获取数据源的名称:" + strDS);

            // For example, a handler mapped to " dsA" with a default of "dsA" compares as the same
            // after trimming, so the existing connection is reused; a null name on either side
            // throws "09997" instead.
            flag = isSameConnectDS(strDS, defaultDS);
            if (!flag) {
                try {
                    // The default connection is closed before a new one is opened, so at most one
                    // connection is held at a time, and only that one is closed in finally.
                    closeConnection(conn);
                } catch (SQLException ex) {
                    LogWritter.sysError(txid + ex.getMessage(), ex);
                }
                conn = getConnection(strDS, req);
                LogWritter.sysDebug("8."+txid+ " 建立新数据库连接(" + strDS + "):" + conn);
            }
            else
                LogWritter.sysDebug("8."+txid+ " 沿用原来数据库连接(" + defaultDS + "):" + conn);
            
            dealStart = Calendar.getInstance();
            respEvent = executeBizProcess(req, conn);
            dealEnd = Calendar.getInstance();
            LogWritter.sysDebug("9." + txid + " 根据客户端的请求信息对象EVENT中 ... " + respEvent);

            // Set once the handler has returned; processResult can still throw afterwards.
            bizStatus = "1";
            respEvent = processResult(req, respEvent);
        } catch (Exception ex) {
        	// The exception is not rethrown, so rollback must be requested explicitly or the
        	// container would commit the partial work.
        	sessionContext.setRollbackOnly();
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(),
                                              req.getChannelType());
            }
            LogWritter.sysError("" + txid +
                                " Facade Exception 异常, 请检查堆栈信息: ", ex);
            execptionProcess(ex, respEvent);
        } catch (Throwable t) {
        	sessionContext.setRollbackOnly();
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(),
                                              req.getChannelType());
            }
            LogWritter.sysError("" + txid +
                                " Facade Throwable 异常, 请检查堆栈信息: ", t);
            // The original Throwable only reaches the log; the client sees the response code
            // derived from a new TaxThrowableException.
            execptionProcess(new TaxThrowableException(), respEvent);
        } finally {
            // Closing record: the three stage durations are end minus start in milliseconds, and
            // bizStatus is "0" unless the handler returned.
            PerformanceLog.writeFacadeLog(req.getSessionID(), txid,
                                          req.getChannelType(),
                                          ApplicationContext.singleton().
                                          getBizLogicHandler(req.getBizLHName()),
                                          conEnd.getTimeInMillis() -
                                          conStart.getTimeInMillis(),
                                          authenticationEnd.getTimeInMillis() -
                                          authenticationStart.getTimeInMillis(),
                                          dealEnd.getTimeInMillis() -
                                          dealStart.getTimeInMillis(), allStart,
                                          Calendar.getInstance(), bizStatus,
                                          dealmethod);
            try {
                LogWritter.sysDebug("关闭数据库连接对象conn...");
                closeConnection(conn);
            } catch (SQLException ex) {
                LogWritter.sysError(txid + ex.getMessage(), ex);
            }
        }
        return respEvent;
    }


    /**
     * Returns true at once for the configured login handler, a fixed set of handler names (matched
     * ignoring case) and scheduler sessions; otherwise asks SessionManager to find the session in
     * the database through the given connection.
     */
    private boolean checkAuthentication(RequestEvent req, Connection conn) throws SQLException {
        boolean result = false;
        String strBLHName = req.getBizLHName();
        if (this.isLoginBLH(strBLHName)) {
            return true; // 用于登录处理的BLH不需要校验其权限
        } else if ("CodeCacheHandler".equalsIgnoreCase(req.getBizLHName())) {
            return true; // 用于初始化时加载信息使用
        } else if ("GUI_LOGIN_BLH".equalsIgnoreCase(req.getBizLHName())) {
            return true; // 用于界面初始化时权限信息使用, 不用权限判断
        } else if ("DQD_LOGIN_BLH".equalsIgnoreCase(req.getBizLHName())) {
            return true; // 用于大钱袋初始化时权限信息使用, 不用权限判断
        } else if ("WHxgmmBLH".equalsIgnoreCase(req.getBizLHName())) {
            return true; // 用于修改密码权限信息使用, 不用权限判断
        } else if ("QryRoutingInfoBLH".equalsIgnoreCase(req.getBizLHName())) {
            return true; // 用于精灵当前用户信息初始化权限信息使用, 不用权限判断
        }         
        
        String sessionID = StringUtils.stringTrim(req.getSessionID());
        if (SchExecTaskHelper.isSchedulerSession(sessionID)) {
            return true;
        }//用于调度,跳过权限校验
        SessionManager sessionManager = SessionManager.singleton();

		/** 到数据库中校验sessionid对应的登录用户
		 * 校验时发生系统异常则记录日志并返回false
		 * 其他异常则抛出 
		 */
        try {
            try {
                result = sessionManager.checkLoginUserEntry(req.getSessionID(),conn);
            } catch (TaxBaseSystemException ex) {
                LogWritter.sysError("用户在数据库中验证时发生异常：" + ex.getMessage());
            }
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    private boolean checkAuthorization(RequestEvent req, Connection conn) {
        return true;
    }


    private Connection getConnection(String dsname, RequestEvent req) throws
        NamingException, TaxLookupException {
        Connection con = DSLocator.singleton().getLocalInstance(dsname);
        return con;
    }

    /**
     * Accepts null or already-closed connections and only logs them, which lets the finally block
     * call it unconditionally.
     */
    public void closeConnection(Connection conn) throws SQLException {
        if (conn != null) {
            if (!conn.isClosed())
                conn.close();
            else
                LogWritter.sysDebug("连接对象已关闭。");

            conn = null;
        } else {
            LogWritter.sysDebug("连接对象为空，跳过操作。");
        }
    }

    /**
     * A handler that returns null is treated as a system failure with code "09998" instead of
     * passing null back to the client.
     */
    private ResponseEvent processResult(RequestEvent req, ResponseEvent rep) throws
         Exception {
        if (rep == null) {
            throw new TaxBaseSystemException("09998");
        } else
            return rep;
    }


    /**
     * The handler class name is looked up from configuration by the request's handler name and
     * instantiated reflectively on every call, so handlers are fresh objects with no shared
     * instance state; the class must have a public no-argument constructor and extend
     * BaseBizLogicHandler.
     */
    private ResponseEvent executeBizProcess(RequestEvent req, Connection conn) throws
         Exception {
        BaseBizLogicHandler bizHandler = null;
        String clsName = ApplicationContext.singleton().getBizLogicHandler(req.
         getBizLHName());
        Object obj = Class.forName(clsName).newInstance();

        bizHandler = (BaseBizLogicHandler) obj;
        bizHandler.BLHName = req.getBizLHName();

        ResponseEvent res = bizHandler.execute(req, conn);
        return res;
    }

    /**
     * Sets the rep code from the exception message, falling back to "00018" when the message is
     * null; the messages thrown in invokeTask therefore become the client's codes directly.
     */
    private void execptionProcess(Exception exp, ResponseEvent res) {
        if (exp == null) {
            res.setRepCode(null);
            return;
        }
        res.setRepCode(exp.getMessage() == null ? "00018" : exp.getMessage());
        String txid = "" +
         TxHelper.getTransaction().getXid();
        // Business exceptions are logged with the stored-procedure message when available; only
        // exceptions matching neither business nor system type but still a TaxBaseException have
        // their parameters copied into the response.
        if (exp instanceof TaxBaseBizException) {
            LogWritter.sysError(txid + (exp instanceof StoreProcessException ? ( (StoreProcessException) exp).getStoreProcessMessage() : exp.getMessage()), exp);
        } else if (exp instanceof TaxBaseSystemException) {
            LogWritter.sysError(txid + exp.getMessage(), exp);
        } else if (exp instanceof TaxBaseException) {
            res.setExceptionParam(( (TaxBaseException) exp).getExceptionParam());
        }
    }

    private boolean chechChannelType(String sessionid, String channeltype,
                                     Connection conn) {
        return true;
    }

    private String getDefaultDSName() {
        // Configured default data source, used for authentication and as the fallback connection.
        return ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
    }

    private String getLoginBLHName()
    {
        return (String) ApplicationContext.singleton().getValue("ctp.loginblh.key");
    }

    private boolean isSameConnectDS(String ds1, String ds2) throws
        TaxBaseSystemException {
        if (ds1 == null || ds2 == null)
            throw new TaxBaseSystemException("09997");
        return ds1.trim().equals(ds2.trim());
    }

    /**
     * Exact, case-sensitive comparison with the configured login handler name; a null name is
     * never a login handler.
     */
    private boolean isLoginBLH(String blhName) {
        boolean result = false;
        if (blhName == null)
            return result;
        if (blhName.equals(getLoginBLHName()))
            result = true;
        return result;
    }

    public String getVersion() {
        return "1.0";
    }

}
