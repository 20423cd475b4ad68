/*
 * A WebInnerCntr that also carries a redirect page, a default success message and a default
 * success return URL, and reads the session id stored under GeneralServlet.SESSION_ID.
 */
package com.valvolia.web;

public class TaxWebInnerCntr extends WebInnerCntr {

    public TaxWebInnerCntr(String userIndr) {
        super(userIndr);
    }
    
    private String redirectPage = null;
    
    private String defaultSuccessMsg = null;
    
    private String defaultSuccessRetUrl = null;

    public String getEjbSessionId() {
        String ejbSessionId = null;
        // Returns null when no session has been set on this container or the session holds nothing
        // under that key; TaxWebInnerCntrBuilder sets the session from the request.
        if (super.getSession() != null) {
            ejbSessionId = (String) super.getSession().getAttribute(
                    GeneralServlet.SESSION_ID);
        }
        return ejbSessionId;
    }

    public String getRedirectPage() {
        return redirectPage;
    }
    public void setRedirectPage(String redirectPage) {
        this.redirectPage = redirectPage;
    }
    public String getDefaultSuccessMsg() {
        return defaultSuccessMsg;
    }
    public void setDefaultSuccessMsg(String defaultSuccessMsg) {
        this.defaultSuccessMsg = defaultSuccessMsg;
    }
    public String getDefaultSuccessRetUrl() {
        return defaultSuccessRetUrl;
    }
    public void setDefaultSuccessRetUrl(String defaultSuccessRetUrl) {
        this.defaultSuccessRetUrl = defaultSuccessRetUrl;
    }
}
