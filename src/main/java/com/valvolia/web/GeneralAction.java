/*
 * Runs each Struts request through a fixed sequence and gives subclasses helpers for calling the
 * business delegate. execute resolves the function code and the session id, builds a per-request
 * container and registers it in a static map keyed by session id and thread id. It then calls the
 * hooks init, performTask, validateResponse, doFormFillment and beforeRedirect, and forwards to
 * the container's redirect page. Failures become a message looked up by response code and written
 * into the form as a script snippet, unless the form asks for errors to be thrown. The finally
 * block writes a performance log and removes the request's container and attributes, so the
 * container getters work only between sysInit and destroy on the same thread. The doWebDelegate
 * family copies the logged-in operator's fields from the session into the request map, sends it
 * through BizDelegate and rejects any response whose code is not "0".
 */
package com.valvolia.web;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.ActionException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.security.WebSessionManager;
import com.valvolia.core.utility.dbtime.DBTimeClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;

/**
 * 该抽象基类提供一系列concrete method供扩展类调用；然而一些关键的步骤却留给扩展类来实现，
 * 即abstract method。
 */
public abstract class GeneralAction extends Action {

	/**
	 * Channel given to each BaseRequestEvent built by doWebDelegate, doNoWebDelegate and
	 * doWebLongTXDelegate.
	 */
	private static final String channel_type    = "CHANEL_WEB";
	/**
	 * Session attribute holding the login map; the operator map sits inside it under CZRY_INFO,
	 * which holds the same string, so one key is read at two levels.
	 */
	private static final String CZRYDM_INFO ="czrydmInfo";
    private static final String CZRY_INFO ="czrydmInfo";
    
    private static final String CZRY_DM ="czrydm";
    private static final String CZRY_MC ="czrymc";
    private static final String SWJG_MC ="swjgmc";
    private static final String SWJG_DM ="swjgdm";
    private static final String HSJG_DM ="hsjgdm";
    /**
     * ZNFW and NSRJGCOL are request-map keys under which the validators and the delegate helpers
     * send the operator's czryznfw and czryznbjl values.
     */
    private static final String ZNFW ="znfw";
    private static final String NSRJGCOL ="nsrjgcol";
    private static final String CZEYZNFW ="czryznfw";
    private static final String ZN_DM ="zndm";
    
	
	/**
	 * Forward name that every new container starts with as its redirect page; a subclass changes
	 * it through setRedirectPage.
	 */
	protected static final String DEFAULT_SUCCESS = "default_success";

	protected static final String DEFAULT_ERROR = "default_error";
	
	protected static final String CHANNEL_TYPE = "web";	
	
	protected static final String PERMISSION_VALIDATING_FAILED_CODE = "99999";	

	/**
	 * Maps requestKey(userIndr) to the request's TaxWebInnerCntr. It is static, so every subclass
	 * and instance shares it; each access locks GeneralAction.class, and destroy sets it back to
	 * null once the last entry is gone.
	 */
	private static HashMap innerCntrs;
	
	/**
	 * Maps requestKey(userIndr) to a HashMap of values stored by setUserAttribute; destroy removes
	 * the entry, so values live only for one execute call.
	 */
	private static HashMap userAttributes;	
	
