/*
 * Sends a request string to one MQ queue and then waits on another queue for the matching reply,
 * with both steps inside a syncpoint. doSendMessageToQueue connects the inherited queue manager,
 * writes the GBK body, puts it with a new message id and commits. doReceiveMessageFromQueue then
 * reuses that same manager and takes only a reply whose correlation id equals the id the put gave
 * the sent message, storing the decoded text in the inherited response event. The receive step
 * therefore relies on the send step having run first on the same instance.
 */
package com.valvolia.cssesb.commrouter.client.mq;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * Synchronous request/reply producer; the queue manager, queues, options and message objects it
 * uses are inherited fields shared between its send and receive steps.
 */
public class MqSynQueueProducer extends AbstractMqQueueProducer {
	/**
	 * Correlation id given to the outgoing message only when the request map has no "messageId"
	 * entry.
	 */
	private String correlId = "";

	/**
	 * 从响应队列中获取消息
	 * 
	 * @throws ESBBaseException
	 */
	void doReceiveMessageFromQueue(ESBRequestEvent reqEvent) throws ESBBaseException {
		// Any failure here, whether opening the queue, parsing the timeout, the get itself or
		// decoding, is logged and surfaces as error code 2033 with the timeout message.
		try {
			openOptions = MQC.MQOO_INPUT_SHARED + MQC.MQOO_FAIL_IF_QUIESCING;
			replyQueue = qMgr.accessQueue(replyQueueName, openOptions, null, null, null);
			// Flags are added onto whatever gmo already holds rather than assigned.
			gmo.options = gmo.options + MQC.MQGMO_SYNCPOINT;
			gmo.options = gmo.options + MQC.MQGMO_WAIT;

			// 消息标识区分对应原请求
			gmo.matchOptions = MQC.MQMO_MATCH_CORREL_ID;
			// 设定获取消息的超时时间
			timeOut = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(reqEvent.getRouterVo().getZdcssj())));
			LogWritter.sysInfo("设置的超时时间：" + timeOut);
			// MQ counts waitInterval in milliseconds, so a configured "30000" lets get block up to
			// 30 seconds before failing.
			gmo.waitInterval = timeOut;

			// 当传过来的消息体和响应消息的消息标识一致时发回的响应信息
			replyMessage.correlationId = sendMessage.messageId;
			// 没有消息标识时发回的响应信息
			replyMessage.messageId = MQC.MQMI_NONE;

			replyMessage.format = MQC.MQFMT_NONE;

