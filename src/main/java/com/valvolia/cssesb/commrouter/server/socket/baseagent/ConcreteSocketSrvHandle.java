/*
 * Handles one socket request that has already been split into transaction code, body and session.
 * handleBiz picks a path from the control code, and each path writes its reply to the supplied
 * output stream. Control code 0002 with a transaction code starting with "WB" goes to doBiz, which
 * calls the local biz delegate and writes the reply only if it is non-empty. Control code 0003 is
 * only logged. Every other case, including 0002 with other codes, goes to doSskkMN. The
 * two-argument constructor leaves jydm as "", so control code 0002 reaches doSskkMN unless setJydm
 * is called first.
 */
package com.valvolia.cssesb.commrouter.server.socket.baseagent;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.EsbBizDelegateLocatorImpl;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * 该类为进行socket业务交易处理的类，根据控制码选择处理方式，并将响应数据写回输出流。
 */
public class ConcreteSocketSrvHandle {
	
	private String jydm = "";
	private String bizContent = "";
	private String sessionid = "";
	private OutputStream os = null;
	/**
	 * 只传业务内容和输出流的构造方法
	 * 
	 * @param bizContent
	 * @param os
	 */
	public ConcreteSocketSrvHandle(String bizContent,OutputStream os) {
		this.bizContent = bizContent;
		this.os = os;
	}

	/**
	 * 完整参数的构造方法
	 * 
	 * @param jydm
	 * @param bizContent
	 * @param sessionid
	 * @param os
	 */
	public ConcreteSocketSrvHandle(String jydm, String bizContent,String sessionid,OutputStream os) {
		this.jydm = jydm;
		this.bizContent = bizContent;
		this.sessionid = sessionid;
		this.os = os;
	}


	/**
	 * 根据控制码和交易代码选择业务处理方式
	 * 
	 * @param controlCode
	 */
	public void handleBiz(String controlCode) {
		LogWritter.sysDebug("ConcreteSocketSrvHandle 交易代码：" + this.jydm+" 控制码："+controlCode);
		// Calling equals on the literal means a null controlCode falls through to the final else
		// branch.
		if("0002".equals(controlCode)){
			if(this.jydm.startsWith("WB")){
				doBiz(this.jydm, this.bizContent);
			} else {
				doSskkMN(this.bizContent);
			}
		}else if("0003".equals(controlCode)){
			doReSendBiz(this.jydm, this.bizContent);
		} else {
			doSskkMN(this.bizContent);
		}

	}

	
	/**
	 * 调用相关ejb完成的业务
	 * 
	 * @param jydm
	 * @param bizContent
	 */
	private void doBiz(String jydm, String bizContent) {
		ESBRequestEvent reqEvent = new ESBRequestEvent(jydm, "Chanel_Socket", sessionid);
		reqEvent.setJydm(jydm);
		reqEvent.setSessionID(sessionid);
		reqEvent.setSjb(bizContent);
		
		DataOutputStream streamWriter = null;
		try {
			LogWritter.sysDebug("ConcreteSocketSrvHandle doBiz() 开始处理数据(sessionID:"+sessionid+")");
			// Any failure here, including in the response conversion, is logged with the session
			// ID, and nothing is written.
			ESBResponseEvent response = ESBUtil.respConvertEsbResponse(BizDelegate.locDelegate(reqEvent));
			// An empty or missing reply sends nothing. Unlike doSskkMN, this path does not close
			// the stream.
			if(response!=null&&response.getSjb().length()>0){
				streamWriter = new DataOutputStream(os);
				LogWritter.sysDebug("ConcreteSocketSrvHandle 发送响应数据(sessionID:"+sessionid+")："+response.getSjb());
				streamWriter.write(response.getSjb().getBytes());
				streamWriter.flush();
				LogWritter.sysDebug("ConcreteSocketSrvHandle Server 发送响应数据完毕(sessionID:"+sessionid+")");
			}else{
				LogWritter.sysDebug("ConcreteSocketSrvHandle doBiz() 没有响应数据作超时处理(sessionID:"+sessionid+")");
			}
		} catch (Exception e) {
			LogWritter.sysError(new StringBuffer()
			.append("(sessionID:").append(sessionid).append(")").toString(), e);
		}
	}

	/**
	 * 重发数据处理，目前只记录日志
	 * 
	 * @param jydm
	 * @param bizContent
	 */
	private void doReSendBiz(String jydm, String bizContent) {
		LogWritter.sysDebug("ConcreteSocketSrvHandle doBiz() 开始处理重发数据(sessionID:" + sessionid + ")");
	}
	
	/**
	 * 连接测试返回0000
	 */
	private void doBack(){
		DataOutputStream streamWriter = null;
		try {
			LogWritter.sysDebug("开始发送连接测试响应消息");
			streamWriter = new DataOutputStream(os);
			streamWriter.write("0000".getBytes());
			streamWriter.flush();
			LogWritter.sysDebug("发送连接测试响应消息完毕");
	    } catch (Exception ex) {
	    	LogWritter.sysError("发送连接测试响应消息异常", ex);
	    }
	}
	
	/**
	 * 走模拟前置
	 * 
	 * @param strReceiv
	 */
	private void doSskkMN(String strReceiv){
		DataOutputStream streamWriter = null;
		try{
			ESBRequestEvent reqEvent = new ESBRequestEvent("", "", "");
			reqEvent.setSjb(strReceiv);
			// This fixed transaction code and target code are used whatever the request body
			// contains.
			reqEvent.setJydm("NJMN01");
			reqEvent.setMbswjgdm("23201000000");

			IEsbClientLocator clientLocator = new EsbBizDelegateLocatorImpl("1");
			
			ESBResponseEvent response = null;
			try {
				response = clientLocator.invokeTask(reqEvent);
			} catch (ESBBaseException e) {
				LogWritter.sysError("", e);
			}
			// When the reply is null, an empty string is written, so zero bytes go out before the
			// stream is closed.
			if(null != response){
				// If no response arrives, strReceiv is emptied below, so the request text is not sent back.
				strReceiv = response.getSjb();
			} else {
				LogWritter.sysError("ESBResponseEvent 为空");
				strReceiv = "";
			}
			//5.向平台发送报文
			streamWriter = new DataOutputStream(os);
			// No 6-character length head is added to the reply on this path.
			streamWriter.write(strReceiv.getBytes());
			streamWriter.flush();
			LogWritter.sysDebug("Server 发送响应数据完毕");
		} catch (IOException ex1) {
			LogWritter.sysError("3. 准备处理返回信息failed to get socket outputstream\n", ex1);
		} finally {
			try { //6.关闭输出流
				// Closing the writer also closes os underneath it. If the writer was never
				// created, os is left open.
				if (streamWriter != null) streamWriter.close();
			} catch (IOException ex2) {
				LogWritter.sysError("关闭DataOutputStream出错：", ex2);
			}
		}
	}

	/**
	 * @return the jydm
	 */
	public String getJydm() {
		return jydm;
	}

	/**
	 * @param jydm the jydm to set
	 */
	public void setJydm(String jydm) {
		this.jydm = jydm;
	}

	/**
	 * @return the bizContent
	 */
	public String getBizContent() {
		return bizContent;
	}

	/**
	 * @param bizContent the bizContent to set
	 */
	public void setBizContent(String bizContent) {
		this.bizContent = bizContent;
	}


}
