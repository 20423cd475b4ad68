/*
 * Streams a DBF file built from the DbfSysData that a DBFAction left in the HTTP session. service
 * takes the field definitions and record rows from that attribute and writes them through
 * DBFWriter to a temporary file named after the operator code in the session. It reads that file
 * back into a byte array and sends it as the response body with the GBK charset. A finally block
 * closes the writer and streams and deletes the file whether or not writing succeeds, and any
 * failure is rethrown as ServletException.
 */
package com.valvolia.web.dbf;

import com.valvolia.core.dbf.DBFWriter;
import com.valvolia.core.dbf.JDBField;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.WebSessionManager;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;
import com.valvolia.web.utils.CommUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataExportServlet extends HttpServlet {
    
    /**
     * Both constants hold the same string: the session attribute under this key is a map, and
     * getCurSwryInfo looks up that same key again inside it.
     */
    private static final String CZRYDM_INFO = "czrydmInfo";
    private static final String CZRY_INFO = "czrydmInfo";
    private static final String ENCODING = "GBK";
    private static final String CZRY_DM = "czrydm";
    
    public void init(ServletConfig conf) throws ServletException{
        super.init(conf);
    }
    
    public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
        LogWritter.bizDetailInfo("从请求对象中获取报表对象..");
        // Clears any buffered content and headers, so only the DBF bytes and the headers set below
        // reach the client.
        response.reset();
        HttpSession session=request.getSession();
        Object objDBF=session.getAttribute(ReportConfigurationParameters.REPORT_DBF_SYS_PARAM_GLOBAL_ID);
        JDBField[] dbFlds=null;
        ArrayList recList=null;
        if(objDBF!=null){
            LogWritter.bizDetailInfo("DBF数据不为空,开始数据提取...");
            DbfSysData sysData=(DbfSysData)objDBF;
            dbFlds=sysData.getDbFlds();
            recList=sysData.getRecList();
        }else{
            LogWritter.bizDetailInfo("DBF数据为空,错误!!!");
            // With no export data in this session, the request ends with 404 before any file is
            // created.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try {
            LogWritter.bizDetailInfo("开始填充dbf报表头对象...");
            WebSessionManager.getSessionId(request.getSession());
            // The file is named after the current operator code plus a unique suffix, so "A01" gives "A01_<uuid>.dbf".
            String fileName=new StringBuffer().append(getCurSwrydm(request)).append("_").append(UUID.randomUUID()).append(".dbf").toString();
            // The writer targets the relative path fileName, and the File below names the same
            // path so it can be read back and deleted.
            DBFWriter writter=new DBFWriter(fileName,dbFlds,ENCODING);
            File file=new File(fileName);
            FileInputStream fis=null;
            BufferedInputStream bis=null;
            // Records whether the normal close has run, so the finally block closes the writer
            // only when an exception struck earlier.
            boolean writterClosed=false;
            try {
            
            LogWritter.bizDetailInfo("开始填充dbf报表数据对象...");
            int len=0;
            // A null record list leaves len at 0 and writes a file with fields but no records;
            // each element must be an Object[] or the cast throws.
            if(recList!=null)
                len=recList.size();
            
            for(int i=0;i<len;i++){
                writter.addRecord((Object[])recList.get(i));
            }
            
            LogWritter.bizDetailInfo("开始回写dbf对象文件...");
            writter.close();
            writterClosed=true;
            LogWritter.bizDetailInfo("文件名:"+fileName);
            // The file is opened for reading only after the writer has been closed.
            fis=new FileInputStream(file);
            bis=new BufferedInputStream(fis);
            
            LogWritter.bizDetailInfo("读取文件...");
            int fileSize=0;
            byte[] byteFiles=null;
            
            // The returned array becomes the whole response body, so the entire file is held in
            // memory at once.
            byteFiles=CommUtils.readBytesFromInputStream(bis,5*1024);
            fileSize=byteFiles.length;
            LogWritter.bizDetailInfo("回写文件流...");
            response.setContentType(ReportConfigurationParameters.PLAN_CONTENT_TYPE+"; charset="+ENCODING);
            // The download name comes from a fixed report constant rather than the temporary
            // fileName, so the operator code and UUID are not sent to the client.
            response.setHeader("Content-Disposition","filename="+ReportConfigurationParameters.DBF_FILE_NAME);
            OutputStream os=response.getOutputStream();
            os.write(byteFiles);
            os.close();
            LogWritter.bizDetailInfo("删除文件..");
            bis.close();
            fis.close();
            file.delete();
            LogWritter.bizDetailInfo("回写dbf对象结束.");
            } finally {
                if(!writterClosed){
                    try { writter.close(); } catch (Exception e) { }
                }
                if(bis!=null){
                    try { bis.close(); } catch (IOException e) { }
                }
                if(fis!=null){
                    try { fis.close(); } catch (IOException e) { }
                }
                // Deletion also runs on failure paths, so temporary files do not pile up in the
                // working directory.
                file.delete();
            }
        } catch (Exception ex) {
            // Wrapping hands every failure, including a DBFWriter constructor error, to the
            // container as a servlet error.
            throw new ServletException(ex);
        }
    }
    
    /**
     * The operator code used in the file name is the "czrydm" entry of the map returned by
     * getCurSwryInfo.
     */
    protected String getCurSwrydm(HttpServletRequest request){
        String swrydm=null;
        Map czryinfo=getCurSwryInfo(request);
        swrydm=(String)czryinfo.get(CZRY_DM);
        return swrydm;
    }
    
    protected Map getCurSwryInfo(HttpServletRequest request){
        Map curSwryInfo=null;
        Map basicInfo=(Map)request.getSession().getAttribute(CZRYDM_INFO);
        curSwryInfo=(Map)basicInfo.get(CZRY_INFO);
        return curSwryInfo;
    }
    
}
