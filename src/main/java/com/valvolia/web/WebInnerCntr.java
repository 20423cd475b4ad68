/*
 * Mutable holder for the Struts action mapping and form, the servlet request, response, session
 * and context, and the action servlet of one call, with the key fixed at construction. No setter
 * checks its argument, and the getters hand back the very objects that were stored.
 */
package com.valvolia.web;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 * Holds the Struts and servlet objects of one request, keyed by userIndr. WebInnerCntrBuilder
 * fills it; GeneralAction reads it back through userIndr.
 */
public class WebInnerCntr {
    /**
     * Set only by the constructor; the class has no setter for it.
     */
    private String userIndr = null;
    /**
     * This field and every one below start null and stay null until their setter runs, so a getter
     * returns null for anything not filled.
     */
    private ActionMapping actionMapping = null;
    private ActionForm form = null;
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    private ActionServlet servlet = null;
    private ServletContext servletContext = null;
    private HttpSession session = null;

    /**
     * The key is taken as given, null included.
     */
    public WebInnerCntr(String userIndr) {
        this.userIndr = userIndr;
    }

    public ActionMapping getActionMapping() {
        return actionMapping;
    }
    public void setActionMapping(ActionMapping actionMapping) {
        this.actionMapping = actionMapping;
    }
    public ActionForm getForm() {
        return form;
    }
    public void setForm(ActionForm form) {
        this.form = form;
    }
    public HttpServletRequest getRequest() {
        return request;
    }
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }
    public HttpServletResponse getResponse() {
        return response;
    }
    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }
    public void setServlet(ActionServlet servlet) {
        this.servlet = servlet;
    }
    public ServletContext getServletContext() {
        return servletContext;
    }
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }
    public HttpSession getSession() {
        return session;
    }
    public void setSession(HttpSession session) {
        this.session = session;
    }
}
