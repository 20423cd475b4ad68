/*
 * Provides helpers for IBM MQ and JMS messaging. They configure the MQ client connection, look up
 * JMS objects through JNDI, turn JMS byte messages into strings or deserialized request events,
 * and read from or write back to MQ queues. mqEnvironmentSetupClientMode writes the static
 * MQEnvironment fields, which the whole JVM shares and which supply host, channel, port and user
 * to each MQQueueManager built afterwards by receivePL, receiveSS and putBack, so it has to run
 * before them. receivePL reads as many messages as getQueueDepth reports, receiveSS reads one, and
 * putBack writes one. All three treat message text as GBK and connect and disconnect their own
 * queue manager on each call.
 */
package com.valvolia.cssesb.commrouter.util;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * mq通信的工具类
 */
public class MqUtil {

	
	/**
	 * Wrapped with Collections.synchronizedMap, so single get and put calls are thread-safe, but
	 * iterating its views still needs a lock on the map itself.
	 */
	public static Map bwcahMap = Collections.synchronizedMap(new HashMap());
	/**
	 * mq环境装配，以客户端模式进行连接
	 * @param routerVo
	 */
	public static void mqEnvironmentSetupClientMode(RouterInfoVO routerVo)
	{
		LogWritter.sysInfo("");
		String hostName = StringUtils.strObjTrim(routerVo.getIp());
		String channel = StringUtils.strObjTrim(routerVo.getXxtd());
		String userid = StringUtils.strObjTrim(routerVo.getUsername());
		// Parsed before any MQEnvironment field is set, so a non-numeric port throws
		// NumberFormatException and leaves all previous settings untouched.
		int port = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(
				routerVo.getPort())));

		// These are static, process-wide settings: calling this for another router entry changes
		// the target of every queue manager created afterwards, in any thread.
		MQEnvironment.hostname = hostName;
		MQEnvironment.channel = channel;
		MQEnvironment.CCSID = 819;
		MQEnvironment.port = port;
		MQEnvironment.userID = userid;
		
		MQEnvironment.properties.put("transport", "MQSeries");

		
		LogWritter.sysDebug(new StringBuffer().append("").append(hostName).append(" Channel:").append(channel).append(" Port:").append(port).append(" userID:").append(userid).toString());
	}

	public static QueueConnectionFactory getMQConnectionFactory(Context jndiContext ,String connName) throws NamingException {
		// With no context given, a default InitialContext is built from the environment's JNDI
		// settings and used for this one lookup.
		if (jndiContext == null) {
			jndiContext = new InitialContext();
		}
		LogWritter.sysDebug(new StringBuffer().append("MQ Queue ConnectionFactory:").append(connName).toString());
		// The bound object is cast unchecked, so a name bound to another type throws
		// ClassCastException.
		QueueConnectionFactory qConn = (QueueConnectionFactory) jndiContext.lookup(connName);
		return qConn;
	}

	public static Queue getMQQueue(Context jndiContext ,String qName) throws NamingException {
		if (jndiContext == null) {
			jndiContext = new InitialContext();
		}
		LogWritter.sysDebug(new StringBuffer().append("MQ Queue name:").append(qName).toString());
		Queue queue = (Queue) jndiContext.lookup(qName);
		return queue;
	}
	
	public static ESBRequestEvent getRequestEventFromByteMessage(BytesMessage byteMessage)
	throws Exception {
		   // byte array of the whole body
		   byte[] buf = new byte[(int) byteMessage.getBodyLength()];
		   // read the bytes stored in this bytesMessage into the byte array
		   byteMessage.readBytes(buf);
		   ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
		   ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		   // Uses Java serialization: the body must hold one serialized ESBRequestEvent, otherwise
		   // ClassCastException is thrown, or ClassNotFoundException if its class is absent here.
		   return (ESBRequestEvent)objectInputStream.readObject();

	}
	
	public static String getStringFromByte(byte[] messageId) throws IOException{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		String content ="";
		
		byteStream.write(messageId);
		// Decodes with the platform default charset, unlike the GBK used for MQ payloads in this
		// class.
		content = new String(byteStream.toByteArray());
		return content;
	}

	public static String getStringFromByteMessage(BytesMessage byteMessage) throws Exception {

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int length = 0;
		String content ="";
		try{
			// readBytes fills up to 256 bytes per call and returns -1 once the body is exhausted,
			// so bodies of any length are gathered chunk by chunk before decoding with the default
			// charset.
			while ((length = byteMessage.readBytes(buffer)) != -1)
			byteStream.write(buffer, 0, length);
			content = new String(byteStream.toByteArray());
		}finally{
			if(byteStream!=null){byteStream.close();}
		}
	
		return content;   
	}

	/**
	 * MQ广播消息接收
	 * @param queueManagerName
	 * @param queueName
	 * @return
	 * @throws Exception
	 */
	public static List receivePL(String queueManagerName,String queueName)throws Exception {
		
		List ls = new ArrayList();
		MQQueue replyQueue = null;

		MQGetMessageOptions gmo = new MQGetMessageOptions(); 
		int openOptions = 0;
	    //	open options = read queue input-shared	
		openOptions = 8194;
		
		// Adds 2 and then subtracts 1, a net change of plus one on the default get options value.
		gmo.options += 2;
		gmo.options --;
		MQQueueManager qMgr = new MQQueueManager(queueManagerName); 
		// replyQueue is still null and passed by value, so getQueueDepth opens and closes its own
		// handle. The depth is a snapshot, and when it cannot be read it is 0, the loop does
		// nothing and an empty list is returned.
		int depth =  getQueueDepth(qMgr,replyQueue,queueName);
		LogWritter.sysError(new StringBuffer().append("获取MQ的消息数目为:").append(depth).toString());
		try {
			
			// 按当前队列深度逐条读取消息
			for(int i = 0 ;i < depth ; i++){
			try {
				
					MQMessage replyMessage=new MQMessage();
					// The queue is opened again for each message and closed in the finally block
					// below, so each iteration uses its own handle.
					replyQueue = qMgr.accessQueue(queueName, openOptions, null, null, null); 
					replyMessage.format = "        "; //声明msg.format           
					// A failed get raises MQException, which is logged below; the loop then moves
					// on to its next iteration, so one failure does not end the scan.
					replyQueue.get(replyMessage, gmo);


					// Messages with an empty body are consumed but not added, so the list can be
					// shorter than the depth: a depth of 3 with one empty message yields 2
					// strings.
					if(replyMessage.getDataLength()!=0){ 
						byte[] msgBuffer = new byte[replyMessage.getMessageLength()]; 
						replyMessage.readFully(msgBuffer); 
						String response = "" ;
						response = new String(msgBuffer, "GBK"); 
						LogWritter.sysInfo(new StringBuffer().append("读取的响应数据：").append(response).toString());
						ls.add(response);
					}
					
				}  catch (MQException ex) {
				LogWritter.sysError(new StringBuffer().append("一个MQ错误偶然发生：完成代码:\t")
						.append(ex.completionCode).append("")
						.append(ex.reasonCode).toString());
				}finally {
					try {
						if (replyQueue != null && replyQueue.isOpen()) {
							replyQueue.close();
						}
					} catch (MQException mqe) {
						LogWritter.sysError(new StringBuffer().append(
								"获取队列数据时，一个MQ错误偶然发生：完成代码:\t")
								.append(mqe.completionCode).append("")
								.append(mqe.reasonCode).toString());
					}
				}
			}
		} finally {
			// 获取队列中数据完成后
			try {

				// Disconnects even when a read throws something other than MQException, which
				// propagates out of the loop and past this block.
				if (qMgr != null && qMgr.isConnected()) {
					qMgr.disconnect();
				}
			} catch (MQException mqe) {
				LogWritter.sysError(new StringBuffer().append(
						"获取队列深度时，一个MQ错误偶然发生：完成代码:\t").append(
						mqe.completionCode).append("").append(
						mqe.reasonCode).toString());
			}
		}
		
		return ls;
	}
	/**
	 * MQ单笔交易同步模式
	 * @param queueManagerName
	 * @param queueName
	 * @return
	 * @throws Exception
	 */
	public static HashMap receiveSS(String queueManagerName, String queueName)
			throws Exception {
		
		// Stays empty when the get fails or the body is empty, so callers must check for the
		// response key rather than expect an exception.
		HashMap respMap = new HashMap();
		String correlId = "";

		MQQueue rcvQueue = null;

		MQGetMessageOptions gmo = new MQGetMessageOptions();
		int openOptions = 0;
		openOptions = 8193;
		gmo.options = 8193;
		gmo.waitInterval = 15000000;
		// 按correlationId匹配消息
		gmo.matchOptions = 2;
		MQQueueManager qMgr = new MQQueueManager(queueManagerName);
		
		MQMessage rcvMessage = new MQMessage();
		try {
			rcvQueue = qMgr.accessQueue(queueName, openOptions, null, null,
					null);
			rcvMessage.correlationId = correlId.getBytes();
			rcvMessage.format = "        ";
			rcvQueue.get(rcvMessage,gmo);
			// The id is kept as raw bytes under messageId, the same form putBack accepts.
			byte[] messageId = rcvMessage.messageId;
			if (rcvMessage.getDataLength() != 0) {
				byte[] msgBuffer = new byte[rcvMessage.getMessageLength()];
				
				//获取响应数据
				rcvMessage.readFully(msgBuffer);
				String response = "";
				response = new String(msgBuffer, "GBK");
				//将返回的messageId也放入hashmap中
				respMap.put("messageId", messageId);
				respMap.put("response", response);
				LogWritter.sysInfo(new StringBuffer().append("读取的响应数据：").append(response).toString());
				// Goes to standard output rather than the log, decoded with the platform charset
				// through getStringFromByte.
				System.out.println(new StringBuffer().append("收到 messageId:").append(getStringFromByte(messageId)).toString());
			}
		} catch (MQException ex) {
			LogWritter.sysError(new StringBuffer().append("一个MQ错误偶然发生：完成代码:\t")
					.append(ex.completionCode).append("").append(ex.reasonCode).toString());
		} finally {
			try {
				if (rcvQueue != null && rcvQueue.isOpen()) {
					rcvQueue.close();
				}
			} catch (MQException mqe) {
				LogWritter.sysError(new StringBuffer().append("获取队列数据时，一个MQ错误偶然发生：完成代码:\t").append(mqe.completionCode)
						.append("").append(mqe.reasonCode).toString());
			}

			// The queue is closed before the manager disconnects, each in its own try, so a failed
			// close still lets the disconnect run.
			try {
				if (qMgr != null && qMgr.isConnected()) {
					qMgr.disconnect();
				}
			} catch (MQException mqe) {
				LogWritter.sysError(new StringBuffer().append("获取队列深度时，一个MQ错误偶然发生：完成代码:\t").append(mqe.completionCode)
						.append("").append(mqe.reasonCode).toString());
			}
		}
		return respMap;
	}
	
	/**
	 * Puts a message that a listener took but could not hand on back on its queue, in GBK as
	 * receivePL and receiveSS read it, under the message id given (a new one where it is null), so
	 * that the next scan takes it again. A failure is only logged, so that the listener goes on
	 * with the other messages it took.
	 */
	public static void putBack(String queueManagerName, String queueName, String message, byte[] messageId) {
		try {
			MQQueueManager qMgr = new MQQueueManager(queueManagerName);
			try {
				MQMessage msg = new MQMessage();
				if (messageId != null) {
					msg.messageId = messageId;
				}
				msg.write(message.getBytes("GBK"));
				MQQueue queue = qMgr.accessQueue(queueName, MQC.MQOO_OUTPUT);
				queue.put(msg, new MQPutMessageOptions());
				queue.close();
			} finally {
				// Runs after any failure once the manager is connected, a failed put included;
				// that error then reaches the outer catch and is only logged.
				qMgr.disconnect();
			}
		} catch (Exception e) {
			LogWritter.sysError(new StringBuffer().append("消息放回队列").append(queueName).append("出错：")
					.append(message).toString(), e);
		}
	}

	/**
	 * 读取队列的深度(当前存在的消息数目)
	 * @param qMgr 队列管理器
	 * @param respQueue 响应队列对象
	 * @param queueName 响应队列名称
	 * @return int 队列中当前的消息个数
	 */
	public static int getQueueDepth(MQQueueManager qMgr, MQQueue respQueue, String queueName) throws Exception {
		int depth = 0;
		int openOptions = 0;
		openOptions = 8232;
		try {
			// respQueue is reassigned only inside this method; the caller's variable is left
			// unchanged.
			respQueue = qMgr.accessQueue(queueName, openOptions);
			depth = respQueue.getCurrentDepth();
		} catch (MQException e) {
			// An MQException is printed, not rethrown, so depth stays 0 and a caller cannot tell
			// an empty queue from one that could not be opened.
			e.printStackTrace();
		} finally {
			try {
				if (respQueue != null && respQueue.isOpen()) {
					respQueue.close();
				}
			} catch (MQException mqe) {
				LogWritter.sysError(new StringBuffer().append(
						"获取队列深度后关闭队列及队列管理器时，一个MQ错误偶然发生：完成代码:\t")
						.append(mqe.completionCode).append("").append(
								mqe.reasonCode).toString());
			}
		}

		return depth;
	}
}
