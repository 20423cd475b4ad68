/*
 * Sends a request document to the EAI server facade bean, found under the JNDI name configured as
 * ctp.eai.jndi.name, and returns its reply. Failures never reach the caller as exceptions; they
 * come back as an error document instead.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.gateway.EAIServerFacade;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>Description: 接口报文交换服务器调用</p>
 */

public class EAIDelegate {

    public static Document delegate(Document request) {
        Document rsp = null;
        try {
            String ejbJNDIName = ApplicationContext.singleton().
                                    getValueAsString("ctp.eai.jndi.name");
            EAIServerFacade eaisf = (EAIServerFacade)EAIEJBLocator.
                                    singleton().getInstance(ejbJNDIName);
            LogWritter.sysDebug("构建EJB远程实例: ***************************************");
            rsp = eaisf.invokeTask(request);
            return rsp;
        } catch (Exception ex) {
            // rsp is set only when invokeTask returns, so it is null on every failure here, and
            // the caller always gets a rootVo document whose head holds repcode 88017.
            if (rsp == null) {
                Element root = new Element("rootVo");
                rsp = new Document(root);
                Element head = createErrorHead();
                root.addContent(head);
            }
            LogWritter.sysError("服务器响应错误！", ex);
            return rsp;
        }
    }

    // 创建错误返回码 88017 的 head 元素
    public static Element createErrorHead() {
        Element head = new Element("head");
        Element repcode = new Element("repcode");
        repcode.setText("88017");
        head.addContent(repcode);
        return head;
    }

}
