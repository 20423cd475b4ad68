/*
 * Serves a code-lookup page: for a configuration key taken from the request, it loads a cloned
 * CodeHelpObject from the application configuration and fills the form's selection list with
 * code/label pairs. When the configuration marks the table as cached, rows come from WEBCodeCache,
 * filtered by a CacheFilter built in getFilter; otherwise getWhere builds an SQL where-clause and
 * the query is sent to the CodeHelpBLH handler through BizDelegate. In check mode, the label of
 * one submitted code is looked up in that list and written into the form as a script calling
 * returnDm. The static getCache helpers read the same cache for other callers.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.codecache.CacheFilter;
import com.valvolia.core.codecache.WEBCodeCache;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.WebSessionManager;
import com.valvolia.core.taxevent.codehelper.CodeHelpReqEvent;
import com.valvolia.core.taxevent.codehelper.CodeHelpResEvent;
import com.valvolia.core.utility.beantool.DBRowsetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import sun.jdbc.rowset.CachedRowSet;

public class CodeHelpAction extends Action {
	
	/**
	 * Handler name and channel tag put on every CodeHelpReqEvent this action sends.
	 */
	String bizLHName="CodeHelpBLH";
    String channel_type = "CHANEL_WEB";
	public CodeHelpAction() {
	}

	public ActionForward execute(ActionMapping mapping, ActionForm actionform,
								 HttpServletRequest request,
								 HttpServletResponse response)
			throws Exception {
		CodeHelpActionForm form=(CodeHelpActionForm)actionform;
		String confkey=request.getParameter("confkey");
		String mode=request.getParameter("mode");
		String curentfilter=request.getParameter("curentfilter");
		form.setConfkey(confkey);
		form.setMode(mode);
		// A missing curentfilter becomes "" because getWhere and getFilter call trim on it and
		// would throw on null.
		if(curentfilter==null){
			form.setCurentfilter("");
		}else{
			form.setCurentfilter(curentfilter);
		}
		CodeHelpObject confobj=getConfData(form.getConfkey());
		if(null!=confobj){
			form.setDescript(confobj.getDescript());
			form.setCodeColIsStr(confobj.getCodeColIsStr());
			// Only the exact string "true" picks the cache; any other value, including null, goes
			// to the database query.
			if("true".equals(confobj.getIfCached())){
				CacheFilter cf=getFilter(form,confobj);
				form.setSelectlist(getCacheList(confobj.getTablename(),
						confobj.getCodeCol(),
						confobj.getNameCol(),
						cf));
			}else{
				 StringBuffer sqlbf = new StringBuffer(256);
	        	 try{
	        		 // "where 1=1" lets every clause from getWhere start with " and " without
	        		 // treating the first one specially; e.g. code column dm, name column mc and
	        		 // table t give "select dm,mc from t where 1=1" before the filters and " order
	        		 // by dm" after them.
	        		 sqlbf.append("select ").append(confobj.getCodeCol()).append(",").append(confobj.getNameCol()).append(" from ").append(confobj.getTablename()).append(" where 1=1");
	        	 
	        		 String filter = getWhere(form,confobj);
	        		 if(!"".equals(filter)){
	        			 sqlbf.append(filter);
	        		 }     		 
	        		 String orderstr = new StringBuffer(" order by ").append(confobj.getCodeCol()).toString();     		 
	        		 sqlbf.append(orderstr);
	        		 
	        		 // getSession(false) does not create a session, so the id can only come from
	        		 // one that already exists.
	        		 String userIndr=WebSessionManager.getSessionId(request.getSession(false)) ;		
	        		 CodeHelpReqEvent codehelpReq = new CodeHelpReqEvent(bizLHName,channel_type,userIndr);
	        		 codehelpReq.setConfobj(confobj);
	        		 codehelpReq.setConfkey(form.getConfkey());
	        		 codehelpReq.setFilterCodeValue(form.getFilterCodeValue());
	        		 codehelpReq.setFilterNameValue(form.getFilterNameValue());
	        		 codehelpReq.setMode(form.getMode());
	        		 codehelpReq.setSqlstr(sqlbf.toString());
	        		 codehelpReq.setCurentfilter(form.getCurentfilter());
	        		 codehelpReq.setDealMethod("query");
	        		 // The response is cast to CodeHelpResEvent, and the form fields are then
	        		 // overwritten with the values the handler returned, so the page shows the
	        		 // handler's version of the filters and list.
	        		 CodeHelpResEvent res=(CodeHelpResEvent)BizDelegate.delegate(codehelpReq);
	        		 form.setConfkey(res.getConfkey());
	 				 form.setCurentfilter(res.getCurentfilter());
	 				 form.setFilterCodeValue(res.getFilterCodeValue());
	 				 form.setFilterNameValue(res.getFilterNameValue());
	        		 form.setMode(res.getMode());
	        		 form.setSelectlist(res.getSelectlist());
            	 }catch(Exception ex){
            		 // Any failure while building or sending the query is logged and swallowed;
            		 // the form keeps whatever selection list it had, and execute goes on to the
            		 // forward.
            		 LogWritter.sysError("CodeHelpAction execute 根据参数从缓存中取记录列表错误",ex);
            	 }
				
			}
		}else{
			LogWritter.sysError(new StringBuffer("CodeHelpAction execute 根据参数从缓存中取记录列表出错 key=").append(form.getConfkey()).toString());
		}
		// In check mode the submitted checkvalue is matched against the list just loaded; a match
		// emits returnDm(code, label), and no match emits returnDm('','').
		if("check".equals(mode)){
			String checkvalue=request.getParameter("checkvalue");
			String getname=getText(form.getSelectlist(),checkvalue);
			if(!"".equals(getname)){
				form.setRunscript(new StringBuffer("<script language='jscript'>returnDm('").append(checkvalue).append("','").append(getname).append("');</script>").toString());
			}else{
				form.setRunscript("<script language='jscript'>returnDm('','');</script>");
			}
		}
		// Every path, including a missing configuration, forwards to "current".
		return mapping.findForward("current");
	}
	
	
	/**
	 * Returns the result of myclone rather than the stored instance, so setting fields on the
	 * result does not touch the object held in the configuration; returns null when the key is
	 * absent or the stored value is not a CodeHelpObject.
	 */
	public static CodeHelpObject getConfData(String key) {
		ApplicationContext AppHelper = ApplicationContext.singleton();
		Object obj = AppHelper.getValue("ctp.cfg.codehelp", key);
		CodeHelpObject confobj = null;
		CodeHelpObject confobj2 = null;

		if (obj == null) {

			LogWritter
					.sysError(new StringBuffer("1 CodeHelpAction getConfData 获取codehelp 配置信息失败,key值:").append(key).toString());
		} else if (obj instanceof CodeHelpObject) {
			confobj = (CodeHelpObject) obj;
		} else {
			confobj = null;
		}

		if (confobj != null) {
			confobj2 = confobj.myclone();
		}

		LogWritter.sysError(new StringBuffer("2 CodeHelpAction getConfData 获取codehelp配置信息 key值:").append(key).append(";").append("end").toString());	
		return confobj2;
	}

	/**
	 * Linear search comparing trimmed values; returns the label of the first match, or "" when
	 * there is none. E.g. with values "01" and "02", key " 02 " returns the second bean's label.
	 */
	public String getText(ArrayList list,String key){		
		String rettext="";
		for(int i=0;i<list.size();i++){
			CodeHelpValueBean cvb=(CodeHelpValueBean)list.get(i);
			if((cvb.getValue().trim()).equals(key.trim())){				
				rettext=cvb.getLabel();
				break;
			}
		}
		return rettext;
	}
	
	/**
	 * Returns each cached row as a map via DBRowsetUtils.rowset2List; an empty filter map reads
	 * the whole cached table, otherwise WEBCodeCache applies the filter. Returns null when the
	 * cache gives no rowset or when an exception is logged; valueCol and labelCol appear only in
	 * the debug log.
	 */
	public static List getCacheMapList(String tableName,String valueCol,String labelCol,CacheFilter cachefilter)throws TaxBPOException{	
		List list=null;
		CachedRowSet rowset=null;
		Map filtermap=((HashMap)cachefilter.getFilterMap());
		LogWritter.sysDebug(new StringBuffer("1 CodeHelpAction getCacheMapList tableName=").append(tableName).append("valueCol=").append(valueCol).append("labelCol=").append(labelCol).append("f iltermap=").append(filtermap).toString());
		try{
			if(filtermap.size()==0){		
				LogWritter.sysDebug(new StringBuffer("2 CodeHelpAction getCacheMapList tableName=").append(tableName).toString());			
				rowset=WEBCodeCache.getCachedRowSet(tableName);
			}else{
				LogWritter.sysDebug(new StringBuffer("3 CodeHelpAction getCacheMapList tableName=").append(tableName).toString());	
				rowset=WEBCodeCache.getCacheData(tableName, cachefilter);
			}

			if(rowset!=null){			

				list=DBRowsetUtils.rowset2List(rowset,false);
			}
		}catch(Exception ex){
			LogWritter.sysError("CodeHelpAction getCacheMapList 根据参数从缓存中取记录列表,返回的是装载map的List",ex);
		}
		return list;
	}	
	
	/**
	 * Variant taking a filter list, where null or empty reads the whole cached table. Errors print
	 * a stack trace and yield null rather than being logged.
	 */
	public static List getCacheMapList(String tableName,String valueCol,String labelCol,ArrayList filters)throws TaxBPOException{		
		List list=null;
		CachedRowSet rowset=null;
		
		LogWritter.sysDebug(new StringBuffer("0 CodeHelpAction getCacheMapList.tableName=").append(tableName).append(";valueCol=").append(valueCol).append(";labelCol=").append(labelCol).append(";filters=").append(filters).toString());
		try{	
			if(filters == null){
				rowset=WEBCodeCache.getCachedRowSet(tableName);
			}else{
				if(filters.size()==0){
					rowset=WEBCodeCache.getCachedRowSet(tableName);
				}else{
					rowset=WEBCodeCache.getCacheData(tableName, filters);
				}
			}

			if(rowset!=null){			
				list=DBRowsetUtils.rowset2List(rowset,false);
			}
		}catch(Exception ex){
			 ex.printStackTrace();
		}
		return list;
	}	
	/**
	 * Builds CodeHelpValueBean(label, value) pairs from the named columns in rowset order. Unlike
	 * getCacheMapList, it returns an empty list, never null, when there is no rowset, and on an
	 * exception it keeps the beans added before the failure.
	 */
	public static ArrayList getCacheList(String tableName,String valueCol,String labelCol,CacheFilter cachefilter)throws TaxBPOException{
		ArrayList list=new ArrayList();
		CachedRowSet rowset=null;
		Map filtermap=((HashMap)cachefilter.getFilterMap());
		LogWritter.sysDebug(new StringBuffer("1 CodeHelpAction getCacheList.tableName=").append(tableName).append(";valueCol=").append(valueCol).append(";labelCol=").append(labelCol).append(";filtermap=").append(filtermap).toString());
        CodeHelpValueBean obj=null;
		try{
			if(filtermap.size()==0){  				
				LogWritter.sysDebug(new StringBuffer(" 2CodeHelpAction getCacheList.tableName=").append(tableName).toString());
				rowset=WEBCodeCache.getCachedRowSet(tableName);
				
				if(rowset!=null){
					// Rewinds the cursor so iteration starts at the first row, wherever the rowset
					// was left.
					rowset.beforeFirst();
					while(rowset.next()){
						obj=new CodeHelpValueBean(rowset.getString(labelCol),rowset.getString(valueCol));
						list.add(obj);
					}	
				}
			}else{
				LogWritter.sysDebug(new StringBuffer(" 3CodeHelpAction getCacheList.tableName=").append(tableName).toString());
				rowset=WEBCodeCache.getCacheData(tableName, cachefilter);
				if(rowset!=null){
					rowset.beforeFirst();
					while(rowset.next()){
						obj=new CodeHelpValueBean(rowset.getString(labelCol),rowset.getString(valueCol));
						list.add(obj);
					}	
				}
			}			
		}catch(Exception ex){
			LogWritter.sysError("CodeHelpAction getCacheList 根据参数从缓存中取记录列表",ex);
		}
		return list;
	}	
	
	/**
	 * Returns clauses that each start with " and ", in this order: configured filter, current
	 * filter, then the code and name search values. E.g. configured filter "zt='1'", an empty
	 * current filter and code search "01" on a string code column dm give " and zt='1' and dm like
	 * '%01%'". An empty result adds nothing to the query.
	 */
	private String getWhere(CodeHelpActionForm form,CodeHelpObject confobj){
		String filter="";
		String conffilter=confobj.getFilter();
		String currentfilter=form.getCurentfilter();
		String cusfilter="";
		if(null!=form.getFilterCodeValue()&&!"".equals(form.getFilterCodeValue().trim())){
			// A string code column gets a substring match; otherwise the value is compared with =
			// and written without quotes.
			if("true".equals(form.getCodeColIsStr())){
				// single quotes are doubled so the value stays inside the SQL literal
				cusfilter=new StringBuffer(cusfilter).append(" and ").append(confobj.getCodeCol()).append(" like '%").append(form.getFilterCodeValue().replace("'","''")).append("%'").toString();
			}else{
				cusfilter=new StringBuffer(cusfilter).append(" and ").append(confobj.getCodeCol()).append("=").append(form.getFilterCodeValue()).append("").toString();
			}
		}
		
		if(null!=form.getFilterNameValue()&&!"".equals(form.getFilterNameValue().trim())){
			cusfilter=new StringBuffer(cusfilter).append(" and ").append(confobj.getNameCol()).append(" like '%").append(form.getFilterNameValue().replace("'","''")).append("%'").toString();
		}
		
		// The configured and current filters are SQL fragments appended as given; both must be
		// non-null, since they are trimmed.
		if(!"".equals(conffilter.trim())){
			filter=new StringBuffer(filter).append(" and ").append(conffilter).toString();
		}
		if(!"".equals(currentfilter.trim())){
			filter=new StringBuffer(filter).append(" and ").append(currentfilter).toString();
		}
		filter=new StringBuffer(filter).append(cusfilter).toString();
		return filter;
	}
	
	
	// filter strings have the form column|operator|value and column|operator|value ...
	private CacheFilter getFilter(CodeHelpActionForm form,CodeHelpObject confobj){
		// Builds the cache counterpart of getWhere from the same four sources in the same order.
		// E.g. "zt|=|1 and lx|<>|2" yields two filters, (zt,=,1) and (lx,<>,2); a part without
		// exactly three pipe-separated fields is logged and skipped.
		CacheFilter cf = new CacheFilter();
		try{
			String conffilter=confobj.getFilter();
			String currentfilter=form.getCurentfilter();	
			if(!"".equals(conffilter.trim())){
				// Splits on the plain substring "and", so each resulting part must be a
				// column|operator|value triple.
				String[] filters = conffilter.split("and");
				for(int i=0;i<filters.length;i++){			
					String filter = filters[i].trim();
					String[] filterEle = filter.split("\\|");
					if(filterEle.length==3){
						cf.addFilter(filterEle[0], filterEle[1], filterEle[2]);
					}else{
						LogWritter.sysError("从缓存获取码表数据,界面传入的过滤串格式不对,应该为列名|表达式|数值 and 列名|表达式|数值...",null);
					}
				}
			}
			
			if(!"".equals(currentfilter.trim())){
				String[] filters = currentfilter.split("and");
				for(int i=0;i<filters.length;i++){			
					String filter = filters[i].trim();
					String[] filterEle = filter.split("\\|");
					if(filterEle.length==3){
						cf.addFilter(filterEle[0], filterEle[1], filterEle[2]);
					}else{
						LogWritter.sysError("从缓存获取码表数据,配置文件中的过滤串格式不对,应该为列名|表达式|数值 and 列名|表达式|数值...",null);
					}
				}
			}
			
			if(null!=form.getFilterCodeValue()&&!"".equals(form.getFilterCodeValue().trim())){
				if("true".equals(form.getCodeColIsStr())){
					// Search values become like filters with % on both sides, matching the SQL
					// path; the code column uses = when it is not a string column.
					cf.addFilter(confobj.getCodeCol(),"like",new StringBuffer("%").append(form.getFilterCodeValue()).append("%").toString());
				}else{
					cf.addFilter(confobj.getCodeCol(),"=",form.getFilterCodeValue());
				}
			}
			
			if(null!=form.getFilterNameValue()&&!"".equals(form.getFilterNameValue().trim())){
				cf.addFilter(confobj.getNameCol(),"like",new StringBuffer("%").append(form.getFilterNameValue()).append("%").toString());
			}		
			
		}catch(Exception ex){
			// On an exception, the filters added so far are kept and returned.
			LogWritter.sysError("CodeHelpAction getFilter 获取缓冲过滤条件",ex);
			ex.printStackTrace();
		}
		return cf;
		
	}

}
