/*
 * Streams the report book kept in the HTTP session back to the client as a spreadsheet download.
 * The JBook is read from the session attribute that F1ReportAction.beforeRedirect fills, so a
 * report action must have run in the same session first; without it the client gets a 404 and
 * nothing is written.
 */
package com.valvolia.web.f1print;

import com.valvolia.core.log.LogWritter;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;
import com.f1j.ss.WriteParams;
import com.f1j.swing.JBook;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 报表生成导出Servlet
 * 
 */
public class DataExportServlet extends HttpServlet {
    public DataExportServlet() {
        super();
    }

    public void init(ServletConfig conf) throws ServletException {
        super.init(conf);
    }

    public void service(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
        
        LogWritter.bizDetailInfo("从请求对象中获取报表对象..");
        ServletInputStream inData = request.getInputStream();
        HttpSession session = request.getSession();
        Object objBook = session.getAttribute(ReportConfigurationParameters.REPORT_OBJECT_SYS_PARAM_GLOBAL_ID);
        JBook tBook = null;
        if (objBook != null)
            tBook = (JBook) objBook;
        else {
            // No book in the session means no report was prepared for this session, so answer 404
            // and stop before the response stream is opened.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        
        try {
            LogWritter.bizDetailInfo("开始回写excel对象...");
            response.setContentType(ReportConfigurationParameters.XLS_CONTENT_TYPE);
            OutputStream os = response.getOutputStream();

            //Excel文件
            tBook.write(os, new WriteParams((short) 11));
            os.flush();
            os.close();
            LogWritter.bizDetailInfo("回写excel对象结束.");
        } catch (Exception ex) {
            // Write failures are wrapped in ServletException for the container; by this point part
            // of the book may already have been sent.
            throw new ServletException(ex);
        }
    }
}
