/*
 * Stores a caller-supplied session token in the servlet HttpSession and reads it, and the
 * logged-in user's details, back out. checkSession only succeeds after createSession has written
 * the token to the same session. The user lookups expect a map under the user-info attribute whose
 * own entry under the same key is a second map holding the operator code and the swbmdm value.
 */
package com.valvolia.core.security;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: WebSessionManager </p>
 * <p>Description: WEB登录session管理，若业务目的的JSP,SERVLET独立于系统前缀，直接通过session进行资源的管理  </p>
 */
public class WebSessionManager {
  public static final String SESSION_ID = "sessionid"; //session全局标记全称
  private static final String CZRYDM_INFO="czrydmInfo";    //用户代码信息
  /**
   * Holds the same string as CZRYDM_INFO, so the nested lookup reads key czrydmInfo inside the map
   * stored under czrydmInfo.
   */
  private static final String CZRY_INFO="czrydmInfo";
  private static final String CZRY_DM="czrydm";
  

  //创建session,将sessionid参数写入该session内
  public static void createSession(String sessionid,HttpServletRequest req){
    HttpSession session = req.getSession(true);
    session.setAttribute(SESSION_ID,sessionid);
  }

  //检验：请求应由当前session处理
  public static boolean checkSession(String  sessionid,HttpServletRequest req){
    boolean result = false;
    // getSession(true) creates a session if none exists; a new session has no token, so the result
    // is false, as it is for a null sessionid.
    HttpSession session = req.getSession(true);
    if ( sessionid != null && sessionid.equals(  session.getAttribute(SESSION_ID)) ){
      result = true;
    }
    return result;
  }

  //取得session标记字符串
  public static String getSessionId(HttpSession session){
    return (String) session.getAttribute(SESSION_ID);
  }

  public static String getSessionId(HttpServletRequest request){
    HttpSession session = request.getSession();
    return (String) session.getAttribute(SESSION_ID);
  }


  /**
   * If there is no session, attribute or nested map, one of these steps throws
   * NullPointerException instead of returning null.
   */
  public static String getUserID(HttpServletRequest request){
    HttpSession session = request.getSession();
    Map basicInfo= (Map)session.getAttribute(CZRYDM_INFO);
    Map czryinfo=(Map)basicInfo.get(CZRY_INFO);
    String czrydm=(String)czryinfo.get(CZRY_DM);
    return czrydm;
  }

  public static String getUserID(HttpSession session){
    Map basicInfo= (Map)session.getAttribute(CZRYDM_INFO);
    Map czryinfo=(Map)basicInfo.get(CZRY_INFO);
    String czrydm=(String)czryinfo.get(CZRY_DM);
    return czrydm;
  }
/**
 * 取得session中用户信息 swbmdm 的值 
 * @param request
 * @return
 */
  public static String getSwjgdm(HttpServletRequest request){
      HttpSession session = request.getSession();
      Map basicInfo= (Map)session.getAttribute(CZRYDM_INFO);
      Map czryinfo=(Map)basicInfo.get(CZRY_INFO);
      String swjgdm=(String)czryinfo.get("swbmdm");
      return swjgdm;
  }
}
