package com.valvolia.web.codehelper;

import org.apache.struts.util.LabelValueBean;

/**
 * 代码帮助的一条记录：label 为名称列，value 为代码列。
 * Struts 的 LabelValueBean 已可序列化，结果列表可放入缓存、事件与 session。
 */
public class CodeHelpValueBean extends LabelValueBean {

	public CodeHelpValueBean(String label, String value) {
		super(label, value);
	}
}
