package com.valvolia.web.pager;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.web.GeneralAction;
import com.valvolia.web.UserContext;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * <pre>
 * 
 * 					使用页面级 pager 功能的Action 基类，使用该类最重要的是需要有个用于集合操作的Pager FormBean
 * 
 *  使用分页功能的Action
 *	必须继承本Action ，同时对应的FormBean 也必须继承 pager Form
 *	具备分页功能的Action FormFillment  方法最好保持格式如下，其中 persistencePagerVars
 * 	为纯 pager 功能需要执行，doPagerFormFillMent 方法执行Pager 参数填充，最后执行doGeneralFormFillMent 常规参数填充
 *		
 *	最全功能的方法，该方法进入前需要将当前查询的所有List 放入Pager 对象 PageParam 中，由调用pagerAction 的页面传递参数
 *	参数：pagerActionIsFirstCall    是否是第一次调用的标示 
 *				   值为：true/false，其中为true时，不写参数该参数可以不写，默认值为true
 *	参数：pagerActionInitialPageNo true时，初始化显示第一页的页号,从1开始
 *	参数：pagerActionNext						 	点击前台翻页  下一页 ，值可以为空值
 *	参数：pagerActionPrev               	点击前台翻页  前一页 ，值可以为空值
 *	参数：pagerActionGoto               	点击前台翻页 （“前台自行实现” 选择页码后，跳转相应页码  值Number），值为点击后选择页码
 *	参数：pagerActionGotoPageNo           点击跳转的页数  值Number  
 *	参数：pagerActionTotalPageNum         点击跳转的页数， 前台确保本页码不会越界，点击后，该值作为Hidden传回，
 *																				如果总页数小于需要跳转页数pageNum2Go  则前台应该将pageNum2Go 设置为totalPageNum
 *	参数：pagerName   用于区分不同分页功能的名称 ，从UserContext 中获得
 * 			
 *	抽象方法：请重载doGeneralFormFillment 和doPagerFormFillMent
 * 
 * </pre>
 */
public abstract class PagerAction extends GeneralAction {

	/**
	 * 存放在UserContext 中的PagName参数，用于区分不同的页面pager
	 */
	final protected static String PAGER_NAME = "pager.name";

	/**
	 * 确定该次调用是否有效
	 */
	final protected static String IS_PAGER_ENABLED = "is.pager.enabled";

	/**
	 * 有效字符串
	 */
	final protected static String PAGER_ENABLED = "pager.enabled";
	
	/**
	 * 无效字符串
	 */
	final protected static String PAGER_DISABLED = "pager.disabled";
	
	/**
	 * For SubClass use upon redirecting
	 * Implemented by subclass  if needed
	 * @param userIndr
	 * @throws Exception
	 */
	protected abstract void beforeRedirect(String userIndr) throws Exception;

	/**
	 * 无论点a还是b 都要取得一个 分页对象，a b 的差别在于 自己log 上去b 的显示数据，b 只查询自己当前的数据
	 * 此方法需要抽象，将翻页需要查询的List 取得并且放入PagerParam 中 ，并且告知pagerName 参数（页面Title）
	 * @param userIndr
	 * @return
	 * @throws Exception
	 */
	abstract protected PageParam getPagerParam(String userIndr)
			throws Exception;

	/**
	 * implemented by subclass if needed
	 * 分页相关变量持久化， 原理是：a 进入有两种情形：a 直接显示所有的查询结果，b 选择子页面的查询结果
	 * 1.如果为直接显示当前所有数据，那么pager 功能基本不用
	 * 2.如果点击b 子页面，产生子数据进入后，分页结果放入formBean 中了
	 * 。。。因此，原有相关分页数据需要持久化
	 * @param actionForm
	 * @param userIndr
	 * @return
	 * @throws Exception
	 */
	protected abstract UserContext persistencePagerVars(ActionForm actionForm,
			ResponseEvent resEvn, UserContext userAttrs, String userIndr)
			throws Exception;

	/**
	 * implemented by subclass if needed
	 * @param actionForm
	 * @param userIndr
	 * @throws Exception
	 */
	protected abstract void doPagerFormFillment(ActionForm actionForm,
			UserContext userAttrs, String userIndr) throws Exception;

	/**
	 * implemented by subclass if needed
	 * @param actionForm
	 * @param resEvn
	 * @param userIndr
	 * @throws Exception
	 */
	protected abstract void doGeneralFormFillment(ActionForm actionForm,
			ResponseEvent resEvn, String userIndr) throws Exception;
	
	
	