	/**
	 * Implement of execute method to support Template pattern.
	 */
	public ActionForward execute(
			ActionMapping actionMapping,
			ActionForm actionForm,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		
		 //开始获取性能监控的开始时间 
 		Calendar allStart = Calendar.getInstance();
 		
		// The start time taken above feeds both the performance log and the timestamp in the
		// failure message.
		LogWritter.bizInfo("General Action 操作开始...");
		
		TaxWebInnerCntr innerCntr = null;
		String userIndr = null;
		ActionForward actionForward = null;
		// RepCode stays "0" unless performTask returns a response; the ActionException handler
		// uses it to tell a rejected response apart from an exception raised inside performTask.
		String RepCode = "0";
		String errorCode = "";
		
		//得到操作功能代码
		String FunctionCode = "";
		
		// The cast happens before the try, so a form of another type fails out of execute before
		// any error handling or logging.
		GeneralForm form = (GeneralForm) actionForm;
		if(null == form)
			LogWritter.bizInfo("General Action form =null");
		
		if(null == actionForm)
			LogWritter.bizInfo("General Action actionForm =null");
		
		//是否操作成功
		boolean isSuccess = false;
		String message = "";
		int errorShowType = 0;
		
//		 给ACTION FORM 中错误信息赋初值   - 不显示错误信息
		   if(null != form)
		   {
			   // Clearing these first keeps values left in the form by an earlier request from
			   // being shown again.
			   form.setShowMessage("");
		       form.setReturnFlag("");
		   }
		String ipAddress = request.getRemoteAddr();
		try {

           //得到本次的功能代码
			if(null != form)
			{
              // The form's function code wins; the gn_dm parameter is used only when it is empty.
              // Example: an empty form code with gn_dm=" A01 " logs " A01 " while the form gets
              // "A01".
              FunctionCode = StringUtils.stringTrim(form.getFunctionCode());
		   }
			else
			{
			  FunctionCode = "";
			}
		
			if(FunctionCode.equals(""))
			{
			  FunctionCode =request.getParameter("gn_dm");
				if(FunctionCode != null)
				{
				  if(null != form)
	                form.setFunctionCode(FunctionCode.trim());
				}
				else
				{
				 FunctionCode = "";
				}
			}
			
			//获得当前HTTP会话标记
			userIndr = WebSessionManager.getSessionId(request.getSession(false));
			
			LogWritter.bizDetailInfo("获得用户标记 : " + userIndr);

			// A null id means no usable HTTP session; the timeout forward is returned, but the
			// finally block still runs, logging an empty operator code and calling destroy with
			// the null id.
			if (userIndr == null) {
				return actionMapping.findForward("timeout");
			}

			LogWritter.bizDetailInfo("创建用户容器对象");
			// The container must be built and registered by sysInit before init, because the
			// container getters that the hooks use find it by session id and current thread.
			innerCntr = createInnerContainer(request, actionMapping, response, actionForm, userIndr);
			LogWritter.bizDetailInfo("系统初始化");
			sysInit(request, actionMapping, response, actionForm, userIndr, innerCntr);
			
			LogWritter.bizDetailInfo("用户定义初始化");
			//init around functionalities.
			init(userIndr);

			LogWritter.bizDetailInfo("执行performTask用户指定任务开始...");
			ResponseEvent resEvn = performTask(actionForm, request, response, userIndr);
			LogWritter.bizDetailInfo("执行performTask用户指定任务结束");
			
		
			// The code is kept before validateResponse can throw, so the ActionException handler
			// can map it to text.
			if(resEvn != null)
				RepCode =resEvn.getRepCode().trim();
			
			LogWritter.bizDetailInfo("验证操作结果...");

			validateResponse(resEvn, userIndr);

			// Form filling and beforeRedirect run only after the response passed validation; a
			// non-"0" code skips both.
			LogWritter.bizDetailInfo("填充Action Form...");
			//form fillment functionalities for display purpose
			doFormFillment(actionForm, resEvn, userIndr);
			
			LogWritter.bizDetailInfo("执行用户重定向前操作...");

			//predefined routine before actually redirect to 
			//success page.
			beforeRedirect(userIndr);

			LogWritter.bizDetailInfo("重定向用户页面....");
			// getRedirectPage gives DEFAULT_SUCCESS unless a hook called setRedirectPage;
			// isSuccess is set only once the forward has been found.
			actionForward = getForward(actionMapping, getRedirectPage(userIndr), userIndr);
			isSuccess = true;
		} catch (NullPointerException n) {
			// These handlers only set a fixed text; whether it is shown or thrown is decided in
			// the finally block.
			message = "NullPointerException异常";
			LogWritter.sysError("performTask()方法出错", n);
		} catch (RuntimeException r) {
			message = "RuntimeException异常";
			LogWritter.sysError("performTask()方法出错", r);
		} catch (IOException i) {
			message = "IOException异常";
			LogWritter.sysError("performTask()方法出错", i);
		} catch (ActionException atex) {

			
			// With errorShowType 1 the exception is rethrown with the same text; message stays
			// empty, so the finally block does not throw a second time.
			LogWritter.sysError("performTask()方法出错", atex);
			if(null != form)
			{
			   errorShowType = form.getErrorShowType();
	        }
			else
			{
				errorShowType = 0;
			}
			
			if(errorShowType == 1)
			{
				throw new ActionException(atex.getMessage());
			}
			else
			{
				// Example: performTask returns code "401001"; validateResponse throws, RepCode is
				// "401001" and its text comes from the "40" bundle. An ActionException("200005")
				// raised inside performTask leaves RepCode "0", so the exception text serves as
				// the code.
				if(!RepCode.equals("0"))
				  {
			 		message = getErrorMessageByRepCode(request, response, RepCode );
			 		errorCode = RepCode;
			 	  }
				else
				{
			  		message = atex.getMessage();
			 		errorCode =message;
			 		message = getErrorMessageByRepCode(request, response, message );
				}
			 }
		} catch (Exception ex) {
			// Other exceptions show their own message, or a fixed text when that message is null.
			LogWritter.sysError("performTask()方法出错", ex);
			 message = ex.getMessage();
			 if(message == null) message = "系统异常!";
		} finally 
		{
		
	    	 String showmessage = "";
	    	 String showmessagecode = "";
        	 if(null != form)
	    	 {
	        	 // A code put into showMessage by a subclass is replaced by its text and wrapped
	        	 // in an sAlert call; when the form is null showmessage stays empty, so the form
	        	 // is not touched.
	        	 showmessage = StringUtils.stringTrim(form.getShowMessage());
	    	 }
        	showmessagecode = StringUtils.stringTrim(showmessage);
        	if(!showmessagecode.equals(""))
        	{
         		showmessage = getErrorMessageByRepCode(request, response, showmessagecode);

        		form.setShowMessage("sAlert(\"" + showmessage + "\");");
        		
        	}
			// Only failed requests carrying a message reach this branch; the timeout return leaves
			// message empty and skips it.
			if (null != message && !message.equals("") && !isSuccess) 
			{
				String handleDesc = "";
				if(null != form)
				{
				  handleDesc = StringUtils.stringTrim(form.getHandleDesc());
				  // errorShowType is read again from the form here, so a value set by a subclass
				  // during performTask is honoured.
				  errorShowType = form.getErrorShowType();
		  		}
				
				if(errorShowType == 1)
				{
					//以异常形式抛出错误信息
					throw new ActionException(message);
				}

				else
				{
					message = handleDesc + message;
					// Double quotes become single quotes because the text is placed inside
					// double-quoted script literals below. Example: handleDesc "保存" and message
					// x"y give "【操作失败】保存x'y - [start time]".
					message = message.replaceAll("\"","'");
					message = "【操作失败】" + message + " - [" +DateUtils.toDateTimeStr(allStart) +"]";
				  	if(null != form)
				  	{
						 // The script calls sAlert when the top.bottom frame is missing and
						 // otherwise appends the text to that frame.
						 form.setErrorMessage("if  (top.bottom==null) {sAlert(\"" 
									 + message + "\",3)} else {top.bottom.appenderror(\"" 
									 + message + "\")}");
				    }
				 // A failed request still forwards to the redirect page, where the page can run
				 // errorMessage.
				 actionForward = getForward(actionMapping, getRedirectPage(userIndr), userIndr);
				}
			}
			
			String handleCode = "";
			if(null != form)
			{
				handleCode  = StringUtils.stringTrim(form.getHandleCode());			
		
			}
			
			//获取性能监控的结束时间 
			Calendar endStart = Calendar.getInstance();
			//得到该web用户登陆代码
			String swrydm = this.getCurSwrydm(userIndr);
			// Operator lookups run before destroy, while the container is still registered;
			// without a session both codes are logged as "".
			Map curSwryInfo = this.getCurSwryInfo(userIndr);
			String swjgdm = null != curSwryInfo ? (String) curSwryInfo.get(SWJG_DM) : "";
			PerformanceLog.writeWebLog("0", swrydm, swjgdm, userIndr, FunctionCode, ipAddress,
					this.getClass().getName(), handleCode, isSuccess, allStart, endStart);
			
			// destroy must run on the thread that ran sysInit, because the key includes the thread
			// id.
			LogWritter.bizDetailInfo("释放系统资源...");
			//Destroy around functionalities.
			destroy(userIndr);
		}
		
		LogWritter.bizInfo("General Action 操作结束...");
		return actionForward;

	}
	
