/*
 * Serves code-table rows to the web tier from WEBCacheManager. Each call chooses between a whole
 * cached table and a filtered lookup, based on ApplicationContext's isCodecacheLoad flag. The
 * filtering getCachedRowSet overload is the hub: the table-only and session overloads, the list
 * form of getCacheData, getCacheXtcs, getDmhc, buildVoFromHc and getDMMC all give it a table name
 * and a where-style string. Most callers then walk the returned CachedRowSet from before its first
 * row. getCacheData with a CacheFilter either renders the filter as SQL text or lets the manager
 * filter the full cached table.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.ActionException;
import com.valvolia.core.log.LogWritter;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.LabelValueBean;

import sun.jdbc.rowset.CachedRowSet;

/**
 * <p>
 * Description: 前台获取缓存中的代码表值
 * </p>
 */
public class WEBCodeCache
{
	/** 空构造方法。 */
	public WEBCodeCache()
	{

	}
	/**
	 * 
	 * @param tableName  Table Name.
	 * @param filterString  Filter String.
	 * @return  CachedRowSet.
	 */
	public static CachedRowSet getCachedRowSet(String tableName, String filterString)
	{
		LogWritter.sysDebug(" 1 WEBCodeCache getCachedRowSet tableName=" + tableName + ";过滤条件filterString ="	+ filterString);
		CachedRowSet rowset = null;

		// The trimmed, upper-cased copy only decides whether the name is blank; the manager calls
		// below still receive tableName exactly as passed.
		String tblName = StringUtils.stringTrim(tableName).toUpperCase();

		if (tblName.equals(""))
		{
			return null;
		}
		// A null filter becomes empty, so when code tables are loaded the whole-table branch is
		// taken.
		if (filterString == null)
		{
			filterString = "";
		}
		// With code-table loading off, every request, filtered or not, goes to the manager's
		// table-plus-filter lookup.
		if (!ApplicationContext.singleton().isCodecacheLoad())
		{
			rowset = WEBCacheManager.singleton().getCacheData(tableName, filterString);
		}
		else
		//需要进行代码缓存加载的机器.服务器或单机/WEB共部署
		{
			// An empty filter returns the whole cached table through the one-argument manager
			// call.
			if ("".equals(filterString))
			{
				rowset = WEBCacheManager.singleton().getCacheData(tableName);
			}
			else
			{
				// 检验该查询条件是否符合缓存的过滤条件
				StringtoFilter(filterString);

				// A non-empty filter is logged as not filterable from the cache and is passed to
				// the manager's table-plus-filter lookup, as in the branch above.
				LogWritter.sysDebug("2 waring  警告 WEBCodeCache getCachedRowSet tableName=" + tableName + ";filterString "	+ filterString
						+ " 不具备从缓存过滤，直接从数据库过滤");
				rowset = WEBCacheManager.singleton().getCacheData(tableName, filterString);
			}
		}
		return rowset;
	}

	/**
	 * 
	 * @param tableName Table Name.
	 * @return  CachedRowSet.
	 */
	public static CachedRowSet getCachedRowSet(String tableName)
	{
		//parms check,单表名称处理
		if (tableName == null)
		{
			return null;
		}
		// The name is upper-cased and trimmed before the unfiltered lookup, so " t_xt_xtcs " and
		// "T_XT_XTCS" ask for the same table.
		tableName = tableName.toUpperCase().trim();
		CachedRowSet rowset = WEBCodeCache.getCachedRowSet(tableName, "");
		if (rowset == null)
		{
			return null;
		}                        
		// Works on a clone with its cursor set before the first row, so callers can move the
		// cursor back and forth. If clone or beforeFirst throws, the error is logged and whichever
		// rowset was held at that moment is returned.
		try
		{
			//以方便游标来回移动处理。
			rowset = (CachedRowSet) rowset.clone();
			rowset.beforeFirst();
		}
		catch (Exception ex)
		{
			LogWritter.sysError("web缓存代码表克隆错误: ", ex);
		}
		return rowset;
	}
	/**
	 * @param tableName table name.
	 * @param session  Session session.
	 * @return CachedRowSet. 
	 */
	public static CachedRowSet getCachedRowSet(String tableName, HttpSession session)
	{
		// The session is not used. This is the same unfiltered lookup as the two-argument call,
		// without the clone and cursor reset of the single-argument overload, so callers call
		// beforeFirst themselves.
		return WEBCodeCache.getCachedRowSet(tableName, "");
	}
	/**
	 *  
	 * @param csbm  CSBM.
	 * @param session Session.
	 * @return  String.
	 */
	public static String getCacheXtcs(final String csbm, HttpSession session)
	{
		CachedRowSet rowset = WEBCodeCache.getCachedRowSet("t_xt_xtcs");
		try
		{
			if (rowset == null)
			{
				return null;
			}
			// Finds the index of the csbm column and passes it, with the rowset and csbm, to
			// CodeCacheFilterHelper.filter. It then reads csz from the first row of the result.
			int columnIndex = rowset.findColumn("csbm");
			rowset = CodeCacheFilterHelper.filter(rowset, csbm, columnIndex);
			rowset.beforeFirst();
			rowset.next();
			return rowset.getString("csz");
		}
		catch (SQLException ex)
		{
			// Any SQLException on the way is logged and the method returns null.
			LogWritter.sysError("从缓存中取缓存参数有误!", ex);
		}
		return null;
	}

