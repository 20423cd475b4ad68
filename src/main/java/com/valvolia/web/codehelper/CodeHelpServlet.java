/*
 * Resolves a code to its label for a code-help lookup. doPostBiz loads the configured entry for
 * the requested key and merges the configured and request filters. It then gets code/label rows
 * either from the web code cache or by sending a query event to a business handler. Finally it
 * writes back the code and its label. getText does the matching over the rows, and getCacheList
 * turns a cached row set into value beans.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.codecache.WEBCodeCache;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.security.WebSessionManager;
import com.valvolia.core.taxevent.codehelper.CodeHelpReqEvent;
import com.valvolia.core.taxevent.codehelper.CodeHelpResEvent;
import com.valvolia.web.GeneralServlet;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sun.jdbc.rowset.CachedRowSet;

public class CodeHelpServlet extends GeneralServlet{
	

	/**
	 * Handler name and channel passed into every CodeHelpReqEvent that doPostBiz builds.
	 */
	String bizLHName = "CodeHelpBLH";
	
	String channel_type = "CHANEL_WEB";
		
	public void doGetBiz(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
	
			doPost(request, response);
	}


	
	public void doPostBiz(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		
		// confkey and checkvalue are required: getConfData needs a configured key and getText
		// trims checkvalue. Only curentfilter falls back to empty.
		String confkey = request.getParameter("confkey");
		String curentfilter = request.getParameter("curentfilter");
		
		String checkvalue = request.getParameter("checkvalue");
		if(curentfilter == null)
			curentfilter = "";
		
		 CodeHelpObject confobj = getConfData(confkey);
	        String filter = confobj.getFilter();
	        //整合条件
	        if(!"".equals(curentfilter.trim())){
		        // Merge example: a configured filter a=1 and a request filter b=2 give a=1 and
		        // b=2; an empty configured filter yields just b=2.
		        filter = "".equals(filter) ? curentfilter : filter + " and " + curentfilter; 
	        }
	        
	        ArrayList selectlist = new ArrayList();
	        //从缓存中读
		    if("true".equals(confobj.getIfCached())){
	             // The cache path receives the merged filter as is; the value and label columns
	             // only choose which row-set columns go into each bean.
	             selectlist = getCacheList(confobj.getTablename(),
	                confobj.getCodeCol(),
	                confobj.getNameCol(),
	                filter);
	       }else{
				//读DB
			   StringBuffer sqlbf = new StringBuffer(256);
				try {
					// The leading where 1=1 lets the merged filter always be appended with and.
					// For table T, columns C and N and filter a=1, this yields select C,N from T
					// where 1=1 and a=1.
					sqlbf.append("select ").append(confobj.getCodeCol())
					.append(",").append(confobj.getNameCol()).append(" from ")
					.append(confobj.getTablename()).append(" where 1=1");
					if(!"".equals(filter)){
						sqlbf.append(" and ").append(filter);
					}
					//Call BLH
					String userIndr = WebSessionManager.getSessionId(request.getSession(false));
				    // getSession(false) does not create a session, so the id comes from whatever
				    // session the request already has.
				    CodeHelpReqEvent codehelpReq = new CodeHelpReqEvent(bizLHName,channel_type,userIndr);
					codehelpReq.setConfobj(confobj);
					codehelpReq.setConfkey(confkey);
					codehelpReq.setSqlstr(sqlbf.toString());
					codehelpReq.setDealMethod("query");
					CodeHelpResEvent res =(CodeHelpResEvent) BizDelegate.delegate(codehelpReq);
					selectlist = res.getSelectlist();
					
				}
				catch (Exception ex) {
					LogWritter.sysError(ex.getMessage());
					// Any failure while building or delegating the query is logged and rethrown as
					// a ServletException, so no response body is written.
					throw new ServletException(ex.getMessage(), ex);
				}
	    }
		    
		    String getname = getText(selectlist,checkvalue);
		    
		    String retstr = "";
		    if(!"".equals(getname)){
		    	// The reply is the code and the label joined by a comma, for example 01,Label;
		    	// when no row matches, the body is empty.
		    	retstr = checkvalue + "," +  getname;
		    }
		    
		    response.setContentType("text/xml;charset=utf-8"); 
			response.getWriter().write(retstr);
	}

/**
 * 读取配置信息
 *
 */
public CodeHelpObject getConfData(String key){
	 ApplicationContext AppHelper = ApplicationContext.singleton();
		// Each line fetches the same configured entry again and trims one field. The key must
		// therefore exist and all seven fields must be non-null. parentCol is not copied into the
		// new object.
		String tableName = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getTablename().trim();
		String codeCol = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getCodeCol().trim();
		String nameCol = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getNameCol().trim();
		String filter = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getFilter().trim();
		String ifcached = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getIfCached().trim();
		String discript = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getDescript().trim();
		String codeColIsStr = ( (CodeHelpObject)AppHelper.getValue("ctp.cfg.codehelp",key)).getCodeColIsStr().trim();	
		        
       CodeHelpObject confobj = new CodeHelpObject(key,tableName,codeCol,nameCol,codeColIsStr,filter,ifcached,discript);
		return confobj;
	 }

/**
 * 根据value获得文本的内容。
 * @param list
 * @param Value
 * @return
 */
public String getText(ArrayList list,String Value){
	String rettext = "";
	// Returns the label of the first row whose trimmed value equals the trimmed argument, or an
	// empty string when no row matches or the list is empty.
	for(int i=0;i<list.size();i++){
		CodeHelpValueBean cvb = (CodeHelpValueBean)list.get(i);
		if(cvb.getValue().trim().equals(Value.trim())){
			rettext = cvb.getLabel();
			break;
		}
	}


	return rettext;
}

public static ArrayList getCacheList( String tableName,String valueCol,String labelCol,String filterString){
	
	ArrayList list = new ArrayList();
	
	CachedRowSet rowset = null;

       LogWritter.bizDetailInfo("传入的表名=="+tableName);
  LogWritter.bizDetailInfo("传入的条件=="+filterString);
  LogWritter.bizDetailInfo("传入的查询字段=="+labelCol);
  LogWritter.bizDetailInfo("传入的查询名称=="+valueCol);
                
         // A null row set, meaning nothing is cached for this table and filter, leaves the
         // returned list empty.
         rowset = WEBCodeCache.getCachedRowSet(tableName,filterString);
         if (rowset == null){
             LogWritter.bizDetailInfo("rowset为空啊");                           
         }
         
         CodeHelpValueBean obj = null;
         try{   

LogWritter.bizDetailInfo("根据传入的条件来过滤需要的数据*********");
if (rowset != null){
	//移到第一行之前
	rowset.beforeFirst();
	// beforeFirst rewinds the cursor, so the whole set is read even if an earlier reader left it
	// positioned elsewhere.
	while (rowset.next()){
	
	obj = new CodeHelpValueBean(rowset.getString(labelCol),rowset.getString(valueCol));
	
	list.add(obj);
	}
}
                     
         }
         catch (SQLException sqlex)
         {
             // A read error is only logged; the beans added before it are still returned.
             LogWritter.sysError(sqlex.getMessage());
         }

      return list; 
}

protected void doInitBiz(ServletConfig conf)
				   throws ServletException{
	
}

protected void doserviceBiz( HttpServletRequest request, HttpServletResponse response)
				   throws ServletException, IOException{
	// Routes every request handled here to doPostBiz.
	doPostBiz(request, response);
}
}