    /**
     * Turns a response code into display text. Codes of three or more characters starting with ORA
     * get a fixed database text; others pick a resource bundle by their first two characters and
     * look the code up there. A null code or one of at most two characters returns "".
     */
    public String getErrorMessageByRepCode(HttpServletRequest request,HttpServletResponse response,String RepCode)
    {
      String exectionkey = "";
      String message ="";
      JspFactory _jspxFactory = null;
      PageContext pageContext = null;
      try
      {
		        
		   // A PageContext is borrowed because RequestUtils.message reads bundles and the locale
		   // through one; the finally block releases it.
		   _jspxFactory = JspFactory.getDefaultFactory();
		   pageContext = _jspxFactory.getPageContext(this.getServlet(), request, response,
					   "", true, 8192, true);
	 
		 
	       String zbErroe = "";
	       //取得 RepCode 对应的message
	       if(null != RepCode && RepCode.length() > 2)
	       {
               zbErroe = RepCode.substring(0,2);
	       
             // Example: "ORA-00942" gives "-数据库异常[ORA-00942]" without any bundle lookup.
             if("ORA".equals(StringUtils.left(RepCode, 3)))
             {
            	 message = "-数据库异常[" + RepCode + "]" ;
           
             }
             else
             {    	 
            	 
    	       // Each prefix maps to one bundle key, e.g. "301002" gives prefix "30" and key
    	       // "biz_exception_fp.key"; the prefixes are distinct, so at most one check matches.
    	       if ("20".equals(zbErroe))
    	       {
    		    exectionkey = "biz_exception_glfw.key"; 
    	       }
    	       
    	       if("30".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_fp.key";
    	       }
    	      
    	       if("40".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_sb.key";
    	       }
    	       if("50".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_zs.key";
    	       }
    	       if("60".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_fg.key";
    	       }
    	       if("70".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_sy.key";
    	       }
    	       if("80".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_jc.key";
    	       }
    	       if("90".equals(zbErroe))
    	       {
    		     exectionkey = "biz_exception_kt.key";
    	       }
    	       if("93".equals(zbErroe))
     	       {
    		     exectionkey = "biz_exception_pz.key"; 
    	       }
    	       if("91".equals(zbErroe))
      	       {
    		     exectionkey = "biz_exception_cx.key"; 
    	       }
    	       if("92".equals(zbErroe))
       	       {
    		     exectionkey = "biz_exception_wsbs.key"; 
    	       }
    	       if("99".equals(zbErroe))
          	   {
    		      exectionkey = "biz_exception_xtgl.key"; 
    	       }
    	       if("00".equals(zbErroe))
          	   {
    		      exectionkey = "biz_exception_pt.key"; 
    	       }
    	       boolean isfindkey = true;
    	       // An unmatched prefix falls back to the global bundle, and isfindkey records that.
    	       if("".equals(exectionkey))
    	       {
    	         exectionkey = "globle_exception.key";
    	         isfindkey = false;
    	       }
    	       // Struts looks RepCode up as the message key in the bundle stored under
    	       // exectionkey, with the locale kept under the Struts locale attribute.
    	       message = RequestUtils.message(pageContext,exectionkey,"org.apache.struts.action.LOCALE",RepCode);
    	       // Found text gets the code appended, e.g. "保存失败(301002)"; no text under a matched
    	       // prefix gives the fixed uncertain-error text with the code; no text in the global
    	       // bundle gives the bare code.
    	       if(message == null && isfindkey)
    	       {
    		      message = "不确定的系统异常!(" + RepCode + ")" ; 
    	       }
    	       else
    	       {
    	    	   if(null != message )
    	    	   {
        		     message = message + "(" + RepCode + ")";
    	    	   }
    	    	   else
    	    	   {
    	    		   message = RepCode ;
    	    	   }
    	       }
         }
	       }
       }
       catch(Exception ex)
       {
   		// Any failure in the lookup, such as a bundle not present in the context, returns the code
   		// itself.
   		LogWritter.sysError("获取"+RepCode+"自定义异常代码描述错误", ex);
   		message = RepCode;
       }
       finally
       {
         if(null != pageContext)
           _jspxFactory.releasePageContext(pageContext);
       }

       return message;
    }
	
	/**
	 * Builds the per-request container from the Struts objects and this action's servlet, with no
	 * default success message or return URL and DEFAULT_SUCCESS as the redirect page; null
	 * arguments are left unset on the builder.
	 */
	private TaxWebInnerCntr createInnerContainer(HttpServletRequest request, ActionMapping actionMapping, 
			HttpServletResponse response, ActionForm form, String userIndr) {

		TaxWebInnerCntr taxWebInnerCntr = null;
		TaxWebInnerCntrBuilder cntrBuilder = new TaxWebInnerCntrBuilder();

		if (actionMapping != null) {
			cntrBuilder.setActionMapping(actionMapping);
		}
		cntrBuilder.setDefaultSuccessMsg(null);
		cntrBuilder.setDefaultSuccessRetUrl(null);
		if (form != null) {
			cntrBuilder.setForm(form);
		}
		cntrBuilder.setRedirectPage(DEFAULT_SUCCESS);
		if (request != null) {
			cntrBuilder.setRequest(request);
		}
		if (response != null) {
			cntrBuilder.setResponse(response);
		}
		if (servlet != null) {
			cntrBuilder.setServlet(servlet);
		}

		taxWebInnerCntr = cntrBuilder.buildTaxWebInnerCntr(userIndr);

		return taxWebInnerCntr;
	}

	/**
	 * Removes both per-request entries under the class lock and drops a map once it is empty; the
	 * next sysInit or setUserAttribute creates it again.
	 */
	private void destroy(String userIndr) {
		synchronized (GeneralAction.class) {
			if (innerCntrs != null) {
				innerCntrs.remove(requestKey(userIndr));
				if (innerCntrs.size() == 0) {
					innerCntrs = null;
				}
			}
			
			if (userAttributes != null) {
				userAttributes.remove(requestKey(userIndr));
				if (userAttributes.size() == 0) {
					userAttributes = null;
				}
			}
		}
	}

	/**
	 * Registers the container under the request key and makes sure the attribute map exists; a
	 * second call with the same session on the same thread replaces the earlier container.
	 */
	private void sysInit(
			HttpServletRequest request,
			ActionMapping actionMapping,
			HttpServletResponse response,
			ActionForm form,
			String userIndr,
			TaxWebInnerCntr innerCntr) {

		synchronized (GeneralAction.class) {
			if (innerCntrs == null) {
				innerCntrs = new HashMap();
			}
			innerCntrs.put(requestKey(userIndr), innerCntr);
			
			if (userAttributes == null) {
				userAttributes = new HashMap();
			}
		}
	}

	/**
	 * Concrete class should implement here if necessary initialization is needed.
	 */
	protected abstract void init(String userIndr) throws Exception;

	/**
	 * Concrete class should implement here in order to fill in current
	 * form by server response event.
	 */
	protected abstract void doFormFillment(ActionForm actionForm, ResponseEvent respEvent, String userIndr) throws Exception;

	/**
	 * Abstract methods are designed for concrete class to define its concrete business logic.
	 * The actual operations have to be finished in this methods.
	 * 
	 * @param ActionForm actionForm
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param String userIndr
	 * @return ResponseEvent
	 * @throws Exception
	 */
	protected abstract ResponseEvent performTask(
			ActionForm actionForm,
			HttpServletRequest request,
			HttpServletResponse response,
			String userIndr)
		    throws Exception;

	/**
	 * Concrete class should implement here in order to perform some hook afte business logic
	 * and before jumps to success page.
	 */
	protected abstract void beforeRedirect(String userIndr) throws Exception;