	/**
	 *
	 * @param tablename 表名
	 * @param filter  过滤器
	 * @return  CachedRowSet
	 */
	public static CachedRowSet getCacheData(String tablename, CacheFilter filter)
	{
		// A null table name or null filter returns null before any lookup.
		if(tablename==null || filter==null)return null;
		CachedRowSet baserowset = null, rowset = null;
		String filterString = "";
		// With loading off, filterTowhere turns the filter into SQL text, which is handed to the
		// manager's table-plus-filter lookup.
		if(!ApplicationContext.singleton().isCodecacheLoad()){
			LogWritter.sysDebug(" 0 WEBCodeCache getCacheData.tableName=" + tablename + "不进行代码表加载,则进行数据库获取");
		    filterString = filterTowhere(filter);
		    if(filterString==null)filterString = "";
		    rowset = WEBCacheManager.singleton().getCacheData(tablename, filterString);
		    return rowset;
		}
		LogWritter.sysDebug(" 1 WEBCodeCache getCacheData.tableName=" + tablename);
	    // With loading on, the full cached table is fetched first and the manager then applies the
	    // CacheFilter to it.
	    baserowset = WEBCacheManager.singleton().getCacheData(tablename);
	    LogWritter.sysDebug(" 2 WEBCodeCache getCacheData.tableName=" + tablename+"filterString="+filterString);
		rowset = WEBCacheManager.singleton().getCacheData(baserowset,filter);
		return rowset;
	}

	/**
	 *
	 * @param tablename 表名
	 * @param filter filter
	 * @return CachedRowSet
	 */
	public static CachedRowSet getCacheData(String tablename, ArrayList filter)
	{
		if(tablename==null || filter==null)return null;
		LogWritter.sysDebug("1 WEBCodeCache getCacheData.tableName=" + tablename+"filter="+filter);
		CachedRowSet baserowset = null, rowset = null;
		String filterString = null;
		// With several conditions, each is wrapped in parentheses and joined with and after a
		// (1=1) seed: [A='1', B='2'] gives "  (1=1)  and (A='1') and (B='2')". One condition is
		// used unchanged. An empty list gives an empty filter, which means the whole table.
		// Elements are cast to String.
		int filterSize = filter.size();
		String ss;
		if(filterSize>1){
			filterString = "  (1=1) ";
			for(int i=0;i<filterSize;i++){
				ss = (String)filter.get(i);
				//这里过滤条件处理
				filterString = filterString+" and (" +ss+")";
			}
		} else if(filterSize==1){
			filterString = (String) filter.get(0);
		}
		if(filterString==null)filterString = "";
		LogWritter.sysDebug("2 WEBCodeCache getCacheData.tableName=" + tablename+"filterString="+filterString);
		// Goes through the filtering getCachedRowSet, so the same load-flag rules decide where the
		// rows come from.
		rowset = getCachedRowSet(tablename,filterString);
		return rowset;
	}

