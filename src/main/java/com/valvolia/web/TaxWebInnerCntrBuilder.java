/*
 * Builder that assembles a TaxWebInnerCntr from the request-scoped objects held in its inherited
 * fields, plus three values set through its own setters.
 */
package com.valvolia.web;

public class TaxWebInnerCntrBuilder extends WebInnerCntrBuilder {
    
    
    //跳转页面地址
    private String redirectPage = null;
    
    private String defaultSuccessMsg = null;
    
    private String defaultSuccessRetUrl = null;
    
    /**
     * request and servlet must be set before this call, since the servlet context and session come
     * from them; request.getSession() creates a session if none exists. Values never set stay null
     * on the result.
     */
    public TaxWebInnerCntr buildTaxWebInnerCntr(String userIndr){
        TaxWebInnerCntr taxWebInnerCntr = new TaxWebInnerCntr(userIndr);
        
        taxWebInnerCntr.setActionMapping(this.actionMapping);
        taxWebInnerCntr.setForm(this.form);
        taxWebInnerCntr.setRequest(this.request);
        taxWebInnerCntr.setResponse(this.response);
        taxWebInnerCntr.setServlet(this.servlet);
        taxWebInnerCntr.setServletContext(servlet.getServletContext());
        taxWebInnerCntr.setSession(request.getSession());
        
        taxWebInnerCntr.setDefaultSuccessMsg(this.defaultSuccessMsg);
        taxWebInnerCntr.setDefaultSuccessRetUrl(this.defaultSuccessRetUrl);
        taxWebInnerCntr.setRedirectPage(this.redirectPage);
        
        return taxWebInnerCntr;
    }
    
    public void setDefaultSuccessMsg(String defaultSuccessMsg) {
        this.defaultSuccessMsg = defaultSuccessMsg;
    }
    public void setDefaultSuccessRetUrl(String defaultSuccessRetUrl) {
        this.defaultSuccessRetUrl = defaultSuccessRetUrl;
    }
    public void setRedirectPage(String redirectPage) {
        this.redirectPage = redirectPage;
    }
}