	/**
	 * concrete method to evaluate the response event. 
	 */
	protected void validateResponse(ResponseEvent resEvn, String userIndr) throws ActionException {
		
		LogWritter.sysDebug("******** GeneralAction responseEvent = " + resEvn);

		// A null response passes; otherwise the trimmed code must be exactly "0", and any other
		// code, e.g. " 401001 ", is thrown as ActionException("401001"). execute and the delegate
		// helpers both call this, so an override changes both.
		if (resEvn != null) {

			String errorCode = resEvn.getRepCode().trim();
			if (!errorCode.equals("0")) {
				throw new ActionException(errorCode);
			}

		}

	}

	/**
	 * Only when a default success message is set does the request get defaultSuccessMsg and
	 * defaultSuccessRetUrl; the return URL gets the context path in front and is stored back, e.g.
	 * context "/app" and "list.do" give "/app/list.do".
	 */
	private ActionForward getForward(ActionMapping actionMapping, String redirectPage, String userIndr) throws Exception {
		

		if (this.getDefaultSuccessMsg(userIndr) != null) {
            
			getRequest(userIndr).setCharacterEncoding("UTF-8");
			
			if (this.getDefaultSuccessMsg(userIndr) != null) {
				getRequest(userIndr).setAttribute("defaultSuccessMsg", this.getDefaultSuccessMsg(userIndr));
			}

			if (this.getDefaultSuccessRetUrl(userIndr) != null) {
				String path = null;
				// A context path of "/" is used alone, so the joined URL does not start with "//".
				if(getRequest(userIndr).getContextPath().equals("/")){
					path = "/";
				}else{
					path = getRequest(userIndr).getContextPath() + "/";
				}
				this.setDefaultSuccessRetUrl(path + this.getDefaultSuccessRetUrl(userIndr), userIndr);
			}
			getRequest(userIndr).setAttribute("defaultSuccessRetUrl", this.getDefaultSuccessRetUrl(userIndr));
			
		}
		
		// The forward is looked up by name in the mapping, which gives null when the name is not
		// configured.
		return actionMapping.findForward(redirectPage);
	}

	/**
	 * The key of this request's container and attributes: requests of one session may run at the
	 * same time (frames), each on its own thread.
	 */
	private static String requestKey(String userIndr) {
		// Example: session "ABC" on thread 42 gives "ABC@42"; a null id gives "null@42".
		return userIndr + "@" + Thread.currentThread().getId();
	}

	/**
	 * Returns null before sysInit, after destroy, or on any thread other than the one running
	 * execute, such as a worker thread started by a subclass.
	 */
	private TaxWebInnerCntr getWebInnerCntr(String userIndr) {
		TaxWebInnerCntr webInnerCntr = null;

		synchronized (GeneralAction.class) {
			if (innerCntrs != null) {
				Object objWebInnerCntr = innerCntrs.get(requestKey(userIndr));
				webInnerCntr = (TaxWebInnerCntr) objWebInnerCntr;
			} else {
				LogWritter.sysDebug("getWebInnerCntr(),innerCntrs为空！userIndr=" + userIndr);
			}
		}
		
		return webInnerCntr;
	}