	/**
	 * 分页专用FormFillment ，不是简单的传递参数值，而是设置分页需要的参数值
	 * 1.首页进入根据前台页面参数值，取得有效分页参数，设置分页参数，取得第一页分页对象
	 * 2.非首页进入，根据分页参数，进行翻页操作
	 * 3.doPagerFormFillment()：取回分页结果，并放入formBean
	 */
	protected void doFormFillment(ActionForm actionForm, ResponseEvent resEvn,
			String userIndr) throws Exception {
		// A missing flag counts as enabled. Any value other than PAGER_ENABLED disables paging.
		if (isPagerEnabled(userIndr)){
			LogWritter.bizDetailInfo("使能pager功能，做下一步处理...");
			if (isFirstCall(userIndr)){
				LogWritter.bizDetailInfo("开始Pager persistencePagerVars....");
				UserContext userAttrs = new UserContext();
				// Runs only on a first call. It must finish before the context is read back below.
				UserContext filledUserAttrs = persistencePagerVars( actionForm , resEvn, userAttrs ,userIndr);
				// Keyed by the mapping type, so the read on the next line and later non-first
				// calls get the context stored here.
				setUserCtx(userIndr, getActionMapping(userIndr).getType() , filledUserAttrs);
				LogWritter.bizDetailInfo("结束Pager persistencePagerVars.");
			}
			UserContext userAttrs = getUserCtx(userIndr, getActionMapping(userIndr).getType() );
			LogWritter.bizDetailInfo("开始Pager doPagerFormFillment....");
			doPagerFormFillment(actionForm ,userAttrs, userIndr);
			LogWritter.bizDetailInfo("结束Pager doFormFillment.");
			
			
			/**
			 * 1.假定pagerName 在首次Context 中去获得,但在程序调用中由为强制传递
			 */
			ArrayList innerPagerSources  = null;
 			// pagerName may stay null. It is still used as the session map key, so every unnamed
 			// pager shares the null key.
 			Object objPagerName = getUserAttribute(PAGER_NAME , userIndr); 
 			String pagerName = null;
			if (objPagerName != null){
				pagerName = (String)objPagerName;
			}
			//pager 查询结果
			PagerSource source = null;
			/**
			 * 2.获取操作标示 
			 */
			if (isFirstCall(userIndr)){
				/**
				 * 首次调用所有，则LIST 已经存在
				 */
				PageParam pageParam = getPagerParam(userIndr);
				// With a null or empty list nothing is stored and source stays null. The form then
				// gets null records.
				if (pageParam != null && pageParam.getPageRecords() != null 
						&& pageParam.getPageRecords().size() > 0){
					/**
					 * 根据返回的需要pager 的对象ArrayList List ，进行分页得到查询结果
					 */
					PagerUtil.setPagerConfiguration(getSession(userIndr) , pagerName, pageParam);
					// This page number starts at 1. PagerUtil.gotoPage converts it to zero-based.
					int pagerInitPageNo = getInitialPageNo(userIndr);
					source = PagerUtil.gotoPage(getSession(userIndr) , pagerName, pagerInitPageNo);
				}
			}else{
				/**
				 * 非首次调用，传过来的主要是动作
				 */
				String operationAction = getOperationAction(userIndr);
				// A missing or unknown action leaves source null with no exception.
				if (operationAction != null){
					if (operationAction.trim().equals(PagerConstants.PAGER_OPERATION_NEXT_ACTION)){
						source = PagerUtil.nextPage(getSession(userIndr) , pagerName);
					}else if (operationAction.trim().equals(PagerConstants.PAGER_OPERATION_PREV_ACTION)){
						source = PagerUtil.prevPage(getSession(userIndr) , pagerName);
					}else if (operationAction.trim().equals(PagerConstants.PAGER_OPERATION_GOTO_ACTION)){
						int toPageNo = getGoToPageNo(userIndr);
						LogWritter.bizDetailInfo("跳转目标页toPageNo: " + toPageNo);
						source = PagerUtil.gotoPage(getSession(userIndr) , pagerName, toPageNo);
					}
				}
			}
			// The form must extend PagerForm, or the cast throws ClassCastException.
			PagerForm form = ((PagerForm) actionForm);
			if (source != null){
				innerPagerSources  = source.getCurPageRecords();
			}
			form.setInnerPagerSources(innerPagerSources);
			form.setPagerName(pagerName);
			
			// Set even when source is null, so pages must handle a missing source.
			getRequest(userIndr).setAttribute(PagerConstants.PAGER_SOURCE_REQUEST_NAME , source);
		}else{
			/**
			 * 分页功能失效，执行常规页面方法
			 */
			LogWritter.bizDetailInfo("开始 doGeneralFormFillment....");
			doGeneralFormFillment(actionForm ,resEvn, userIndr);
			LogWritter.bizDetailInfo("结束doGeneralFormFillment.");
		}
	}

	/**
	 * 获得操作标示，如果是跳转页码，还需要获得跳转的页码
	 * 该查询的参数为页面常量 注意
	 * @param userIndr
	 * @return 
	 */
	private String getOperationAction(String userIndr) {
		return getRequest(userIndr).getParameter(PagerConstants.PAGER_OPERATION_PARAM_NAME);
	}

