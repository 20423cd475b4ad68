/*
 * Servlet base that times every request and writes a web performance record for it. init runs the
 * container setup and then doInitBiz. doGet, doPost and service each read the session id and the
 * values under czrydm and swjgdm from the session, then call the matching subclass hook. In a
 * finally block each logs the caller's address, the class name, the hook name, a success flag and
 * the start and end times. Any exception, including one from the session lookups, marks the
 * request failed and is rethrown as a ServletException carrying only the original message. Because
 * service is overridden without calling super.service, requests reach doserviceBiz rather than
 * doGet or doPost unless a subclass routes them there.
 */
package com.valvolia.web;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 提供统一监控响应时间
 * 
 */
public abstract class GeneralServlet extends HttpServlet {

    //sessionId
    public static final String SESSION_ID = "sessionid";
    //用户代码、权限信息
    public static final String CZRYDM_INFO = "czrydmInfo";
    
    /**
     * 异步加载树,真实的 doGet()处理业务逻辑方法, 由 doGet()调用
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @exception javax.servlet.ServletException
     * @exception java.io.IOException
     */
    protected abstract void doGetBiz(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /**
     * 异步加载树,真实的 doPost()处理业务逻辑方法, 由 doPost()调用
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @exception javax.servlet.ServletException
     * @exception java.io.IOException
     */
    protected abstract void doPostBiz(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;
    
    /**
     * 异步加载树,真实的 service()处理业务逻辑方法, 由 service()调用
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @exception javax.servlet.ServletException
     * @exception java.io.IOException
     */
    protected abstract void doserviceBiz(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;
    
    /**
     * init()方法的真实处理业务逻辑方法, 由 init()调用
     * 
     * @param conf
     *            ServletConfig
     * @exception javax.servlet.ServletException
     */
    protected abstract void doInitBiz(ServletConfig conf) throws ServletException;

    /**
     * 覆盖 servlet 环境中的 init()方法, 强制它调用一组抽象方法 doInitBiz(),同时处理 servlet 的 init()方法
     * 
     * @param conf
     *            ServletConfig 套接服容器环境
     * @exception ServletException
     */
    public void init(ServletConfig conf) throws ServletException {
        // super.init must come first so getServletConfig and getServletContext work inside
        // doInitBiz.
        super.init(conf);
        doInitBiz(conf);
    }

    /**
     * 将servlet中的doget方法的实现细节推迟到子类(非钩子方法)
     */
    public void doGet(HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
    	
    	LogWritter.sysDebug(this.getClass().getName() + " :doGetBiz.begin");
    	
    	// The start time is taken before any session work, so the logged duration covers the
    	// session lookups as well as the hook.
    	Calendar allStart = Calendar.getInstance();	
    	String userid = "";
    	String sessionID = "";
    	String swjgdm = "";
    	// The identity fields start empty so the finally block can still write a record when the
    	// session lookups fail partway.
    	String ipAddress = request.getRemoteAddr();
    	boolean isSuccess = true;
    	
        try {
        	LogWritter.sysDebug(this.getClass().getName() + " :doGetBiz.begin");

        	// getSession(false) does not create a session; a request without one makes the next
        	// line throw a NullPointerException, which is caught below and counted as a failure.
        	HttpSession session =request.getSession(false);
        	sessionID = (String) session.getAttribute(SESSION_ID);
        	// The session attribute holds a map that nests another map under the same key; the
        	// user values come from that inner map.
        	HashMap czrydmInfo=(HashMap)request.getSession().getAttribute(CZRYDM_INFO);
        	czrydmInfo=(HashMap)czrydmInfo.get(CZRYDM_INFO);
        	LogWritter.sysDebug("请求获取树时取得czrydmInfo:"+czrydmInfo);
        	userid = (String) czrydmInfo.get("czrydm");
        	swjgdm = (String) czrydmInfo.get("swjgdm");
            doGetBiz(request, response);
            
            LogWritter.sysDebug(this.getClass().getName() + " :doGetBiz.end");
        } catch (Exception ex) {
        	isSuccess = false;
        	LogWritter.sysDebug(this.getClass().getName() + " ====doGetBiz.error");
            // Only the message is kept; the original exception is not attached as the cause.
            throw new ServletException(ex.getMessage());
        } finally {
           	Calendar endStart = Calendar.getInstance();
           	// Runs on success and failure alike; "0" and the empty string are passed unchanged for
           	// every request.
           	PerformanceLog.writeWebLog("0", userid, swjgdm, sessionID, "", ipAddress, this.getClass().getName(),"doGetBiz",isSuccess, allStart, endStart);
        }

    }

    /***
     * 将servlet中的doPost方法的实现细节推迟到子类(非钩子方法)
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {

    	Calendar allStart = Calendar.getInstance();
    	String userid = "";
    	String sessionID = "";
    	String swjgdm = "";
    	String ipAddress = request.getRemoteAddr();
    	boolean isSuccess = true;
    	
        try {
        	LogWritter.sysDebug(this.getClass().getName() + " :doPostBiz.begin");        	
        	// Same steps as doGet, with doPostBiz as the hook and as the name in the performance
        	// record.
        	HttpSession session =request.getSession(false);
        	sessionID = (String) session.getAttribute(SESSION_ID);
        	HashMap czrydmInfo=(HashMap)request.getSession().getAttribute(CZRYDM_INFO);
        	czrydmInfo=(HashMap)czrydmInfo.get(CZRYDM_INFO);
        	LogWritter.sysDebug("请求获取树时取得czrydmInfo:"+czrydmInfo);
        	userid = (String) czrydmInfo.get("czrydm");
        	swjgdm = (String) czrydmInfo.get("swjgdm");
            doPostBiz(request, response);
            
            LogWritter.sysDebug(this.getClass().getName() + " :doPostBiz.end");
        } catch (Exception ex) {
        	isSuccess = false;
        	LogWritter.sysDebug(this.getClass().getName() + " ====doPostBiz.error");
            throw new ServletException(ex.getMessage());
        } finally {
           	Calendar endStart = Calendar.getInstance();
           	PerformanceLog.writeWebLog("0", userid, swjgdm, sessionID, "", ipAddress, this.getClass().getName(),"doPostBiz",isSuccess, allStart, endStart);
        }

    }
    
    /**
     * 刷新树信息
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    	
    	Calendar allStart = Calendar.getInstance();
    	String userid = "";
    	String sessionID = "";
    	String swjgdm = "";
    	String ipAddress = request.getRemoteAddr();
    	boolean isSuccess = true;
    	
        try {
        	// Unlike in doGet and doPost, the begin message is logged only after the session
        	// values are read, so a failed lookup logs the error line with no begin line.
        	HttpSession session =request.getSession(false);
        	sessionID = (String) session.getAttribute(SESSION_ID);
        	HashMap czrydmInfo=(HashMap)request.getSession().getAttribute(CZRYDM_INFO);
        	czrydmInfo=(HashMap)czrydmInfo.get(CZRYDM_INFO);
        	LogWritter.sysDebug("请求获取树时取得czrydmInfo:"+czrydmInfo);
        	userid = (String) czrydmInfo.get("czrydm");
        	swjgdm = (String) czrydmInfo.get("swjgdm");
        	LogWritter.sysDebug(this.getClass().getName() + " :doserviceBiz.begin");
        	doserviceBiz(request, response);
            
        	LogWritter.sysDebug(this.getClass().getName() + " :doserviceBiz.end");
        } catch (Exception ex) {
        	isSuccess = false;
        	LogWritter.sysDebug(this.getClass().getName() + " ====doserviceBiz.error");
            throw new ServletException(ex.getMessage());
        } finally {
           	Calendar endStart = Calendar.getInstance();
           	// The hook name recorded here is doserviceBiz, which separates these records from the
           	// doGet and doPost ones.
           	PerformanceLog.writeWebLog("0", userid, swjgdm, sessionID, "", ipAddress, this.getClass().getName(),"doserviceBiz",isSuccess, allStart, endStart);
        }

    }
}
