/*
 * Polls the synchronous MQ queue in a background thread, taking one response per scan and passing
 * it to the core EJB delegate under the SkyYhdjkClBLH name. MqUtil.receiveSS returns a map whose
 * "response" entry holds the signed text and whose "messageId" entry is used when putting a failed
 * message back. main sets up the MQ client and starts the thread, and run repeats that setup
 * before every receive.
 */
package com.valvolia.cssesb.commrouter.server.mq;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.gateway.EsbHxEJBDelegate;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.routerConfig.RouterChoice;
import com.valvolia.cssesb.commrouter.util.MqUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;

import java.util.HashMap;

public class MQSynListenerManager extends Thread {
	private static String qManagerName = ApplicationContext.singleton()
			.getValueAsString("ctp.esb.mq.producer.queueManager");
	private static String AsynqName = ApplicationContext.singleton()
			.getValueAsString("ctp.esb.mq.producer.asynqueue.name");
	private static String SynqName = ApplicationContext.singleton().getValueAsString(
			"ctp.esb.mq.producer.synqueue.name");
	private static String host = ApplicationContext.singleton().getValueAsString(
			"ctp.esb.mq.producer.hostname.key");
	private static String channel = ApplicationContext.singleton().getValueAsString(
			"ctp.esb.mq.producer.channel");
	private static String userid = "ESBUSER";
	private static String port = ApplicationContext.singleton().getValueAsString(
			"ctp.esb.mq.producer.portname");
	/**
	 * Sleep interval in milliseconds, read from the synscaneTime setting and parsed at class load,
	 * so a non-numeric value stops the class from loading.
	 */
	private static int SynscaneTime = Integer.parseInt(StringUtils
			.trim4Number(
					ApplicationContext.singleton().getValueAsString("ctp.esb.mq.producer.synscaneTime")));

	public static void main(String[] args) {
		RouterInfoVO routerVo = new RouterInfoVO();
		routerVo.setIp(host);
		routerVo.setXxtd(channel);
		routerVo.setUsername(userid);
		routerVo.setPort(port);
		MqUtil.mqEnvironmentSetupClientMode(routerVo);
		new MQSynListenerManager().start();
	}

	public void run() {
		while (true) {
			LogWritter
					.sysInfo("#================进入异步MQ 消息队列监听接口 MQListenerManager ====================#");
			try {
				// Sleeping first means the first receive waits a full interval; an interrupt is
				// only logged.
				Thread.currentThread().sleep(SynscaneTime); // 线程挂起
			} catch (InterruptedException ex) {
				LogWritter.sysError("", ex);
			}
			try {
				// Setup is repeated from the static settings on every pass rather than relying
				// only on the call made in main.
				RouterInfoVO routerVo = new RouterInfoVO();
				// RouterInfoVO 为MQ连接信息存放对象
				routerVo.setIp(host);
				routerVo.setXxtd(channel);
				routerVo.setUsername(userid);
				routerVo.setPort(port);
				// 建立MQ连接
				MqUtil.mqEnvironmentSetupClientMode(routerVo);
				LogWritter.sysDebug("qManagerName:" + qManagerName
						+ ",AsynqName:" + AsynqName + ",SynqName:" + SynqName
						+ ",host:" + host + ",channel:" + channel + ",userid:"
						+ userid + "port:" + port);
				// 从同步队列读取消息
				HashMap respMap = MqUtil.receiveSS(qManagerName, SynqName); // 封装后信息:签名后的报文
																	
				String string = (String) respMap.get("response");
				if (string != null && string != "") {
					ESBRequestEvent reqEvent = new ESBRequestEvent("", "", "");
					LogWritter.sysError(new StringBuffer().append("获取异步消息：")// 返回签名后的报文
							.append(string).toString());
					if (!"".equals(string)) {
						// The signature is the text between the last "<!--" and the last "-->",
						// and the body is everything before that "<!--". For "<a/><!--XYZ-->" that
						// gives "XYZ" and "<a/>".
						String signData = string.substring(string.lastIndexOf("<!--") + 4, string.lastIndexOf("-->"));//获取报文的签名数字。
						string = string.substring(0, string.lastIndexOf("<!--"));//獲取去掉字數簽名的報文。
						LogWritter.sysError(new StringBuffer().append("接收到数字签名为:").append(signData).toString());
						LogWritter.sysError(new StringBuffer().append("接收到去除数字签名报文为:").append(string).toString());
						LogWritter.sysDebug(new StringBuffer().append("这是一个BytesMessage，内容是：交易代码=")
								.append(reqEvent.getJydm()).append(";目标机关代码=")
								.append(reqEvent.getMbswjgdm()).append(";业务类型=")
								.append(reqEvent.getYwlx()).append(";数据包=")
								.append(signData).append(";本次交换代理点=")
								.append(reqEvent.getBcjhdld())
								.toString());
						try {
							reqEvent.setBizLHName("SkyYhdjkClBLH");
						} catch (Exception e) {
							LogWritter.sysError("解析TIPS基础报文异常：", e);
						}
						reqEvent.setSjb(string);
						// The whole receive map travels with the event, so the delegate can reach
						// the map's entries alongside the stripped body.
						reqEvent.setReqMapParam(respMap);
						try {   //核心征管路由信息
							reqEvent.setRouterVo(RouterChoice.queryServerInfo("ESB.HXZG","ESB.HXZG.EJB"));
						} catch (Exception e) {
							LogWritter.sysError("查找核心征管EJB数据库信息出错：", e);
						}
						try {
							EsbHxEJBDelegate.defDelegate(reqEvent); //调用核心征管BLH
						} catch (Exception e) {
							// The original response text is put back together with the message ID
							// taken from the same map.
							LogWritter.sysError("调用核心征管BLH异常：", e);
							// 调用失败的消息放回队列，下次扫描时重新处理
							MqUtil.putBack(qManagerName, SynqName, (String) respMap.get("response"), (byte[]) respMap.get("messageId"));
						}
					} else {
						LogWritter.sysError("获取了一个异常的由示例公司提供的同步消息");
					}
				} else {
					LogWritter.sysError("获取了一个空指针列表");
				}
			} catch (Exception e) {
				// An exception anywhere in the scan, including from receiveSS, ends only this
				// pass; the loop continues.
				LogWritter.sysError("JMS异步消息Bean异常", e);
			}
			LogWritter
					.sysInfo("#================退出同步MQ 消息队列监听接口 MQSynListenerManager ====================#");
		}
	}
}
