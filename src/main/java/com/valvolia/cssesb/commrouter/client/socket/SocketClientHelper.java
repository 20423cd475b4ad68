package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.util.ESBUtil;

/**
 * Socket 的client端公用类. 主要用来处理消息头的组装功能. 
 *  消息头为长度信息和状态码
 */
public class SocketClientHelper {
	
	/**
	 * 8 chars of total length plus 4 chars of status code.
	 */
	public static final int BizHeadLen = 12;
	
	/**
	 * 心跳测试消息代号
	 */
	public static final String HearBeat_CODE = "0001";
	
	/**
	 * 正常消息发送代号
	 */
	public static final String SEND_CODE = "0002";
	
	/**
	 * 出错后重新发送消息代号
	 */
	public static final String RE_SEND_CODE = "0003";
	
	/**
	 * 根据业务包体字符串,获取完整的字符串<br>
	 * 包括消息头和消息体,消息头包括长度信息等<br>
	 * 正常情况下使用.
	 * 
	 * @param bizBodyStr 业务包体字符
	 * @return 消息头加业务包体
	 */
	public String getWholeMessageStringForSend(String bizBodyStr){
		String wholeStr = "";
		//消息总长度
		int totalLen = bizBodyStr.length() + BizHeadLen;
		LogWritter.sysDebug(new StringBuffer().append("待发送消息总长度：")
				.append(totalLen).toString());
		//获取完整的消息头信息
		String headStr = getMessageHeadOnClient(totalLen,SEND_CODE);
		
		wholeStr = new StringBuffer().append(headStr).append(bizBodyStr).toString();
		
		return wholeStr;
	}
	
	/**
	 * 根据业务包体字符串,获取完整的字符串<br>
	 * 包括消息头和消息体,消息头包括长度信息等<br>
	 * 消息发送出错后重发时使用.
	 * @param bizBodyStr 业务包体字符
	 * @return 消息头加业务包体
	 */
	public String getWholeMessageStringForReSend(String bizBodyStr){
		String wholeStr = "";
		//消息总长度
		int totalLen = bizBodyStr.length() + BizHeadLen;
		LogWritter.sysDebug(new StringBuffer().append("待发送消息总长度：")
				.append(totalLen).toString());
		//获取完整的消息头信息
		String headStr = getMessageHeadOnClient(totalLen, RE_SEND_CODE);
		
		
		wholeStr = new StringBuffer().append(headStr).append(bizBodyStr).toString();
		
		return wholeStr;
	}
	/**
	 * 获取 心跳测试消息:只包含消息头
	 * @return 心跳测试消息头
	 */
	public String getHeartbeatMessageForTest(int bizMsgLen){
		// bizMsgLen goes into the length field as given; BizHeadLen is not added the way it is for
		// normal messages.
		return this.getMessageHeadOnClient(bizMsgLen, HearBeat_CODE);
	}
	
	/**
	 * 得到消息头: 每次都初始化.
	 * <br>共 BizHeadLen 个字符长度:
	 * <li>其中前8位为 总长度
	 * <li>后4位为状态码
	 * @return 消息头
	 */
	private String getMessageHeadOnClient(int totalLen, String state){
		String headStr = "";
		
		String length = ESBUtil.stringPd(String.valueOf(totalLen), 8);
		LogWritter.sysDebug(new StringBuffer().append("消息头[字符长度]：")
				.append(length).toString());
		//后4位为状态码: 0001 为心跳测试, 0002 为正常请求,0003 为重复发送请求
		if (state != null && state.length() == 4) {
			headStr = new StringBuffer().append(length).append(state).toString();
		} else {
			// 状态码无效时,一律按 0001 处理
			headStr = new StringBuffer().append(length).append("0001").toString();
		}
			
		
		LogWritter.sysDebug(new StringBuffer().append("消息头：")
				.append(headStr).toString());
		return headStr;
	}
}