	/**
	 * 参数为空时返回第1页
	 * @param userIndr
	 * @return
	 */
	private int getGoToPageNo(String userIndr) {
		String strToPageNo = getRequest(userIndr).getParameter(PagerConstants.PAGER_OPERATION_GOTOPAGE_PARAM_NAME);
		String strTotalPageNum = getRequest(userIndr).getParameter(PagerConstants.PAGER_OPERATION_TOTALPAGE_PARAM_NAME);
		LogWritter.bizDetailInfo("通过参数名(" + PagerConstants.PAGER_OPERATION_GOTOPAGE_PARAM_NAME + ")获取的参数值为:" + strToPageNo );
		int toPageNo = 1;
		int totalPageNum = 1;
		// A missing or blank target defaults to page 1. A non-numeric value throws
		// NumberFormatException.
		if (strToPageNo == null || strToPageNo.trim().equals("")){
		}else{
			toPageNo = Integer.parseInt(strToPageNo);
		}
		// A missing total stays 1, so any target is clamped to page 1. Example: a target of 7 with
		// no total goes to 1.
		if (strTotalPageNum == null || strTotalPageNum.trim().equals("")){
		}else{
			totalPageNum = Integer.parseInt(strTotalPageNum);
		}
		// Only the upper bound is clamped. A target of 0 or below reaches gotoPage and throws
		// PageExceedException.
		if (toPageNo > totalPageNum){
			/**
			 * 如果前端超过最大页码，后台返回末页（最大页码）
			 */
			toPageNo = totalPageNum;
		}
		return toPageNo;
	}

	/**
	 * implemented by subclass if needed
	 * @param userIndr
	 * @throws Exception
	 */
	abstract protected void init(String userIndr) throws Exception;

	/**
	 * 仅在第一次调用时调用，且第一次分页调用所有，查询到的结果保存到formBean 中
	 */
	protected ResponseEvent performTask(ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response,
			String userIndr) throws Exception {
		ResponseEvent respEvent = null;
		boolean isPagerEnabled = isPagerEnabled(userIndr);
		if (isPagerEnabled){
			// On later calls the task is skipped and null is returned. Paging then works from the
			// list stored on the first call.
			if (isFirstCall(userIndr)){
				LogWritter.bizDetailInfo("开始Pager performPagerTask....");
				respEvent = performPagerTask(actionForm, request, response ,userIndr);
				LogWritter.bizDetailInfo("结束Pager performPagerTask.");
			}	
		}else{
			LogWritter.bizDetailInfo("开始General performPagerTask....");
			respEvent = performPagerTask(actionForm, request, response ,userIndr);
			LogWritter.bizDetailInfo("结束General performPagerTask....");
		}
		return respEvent;
	}

	/**
	 * 方法名请注意
	 * @param actionForm
	 * @param request
	 * @param response
	 * @param userIndr
	 * @return
	 * @throws Exception
	 */
	protected abstract ResponseEvent performPagerTask(ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response,
			String userIndr) throws Exception;

	/**
	 * 判断是否能有效使能
	 * @param userIndr
	 * @return 
	 */
	private boolean isPagerEnabled(String userIndr) {
		boolean isEnabled = false;
		Object objIsPagerEnabled = getUserAttribute(PagerAction.IS_PAGER_ENABLED , userIndr);
		if (objIsPagerEnabled != null){
			String isPagerEnabled = (String)objIsPagerEnabled;
			if (isPagerEnabled.trim().equals(PagerAction.PAGER_ENABLED)){
				LogWritter.bizDetailInfo(" isPagerEnabled pager 功能有效");
				isEnabled = true;
			}else{
				LogWritter.bizDetailInfo(" isPagerEnabled pager 功能无效");
				isEnabled = false;
			}
		}else{
			// Logged as a system error, but paging stays enabled.
			LogWritter.sysError(" 标记为空后 isPagerEnabled pager 功能有效");
			isEnabled = true;
		}
		return isEnabled;
	}

	/**
	 * 该查询的参数为页面常量值
	 * @param userIndr
	 * @return
	 */
	protected boolean isFirstCall(String userIndr) {
		boolean isFirstCall = false;
		String strIsFirstCall = getRequest(userIndr).getParameter(PagerConstants.PAGER_OPERATION_IS_FIRST_CALL_PARAM_NAME);
		// Only an absent parameter means a first call.
		if (strIsFirstCall == null){
			isFirstCall = true;
			LogWritter.bizDetailInfo("设置为空，默认为第一次调用.");
		}else{
			// Boolean.valueOf accepts "true" in any case. Every other value, including an empty
			// one, means not first.
			isFirstCall = Boolean.valueOf(strIsFirstCall.trim()).booleanValue();
			if (isFirstCall){
				LogWritter.bizDetailInfo("设置为(" + strIsFirstCall +")，为第一次调用.");
			}else{
				LogWritter.bizDetailInfo("设置为(" + strIsFirstCall +")，不为第一次调用.");
			}
		}
		return isFirstCall;
	}

	/**
	 * 得到第一次进入时，初始化页号,页码从1开始
	 * @param userIndr
	 * @return
	 */
	protected int getInitialPageNo(String userIndr) {
		int initialPageNo = 1;
		String strInitialPageNo = getRequest(userIndr).getParameter(PagerConstants.PAGER_OPERATION_INITIAL_PAGE_NO);
		// Only a missing parameter defaults to 1. An empty or non-numeric value throws
		// NumberFormatException.
		if (strInitialPageNo == null){
		}else{
			initialPageNo = Integer.parseInt(strInitialPageNo);
		}
		return initialPageNo;
	}

}