			// 从响应队列中获取消息
			replyQueue.get(replyMessage, gmo);
			// Only a non-empty reply is read; an empty one leaves the response body as it was.
			if (replyMessage.getDataLength() != 0) {
				// The buffer is sized to the whole message, so readFully takes the complete reply
				// in one call.
				byte[] msgBuffer = new byte[replyMessage.getMessageLength()];

				replyMessage.readFully(msgBuffer);

				String response = "";

				// Decoded as GBK, the same encoding the send step writes with.
				response = new String(msgBuffer, "GBK");
				LogWritter.sysInfo("读取的响应数据：" + response);
				respEvent.setSjb(response);
			}

		} catch (Exception e) {
			LogWritter.sysError("", e);
			throw new ESBBaseException(2033, "等待超时 (MQ API 发送消息成功后等待无回应,即超时)", e);

		}
	}

	/**
	 * Opens a new queue manager connection on every call and keeps it in qMgr, where the receive
	 * step later finds it.
	 */
	void doSendMessageToQueue(ESBRequestEvent reqEvent) throws ESBBaseException {
		try {
			qMgr = new MQQueueManager(qMgrName);
			int openOptions = MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING;
			sendQueue = qMgr.accessQueue(sendQueueName, openOptions, null, null, null);
			pmo.options = pmo.options + MQC.MQPMO_NEW_MSG_ID; // MQPMO_NEW_MSG_ID设置可以用put-message选项。
			pmo.options = pmo.options + MQC.MQPMO_SYNCPOINT;// 在同步点内放入消息，由commit提交
		} catch (MQException e) {
			// 按原因码或完成码映射为对应的错误
			if (e.reasonCode == 2059 || e.completionCode == 2059) {
				LogWritter.sysError("", e);
				throw new ESBBaseException(2059, "", e);
			}
			if (e.reasonCode == 2195 || e.completionCode == 2195) {
				LogWritter.sysError("字符集合设置错误( MQ API 调用时发生错误):2195", e);
				throw new ESBBaseException(2195, "字符集合设置错误( MQ API 调用时发生错误)", e);
			}
			if (e.reasonCode == 2058 || e.completionCode == 2058) {
				LogWritter.sysError("访问的队列管理器不存在( MQ API 调用时发生错误):2058", e);
				throw new ESBBaseException(2058, "访问的队列管理器不存在( MQ API 调用时发生错误)", e);
			}
			if (e.reasonCode == 2085 || e.completionCode == 2085) {
				LogWritter.sysError("访问的队列不存在( MQ API 调用时发生错误):2085", e);
				throw new ESBBaseException(2085, "访问的队列不存在( MQ API 调用时发生错误)", e);
			}
			if (e.reasonCode == 2009 || e.completionCode == 2009) {
				LogWritter.sysError("服务器连接通道错误( MQ API 调用时发生错误):2009", e);
				throw new ESBBaseException(2009, "服务器连接通道错误( MQ API 调用时发生错误)", e);
			}
			if (e.reasonCode == 9999 || e.completionCode == 9999) {
				LogWritter.sysError("写入消息缓存失败( MQ API 调用时发生错误):9999", e);
				throw new ESBBaseException(9999, "写入消息缓存失败( MQ API 调用时发生错误)", e);
			}
			if (e.reasonCode == 10000 || e.completionCode == 10000) {
				LogWritter.sysError("发送时发生其他错误( MQ API 调用时发生错误):10000", e);
				throw new ESBBaseException(10000, "发送时发生其他错误( MQ API 调用时发生错误)", e);
			}
			LogWritter.sysError("", e);
			throw new ESBBaseException(e.reasonCode, "", e);
		}
		try {
			sendMessage.format = MQC.MQFMT_STRING;
			sendMessage.userId = "CHINATAX";
			// MQ counts expiry in tenths of a second, so 12000 keeps the request on the queue for
			// at most 1200 seconds.
			sendMessage.expiry = 12000;
			HashMap reqMap = reqEvent.getReqMapParam();
			if (reqMap != null && reqMap.containsKey("messageId")) {
				// The entry must be a byte array; it becomes the correlation id of the outgoing
				// message.
				byte[] messageId = (byte[]) reqMap.get("messageId");
				System.out.println("发送 messageId:" + MqUtil.getStringFromByte(messageId));
				sendMessage.correlationId = messageId;
			}
			else {
				sendMessage.correlationId = correlId.getBytes();
			}
			String jm = "";
			sendMessage.messageId = MQC.MQMI_NONE;

			// Signing happens only when jmbz is "1"; otherwise jm stays empty.
			if ("1".equals(reqEvent.getRouterVo().getJmbz())) {
				LogWritter.sysDebug("开始对数据加密");
				try {
					jm = skydevsign.signData(reqEvent.getSjb());
				} catch (ESBBaseException e) {
					LogWritter.sysError("", e);
					throw new ESBBaseException(e.getErrorCode(), e.getErrorInfo(), e);
				}
				LogWritter.sysDebug("结束对数据加密");
			}

			// Layout is payload, then the signature wrapped in an XML comment, all in GBK; an
			// unsigned payload "<a/>" goes out as "<a/><!---->".
			sendMessage.write(reqEvent.getSjb().getBytes("GBK"));
			sendMessage.write("<!--".getBytes("GBK"));
			sendMessage.write(jm.getBytes("GBK"));
			sendMessage.write("-->".getBytes("GBK"));
			LogWritter.sysInfo("待发送的数据包:" + reqEvent.getSjb() + "<!--" + jm + "-->");

		} catch (IOException e) {
			// A write failure only sets response code "1000"; the method still goes on to put the
			// message.
			respEvent.setRepCode("1000");
			LogWritter.sysError("", e);
		}

		try {
			// With syncpoint the message becomes visible only after commit; NEW_MSG_ID makes the
			// put assign the messageId the receive step matches on.
			sendQueue.put(sendMessage, pmo);

			qMgr.commit();
			LogWritter.sysInfo("[3.1]. 消息发送成功，等待响应消息");
		} catch (MQException e) {
			// A put or commit failure sets "1000" and the method returns normally.
			respEvent.setRepCode("1000");
			LogWritter.sysError("", e);
		}
	}
}
