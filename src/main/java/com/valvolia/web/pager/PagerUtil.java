/*
 * Keeps one PageConfiguration per pager name in a HashMap stored in the session through
 * JsltSessionManager, and turns moves on it into PagerSource results. setPagerConfiguration must
 * run first for a name. After that, nextPage, prevPage and gotoPage look the configuration up,
 * move its current page, and copy the page's records, counts and flags into a new PagerSource.
 * Page numbers are one-based here and zero-based inside PageConfiguration, so calls subtract one
 * going in and add one coming out.
 */
package com.valvolia.web.pager;

import com.valvolia.core.utility.JsltSessionManager;
import com.valvolia.web.WebConstants;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * 存在session 中的pager 共享PageConfiguration :PAGER_CONFIGURATION_NAME 
 */
public class PagerUtil {
	
	/**
	 * 最大值，超过该门限需要进行序列化
	 */
	public static final long result_min_ser = 999999999;

	/**
	 * @param session
	 * @param pagerName
	 * @param pageParam
	 */
	public static void setPagerConfiguration(HttpSession session,
			String pagerName, PageParam pageParam) {
		// Reuses the existing map so configurations for other pager names stay in place. A null
		// pageParam stores null under this name, so later moves for it return null.
		HashMap pageSessionVar= getPagerSessionVar(session);
		if (pageSessionVar == null){
			pageSessionVar = new HashMap();
		}
		PageConfiguration pageConf = null ;
		if (pageParam != null){
			pageConf = new PageConfiguration();
			pageConf.setPageRecords(pageParam.getPageRecords());
			pageConf.setPageSize(pageParam.getPageSize());
		}
		pageSessionVar.put(pagerName, pageConf);
		boolean isSer = false;
		// Asks for serialization only when the record count exceeds result_min_ser; what the flag
		// changes is left to JsltSessionManager.
		if (pageConf != null && pageConf.getTotalRecCount() > PagerUtil.result_min_ser ) isSer = true;
		JsltSessionManager instance = JsltSessionManager.getInstance();
		instance.setAttribute(session, WebConstants.PAGER_CONFIGURATION_NAME,  pageSessionVar, isSer);
	}
	
	
	public static PagerSource nextPage(HttpSession session,
			String pagerName) throws PageExceedException {
		PageConfiguration pageConf = getPageConfiguration(session, pagerName);
		PagerSource source = null;
		if (pageConf != null){
			source = new PagerSource();
			// A move past the last page throws PageExceedException out of this method, so the new
			// source is never returned.
			ArrayList nextPageRecs =	pageConf.getNextPage();
			source.setCurPageRecords(nextPageRecs);
			// Converts the zero-based current page back to one-based: after moving to index 1 the
			// source reports page 2.
			source.setCurPageNo(pageConf.getCurPageNo() + 1);
			source.setPageCount(pageConf.getPageCount());
			source.setPageSize(pageConf.getPageSize());
			source.setTotalRecCount(pageConf.getTotalRecCount());
			source.setHasNextPage(pageConf.hasNextPage());
			source.setHasPrevPage(pageConf.hasPrevPage());
		}
		return source;
	}


	/**
	 * @param session
	 * @param pagerName
	 * @return
	 */
	public static PagerSource prevPage(HttpSession session, String pagerName) throws PageExceedException {
		PageConfiguration pageConf = getPageConfiguration(session, pagerName);
		PagerSource source = null;
		if (pageConf != null){
			source = new PagerSource();
			ArrayList prevPageRecs =	pageConf.getPrevPage();
			source.setCurPageRecords(prevPageRecs);
			source.setCurPageNo(pageConf.getCurPageNo() + 1);
			source.setPageCount(pageConf.getPageCount());
			source.setPageSize(pageConf.getPageSize());
			source.setTotalRecCount(pageConf.getTotalRecCount());
			source.setHasNextPage(pageConf.hasNextPage());
			source.setHasPrevPage(pageConf.hasPrevPage());
		}
		return source;
	}

	/**
	 * @param session
	 * @param pagerName
	 * @param pageNo 页码，从1开始
	 * @return
	 */
	public static PagerSource gotoPage(HttpSession session, String pagerName,
			int pageNo) throws PageExceedException {
		PageConfiguration pageConf = getPageConfiguration(session, pagerName);
		PagerSource source = null;
		if (pageConf != null){
			source = new PagerSource();
			//PageConfiguration 的页码从0开始
			ArrayList desPageRecs =	pageConf.gotoPage(pageNo - 1);
			source.setCurPageRecords(desPageRecs);
			source.setCurPageNo(pageConf.getCurPageNo() + 1);
			source.setPageCount(pageConf.getPageCount());
			source.setPageSize(pageConf.getPageSize());
			source.setTotalRecCount(pageConf.getTotalRecCount());
			source.setHasNextPage(pageConf.hasNextPage());
			source.setHasPrevPage(pageConf.hasPrevPage());
		}
		return source;
	}


	/**
	 * @param session
	 * @param pagerName
	 * @return
	 */
	private static PageConfiguration getPageConfiguration(HttpSession session,
			String pagerName) {
		PageConfiguration pageConf = null;
		HashMap pageSessionVar= getPagerSessionVar(session);
		if (pageSessionVar != null){
			// An unknown pager name or an absent map yields null, which the public methods pass on
			// as a null source.
			Object objPageConf = pageSessionVar.get(pagerName);
			if (objPageConf != null){
				pageConf = (PageConfiguration)objPageConf;
			}
		}
		return pageConf;
	}


	/**
	 * @param session
	 * @return
	 */
	private static HashMap getPagerSessionVar(HttpSession session) {
		HashMap confs = null;
		JsltSessionManager instance = JsltSessionManager.getInstance();
		Object pagerConfigurations = instance.getAttribute(session, WebConstants.PAGER_CONFIGURATION_NAME);
		if (pagerConfigurations != null){
			confs = (HashMap) pagerConfigurations;
		}
		return confs;
	}


}
