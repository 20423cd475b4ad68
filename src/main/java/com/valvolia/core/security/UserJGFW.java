package com.valvolia.core.security;

import com.valvolia.core.codecache.CacheManager;
import com.valvolia.core.codecache.GUICodeCache;
import com.valvolia.core.codecache.WEBCodeCache;
import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.log.LogWritter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import sun.jdbc.rowset.CachedRowSet;

/**
 * <p>Title: JGFW </p>
 * <p>Description: 获取机关范围 </p>
 */
public class UserJGFW {
  public final static String GLZN="1";//管理职能
  public final static String ZSZN="2";//征收职能
  public final static String HSZN="4";//核算职能

  private static final String T_XT_SWJG_ZN="T_XT_SWJG_ZN"; //机关职能状态表全称
  private static final String C_ZN_CC="CC"; //组织层次
  private static final String C_ZN_SWJG_DM="SWJG_DM"; //税务机关代码
  private static final String C_ZN_ZN_DM="ZN_DM"; //职能代码

  private static final String T_XT_SWRY_ZN_JGFW="T_XT_SWRY_ZN_JGFW"; //税务人员职能机关范围表全称
  private static final String C_JGFW_SWRY_DM="SWRY_DM"; //用户代码
  private static final String C_JGFW_ZN_DM="ZN_DM"; //职能代码
  private static final String C_JGFW_SWJG_DM="SWJG_DM"; //税务机关代码
   
  private static final String T_DM_GY_SWJG="T_DM_GY_SWJG"; //税务机关全称
  private static final String C_SWJG_DM="SWJG_DM"; //税务机关代码
  private static final String C_SWJG_MC="MC"; //机关名称

  /**
   * @描述 获取符合要求的机关代码集合
   * @主要参数 @param jgfw 机关范围表取出的cachedrowset
   * @主要参数 @param swrydm 当前用户的用户代码
   * @主要参数 @param zn 职能代码
   * @return
   * @throws java.sql.SQLException
   */
  private static Set getJgfw(CachedRowSet jgfw, String swrydm, String zn) throws SQLException {
    // Returns null rather than an empty set, so a missing cache stays distinct from a user with no
    // range.
    if (jgfw == null) {
      LogWritter.sysInfo("\u65e0\u6cd5\u53d6\u5f97\u201c\u7a0e\u52a1\u4eba\u5458-\u804c\u80fd-\u673a\u5173\u8303\u56f4\u201d\u4ee3\u7801\u8868\u7684\u4ee3\u7801\u7f13\u5b58");
      return null;
    } else {
      HashSet result = new HashSet();
      // Reads from the current cursor to the end. The stored user and function codes are trimmed
      // before comparing, but swrydm and zn are not, so they must arrive unpadded.
      while (jgfw.next()) {
        //只取SWRY_DM和ZN_DM与查询条件一致的记录
        if (jgfw.getString(C_JGFW_SWRY_DM) != null && jgfw.getString(C_JGFW_ZN_DM) != null && jgfw.getString(C_JGFW_SWRY_DM).trim().equals(swrydm) &&
            jgfw.getString(C_JGFW_ZN_DM).trim().equals(zn)) {
          // The machine code is kept untrimmed; getSwjgmc matches it against the untrimmed code in
          // the machine table.
          result.add(jgfw.getString(C_JGFW_SWJG_DM));
        }
      }
      return result;
    }
  }

