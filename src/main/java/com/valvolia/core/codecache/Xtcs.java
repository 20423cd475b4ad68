/*
 * Looks up system-parameter values, the CSZ column of T_XT_XTCS keyed by CSBM and SWJG_DM, from
 * three caches: GUICodeCache for the GUI, WEBCodeCache for the web tier and CacheManager for the
 * server. Each has a public entry taking a recursion flag. Null or "1" means that when the given
 * SWJG_DM has no value, the lookup moves to its parent SJSWJG_DM from T_DM_GY_SWJG and tries
 * again. This repeats until a value is found or no parent is found. getServerId reads the FW001
 * parameter directly.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.log.LogWritter;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import sun.jdbc.rowset.CachedRowSet;

public class Xtcs
{
	private static final String T_XT_XTCS = "T_XT_XTCS";
	
	private static final String CSBM = "CSBM";
	
	private static final String SWJG_DM = "SWJG_DM";
	
	private static final String CSZ = "CSZ";
	
	private static final String T_DM_GY_SWJG = "T_DM_GY_SWJG";
	
	private static final String SJSWJG_DM = "SJSWJG_DM";
	
	public Xtcs()
	{
		super();
	}

	private static String quoteLiteral(String value)
	{
		// Doubles single quotes so the value can sit inside a quoted filter literal; null stays
		// null.
		return value == null ? null : value.replaceAll("'", "''");
	}
    /**
     * 获取系统参数，GUI界面专用
     * @param csbm
     * @param swjgdm
     * @param recursion
     * @return
     * @throws SQLException
     */
    public static String getXtcs4GUI(String csbm, String swjgdm, String recursion) throws SQLException
    {
        String re = "1";
        String value = null;
        // Null or "1" selects the parent-climbing lookup; any other value checks only swjgdm
        // itself.
        if((recursion != null))
        {
            re = recursion;
        }
        if(re.equals("1"))
        {
            value = getXtcs4GUIByRecursion(csbm, swjgdm);
        }
        else
        {
            value = getXtcs4GUI(csbm, swjgdm);
        }
        LogWritter.sysDebug(">>>获取系统参数：getXtcs4GUI csbm=" + csbm + "swjgdm=" + swjgdm + "recursion="
                + recursion + "value=" + value);
        return value;
    }

    /**
     * 根据csbm和swjgdm 获取GUI中Codecache中的系统参数
     * @param csbm
     * @param swjgdm
     * @return
     * @throws SQLException
     */
    protected static String getXtcs4GUI(String csbm, String swjgdm) throws SQLException
    {
        String value = null;
        // With csbm A1 and swjgdm 13, the filter is CSBM='A1' and SWJG_DM='13'; quotes in either
        // value are doubled.
        String filter = CSBM + "='" + quoteLiteral(csbm) + "' and " + SWJG_DM + "='" + quoteLiteral(swjgdm) + "'";
        CachedRowSet xtcs = GUICodeCache.singleton().getCachedCode(T_XT_XTCS, filter);
        if (xtcs == null) 
        {
        	LogWritter.sysDebug("无法得到“系统参数代码表”中的信息");
        	return null;
        }
        // Every row returned is read and the last row's CSZ wins. No rows leave null, which the
        // recursive caller treats as not found.
        while (xtcs.next())
        {
            value = xtcs.getString(CSZ);
        }
        LogWritter.sysDebug(">>>取得系统参数：" + value + "csbm=" + csbm + "swjgdm=" + swjgdm);
        return value;
    }

    /**
     * 递归 系统参数
     * @param csbm
     * @param swjgdm
     * @return
     * @throws SQLException
     */
    protected static String getXtcs4GUIByRecursion(String csbm, String swjgdm) throws SQLException
    {
        String value = getXtcs4GUI(csbm, swjgdm);
        // Each pass replaces swjgdm with its parent code. The loop ends at the first non-null
        // value, or returns null when no parent is found.
        while(value == null)
        {
            swjgdm = getSjswjgDm4GUI(swjgdm);
            if(swjgdm == null)
            {
                break;
            }
            value = getXtcs4GUI(csbm, swjgdm);
        }
        return value;
    }

    /**
     * 获取上级税务机构代码
     * @param swjgdm 本级税务机构代码
     * @return
     * @throws SQLException
     */
    protected static String getSjswjgDm4GUI(String swjgdm) throws SQLException
    {
        String result = null;
        String filter = SWJG_DM + "='" + quoteLiteral(swjgdm) + "'";
        CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_GY_SWJG, filter);
        if (swjg == null)
        {
        	LogWritter.sysDebug("无法得到“税务机构代码表”中的信息");
        	return null;
        }
        // The last row's SJSWJG_DM is returned; null when the code has no row.
        while(swjg.next())
        {
            result = swjg.getString(SJSWJG_DM);
        }
        LogWritter.sysDebug(">>>取得上级税务机构代码：" + result + "swjgdm=" + swjgdm);
        return result;
    }
    /**
     * 从当前参数缓存中取获取系统参数值，WEB专用
     * @param csbm
     * @param swjgdm
     * @param request
     * @param recursion
     * @return
     * @throws SQLException 
     */
	public static String getXtcs4WEB(String csbm, String swjgdm, HttpServletRequest request,
            String recursion) throws SQLException
    {
        String re = "1";
        String value = null;
        // Same flag rule as the GUI entry: null or "1" climbs to parent codes.
        if(recursion != null)
        {
            re = recursion;
        }
        if(re.equals("1"))
        {
            value = getXtcs4WEBByRecursion(csbm, swjgdm, request);
        }
        else
        {
            value = getXtcs4WEB(csbm, swjgdm, request);
        }
		return value;
    }
    /**
	 * 根据csbm和swjgdm 取得系统参数<br>
	 * 如果本级系统参数中没有取到，是不向上级参数代码表中寻找
	 * @param csbm
	 * @param swjgdm
	 * @param request
	 * @return
	 * @throws SQLException
	 */
	protected static String getXtcs4WEB(String csbm, String swjgdm, HttpServletRequest request) throws SQLException
	{
		String value = null;
        // Scans the whole cached table. getSession(true) creates a session if none exists, but
        // that WEBCodeCache overload ignores it and does not reset the cursor, hence the
        // beforeFirst below.
        CachedRowSet xtcs = WEBCodeCache.getCachedRowSet(T_XT_XTCS, request.getSession(true));
		if (xtcs == null) 
		{
			LogWritter.sysDebug("无法得到“系统参数代码表”中的信息");
			return null;
		}
		xtcs.beforeFirst();
		while (xtcs.next()) 
		{
            // Column values are trimmed before comparison, but the arguments are not. The first
            // matching row's CSZ is returned.
            if(xtcs.getString(CSBM).trim().equals(csbm) & xtcs.getString(SWJG_DM).trim().equals(swjgdm))
		    {
                value = xtcs.getString(CSZ);
                break;
            }
        }
		return value;
	}
	/**
	 * 递归 系统参数
	 * @param csbm
	 * @param swjgdm
	 * @param request
	 * @return
	 * @throws SQLException 
	 */
	protected static String getXtcs4WEBByRecursion(String csbm, String swjgdm, HttpServletRequest request) throws SQLException
	{
		String value = getXtcs4WEB(csbm, swjgdm, request);
		while(value == null)
		{
			swjgdm = getSjswjgDm4WEB(swjgdm, request);
			if(swjgdm == null)
			{
				break;
			}
			value = getXtcs4WEB(csbm, swjgdm, request);
		}
		return value;
	}
	
	 /**
     * 获取上级税务机构代码
     * @param swjgdm 本级税务机构代码
     * @return
     * @throws SQLException
     */
    protected static String getSjswjgDm4WEB(String swjgdm, HttpServletRequest request) throws SQLException
    {
        String result = null;
        CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_GY_SWJG, request.getSession(true));
        if (swjg == null)
        {
        	LogWritter.sysDebug("无法得到“税务机构代码表”中的信息");
        	return null;
        }
        swjg.beforeFirst();
        while(swjg.next())
        {
            // The first row whose trimmed SWJG_DM equals swjgdm supplies the parent code.
            if(swjg.getString(SWJG_DM).trim().equals(swjgdm))
        	{
                result = swjg.getString(SJSWJG_DM);
            	break;
            }
        } 
        return result;
    }

    /**
     * 从当前参数缓存中取获取系统参数值，Server专用
     * @param csbm
     * @param swjgdm
     * @param recursion
     * @return
     * @throws SQLException 
     */
	public static String getXtcs4Server(String csbm, String swjgdm, String recursion) throws SQLException
    {
        String re = "1";
        String value = null;
        // Same flag rule as the other entries: null or "1" climbs to parent codes.
        if(recursion != null)
        {
            re = recursion;
        }
        if(re.equals("1"))
        {
            value = getXtcs4ServerByRecursion(csbm, swjgdm);
        }
        else
        {
            value = getXtcs4Server(csbm, swjgdm);
        }
		return value;
    }
    /**
	 * 根据csbm和swjgdm 取得系统参数<br>
	 * 如果本级系统参数中没有取到，是不向上级参数代码表中寻找
	 * @param csbm
	 * @param swjgdm
	 * @return
	 * @throws SQLException
	 */
	protected static String getXtcs4Server(String csbm, String swjgdm) throws SQLException
	{
		String value = null;
		// Reads the full T_XT_XTCS table from the server-side CacheManager and scans it the same
		// way as the web variant.
		CachedRowSet xtcs = CacheManager.getInstance().getCacheData(T_XT_XTCS);
		if (xtcs == null) 
		{
			LogWritter.sysDebug("无法得到“系统参数代码表”中的信息");
			return null;
		}
		xtcs.beforeFirst();
		while (xtcs.next()) 
		{
		    if(xtcs.getString(CSBM).trim().equals(csbm) & xtcs.getString(SWJG_DM).trim().equals(swjgdm))
		    {
                value = xtcs.getString(CSZ);
                break;
            }
			
        }
		return value;
	}
	/**
	 * 递归 系统参数
	 * @param csbm
	 * @param swjgdm
	 * @return
	 * @throws SQLException 
	 */
	protected static String getXtcs4ServerByRecursion(String csbm, String swjgdm) throws SQLException
	{
		String value = getXtcs4Server(csbm, swjgdm);
		while(value == null)
		{
			swjgdm = getSjswjgDm4Server(swjgdm);
			if(swjgdm == null)
			{
				break;
			}
			value = getXtcs4Server(csbm, swjgdm);
		}
		return value;
	}
	
	 /**
     * 获取上级税务机构代码
     * @param swjgdm 本级税务机构代码
     * @return
     * @throws SQLException
     */
    public static String getSjswjgDm4Server(String swjgdm) throws SQLException
    {
        String result = null;
        // If RefUtils reports the table as big, a filtered lookup on SWJG_DM fetches only the
        // needed rows and the first row's parent code is taken. Otherwise the full table is
        // scanned for the first trimmed match.
        if(RefUtils.isBigCacheTable(T_DM_GY_SWJG))
		{
			String filterString1 = SWJG_DM+"='"+ quoteLiteral(swjgdm)+"'";
			CacheManager.getInstance();
			CachedRowSet swjg = CacheManager.getCacheData(T_DM_GY_SWJG,filterString1);
			if (swjg == null)
			{
				LogWritter.sysDebug("无法得到“税务机构代码表”中的信息");
				return null;
			}
			if(swjg.next())
			{
				result = swjg.getString(SJSWJG_DM);
			}
           
		}
		else
		{    
			CachedRowSet swjg = CacheManager.getInstance().getCacheData(T_DM_GY_SWJG);
			if (swjg == null)
			{
				LogWritter.sysDebug("无法得到“税务机构代码表”中的信息");
				return null;
			}
			swjg.beforeFirst();
			while(swjg.next())
			{
			    if(swjg.getString(SWJG_DM).trim().equals(swjgdm))
			    {
                    result = swjg.getString(SJSWJG_DM);
                    break;
                }
			}
		}
        return result;
    }
    
    public static String getServerId() throws SQLException
    {
        String result = null;
        CacheManager.getInstance();
        // Reads CSZ from the first row with CSBM FW001; a null rowset or no row gives null.
        CachedRowSet xtcs = CacheManager.getCacheData(T_XT_XTCS,"CSBM='FW001'");
        if(xtcs != null && xtcs.next())
        {
            result = xtcs.getString(CSZ);
        }
        else
        {
        	LogWritter.sysDebug("无法得到“系统参数代码表”中的信息");
        	return null;
        }
        return result;
    }

	
}