	/**
	 *
	 * @param filter filter
	 * @return String
	 */
	private static String filterTowhere(CacheFilter filter)
	{	    StringBuffer sb = new StringBuffer();
	    Map filtermap = filter.getFilterMap();
	    Set set = filtermap.entrySet();
	    Iterator it = set.iterator();
	    // Seeds with 1=1 so each condition can be prefixed with and. Column CSBM, expression = and
	    // value O'K give " 1=1  and CSBM ='O''K'". Conditions follow the map's entry iteration
	    // order.
	    sb.append(" 1=1 ");
	    while(it.hasNext())
	    {
		   Map.Entry entry = (Map.Entry) it.next();
		   FilterObj filterobj = (FilterObj)entry.getValue();
		   String columnname = filterobj.getColumnName();
		   String expression = filterobj.getExpression();
		   String compareValue = filterobj.getCompareValue();
		   if (compareValue != null)
		   {
			   // Single quotes are doubled so the value stays inside its SQL string literal.
			   compareValue = compareValue.replaceAll("'", "''");
		   }
		   sb.append(" and ").append(columnname).append(" ").append(expression).append("'").append(compareValue).append("'");
	    }
	    return sb.toString();
	}
	
	/**
	 *
	 * @param strwhere 过滤条件
	 * @param tablename 表名
	 * @param strmc mc
	 * @param strdm dm
	 * @param flag flag
	 * @return  ArrayList.
	 * @throws ActionException Act Exception.
	 * @throws SQLException Sql Exception.
	 */
	public static ArrayList getDmhc(final String strwhere, final String tablename, final String strmc, final String strdm, final boolean flag)
			throws ActionException, SQLException
	{
		ArrayList list = new ArrayList();
		CachedRowSet rowset = null;
		// Each row becomes a LabelValueBean, with column strmc as the label and column strdm as
		// the value, in rowset order. A null rowset leaves the list empty.
		rowset = WEBCodeCache.getCachedRowSet(tablename, strwhere);
		LabelValueBean lvb = null;
		if (rowset != null)
		{
			rowset.beforeFirst();
			while (rowset.next())
			{
				lvb = new LabelValueBean(rowset.getString(strmc), rowset.getString(strdm));
				list.add(lvb);
			}
		}
		// With flag set, a 请选择 entry with an empty value goes at index 0, even when no rows were
		// found.
		if (flag)
		{
			lvb = new LabelValueBean("请选择", "");
			list.add(0, lvb);
		}
		return list;
	}

	/**
	 * 某些应用中要求把代码表名，内容作为类的变量构建
	 * @param strwhere 条件
	 * @param hp hp
	 * @param tablename 表名
	 * @param voname VO类名
	 * @return ArrayList
	 * @throws Exception 异常
	 */
	public static ArrayList buildVoFromHc(final String strwhere, HashMap hp, final String tablename, final String voname) throws Exception 
	{
		ArrayList list = new ArrayList();
		CachedRowSet rowset = null;
		rowset = WEBCodeCache.getCachedRowSet(tablename, strwhere);
		// A null rowset returns an empty list.
		if (rowset != null)
		{
			rowset.beforeFirst();
			while (rowset.next()) 
			{
				// Each row yields one new instance of class voname, built through its no-argument
				// constructor. Reflection failures, such as an unknown class, propagate to the
				// caller.
				Class voClass = Class.forName(voname);
				Object obj = voClass.newInstance();
				if(hp.size()>0){
					for(int i=0;i<hp.size();i++){
						Set entries = hp.entrySet();
						Iterator entryIt = entries.iterator();
						while(entryIt.hasNext()){ 
							Map.Entry entry = (Map.Entry)entryIt.next();
							String key = entry.getKey().toString();
							String val = entry.getValue().toString();
							// Each hp entry maps a setter suffix to a column name. Entry
							// Dm→SWJG_DM calls setDm(rowset.getString("SWJG_DM")). The setter must
							// take a single String, or getMethod throws.
							Method md = obj.getClass().getMethod("set" + key,new Class[]{String.class});
							md.invoke(obj,new Object[]{rowset.getString(val)});										
						}
					}
				}
				list.add(obj);
			}
		}
		return list;
	}
	