  /**
   * @描述 从GUI获取机关范围map
   * @主要参数 @param swrydm 当前用户的用户代码
   * @主要参数 @param zn 职能代码
   * @return Map
   * @throws java.sql.SQLException
   */
  public static Map getJgfw4GUI(String swrydm, String zn) throws SQLException {
    StringBuffer filter = new StringBuffer();
    filter.append(C_JGFW_SWRY_DM).append(" = '").append(swrydm).append("'");
    filter.append(" AND ").append(C_JGFW_ZN_DM).append(" = '").append(zn).append("'");
    CachedRowSet jgfw = GUICodeCache.singleton().getCachedCode(T_XT_SWRY_ZN_JGFW, filter.toString());
    CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_GY_SWJG);
    Set swjgSet = getJgfw(jgfw, swrydm, zn);
    return getSwjgmc(swjgSet, swjg);
  }

  /**
   * @描述 从WEB获取机关范围map
   * @主要参数 @param swrydm 当前用户的用户代码
   * @主要参数 @param zn 职能代码
   * @主要参数 @param request 当前servlet取得的request
   * @return Map
   * @throws java.sql.SQLException
   */
  public static Map getJgfw4WEB(String swrydm, String zn, HttpServletRequest request) throws SQLException {
    // getSession(true) creates the session if needed, so the plain getSession() on the next line
    // finds it.
    CachedRowSet jgfw = WEBCodeCache.getCachedRowSet(T_XT_SWRY_ZN_JGFW, request.getSession(true));
    CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_GY_SWJG, request.getSession());
    Set temp = getJgfw(jgfw, swrydm, zn);
    return getSwjgmc(temp, swjg);
  }

  /**
   * @描述 取大表机关范围
   * @主要参数 @param swrydm 当前用户的用户代码
   * @主要参数 @param zn 职能代码
   * @return Map
   * @throws java.sql.SQLException
   */
  public static Map getJgfw4Server(String swrydm, String zn) throws SQLException {
    CachedRowSet jgfw = null;
    CachedRowSet swjg = null;    
    // If either table is marked big, both are queried with filters instead of being loaded whole.
    if(RefUtils.isBigCacheTable(T_XT_SWRY_ZN_JGFW) || RefUtils.isBigCacheTable(T_DM_GY_SWJG)){
      LogWritter.sysDebug("_____getJgfw4Server\uff1a");
      String filterString = "SWRY_DM='" + swrydm + "' and ZN_DM='" + zn +"'";
      jgfw = CacheManager.getInstance().getCacheData(T_XT_SWRY_ZN_JGFW, filterString);
      LogWritter.sysDebug("\u83b7\u53d6\u5b8c11111111\uff1a");
      Set temp = getJgfw(jgfw, swrydm, zn);
      if (temp == null) {
        return null;
      }
      LogWritter.sysDebug("\u83b7\u53d6\u5b8ctemp\uff1a");
      String filterString2 = "";
      LogWritter.sysDebug("\u83b7\u53d6\u5b8ctemp\uff1a" + temp.size());
      //没有机关范围时不再查询税务机关表
      if (temp.isEmpty()) {
        return new HashMap();
      }
      Iterator it = temp.iterator();
      if (it != null) {
          while (it.hasNext()) {
            String tempSwjg = (String) it.next();
            filterString2 += C_SWJG_DM + " ='" + tempSwjg + "'  or ";
          }
          // Each term ends in "  or " and the last four characters are cut. For example {"a","b"}
          // gives "SWJG_DM ='a'  or SWJG_DM ='b' ", leaving one trailing space.
          filterString2 = filterString2.substring(0,filterString2.length()-4);
      }
      LogWritter.sysDebug("\u83b7\u53d6\u5b8cfilterString2\uff1a" + filterString2);
      swjg = CacheManager.getInstance().getCacheData(T_DM_GY_SWJG, filterString2);
      HashMap result = new HashMap();
      String swjgdm = null;   
        while (swjg != null && swjg.size() > 0 && swjg.next()) {
          swjgdm = swjg.getString(C_SWJG_DM);
          result.put(swjgdm, swjg.getString(C_SWJG_MC));
        }      
      LogWritter.sysDebug("\u83b7\u53d6\u5b8cresult\uff1a");
      return result;
    }else{
      // Small tables are loaded whole and filtered in memory by getJgfw and getSwjgmc.
      jgfw = CacheManager.getInstance().getCacheData(T_XT_SWRY_ZN_JGFW);
      swjg = CacheManager.getInstance().getCacheData(T_DM_GY_SWJG);
    
      Set temp = getJgfw(jgfw, swrydm, zn);
      return getSwjgmc(temp, swjg);
    }
  }


  /**
   * @描述 得到机关层次
   * @主要参数 @param swjgZn 机关职能表取出的cachedrowset
   * @主要参数 @param swjgdmList 机关代码集合
   * @主要参数 @param zn 职能代码
   * @return
   * @throws java.sql.SQLException
   */
  private static Map getJgcc(CachedRowSet swjgZn, Set swjgdmList, String zn) throws
      SQLException {
    HashMap result = new HashMap();
    // Stops once every requested code has a level. Matched codes are removed from the caller's
    // swjgdmList, so afterwards that set holds only the codes with no row for zn. The first
    // matching row for a code wins.
    while (swjgZn.next() && swjgdmList.size() > 0) {
      String swjgdm = swjgZn.getString(C_ZN_SWJG_DM).trim();
      String zndm = swjgZn.getString(C_ZN_ZN_DM).trim();
      String cc = swjgZn.getString(C_ZN_CC).trim();
      if (swjgdmList.contains(swjgdm) && zn.equals(zndm)) {
        result.put(swjgdm, cc);
        swjgdmList.remove(swjgdm);
      }
    }
    return result;
  }

  /**
   * @描述 从GUI取机关层次
   * @主要参数 @param swjgdmList 机关代码集合
   * @主要参数 @param zn 职能代码
   * @return
   * @throws java.sql.SQLException
   */
  public static Map getJgcc4GUI(Set swjgdmList, String zn) throws SQLException {
    CachedRowSet swjgZn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);
    return getJgcc(swjgZn, swjgdmList, zn);
  }

  /**
   * @描述 从WEB取机关层次
   * @主要参数 @param swjgdmList 机关代码集合
   * @主要参数 @param zn 职能代码
   * @主要参数 @param request 当前servlet取得的request
   * @return Map
   * @throws java.sql.SQLException
   */
  public static Map getJgcc4WEB(Set swjgdmList, String zn, HttpServletRequest request) throws
      SQLException {
     CachedRowSet swjgZn = WEBCodeCache.getCachedRowSet(T_XT_SWJG_ZN, request.getSession(true));
     return getJgcc(swjgZn, swjgdmList, zn);
   }

  /**
   * @描述 在服务器端取机关层次
   * @主要参数 @param swjgdmList 机关代码集合
   * @主要参数 @param zn 职能代码
   * @return
   * @throws java.sql.SQLException
   */
  public static Map getJgcc4Server( Set swjgdmList,String zn) throws SQLException {
    // Reads the same GUI cache as getJgcc4GUI.
    CachedRowSet swjgZn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);
    return getJgcc(swjgZn, swjgdmList, zn);
  }

  /**
   * @描述 机关代码到机关名称的转换
   * @主要参数 @param jgdm 机关代码集合
   * @主要参数 @param swjg 税务机关码表
   * @return
   * @throws java.sql.SQLException
   */
  public static Map getSwjgmc(Set jgdm, CachedRowSet swjg) throws SQLException {
    if (swjg == null) {
      LogWritter.sysInfo("\u65e0\u6cd5\u5f97\u5230\u201c\u7a0e\u52a1\u673a\u5173\u201d\u7684\u4ee3\u7801\u8868\u7f13\u5b58\uff0c\u7a0b\u5e8f\u65e0\u6cd5\u7ee7\u7eed\u8fd0\u884c");
      return null;
    } else {
      // The count lets the scan end once as many matches as requested codes are seen. Duplicate
      // table rows for one code count separately. An empty set returns an empty map without
      // reading.
      if (jgdm == null) {
        return null;
      }
      int size = jgdm.size();
      HashMap result = new HashMap();
      String swjgdm =  null;
      while (size>0 && swjg.next()) {
        swjgdm = swjg.getString(C_SWJG_DM);
        if (jgdm.contains(swjgdm)) {
          result.put(swjgdm, swjg.getString(C_SWJG_MC));
          size--;
        }
      }
      return result;
    }
  }
}
