/*
 * Runs one request-reply exchange over a new TCP socket per call. doSetUpConnection connects to
 * the ip and port in the request's router data. doSendRequestMessage writes the request's sjb text
 * unchanged, with no header added. doReceiveMessageFromServer sets a read timeout, reads until the
 * server closes its side and stores the text in the response event, then doTeardownConnection
 * closes the socket. The steps share only the Socket passed between them, so they must run in that
 * order on the same connection. isNetworkUseable checks a connection by sending the helper's
 * heartbeat header (length field plus code 0001) and expecting the reply 0000.
 */
package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 供CDSESB的Server端调用Socket 的短连接 模块
 * <p>
 * 采用短连接的方式,完成一次交易后, 连接断开
 */
public class EsbSocketShortConnLocatorSkyImpl extends
		AbstractSocketClientLocator implements IEsbClientLocator {

	/**
	 * 构造函数
	 */
	public EsbSocketShortConnLocatorSkyImpl() {
		// The helper builds the heartbeat header that isNetworkUseable sends.
		help = new SocketClientHelper();
	}

	public Socket client;

	/**
	 * 计数MAP.
	 */
	private static Map countMap = Collections.synchronizedMap(new HashMap(1));


	/**
	 * 短连接的模式: 每次都建立新的连接.
	 */
	protected Socket doSetUpConnection(ESBRequestEvent reqEvent)
			throws ESBApplicationException {

		String sessionid = reqEvent.getSessionID();

		LogWritter.sysInfo(new StringBuffer().append("开始短连接,").append("客户端(socket_short_sky)")
				.append("sessionid=").append(sessionid).toString());
		String ip = StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
		// If the trimmed port text does not parse as an int, parseInt throws
		// NumberFormatException, and that exception is not converted into an
		// ESBApplicationException.
		int port = Integer.parseInt(StringUtils.trim4Number(StringUtils
				.strObjTrim(reqEvent.getRouterVo().getPort())));

		// The ip:port key is used only in the log line below.
		String key = new StringBuffer().append(ip).append(":").append(port)
				.toString();
		LogWritter.sysDebug(new StringBuffer().append("Socket Server Host: ")
				.append(key).append(" sessionid=").append(sessionid).toString());

		Socket connection = null;

		try {
			// Connects at once and blocks until the connection succeeds or the platform reports a
			// failure; no connect timeout is set here.
			connection = new Socket(ip, port);
		} catch (UnknownHostException e) {
			// An unresolvable host maps to E10300, while other connect failures such as a refused
			// or unreachable port map to E10310.
			throw new ESBApplicationException("E10300");
		} catch (IOException e) {
			throw new ESBApplicationException("E10310");
		}
		LogWritter.sysDebug(new StringBuffer().append(" 结束短连接")
				.append("(socket_short_sky)").append("sessionid=").append(
						sessionid).toString());
		return connection;
	}

	
	

	/**
	 * 用于测试连接的有效性:
	 * 向后台发送测试消息,等待后台返回确认; 
	 * @param conn : 待测试的连接
	 * @param bizMsgLen : 测试消息头中的长度值
	 * 
	 * @return boolean 连接是否有效
	 * @throws ESBApplicationException 
	 */
	private boolean isNetworkUseable(Socket conn, int bizMsgLen)
			throws ESBApplicationException {
		boolean testFlag = false;
		// bizMsgLen goes into the header's length field as given, without adding the header's own
		// length.
		String header = help.getHeartbeatMessageForTest(bizMsgLen);
		
		// 发送测试连接报文
		try {
			DataOutputStream outer = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform default charset.
			outer.write(header.getBytes());
			outer.flush();
			LogWritter.sysDebug(new StringBuffer().append("[T_M.1]发送连接测试消息内容")
					.append(":").append(header).toString()); 
			testFlag = true;
		} catch (IOException e1) {
			LogWritter.sysError("[T_M.1_Error]发送连接测试消息出错");
			throw new ESBApplicationException("", e1);
		}
		LogWritter.sysInfo("[T_M.2]发送连接测试消息结束");
		
		// 接收后台返回信息: 只有返回0000才表示处理正确,其它均代表出错
		if (testFlag){
			// 得到反馈信息
			String backMsg = StringUtils.strObjTrim(
						getResponseMessage(conn, 20, ""));
			// The reply is trimmed, then must be exactly 4 characters and equal to 0000. For
			// example, "0000 " passes, "00" fails the length check and "0001" fails the code
			// check; each failure returns false rather than throwing.
			LogWritter.sysError(
					new StringBuffer().append("[T_M.3]连接测试消息返回内容")
					.append(":").append(backMsg).toString()); 
			// 连接返回内容判断
			if (backMsg.length() != 4){
				testFlag = false;
				LogWritter.sysError("[T_M.3_Error]连接测试消息返回格式错误");
			}else{
				// 得到返回码: 只有0000才是成功, 其它均认为连接出错
				String returnCode = backMsg;
				LogWritter.sysError(
						new StringBuffer().append("[T_M.4]连接测试消息返回Code")
						.append(":").append(backMsg).toString()); 
				if (!"0000".equals(returnCode)){
					testFlag = false;
					LogWritter.sysError("[T_M.4_Error]连接测试消息返回码错误");
				}
			}
		}
		return testFlag;
	}	
	

	/**
	 * 发送请求消息包。
	 * 
	 * return 是否发送成功
	 * @throws ESBApplicationException 
	 */
	protected boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent)
			throws ESBApplicationException {

		String sessionid = reqEvent.getSessionID();
		LogWritter.sysInfo(new StringBuffer().append(
				"[S_M.1]开始发送请求数据包").append(",SessionID:")
				.append(sessionid).toString());
		boolean result = false;
		// The sjb text is sent exactly as the request holds it, so any framing header must already
		// be in it.
		String sendMessage = reqEvent.getSjb();

		try {
			LogWritter.sysDebug(new StringBuffer().append(
					"[S_M.2]发送数据包内容").append("(SessionID:")
					.append(reqEvent.getSessionID()).append("):").append(sendMessage)
					.toString());
			LogWritter.sysDebug(new StringBuffer().append(
					"[S_M.2]发送数据包内容").append(" (SessionID:")
					.append(reqEvent.getSessionID()).append("): ").append(
							"转码后数据").append(sendMessage).toString());
			
			// The stream is not closed, because closing a socket's stream closes the socket before
			// the reply is read. print encodes with the default charset. PrintStream never throws
			// on a failed write and only sets its error flag, which is checked after the write so
			// the catch below sees write failures as well as failures from getOutputStream.
			PrintStream out = new PrintStream(conn.getOutputStream(),
					true);

			out.print(sendMessage);
			if (out.checkError()) {
				throw new IOException("PrintStream write failed");
			}
			LogWritter.sysDebug(new StringBuffer().append(
					"[S_M.3]发送数据包内容").append(" (SessionID:")
					.append(reqEvent.getSessionID()).append("): ").append(
							"转码后数据").append(sendMessage).append(";成功").toString());
			
			// The method either returns true or throws, so callers never see false.
			result = true;
		} catch (Exception e1) {
			LogWritter.sysError(
					new StringBuffer().append("[S_M.4_Error]发送字节出错;SessionID:")
					.append(reqEvent.getSessionID()).toString(), e1);
			throw new ESBApplicationException("", e1);
		}
		LogWritter.sysDebug(new StringBuffer().append(
				"[S_M.5]发送请求数据包结束").append(",SessionID:")
				.append(reqEvent.getSessionID()).toString());

		return result;
	}
	
	/**
	 * Only a failure from getOutputStream is logged; PrintStream swallows write errors and its
	 * error flag is not checked, so a failed write goes unreported.
	 */
	public void testSendSocket(Socket conn,String sendMessage) {

	 
		try {			
			PrintStream out = new PrintStream(conn.getOutputStream(),
					true);		
			out.print(sendMessage);

			LogWritter.sysInfo("[S_M.3]testSendSocket 成");
		} catch (IOException e1) {
			LogWritter.sysError("testSendSocket[S_M.2_Error]发送字节出错;SessionID: ", e1);

		}

	}
	
	/**
	 * Returns everything read so far. Any exception, including a read timeout set by the caller,
	 * is logged and swallowed, so the result can be partial or empty and is never null.
	 */
	public String Receivedate(Socket client,String sessionID) throws ESBApplicationException{
		String rev = "";
		try {
			char[] tagChar = new char[2048];
			// The reader is not closed, because closing it would close the socket;
			// doTeardownConnection closes the socket instead.
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			int len;
			// Reads chunks of at most 2048 chars until the server closes the connection. Bytes are
			// decoded with the default charset.
			while ((len = in.read(tagChar)) != -1) {
				String temp = new String(tagChar, 0, len);
				rev += temp;
				temp = null;
			}
		LogWritter.sysInfo(
				new StringBuffer().append("[S_M.3]Receivedate接收数据包 ")
				.append(",").append(rev)
				.append(";SessionID=").append(sessionID).toString());
		} catch (Exception e1) {
		LogWritter.sysError(
				new StringBuffer().append("testSendSocket[S_M.2_Error]发送字节出错;SessionID: ")
				.append(sessionID).toString(), e1);
		}
	return rev;
	}

	/**
	 * Sends sjb, prints the exchange to standard output, then closes the streams and the socket,
	 * so the connection cannot be used afterwards.
	 */
	public void testSocket(Socket client,String sjb) {

		for (int i = 0; i < 1; i++) {
			String s = "";
			String log = "";
			String serverString = "";
			String strLog = "";
			serverString = null;			
			try {

				PrintStream out = new PrintStream(client.getOutputStream(),
						true);
				s = sjb;
				log = "时间：" + new SimpleDateFormat().format(new Date())
						+ "，发送的报文: " + s;
				System.out.println(log);
				out.print(s);

				char[] tagChar = new char[1024];
				String rev="";
				BufferedReader in = new BufferedReader(new InputStreamReader(
						client.getInputStream()));
				int len;
				// This is a single read, so only the first chunk of up to 1024 chars is captured,
				// not the whole reply.
				if ((len = in.read(tagChar)) != -1) {
					String temp = new String(tagChar, 0, len);
					rev += temp;
					temp = null;
				}
				serverString=rev;
				strLog = "第" + (i) + "  "
						+ "时间：" + new SimpleDateFormat().format(new Date()) + "，接收报文："
						+ serverString;

				System.out.println(strLog);
				System.out
						.println("-------------------------------------------------------------------");
				in.close();
				out.close();
				client.close();
				// This only clears the parameter's local copy; the caller's reference to the
				// socket is unchanged.
				client = null;
			} catch (UnknownHostException e) {
				System.out.println("---->出现未知主机错误!出错信息="
						+ e.getMessage());
				client = null;
			} catch (IOException e) {
				System.out.println("---->出现IO异常!出错信息=" + e.getMessage());
				e.printStackTrace();
				try {
					client.close();
				} catch (IOException e2) {
					System.out.println("---->关闭连接出错=" + e2.getMessage());
				}
				client = null;
			} catch (Exception e) {
				System.out.println("---->出现未知异常" + e.getMessage());
				client = null;
			} finally {
				client = null;
			}
		}
	}

	/**
	 * 消息传输结束后，关闭连接。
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
	
	/**
	 * 从服务器端得到响应消息, 写入响应事件
	 * 
	 * @throws ESBApplicationException 
	 */
	protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
			ESBRequestEvent reqEvent, ESBResponseEvent respEvent)
			throws ESBApplicationException {
		LogWritter.sysDebug(new StringBuffer().append("[J_M.2]接收数据包内容")
				.append(" doReceiveMessageFromServer(SessionID:").append(reqEvent.getSessionID()).append("): ========")
				.toString());
		try {
			// The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000.
			// A value of 0 means the read waits without limit.
			conn.setSoTimeout(socketTimeOut * 1000);
		} catch (IOException e) {
			throw new ESBApplicationException(e, "E10330");
		}
		// The timeout set above bounds each read inside Receivedate.
		String returnSjb = Receivedate(conn,reqEvent.getSessionID());
		LogWritter.sysDebug(new StringBuffer().append("数据包:").append(returnSjb).toString());
		// An empty result covers a timeout with no data, a read error, and a server that closed
		// without sending anything; all three end in E10330.
		if (returnSjb.length() > 0) {
			respEvent.setSjb(returnSjb);
			respEvent.setSessionID(reqEvent.getSessionID());
			LogWritter.sysDebug(new StringBuffer().append(
					"Client 接受数据成功 SessionID:").append(
							respEvent.getSessionID()).toString());
			return;
		} else {
			// 接受数据失败
			LogWritter
					.sysError(new StringBuffer().append("响应socket信息超时或者网络错误!")

							.append("SessionID:").append(reqEvent.getSessionID()).toString());

			throw new ESBApplicationException("E10330");
		}
	}
}
