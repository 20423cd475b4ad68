/*
 * Struts form base that wraps validation in per-call setup. validate resets the form's request
 * state and records the session, the servlet context, the mapping's type and a fresh error
 * container. It then lets the subclass's validateData check input. Subclasses report problems by
 * queuing message arguments with addErrorParams and then calling generateError for the same key,
 * which turns them into an ActionError. The collected errors are what validate returns to Struts.
 */
package com.valvolia.web;

import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class GeneralForm extends ActionForm {

	// 当前web会话
	private HttpSession session = null;

	// 子系统所共享的servletContext
	private ServletContext servletContext = null;

	// 跟本form类相关的actionType
	private String relatedActionType = null;

	// error容器
	private ActionErrors errors = null;

	// errorParams,根据不同的errorKey，保存不同的错误参数
	private HashMap errorParams = null;

    private String errorMessage = "";
	
	private int errorShowType = 0;

	private String functionCode = "";

	private String handleCode = "";

	private String handleDesc = "";

	private String showMessage = "";

	private String returnFlag = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

	/**
	 * typical struts overrided method. Returns the errors collected by validateData.
	 * 
	 * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		//系统初始化
		init(mapping, request);

		//验证数据
		validateData(mapping, request);

		//系统销毁
		destroy();

		// Empty when validateData generated nothing, which Struts treats as passing.
		return errors;
	}

	private void destroy() {
	}

	/**
	 * 此方法为抽象方法，由具体的GeneralForm的子类来实现。 将 mapping,request 分别换成了全局的
	 * servlet,session,relatedActionType 而不再每次都传递这些参数了
	 * 
	 * @param mapping
	 * @param request
	 * @return void
	 */
	protected abstract void validateData(ActionMapping mapping, HttpServletRequest request);

	/**
	 * 获取servletContext,session,relatedActionType
	 * 
	 * @param mapping
	 * @param request
	 */
	private void init(ActionMapping mapping, HttpServletRequest request) {

		// 清除系统级属性变量
		clearSysAttribute();
		// 获取servlet和session

		this.session = request.getSession();
		
		// getServlet returns the ActionServlet that Struts attached to this form; its context is
		// shared across the web application.
		this.servletContext = getServlet().getServletContext();

		// 获取跟本form类相关的actionType
		this.relatedActionType = mapping.getType();

		// 获取error容器
		this.errors = new ActionErrors();

	}

	/**
	 * 清除会话用系统级参数
	 * 
	 * @return void
	 */
	private void clearSysAttribute() {
		// Runs before anything else in init, so error arguments left from an earlier validate are
		// dropped and only those queued during validateData count.
		this.session = null;
		this.servletContext = null;
		this.relatedActionType = null;
		this.errors = null;
		this.errorParams = null;
	}

	/**
	 * 将错误信息的key和value添加到errorParams的容器中。
	 * 
	 * @param msgKey
	 *            错误信息的key，也就是MessageResource中的key
	 * @param value
	 *            入口参数的值
	 */
	public void addErrorParams(String msgKey, Object value) {

		// The map is created lazily and keyed by message key; each value is an ArrayList of
		// arguments in the order they were added.
		if (errorParams == null) {
			errorParams = new HashMap();
		}

		Object paramsObj = errorParams.get(msgKey);
		ArrayList params = null;
		if (paramsObj == null) {
			params = new ArrayList();
		} else {
			params = (ArrayList) paramsObj;
		}

		params.add(value);

		errorParams.put(msgKey, params);
	}

	/**
	 * 生成错误信息。如果存在这个msgKey的errorParams，则将这些errorParams添加到错误信息中
	 * 
	 * @param msgKey
	 */
	public void generateError(String msgKey) {

		Object[] params = null;

		ArrayList paramsList = null;

		// 错误参数的个数
		int len = 1;

		// Example: after addErrorParams("err.len", "name") and addErrorParams("err.len", 10), len
		// is 3 and params becomes {"err.len", "name", 10}; with nothing queued it is just
		// {"err.len"}.
		if (errorParams != null) {
			Object paramsListObj = errorParams.get(msgKey);
			if (paramsListObj != null) {
				paramsList = (ArrayList) paramsListObj;
				len = len + paramsList.size();
			}
		}

		params = new Object[len];

		// Slot 0 always holds msgKey, so queued arguments fill message placeholders from {1}
		// onward, not {0}.
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				// 第0个为msgKey
				params[i] = msgKey;
			} else if (paramsList != null) {
				params[i] = paramsList.get(i - 1);
			}
		}
	
		LogWritter.bizDetailInfo("msgKey : " + msgKey + " ==========params : "
				+ params);
		
		// 生成错误，将msgKey和相应的参数值传入错误封装
		ActionError error = new ActionError(msgKey, params);
		// errors is created in init, so generateError works only during validate, i.e. from
		// validateData; the key doubles as the property name.
		errors.add(msgKey, error);

		// 为下次错误信息做准备，把当前msgKey对应的参数删除。
		if (errorParams != null) {
			// A later generateError for this key starts with no arguments unless new ones are
			// queued.
			errorParams.remove(msgKey);
		}
	}

	public String getRelatedActionType() {
		return relatedActionType;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public HttpSession getSession() {
		return session;
	}

	public int getErrorShowType() {
		return errorShowType;
	}

	public void setErrorShowType(int errorShowType) {
		this.errorShowType = errorShowType;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}

	public String getHandleDesc() {
		return handleDesc;
	}

	public void setHandleDesc(String handleDesc) {
		this.handleDesc = handleDesc;
	}

	public String getReturnFlag() {
		return returnFlag;
	}

	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

}
