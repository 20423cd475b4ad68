package com.valvolia.web.pager;

import com.valvolia.web.GeneralForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * <pre>
 * 
 * 						web pager 功能需要使用的 FormBean ，需要继承本类
 * 
 * </pre>
 */
public abstract class PagerForm extends GeneralForm {

	/**
	 * Each form that uses paging must supply its own validation.
	 */
	protected abstract void validateData(ActionMapping mapping,HttpServletRequest request);

	/**
	 * Records of the current page, set by PagerAction. Null when no page was produced.
	 */
	private ArrayList innerPagerSources;
	private String pagerName;
	/**
	 * @return Returns the innerPagerSources.
	 */
	public ArrayList getInnerPagerSources() {
		return innerPagerSources;
	}
	/**
	 * @param innerPagerSources The innerPagerSources to set.
	 */
	public void setInnerPagerSources(ArrayList innerPagerSources) {
		this.innerPagerSources = innerPagerSources;
	}
	/**
	 * @return Returns the pagerName.
	 */
	public String getPagerName() {
		return pagerName;
	}
	/**
	 * @param pagerName The pagerName to set.
	 */
	public void setPagerName(String pagerName) {
		this.pagerName = pagerName;
	}
}
