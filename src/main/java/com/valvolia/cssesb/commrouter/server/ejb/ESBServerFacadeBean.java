/*
 * Session bean that passes an ESB request event to CommControl.Comdelegate and turns any
 * ESBBaseException into a response event that carries an error code and a message. The message
 * starts with a name looked up from the configured exchange point code. A label for the exception
 * type comes next, then either the exception's own info or text from ESBErrorInfoLoader. The
 * finally block makes sure a non-null response is returned, and it copies the code and message
 * onto it whenever an error was caught or no response came back. The lifecycle methods are empty.
 */
package com.valvolia.cssesb.commrouter.server.ejb;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.config.ESBErrorInfoLoader;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.valvolia.cssesb.exception.ESBRouterException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;


public class ESBServerFacadeBean implements SessionBean {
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
    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) {
        LogWritter.sysInfo("#================================== 进入ESBServerFacadeBean invokeTask =========================================#");

        ESBResponseEvent respEvent = null;
        String returnCode = "";

        // This is the prefix of every error message: the result of ESBUtil.getDldmcByDlddm for the
        // configured ESB_BCJHDLD_NAME value.
        String errorMsg = ESBUtil.getDldmcByDlddm(ApplicationContext.singleton().getValueAsString(
                                                                                        ApplicationContext.ESB_BCJHDLD_NAME));

        try {
            LogWritter.sysDebug("[1].交易代码=" + reqEvent.getJydm()
                    + ";目标机关代码=" + reqEvent.getMbswjgdm() + ";调用端交换代理点="
                    + reqEvent.getBcjhdld()+ ";===IP=" + reqEvent.getCallerIP());
            respEvent = CommControl.Comdelegate(reqEvent);
        } catch (ESBBaseException e) {

            if (e instanceof ESBBLHException)
                errorMsg = errorMsg + " ESB调用业务BLH异常:";
            else if (e instanceof ESBApplicationException)
            {
                errorMsg = errorMsg + " ESB系统级异常:";
            }
            else if (e instanceof ESBRouterException)
            {
                errorMsg = errorMsg + " ESB查找路由异常:";
            }
            else
                errorMsg = errorMsg + " ESB系统级异常:";

            returnCode = e.getErrorCode();
            // Codes that start with "E" have their text from ESBErrorInfoLoader appended after the
            // label. Any other code replaces the whole message, prefix included, with
            // e.getErrorInfo().
            if (!returnCode.startsWith("E"))
                errorMsg = e.getErrorInfo();
            else
                errorMsg += ESBErrorInfoLoader.singleton().getValue(returnCode);

            LogWritter.sysError(errorMsg, e);


            // This gives the finally block a non-null response, so it takes the else-if branch and
            // sets the code and message.
            respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        } finally {
            // This is reached when Comdelegate returns null without throwing. returnCode is still
            // empty, so E10000 is used and its text is appended to the prefix.
            if (respEvent == null) {
                respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
                if ("".equals(returnCode)) returnCode = "E10000";
                errorMsg += ESBErrorInfoLoader.singleton().getValue(returnCode);
                respEvent.setRepCode(returnCode);
                respEvent.setReponseMesg(errorMsg);
            } else if (!"".equals(returnCode)) {
                respEvent.setRepCode(returnCode);
                respEvent.setReponseMesg(errorMsg);
            }
        }

        LogWritter.sysInfo("#================================== 退出ESBServerFacadeBean invokeTask ================================== #\n");
        LogWritter.sysInfo("\n");
        return respEvent;
    }

}
