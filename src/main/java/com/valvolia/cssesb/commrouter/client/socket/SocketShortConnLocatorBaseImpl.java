/*
 * Opens a new TCP socket for each request, writes the request packet to it, reads one reply and
 * closes the socket again. The host and port come from the request's router settings. The socket
 * is built by doSetUpConnection and passed into the send, receive and teardown methods, so those
 * methods share no fields. The request's session id goes into the log lines and is copied onto the
 * response. Failures surface as ESBApplicationException with an error code, except for close
 * errors, which are only logged.
 */
package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.net.Socket;

/**
 * 服务定位器，客户端和地税前置机之间短连接 
 */

public class SocketShortConnLocatorBaseImpl extends AbstractSocketClientLocator implements
		IEsbClientLocator {

	/** 控制层服务地址寻址点*/
	protected Socket doSetUpConnection(ESBRequestEvent reqEvent) 
						throws ESBApplicationException{
		
		// The session id is used only for log correlation here; the receive step also copies it
		// onto the response.
		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo("[3.1]. 开始短连接,客户端(socket_short_base)sessionid="+sessionid);
		Socket connection = null;;
		String ip = com.valvolia.core.commutils.
						        StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
		// The port text is trimmed and passed through trim4Number before parsing. Text that still
		// is not a number makes parseInt throw NumberFormatException, which is outside the try
		// below and so is not turned into an ESBApplicationException.
		int port = Integer.parseInt(com.valvolia.core.commutils.
						StringUtils.trim4Number(com.valvolia.core.commutils.
								StringUtils.strObjTrim(reqEvent.getRouterVo().getPort())));
		// The key has the form host:port and is used only in the debug log.
		String key = new StringBuffer().append(ip).append(":").append(port).toString();
		LogWritter.sysDebug(new StringBuffer().append("Socket Server Host: ")
										      .append(key).append(" sessionid=")
										      .append(sessionid).toString());
		try{
			// This constructor resolves the host and connects at once, blocking until the
			// connection is made or fails; no connect timeout is set.
			connection = new Socket(ip,port);
		}
		catch(java.net.UnknownHostException e)
		{
			 // An unresolved host maps to E10300 and any other I/O failure maps to E10310; the
			 // cause is not attached, so the log holds no stack trace for it.
			 throw new ESBApplicationException("E10300");
		}
		catch(java.io.IOException e)
		{
			throw new ESBApplicationException("E10310");
		}
			
		LogWritter.sysInfo("[3.1]. 结束短连接(socket_short_base)sessionid="+sessionid);
		return connection;
	}

	protected boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent)  throws ESBApplicationException{
		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo("[3.2]. 开始发送请求数据包 sessionid="+sessionid);
		boolean result = false;
		try
		{
			// The wrapper is not closed, because closing a socket's output stream closes the
			// socket before the reply could be read.
			java.io.OutputStream   outer=new java.io.DataOutputStream(conn.getOutputStream()); 
		    LogWritter.sysDebug(new StringBuffer().append("数据包内容:").append(reqEvent.getSjb()).append(" sessionid=")
		           .append(sessionid).toString());
		    String sendMessage = reqEvent.getSjb();
		    // getBytes() with no charset uses the platform default encoding, so both ends must
		    // agree on it.
		    byte[] sendMessageA =sendMessage.getBytes();
		    outer.write(sendMessageA);  
		    outer.flush();  
		    // The result is set only after write and flush succeed; a failure throws instead, so
		    // this method never returns false.
		    result = true;
		}
		catch(java.io.IOException e1)
		{
			LogWritter.sysError("发送字节出错:", e1);
			throw new ESBApplicationException("");
		}
		
		LogWritter.sysInfo("[3.2]. 发送请求数据包结束 sessionid="+sessionid);
        return result;
	}

	protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut, 
			                                  ESBRequestEvent reqEvent, ESBResponseEvent respEvent)  throws ESBApplicationException   {
		//--------------------------------响应数据----------------------------------------
		 String sessionid = reqEvent.getSessionID();
		 // A null return leads to E10330 below; any non-null text is stored as the response
		 // packet.
		 String  returnSjb = this.getResponseMessage(conn, socketTimeOut, sessionid);
		 if(returnSjb != null){
		     String strReceive = new String(returnSjb);
			 respEvent.setSjb(strReceive.toString());
			 respEvent.setSessionID(sessionid);
			 LogWritter.sysDebug(new StringBuffer().append("[3.3]. Client 接受数据成功：SessionID:")
					.append(respEvent.getSessionID()).append(" 数据包").append(returnSjb).toString());
		 }else{
			 LogWritter.sysError(new StringBuffer().append("地税前置机响应socket信息超时或者网络错误,取消数据接收!sessionid=")
		              .append(sessionid).toString());
			 throw new ESBApplicationException("E10330");
		 }	
	}

	protected void doTeardownConnection(Socket conn) throws ESBApplicationException 
    {
    	try{
    		// The null check allows teardown after a failed setup. Close errors are logged and
    		// swallowed, so this method does not throw in practice.
    		if(conn != null){
            	conn.close();
        	}	
       }
       catch(java.io.IOException e)
       {
    	   LogWritter.sysError("客户端关闭连接出错",e);
       }
    }
	
}
