/*
 * Runs one request-reply exchange over a new TCP socket per call. The caller invokes
 * doSetUpConnection, doSendRequestMessage, doReceiveMessageFromServer and doTeardownConnection in
 * that order, passing the same Socket between them. The request's sjb text is written as
 * ISO-8859-1 bytes. The reply is read by the inherited getResponseMessage with the caller's
 * timeout and copied into the response event.
 */
package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 供CDSESB的Server端调用的socket 的短连接 模块
 * <p>
 * 采用一一对应的方式,事务处理完成后,连接断开
 */
public class SocketShortConnLocatorBaseAiscImpl extends
		AbstractSocketClientLocator implements IEsbClientLocator {


	/**
	 * 短连接的模式, 每次都建立新的连接。
	 * 
	 * return 建立的连接
	 */
	protected Socket doSetUpConnection(ESBRequestEvent reqEvent)
			throws ESBApplicationException {

		String sessionid = reqEvent.getSessionID();

		LogWritter.sysInfo(new StringBuffer().append("[3.1]. 开始短连接,").append(
				"客户端(socket_short_Aisc)").append("sessionid=").append(sessionid).toString());
		String ip = StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
		// Port text that does not parse as an int raises NumberFormatException, which is not
		// converted into an ESBApplicationException.
		int port = Integer.parseInt(StringUtils.trim4Number(StringUtils
				.strObjTrim(reqEvent.getRouterVo().getPort())));

		String key = new StringBuffer().append(ip).append(":").append(port)
				.toString();
		LogWritter.sysDebug(new StringBuffer().append("Socket Server Host: ")
				.append(key).append(" sessionid=").append(sessionid).toString());

		Socket connection = null;

		try {
			// An unresolvable host maps to E10300; other connect failures map to E10310.
			connection = new Socket(ip, port);
		} catch (UnknownHostException e) {
			throw new ESBApplicationException("E10300");
		} catch (IOException e) {
			throw new ESBApplicationException("E10310");
		}

		LogWritter.sysInfo(new StringBuffer().append("[3.1]. 结束短连接")
				.append("(socket_short_Aisc)").append("sessionid=").append(
						sessionid).toString());
		return connection;
	}


	/**
	 * 消息包以二进制的形式进行传输。
	 * 
	 * return 是否发送成功
	 */
	protected boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent)
			throws ESBApplicationException {

		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo(new StringBuffer().append(
				"[3.2]. 开始发送请求数据包 sessionid=").append(sessionid).toString());
		boolean result = false;
		try {
			OutputStream outer = new DataOutputStream(conn.getOutputStream());
			LogWritter.sysDebug(new StringBuffer().append("数据包内容:").append(
					reqEvent.getSjb()).append(" sessionid=").append(sessionid).toString());
			String sendMessage = reqEvent.getSjb();

			// ISO-8859-1 turns each char up to U+00FF into one byte, so 'A' becomes 0x41 and 'é'
			// becomes 0xE9. Characters outside that range, such as CJK text, are replaced by '?'.
			byte[] sendMessageA = sendMessage.getBytes("ISO-8859-1");
			outer.write(sendMessageA);
			outer.flush();
			// The method either returns true or throws.
			result = true;
		} catch (IOException e1) {
			LogWritter.sysError("发送字节出错:", e1);
			throw new ESBApplicationException("");
		}

		LogWritter.sysInfo(new StringBuffer().append("[3.2]. 发送请求数据包结束 sessionid=")
				.append(sessionid).toString());

		return result;
	}

	/**
	 * 从服务器端得到响应消息, 写入响应事件
	 */
	protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
			ESBRequestEvent reqEvent, ESBResponseEvent respEvent)
			throws ESBApplicationException {

		String sessionid = reqEvent.getSessionID();
		// This passes the caller's socketTimeOut on to the read.
		String returnSjb = getResponseMessage(conn, socketTimeOut, sessionid);
		// Only null counts as failure, so an empty non-null reply is still stored in the response
		// event.
		if (returnSjb != null) {
			String strReceive = new String(returnSjb);

			respEvent.setSjb(strReceive.toString());
			respEvent.setSessionID(sessionid);
			LogWritter.sysDebug(new StringBuffer().append(
					"[3.3]. Client 接受数据成功：SessionID:").append(
					respEvent.getSessionID()).append(" 数据包").append(
					returnSjb).toString());
			return;
		} else {
			// 接受数据失败
			LogWritter.sysError(new StringBuffer().append("地税前置机响应socket信息超时或者网络错误,取消数据接收!sessionid=").append(sessionid).toString());

			throw new ESBApplicationException("E10330");
		}
	}

	/**
	 * 关闭网络连接
	 * 
	 * @param conn
	 * @throws ESBApplicationException
	 */
	protected void doTeardownConnection(Socket conn)
			throws ESBApplicationException {
		// A null connection is ignored, and a close failure is only logged, so teardown never
		// throws.
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				LogWritter.sysError("客户端关闭连接出错", e);
			}
		}
	}

}
