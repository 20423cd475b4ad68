/*
 * Builds the response head element used by BaseEAIHandler.callCore: a head holding repcode and
 * then jyxh children, with the given texts.
 */
package com.valvolia.eai.comm;

import org.jdom.Element;

/**
 * <p>Description:ctp eai 使用的公共工具方法 </p>  
 */
public class EAICommUtils {

	/*
	 *	创建<head>元素，含<repcode>与<jyxh>子元素
	 */
	public static Element createEAIResopnseHead(String repcodeData, String strJyxh) {
		Element head = new Element("head");
		Element repcode = new Element("repcode").setText(repcodeData);
		Element jyxh = new Element("jyxh").setText(strJyxh);
		head.addContent(repcode);
		head.addContent(jyxh);
		return head;
	}
    
}