	/**
	 *
	 * @param tableName TableName
	 * @param labelCol LabelCol
	 * @param valueCol ValueCol
	 * @param filterString FilterString
	 * @return  String.
	 * @throws ActionException Act Exception.
	 */
	public static String getDMMC(final String tableName, final String labelCol, final String valueCol, final String filterString)
			throws ActionException
	{
		CachedRowSet rowset = null;
		String label = null;

		// Returns labelCol from the first row for filterString. Returns null when the lookup
		// yields no rowset or no rows.
		rowset = WEBCodeCache.getCachedRowSet(tableName, filterString);
		if (rowset == null)
		{
			LogWritter.sysError("rowset为空啊");
			return null;
		}
		try
		{
			if (rowset == null)
			{
				return null;
			}
			rowset.beforeFirst();

			if (rowset.next())
			{
				label = rowset.getString(labelCol);
			}
			else
			{
				return null;
			}
		}
		catch (SQLException sqlex)
		{
			LogWritter.sysError(sqlex.getMessage());
			// SQL errors are logged and rethrown as ActionException with code 38998.
			throw new ActionException("38998");
		}
		return label;
	}

	/**
	 * Parses a where string of and-joined "column expression value" conditions into a CacheFilter.
	 * It returns null as soon as any condition cannot be represented.
	 */
	private static CacheFilter StringtoFilter(String filterString)
	{
		CacheFilter cf = new CacheFilter();
		// Any " or " in the string makes it unparseable, and null is returned.
		if (filterString.indexOf(" or ") >= 0 || filterString.indexOf("\\)") > 0 || filterString.indexOf("\\(") > 0)
			return null;

		// Conditions are split on the exact text " and ", and each condition on single spaces.
		// Fewer than three pieces, empty ones included, ends parsing with null.
		String[] filters = filterString.split(" and ");
		for (int i = 0; i < filters.length; i++)
		{
			String filter = filters[i].trim();
			String[] filterEle = filter.split(" ");
			String columnName = "";
			String expression = "";
			String compareValue = "";

			//根据过滤条件中相隔的实际字符循环加以赋值，提前终止处理
			if (filterEle.length < 3)
			{
				cf = null;
				break;
			}

			// Non-empty tokens fill the column, then the expression, then the value with single
			// quotes stripped. Later tokens are appended to the value with no separator, so CSBM =
			// 'a b' gives column CSBM, expression = and value ab.
			for (int j = 0; j < filterEle.length; j++)
			{
				if (filterEle[j].trim().equals(""))
					continue;

				if (columnName.equals(""))
					columnName = filterEle[j].trim();
				else if (!columnName.equals("") && expression.equals(""))
					expression = filterEle[j].trim();
				else if (!expression.equals("") && compareValue.equals(""))
					compareValue = filterEle[j].trim().replaceAll("\\'", "");
				else if (!expression.equals("") && !compareValue.equals(""))
					compareValue += filterEle[j].trim().replaceAll("\\'", "");
			}

			/*在此扩展表达式的验证：所有表达式及特定的表达式对应类型的验证
			 *	表达式	描述							值范围
			 * = < >		相等性 						Number、Date
			 * <> < >=	    逻辑运算判断条件			Number、Date
			 *between
			 *and 	 		包含值的范围 					Number、Date
			 * like 		模式查寻 						String
			 * in 			包含值的串值判断				Number、Date、String
			 * not in 		不包含值的串值判断			Number、Date、String
			 */
			expression = expression.toLowerCase();
			if ((columnName.equals("") || expression.equals("")
					|| (!expression.equals("=") && !expression.equals("!=")) && (!expression.equals("=") && !expression.equals("!=")))
					&& !expression.equals("like") && !expression.equals("!not like") 
					&& !expression.equals(">") && !expression.equals(">=") 
					&& !expression.equals("<") && !expression.equals("<=") && !expression.equals("between") 
					&& !expression.equals("in") && !expression.equals("not in"))
			{
				// An expression other than those named in the check above discards the whole
				// filter with null.
				cf = null;
				break;
			}
			else if (expression.equals("like")
					|| (expression.equals("!not like") && (compareValue + "%").split("%").length > 2))
			{
				// A like condition is never kept; it also ends parsing with null.
				cf = null;
				break;
			}
			expression = expression.replaceAll(" ", "");
			cf.addFilter(columnName, expression, compareValue);
		}
		// Null means some condition was rejected; otherwise addFilter was called once for each
		// condition, in order.
		return cf;
	}

    public static void main(String[] args)
    {
        WEBCodeCache.StringtoFilter(" Pzzl_Dm In (Select Distinct a.Pzzl_Dm From t_Pz_Yprpzkcmx a\t," +
			        "t_Pz_Ypr b Where a.Ypr_Id = b.Ypr_Id And a.Sspzzt_Dm = '10' And b.Ypr_Dm = '32012104004')");
    }
    
}
