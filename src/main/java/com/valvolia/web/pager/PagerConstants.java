/*
 * Request parameter names and values shared by the paging action and its pages, plus the request
 * attribute name under which the current PagerSource is published.
 */
package com.valvolia.web.pager;

/**
 * <pre>
 *  Pager 操作需要的常量
 * 
 * </pre>
 */
public class PagerConstants {
	public static final String PAGER_OPERATION_PARAM_NAME = "pagerAction";
	/**
	 * When this parameter is absent the call counts as first; otherwise Boolean.valueOf decides,
	 * so only true, in any case, means first.
	 */
	public static final String PAGER_OPERATION_IS_FIRST_CALL_PARAM_NAME = 	"pagerActionIsFirstCall";
	public static final String PAGER_OPERATION_NEXT_ACTION = 									"pagerActionNext";
	public static final String PAGER_OPERATION_PREV_ACTION = 									"pagerActionPrev";
	public static final String PAGER_OPERATION_GOTO_ACTION = 										"pagerActionGoto";
	public static final String PAGER_OPERATION_GOTOPAGE_PARAM_NAME = 				"pagerActionGotoPageNo";
	public static final String PAGER_OPERATION_INITIAL_PAGE_NO = 								"pagerActionInitialPageNo";
	public static final String PAGER_OPERATION_TOTALPAGE_PARAM_NAME = 				"pagerActionTotalPageNum";
	public static final String PAGER_OPERATION_PAGER_NAME = 											"pagerActionPageName";
	public static final String PAGER_OPERATION_IS_FIRST_CALL = "true";
	public static final String PAGER_OPERATION_NOT_FIRST_CALL = "false";
	public static final String PAGER_SOURCE_REQUEST_NAME = "pager.source.request.name";
	
}
