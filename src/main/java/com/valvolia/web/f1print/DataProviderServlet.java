/*
 * Hands the report data prepared for this session to the ReportViewer applet as one
 * Java-serialized object. It reads the F1SysData that F1ReportAction.beforeRedirect stored under
 * the context key and writes it with an ObjectOutputStream, which ReportViewer.readExcel reads
 * back with readObject.
 */
package com.valvolia.web.f1print;

import com.valvolia.core.log.LogWritter;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataProviderServlet extends HttpServlet {
    public DataProviderServlet() {
        super();
    }

    public void init(ServletConfig conf) throws ServletException {
        super.init(conf);
    }

    public void service(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
        
        LogWritter.bizDetailInfo("从环境对象中获取报表对象..");
        ServletContext context = getServletConfig().getServletContext();
        HttpSession session = request.getSession();
        LogWritter.bizDetailInfo("开始执行DataProviderServlet...");
        // If the attribute is absent, null is serialized and the applet shows its empty-data
        // status message instead of a report.
        Object objF1SysData = session.getAttribute(ReportConfigurationParameters.REPORT_CONTEXT_SYS_PARAM_GLOBAL_ID);
        
        response.setContentType(ReportConfigurationParameters.OBJECT_CONTENT_TYPE);
        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        out.writeObject(objF1SysData);
        // Closing the object stream also closes the response output stream beneath it.
        out.close();
    }
}
