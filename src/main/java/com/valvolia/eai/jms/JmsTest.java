/*
 * Manual send and receive helpers. Each send method builds a queue or topic client, sends one text
 * message and closes the client in a finally block, printing rather than rethrowing any naming or
 * JMS failure. The receive methods only construct a listener server and return, keeping no
 * reference, so delivery then runs on the provider's threads. getObject builds a sample object
 * body.
 */
package com.valvolia.eai.jms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**    
 * ClassName：JmsTest
 * Description：JMS发送消息，接受信息测试类
 */

public class JmsTest {
	
	/**
	 * Description：发送Queue消息
	 * @param message
	 */
	public static void sendQueueTest(String message){
		JmsQueueClient qs;
			try {
				// If the constructor throws, qs is never assigned and close is skipped, and the
				// catch blocks only print the exception.
				qs = new JmsQueueClient();
				try {
					qs.sendText(message);
				} finally {
					qs.close();
				}
			} catch (NamingException e) {
				e.printStackTrace();
			} catch (JMSException e) {
				e.printStackTrace();
			}
			
	}
	//发送topic消息
	public static void sendTopicTest(String message){
		JmsTopicClient qs;
		try {
			qs = new JmsTopicClient();
			try {
				qs.sendText(message);
			} finally {
				qs.close();
			}
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (JMSException e) {
			e.printStackTrace();
		}
		
	}
	
	//接受Queue消息
	public static void receiveQueueTest() throws NamingException, JMSException, InterruptedException{
		new JmsQueueServer();
		System.out.println("receiveQueueTest()");
	}
	//接受Topic消息
	public static void receiveTopicTest() throws NamingException, JMSException, InterruptedException{
		new JmsTopicServer();
		System.out.println("receiveTopicTest()");
	}
	
	/**发送对象*/  
	public static Object getObject() {
				// One HashMap holding the fifteen keys getObjValue reads, so flattening this list
				// yields fifteen bar-terminated values starting with 32020754|. ArrayList and
				// HashMap are serializable, which sendObj's cast needs.
				List list = new ArrayList();
				HashMap map = new HashMap();
				
				map.put("SWRY_DM","32020754");//userID
				map.put("MC","张三");//userName
				map.put("XB","XB");
				map.put("SFZHM","SFZHM");//identifiID
				map.put("ZW_DM","ZW_DM");
				map.put("SWJG_DM","SWJG_DM");
				map.put("ZC_DM","ZC_DM");
				map.put("XY_BJ","XY_BJ");
				map.put("JR_RQ","JR_RQ");
				map.put("LK_RQ","LK_RQ");
				map.put("LR_SJ","LR_SJ");
				map.put("XG_SJ","XG_SJ");			
				map.put("USERPASSWORD","USERPASSWORD");//UserPassword
				map.put("SWRY_GH","SWRY_GH");//userCode
				map.put("LDJB","LDJB");
				list.add(map);
				return list;
	}
}
