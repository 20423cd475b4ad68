/*
 * Collects the Struts request, response, form, mapping and servlet through setters, then copies
 * them into a new WebInnerCntr for a given user identifier. Callers must set at least the request
 * and servlet before calling buildWebInnerCntr, since it dereferences both.
 */
package com.valvolia.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

public class WebInnerCntrBuilder {
    protected  HttpServletRequest request=null;
    protected  ActionMapping actionMapping=null;
    protected  HttpServletResponse response=null;
    protected  ActionForm form=null;
    protected  ActionServlet servlet=null;
    public WebInnerCntrBuilder() {
    }

    /**
     * Also derives the servlet context from the servlet and the session from the request;
     * request.getSession() creates a session when none exists, so building leaves the user with
     * one.
     */
    public WebInnerCntr buildWebInnerCntr(String userIndr) {
        WebInnerCntr webInnerCntr = new WebInnerCntr(userIndr);
        webInnerCntr.setActionMapping(actionMapping);
        webInnerCntr.setForm(form);
        webInnerCntr.setRequest(request);
        webInnerCntr.setResponse(response);
        webInnerCntr.setServlet(servlet);
        webInnerCntr.setServletContext(servlet.getServletContext());
        webInnerCntr.setSession(request.getSession());
        return webInnerCntr;
    }
    public void setActionMapping(ActionMapping actionMapping) {
        this.actionMapping=actionMapping;
     }
     public void setForm(ActionForm form) {
         this.form=form;
     }
     public void setResponse(HttpServletResponse response) {
         this.response=response;
     }
     public void setRequest(HttpServletRequest request) {
         this.request=request;
     }
     public void setServlet(ActionServlet servlet) {
         this.servlet=servlet;
     }
}