	/**
	 * The id kept in the container goes into each BaseRequestEvent; it is null when no container
	 * is registered.
	 */
	protected String getEJBSessionId(String userIndr) {
		String ejbSessionId = null;

		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			ejbSessionId = webInnerCntr.getEjbSessionId();
		}
		return ejbSessionId;
	}

	/**
	 * The HTTP session id is the user marker itself.
	 */
	protected String getHttpSessionId(String userIndr) {
		return userIndr;
	}

	protected String getRedirectPage(String userIndr) {
		String redirectPage = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			redirectPage = webInnerCntr.getRedirectPage();
		}

		LogWritter.bizDetailInfo("获得重定向页面:" + redirectPage);
		
		return redirectPage;
	}

	/**
	 * Changes the container and puts it back under the request key; it affects the forward only
	 * when called before getForward, i.e. from init, performTask, doFormFillment or
	 * beforeRedirect. Without a container it only logs.
	 */
	protected void setRedirectPage(String redirectPage, String userIndr) {

		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			webInnerCntr.setRedirectPage(redirectPage);
			synchronized (GeneralAction.class) {
				if (innerCntrs != null) {
					innerCntrs.put(requestKey(userIndr), webInnerCntr);
				}
			}
		}
		
		LogWritter.bizDetailInfo("设置重定向页面:" + redirectPage);
	}
	
	protected ActionMapping getActionMapping(String userIndr) {
		ActionMapping action = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			action = webInnerCntr.getActionMapping();
		}
		return action;
	}

	/**
	 * Like the other container getters, this gives null when no container is registered for this
	 * session and thread.
	 */
	protected HttpServletResponse getResponse(String userIndr) {
		HttpServletResponse response =null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			response = webInnerCntr.getResponse();
		}
		return response;
	}
	protected HttpServletRequest getRequest(String userIndr) {
		HttpServletRequest request =null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			request = webInnerCntr.getRequest();
		}
		return request;
	}

	protected ActionForm getForm(String userIndr) {
		ActionForm form = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			form = webInnerCntr.getForm();
		}
		return form;
	}

	protected ServletContext getServletContext(String userIndr) {
		ServletContext servletCtx = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			servletCtx = webInnerCntr.getServletContext();
		}
		return servletCtx;
	}
	
	/**
	 * Each lookup is logged; a null result means no container, and callers such as getPzglfw use
	 * the session directly, so they need a registered container.
	 */
	protected HttpSession getSession(String userIndr) {
		HttpSession session = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			LogWritter.sysDebug("getSession(),获取webInnerCntr不为空,"+"userIndr"+userIndr+"webInnerCntr="+webInnerCntr);
			session = webInnerCntr.getSession();
			
		}else{
			LogWritter.sysDebug("getSession(),获取webInnerCntr为空,"+"userIndr"+userIndr);
		}
		return session;
	}

	protected String getDefaultSuccessMsg(String userIndr) {
		String defaultSuccessMsg = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			defaultSuccessMsg = webInnerCntr.getDefaultSuccessMsg();
		}
		return defaultSuccessMsg;
	}

	/**
	 * A non-null message makes getForward put both success attributes on the request.
	 */
	protected void setDefaultSuccessMsg(String defaultSuccessMsg, String userIndr) {
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			webInnerCntr.setDefaultSuccessMsg(defaultSuccessMsg);
			synchronized (GeneralAction.class) {
				if (innerCntrs != null) {
					innerCntrs.put(requestKey(userIndr), webInnerCntr);
				}
			}
		}
	}
	
	protected void setDefaultSuccessRetUrl(String defaultSuccessRetUrl, String userIndr) {
		
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			webInnerCntr.setDefaultSuccessRetUrl(defaultSuccessRetUrl);
			synchronized (GeneralAction.class) {
				if (innerCntrs != null) {
					innerCntrs.put(requestKey(userIndr), webInnerCntr);
				}
			}
		}
		
	}
	
	protected String getDefaultSuccessRetUrl(String userIndr) {
		String defaultSuccessRetUrl = null;
		TaxWebInnerCntr webInnerCntr = getWebInnerCntr(userIndr);

		if (webInnerCntr != null) {
			defaultSuccessRetUrl = webInnerCntr.getDefaultSuccessRetUrl();
		}
		return defaultSuccessRetUrl;
	}

	/**
	 * Reads the operator's swjgdm from the login map and asks TyqxHelperBLH; doWebDelegate throws
	 * for non-"0" codes, so "result" is read only from a successful response.
	 */
	protected String getPzglfw(String userIndr) throws Exception{
		String pzglfw = "";
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
       
        reqParam.put("swjgdm" , czryinfo.get("swjgdm"));

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getPzglfw",reqParam);
		pzglfw = (String)res.getRespMapParam().get("result");
		
    	return pzglfw;
	}
	
	
	
	/**
	 * Same steps as getPzglfw, with getFpglfw as the method.
	 */
	protected String getFpglfw(String userIndr) throws Exception{
		String fpglfw = "";
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
       
        reqParam.put("swjgdm" , czryinfo.get("swjgdm"));

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getFpglfw",reqParam);
		fpglfw = (String)res.getRespMapParam().get("result");
		
    	return fpglfw;
	}
	
	/**
	 * Same steps as getPzglfw, with getKthsfw as the method.
	 */
	protected String getKthsfw(String userIndr) throws Exception{
		String kthsfw = "";
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
       
        reqParam.put("swjgdm" , czryinfo.get("swjgdm"));

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getKthsfw",reqParam);
		kthsfw = (String)res.getRespMapParam().get("result");
		
    	return kthsfw;
	}
	
	
	/**
	 * 设置用户属性
	 * @param key String	关键词
	 * @param val Object	设置的值
	 */
	protected void setUserAttribute(String key, Object val, String userIndr) {
		// Under the class lock, the request's map is created on first use and stored under the
		// request key; a later value for the same key replaces the earlier one, and destroy
		// discards them all.
		synchronized (GeneralAction.class) {
			if (userAttributes == null) {
				userAttributes = new HashMap();
			}

			//根据用户标记得到用户属性
			Object objUserAttr = userAttributes.get(requestKey(userIndr));
			HashMap userAttr = null;
			
			//如果为空，则创建一个新的Map对象
			if (objUserAttr == null) {
				userAttr = new HashMap();
			}
			else {
				userAttr = (HashMap) objUserAttr;
			}
			//将传入的值，根据传入的key值，放入用户的属性集列表中
			userAttr.put(key, val);
			//将新的用户属性，设置入用户属性列表
			userAttributes.put(requestKey(userIndr), userAttr);
		}
		
		LogWritter.bizDetailInfo("结束用户属性设置");
		
	}	
	
	/**
	 * 按照关键词得到用户属性值
	 * @param key String
	 * @return Object
	 */
	protected Object getUserAttribute(String key, String userIndr) {
		
		LogWritter.bizDetailInfo("开始根据key(" + key + ")查找值");
		
		Object val = null;
		// A missing attribute map, request entry or key all give null, logged as an error; a
		// stored null looks the same as a missing key.
		synchronized (GeneralAction.class) {
			if (userAttributes != null) {
				
				//根据用户标记得到用户属性列表
				Object objUserAttr = userAttributes.get(requestKey(userIndr));
				
				//如果不为空
				if (objUserAttr != null) {
					//将其转化为用户属性列表
					HashMap userAttr = (HashMap)objUserAttr;
					//根据key值查找用户属性值
					val = userAttr.get(key);
				}
				
			}
		}
		
		if (val == null) {
			LogWritter.sysError("根据key值(" + key + ")未找到相关用户属性");
		}
		else {
			LogWritter.bizDetailInfo("根据key(" + key + ")找到了相关值");
		}

		LogWritter.bizDetailInfo("结束用户属性查找");
		
		return val;
	}
	
	protected void setUserCtx(String userIndr, String name, UserContext userCtx) {
		// The context map lives in the HTTP session under a WebConstants name, so unlike user
		// attributes it lasts across requests of the session.
		Object objGlobalCtx = this.getSession(userIndr).getAttribute(WebConstants.GENERAL_ACTION_GLOBAL_SESSION_NAME);
		HashMap globalCtx = null;
		if (objGlobalCtx != null) {
			globalCtx = (HashMap)objGlobalCtx;
		}
		else {
			globalCtx = new HashMap();
		}
		
		globalCtx.put(name, userCtx);
		this.getSession(userIndr).setAttribute(WebConstants.GENERAL_ACTION_GLOBAL_SESSION_NAME, globalCtx);
	}
	
	protected UserContext getUserCtx(String userIndr, String name) {
		Object objGlobalCtx = this.getSession(userIndr).getAttribute(WebConstants.GENERAL_ACTION_GLOBAL_SESSION_NAME);
		HashMap globalCtx = null;
		if (objGlobalCtx != null) {
			globalCtx = (HashMap)objGlobalCtx;
		}
		
		// A fresh UserContext is returned when none is stored; it is not saved, so changes to it
		// are kept only after passing it to setUserCtx.
		UserContext userCtx = new UserContext();
		if (globalCtx != null) {
			Object objUserCtx = globalCtx.get(name);
			if (objUserCtx != null) {
				userCtx = (UserContext)objUserCtx;
			}
		}
		return userCtx;
	}	

	
	/**
	 * 登陆人员信息
	 * swrymc
	 * swrydm
	 * swjgdm
	 * swjgmc
	 * zndm
	 * czryznfw
	 */
	protected String getCurSwrydm(String userIndr){
		String swrydm = null;
		Map czryinfo = this.getCurSwryInfo(userIndr);
		
		// Only this accessor turns missing operator info into ""; the ones below read the map
		// directly and throw NullPointerException without it.
		if(null != czryinfo)
		{
		 swrydm =(String)czryinfo.get(CZRY_DM);
	  }
		else
	 {
		swrydm = "";
	}
		return swrydm;
	}
	
	protected String getCurSwrymc(String userIndr){
		String swrymc =null;
		Map czryinfo = this.getCurSwryInfo(userIndr);

		swrymc =(String)czryinfo.get(CZRY_MC);
		
		return swrymc;
	}
	
	protected String getCurSwjgdm(String userIndr){
		String swjgdm =null;
		Map czryinfo = this.getCurSwryInfo(userIndr);

		swjgdm =(String)czryinfo.get(SWJG_DM);
		
		return swjgdm;
	}
	
	protected String getCurSwjgmc(String userIndr){
		String swjgmc =null;
		Map czryinfo = this.getCurSwryInfo(userIndr);

		swjgmc =(String)czryinfo.get(SWJG_MC);
		
		return swjgmc;
	}
	
	protected String getCurZndm(String userIndr){
		String zndm =null;
		Map czryinfo = this.getCurSwryInfo(userIndr);

		zndm =(String)czryinfo.get(ZN_DM);
		
		return zndm;
	}
	
	protected String getCurSwryZnfw(String userIndr)
	{
		String czryznfw = "";
		Map czryinfo = this.getCurSwryInfo(userIndr);

		czryznfw =(String)czryinfo.get(CZEYZNFW);
		
		return czryznfw;
	
	}
	
	/**
	 * The operator map is nested: the session attribute CZRYDM_INFO is a map whose entry under
	 * CZRY_INFO is the operator map. Null without a session; with a session the login map must be
	 * present.
	 */
	protected Map getCurSwryInfo(String userIndr){
		Map curSwryInfo = null;  	
    
		// 获取Session变量
        HttpSession session = getSession(userIndr );
        
		if(null != session)
		{
		  Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
		
		  curSwryInfo =(Map)basicInfo.get(CZRY_INFO);
		}
		
		return curSwryInfo;		
	}
	
	/**
	 * 得到当前的数据库时间
	 * @return
	 */
	protected Calendar getCurDBTime(String userIndr)
	{
		 Calendar cal = null;
		  
		// 获取当前请求
	        HttpServletRequest request = getRequest(userIndr );
	    
	    // Database time comes from DBTimeClient using the registered request, which is null when
	    // no container exists.
	    cal = DBTimeClient.getDBTime4WEB(request);
	    
		return cal;
	}
	
	
	/**
	 * 验证税管码，确保税管码的正确性
	 * @param String swglm 税管码
	 * @return boolean 验证结果，true 通过校验， false 校验不通过
	 * @throws Exception
	 */
	protected boolean validateSwglm(String userIndr, String swglm) throws Exception{
		boolean result = false;
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
		// The code is sent with the operator's czryznfw and czryznbjl; "result" must be a Boolean
		// in the response, or the cast fails.
		reqParam.put(ZNFW, czryinfo.get(CZEYZNFW));
		reqParam.put("swglm", swglm);
		reqParam.put(NSRJGCOL, czryinfo.get("czryznbjl"));
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"validateSwglm",reqParam);
		result = ((Boolean)res.getRespMapParam().get("result")).booleanValue();
		
		return result;
	}
	
	/**
	 * 验证企业自然人办理临时登记结果接口
	 * @param String swglm 税管码
	 * @return String 验证结果
	 * @throws Exception
	 */
	protected String validateSwglmByQyZrr(String userIndr, String swglm) throws Exception{
		String result = "";
		
		HashMap reqParam   = new HashMap();

		// Only swglm is sent here; doWebDelegate adds the operator fields from the session.
		reqParam.put("swglm", swglm);

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"checkQyZrrSldjState",reqParam);
		result = (String)res.getRespMapParam().get("result");
		
		return result;
	}
	
	/**
	 * 验证单独税种的税管码，确保税管码的正确性
	 * @param String swglm 税管码
	 * @return String 验证结果
	 * @throws Exception
	 */
	protected String validateSwglmS(String userIndr, String swglm) throws Exception{
		String result = "";
		
		HashMap reqParam   = new HashMap();

		reqParam.put("swglm", swglm);

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"checkSldjState",reqParam);
		result = (String)res.getRespMapParam().get("result");
		
		return result;
	}
	
	/**
	 * 验证自然人的税管码
	 * @param String swglm 税管码
	 * @return String 验证结果
	 * @throws Exception
	 */
	protected String validateZrrSwglmS(String userIndr, String swglm) throws Exception{
		String result = "";
		
		HashMap reqParam   = new HashMap();

		// The answer comes back as a String under "result", unlike validateSwglm, which reads a
		// Boolean.
		reqParam.put("swglm", swglm);

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"validateZrr",reqParam);
		result = (String)res.getRespMapParam().get("result");
		
		return result;
	}
	
	/**
	 * 税务机关审核申请的项目代码
	 * @param String xmdm 项目代码
	 * @return String 验证结果
	 * @throws Exception
	 */
	protected String validateXmdm(String userIndr, String xmdm) throws Exception{
		String result = "";
		
		HashMap reqParam   = new HashMap();

		// The code goes under "xmdm"; the answer comes back as a String under "result".
		reqParam.put("xmdm", xmdm);

		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"validateXmdm",reqParam);
		result = (String)res.getRespMapParam().get("result");
		
		return result;
	}
	
	/**
	 * 验证税务登记号码，确保税务登记号码的正确性
	 * @param String nsrsbm 纳税人识别码
	 * @return boolean 验证结果，true 通过校验， false 校验不通过
	 * @throws Exception
	 */
	protected boolean validateNsrsbm(String userIndr, String nsrsbm) throws Exception{
		boolean result = false;
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
		// Same request shape as validateSwglm, but the code goes under "nsrsbm" and the method is
		// validateSbm.
		reqParam.put(ZNFW, czryinfo.get(CZEYZNFW));
		reqParam.put("nsrsbm", nsrsbm);
		reqParam.put(NSRJGCOL, czryinfo.get("czryznbjl"));
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"validateSbm",reqParam);
		result = ((Boolean)res.getRespMapParam().get("result")).booleanValue();
		
		return result;
	}	
	protected ArrayList getXjswjg(String userIndr) throws Exception{
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
		// The organ code comes from the login map; the answer is an ArrayList under "result".
		reqParam.put("swjgdm", czryinfo.get("swjgdm"));
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getXjswjg",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}	
	

	protected ArrayList getAllXjswjg(String userIndr) throws Exception{
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		HttpSession session = this.getSession(userIndr);
        Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
        Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
		// Same as getXjswjg, with getAllXjswjg as the method.
		reqParam.put("swjgdm", czryinfo.get("swjgdm"));
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getAllXjswjg",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}	
	
	protected ArrayList getSwryBySwjg(String userIndr, String swjgdm) throws Exception{
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		// The organ code comes from the caller rather than from the login map.
		reqParam.put("swjgdm", swjgdm);
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getSwryBySwjg",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}	
	
	protected String getDjhm(String wszlh, String swjgdm, String userIndr) throws Exception{
		String result = "";
		
		HashMap reqParam   = new HashMap();
		// The document type goes under "wslxid" and the call goes to BizCommHelperBLH.
		reqParam.put("wslxid", wszlh);		
		reqParam.put("swjgdm", swjgdm); 
		ResponseEvent res = this.doWebDelegate(userIndr,"BizCommHelperBLH" ,"getDjhm",reqParam);
		result = (String)res.getRespMapParam().get("result");
		return result;		
	}	
	
	public ResponseEvent doWebDelegateValidate(String userIndr, String BLHName,String dealMethod,
			HashMap reqParam) throws Exception {
		// doWebDelegate returns null only for an empty BLHName, and that case becomes
		// ActionException("00001"); a non-null response has already passed validateResponse there.
		ResponseEvent res = doWebDelegate(userIndr,BLHName,dealMethod,reqParam);
		if(null != res)
		{
	           this.validateResponse(res,userIndr);  
	           this.validateResponse(res, userIndr);   
	           return res;
		}
		else
		{
			throw new ActionException("00001");
		}
	}
	
	/**
	 * 调用业务代理执行操作。在调用完成后，调用者首先判断响应事件是否出错
	 * 
	 * @param dealMethod
	 *            String
	 * @param reqParam
	 *            HashMap
	 * @return ResponseEvent
	 * @throws Exception
	 */
	public ResponseEvent doWebDelegate(String userIndr, String BLHName, String dealMethod, HashMap reqParam) throws Exception{
		
		ResponseEvent res = null;

		LogWritter.bizInfo("General Action 开始远程请求 doWebDelegate...BLHName="+BLHName+",dealMethod="+dealMethod);
		// A null or empty BLHName returns null without any call, so helpers that read
		// getRespMapParam from the result need a non-empty name.
		if(null != BLHName && !"".equals(BLHName)){
			
		if(null == reqParam )
			LogWritter.bizInfo("GeneralAction doWebDelegate reqParam为空");
		
			// Operator fields from the login map are written into the caller's reqParam, replacing
			// entries under the same keys, so the caller's map is changed.
			HttpSession session = this.getSession(userIndr);
		  Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
		  if(null != basicInfo){
            Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
            if(null != czryinfo)
            {
			  reqParam.put(ZNFW, czryinfo.get(CZEYZNFW));
              reqParam.put(NSRJGCOL, czryinfo.get("czryznbjl"));
              reqParam.put("czrydm",czryinfo.get("czrydm"));
              reqParam.put("swjgdm",czryinfo.get("swjgdm"));				
              reqParam.put("zndm",czryinfo.get("zndm"));	
			  
			  LogWritter.bizInfo("GeneralAction doWebDelegate   reqParam="+reqParam.toString()+";czryinfo="+czryinfo.toString());		
		   }
            else
            {
			  LogWritter.bizInfo("GeneralAction doWebDelegate 操作员信息为空 czryinfo=null");		
		   }
		}

		// 构造业务请求事件

		BaseRequestEvent req = new BaseRequestEvent(BLHName, channel_type, this
				.getEJBSessionId(userIndr));
		// The dealMethod names the operation for BLHName; getTdPrint sends "" here.
		req.setDealMethod(dealMethod);
		req.setReqMapParam(reqParam);

		boolean isQuery = false;
		
		// 按方法名前缀判断是否为查询操作
		if(null == dealMethod || "".equals(dealMethod))
			;
		else
		{
		 // Length guards keep each substring inside the string. Examples: "get" matches at length
		 // 3; "find" and "load" at length 4; "queryList" matches "query"; "" or a one- or
		 // two-character name stays false.
		 if(dealMethod.length() == 3)
		 {
			 if("get".equals(dealMethod.substring(0, 3)))
				 isQuery = true;
		 }
		 else if(dealMethod.length() == 4)
		 {
			 if("get".equals(dealMethod.substring(0, 3))
					 ||"find".equals(dealMethod.substring(0, 4))
					 ||"load".equals(dealMethod.substring(0,4)))
				 isQuery = true;
		 }
		 else if(dealMethod.length() > 4)
		 {
			 if("get".equals(dealMethod.substring(0, 3))
					 ||"find".equals(dealMethod.substring(0, 4))
					 ||"query".equals(dealMethod.substring(0, 5))
					 ||"load".equals(dealMethod.substring(0,4)))
				 isQuery = true;
		 }
		}
		
		// Both branches make the same BizDelegate.delegate call; isQuery decides only whether the
		// query log line is written.
		if (isQuery)
		{
			LogWritter.bizInfo("GeneralAction 调用查询queryDelegate blnName=" + BLHName + ",dealMethod=" + dealMethod);
			res = BizDelegate.delegate(req);
		} 
		else 
		{
			res = BizDelegate.delegate(req);
		}
		
		LogWritter.bizDetailInfo("验证操作结果...");
		// Non-"0" codes throw, so a caller gets a successful response, null for an empty name, or
		// an ActionException.
		validateResponse(res, userIndr);
		
		return res;
	   }
	  else
	  {
		LogWritter.bizInfo("General Action doWebDelegate BLH或dealMethod 为空");
		return null;
	  }
 }

	/**
	 * 调用业务代理执行操作。在调用完成后，调用者首先判断响应事件是否出错, 非事务操作
	 * 
	 * @param dealMethod
	 *            String
	 * @param reqParam
	 *            HashMap
	 * @return ResponseEvent
	 * @throws Exception
	 */
	public ResponseEvent doNoWebDelegate(String userIndr, String BLHName, String dealMethod, HashMap reqParam) throws Exception{
		
		// Same steps as doWebDelegate, but the call always goes through BizDelegate.noneTXDelegate
		// with no query check, and the log lines reuse the doWebDelegate text.
		ResponseEvent res = null;

		LogWritter.bizInfo("General Action 开始远程请求 doWebDelegate...BLHName="+BLHName+",dealMethod="+dealMethod);
		if(null != BLHName && !"".equals(BLHName)){
			
		if(null == reqParam )
			LogWritter.bizInfo("GeneralAction doWebDelegate reqParam为空");
		
			HttpSession session = this.getSession(userIndr);
		  Map basicInfo = (Map)session.getAttribute(CZRYDM_INFO);
		  if(null != basicInfo){
            Map czryinfo =(Map)basicInfo.get(CZRY_INFO);
            if(null != czryinfo)
            {
			  reqParam.put(ZNFW, czryinfo.get(CZEYZNFW));
              reqParam.put(NSRJGCOL, czryinfo.get("czryznbjl"));
              reqParam.put("czrydm",czryinfo.get("czrydm"));
              reqParam.put("swjgdm",czryinfo.get("swjgdm"));				
              reqParam.put("zndm",czryinfo.get("zndm"));	
			  
			  LogWritter.bizInfo("GeneralAction doWebDelegate   reqParam="+reqParam.toString()+";czryinfo="+czryinfo.toString());		
		   }
            else
            {
			  LogWritter.bizInfo("GeneralAction doWebDelegate 操作员信息为空 czryinfo=null");		
		   }
		}

		// 构造业务请求事件

		BaseRequestEvent req = new BaseRequestEvent(BLHName, channel_type, this
				.getEJBSessionId(userIndr));
		req.setDealMethod(dealMethod);
		req.setReqMapParam(reqParam);

			LogWritter.bizInfo("GeneralAction 调用查询queryDelegate blnName=" + BLHName + ",dealMethod=" + dealMethod);
			res = BizDelegate.noneTXDelegate(req);
		
		LogWritter.bizDetailInfo("验证操作结果...");
		validateResponse(res, userIndr);
		
		return res;
	   }
	  else
	  {
		LogWritter.bizInfo("General Action doWebDelegate BLH或dealMethod 为空");
		return null;
	  }
 }

	
	/**
	 * 长事务WEB查询操作
	 * @param userIndr
	 * @param blnName
	 * @param dealMethod
	 * @param reqParam
	 * @return
	 */
	public ResponseEvent doWebLongTXDelegate(String userIndr, String blnName, String dealMethod,
			HashMap reqParam){
		// Sends the caller's map without the operator fields, does not run validateResponse and
		// declares no checked exception; the caller must check the response code itself. An empty
		// blnName gives null.
		LogWritter.bizInfo("General Action 开始远程请求 doWebLongTXDelegate...");
		if(null != blnName && !"".equals(blnName)){
		
		if(null == reqParam )
			LogWritter.bizInfo("GeneralAction doWebLongTXDelegate reqParam为空");
		
		// 构造业务请求事件

		BaseRequestEvent req = new BaseRequestEvent(blnName, channel_type, this
				.getEJBSessionId(userIndr));
		req.setDealMethod(dealMethod);
		req.setReqMapParam(reqParam);

		ResponseEvent res = null;
		
			res = BizDelegate.longTXDelegate(req);

		return res;
	 }
	 else
	 {
		LogWritter.bizInfo("General Action 开始远程请求 doWebLongTXDelegate...");
		return null;
	 }
	}	
	public String getGUID(String userIndr) throws  Exception{
		String guid ="";
		HashMap   reqParam   =    new HashMap();
		// The id is read from the "guid" entry rather than "result".
		ResponseEvent res = this.doWebDelegate(userIndr,"BizCommHelperBLH" ,"getGUID",reqParam);
		guid =(String)res.getRespMapParam().get("guid");
		return guid;
	}	

	protected ArrayList getXjswjgLabelValueBean(String userIndr) throws Exception{
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		// An empty map is sent, so the only parameters are the operator fields doWebDelegate adds.
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getXjswjgVLB",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}	
	
	protected ArrayList getXjswjgLabelValueBeanNoneZN(String userIndr) throws Exception{
		
		LogWritter.sysDebug("根据登陆人员获取直接的下级的税务机关,GeneralAction.getXjswjgLabelValueBeanNoneZN()"+userIndr);
		
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		// Same empty-map request as getXjswjgLabelValueBean, with getXjswjgVLB2 as the method.
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getXjswjgVLB2",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}	
	
	protected ArrayList getAllXjswjgLabelValueBean(String userIndr) throws Exception{
		ArrayList result = new ArrayList();
		
		HashMap reqParam   = new HashMap();
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getAllXjswjgVLB",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		
		return result;
	}		
	
	protected ArrayList getZdZnswjgLabelValueBean(String userIndr, String zndm) throws Exception{
		ArrayList result = new ArrayList();
		HashMap reqParam   = new HashMap();
		// The zndm argument goes under "zdzndm"; doWebDelegate adds the operator's own zndm under
		// "zndm".
		reqParam.put("zdzndm", zndm);
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getZdZnXjswjgVLB",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		return result;
	}		
	
	protected ArrayList getAllZdZnswjgLabelValueBean(String userIndr, String zndm) throws Exception{
		ArrayList result = new ArrayList();
		HashMap reqParam   = new HashMap();
		reqParam.put("zdzndm", zndm);
		ResponseEvent res = this.doWebDelegate(userIndr ,"TyqxHelperBLH" ,"getZdZnAllXjswjgVLB",reqParam);
		result = (ArrayList)res.getRespMapParam().get("result");
		return result;
	}	
	
	public String getYhcsz(String csbm,String userIndr) throws Exception {
		String yhcsz = null;
		HashMap reqParam   = new HashMap();
	    
		// The parameter code goes to BizYhcsHelperBLH; the value comes back as a String under
		// "result".
		reqParam.put("csbm",csbm);
		ResponseEvent res = doWebDelegate(userIndr,"BizYhcsHelperBLH" ,"getYhcsz",reqParam);
		yhcsz = (String)res.getRespMapParam().get("result");
		
		return yhcsz;
	}	
	
    public String getXtcs( String csbm,String trace, String userIndr ) throws Exception
    {
        String xtCsz = null;
        HashMap reqParam   = new HashMap();
        reqParam.put("csbm", csbm);
        // Both the parameter code and trace are sent to BizCommHelperBLH.getXtcs.
        reqParam.put("trace", trace);
        ResponseEvent res = doWebDelegate(userIndr,"BizCommHelperBLH" ,"getXtcs" ,reqParam);
        xtCsz = (String) res.getRespMapParam().get("result");
		
		return xtCsz;
	}	

	/**
	 * 调用套打服务，返回套打内容
	 * @param TdName 套打名称
	 * @param taoDaMap 套打参数
	 * @return 套打结果
	 */
	public String getTdPrint(String TdName ,HashMap taoDaMap,String userIndr) throws Exception {
        
		// TdName goes into the caller's map under "project", and the empty dealMethod makes
		// doWebDelegate treat the call as non-query; the output is read from "taoda".
		taoDaMap.put("project",TdName);
		//构建套打XML
	    ResponseEvent responseEvent = doWebDelegate(userIndr,"TDPrintBLH", "",taoDaMap);	

	    HashMap map =responseEvent.getRespMapParam();
	    return (String)map.get("taoda");
	}	
	
	public void getrequestValue(HttpServletRequest request)
	{
	
		LogWritter.bizInfo("getrequestValue request="+request);
		
		try {
			if(null != request)
			{
				 // Only logs the X-Forwarded-For header; nothing is returned, and any exception is
				 // logged at debug level and swallowed.
				 if(null != request.getHeader("X-Forwarded-For"))
				 {
					 String forwar = request.getHeader("X-Forwarded-For"); 
					 LogWritter.bizInfo("getrequestValue forwar="+forwar);
					
				 }
				 else
				 {
					 LogWritter.bizInfo("getrequestValue forwar空");
				 }
			}
		   
	       }
		catch(Exception ex)
		{
			LogWritter.sysDebug("getrequestValue 失败！");
		}


	
	}

		

}
