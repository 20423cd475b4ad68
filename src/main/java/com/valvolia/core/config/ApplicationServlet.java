/*
 * Servlet whose init starts the configured managers when the container initializes it; it defines
 * no request handling of its own.
 */
package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ApplicationServlet extends HttpServlet {
    private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

    //Start up the configured application managers
    @SuppressWarnings("deprecation")
	public void init() throws ServletException {
        try{
            // Only "1" after trimming selects the single-app-server manager set; any other value
            // uses ApplicationManager.
            if("1".equals(StringUtils.stringTrim(ApplicationContext.singleton().getValueAsString("ctp.singleAppSrvStart")))){
                ApplicationManagerForApp.startupSys();
            }else{
                ApplicationManager manager=new ApplicationManager();
                manager.startupSys();
            }
        }catch (Exception ex){
            LogWritter.sysError("Web端启动错误!",ex);
            // Rethrowing makes the container treat this servlet as failed to initialize.
            throw new ServletException(ex);
        }
    }
}
