/*
 * Subscribes to a JMS topic and handles each delivery asynchronously. The constructor runs init,
 * which looks up the factory and topic over JNDI, creates a subscriber, registers this object as
 * its listener and only then starts the connection. From then on the provider calls onMessage,
 * which converts the message to text, flattening an object body through getObjValue, and prints
 * it. The text quit sets the quit flag and wakes threads waiting on this instance. close releases
 * subscriber, session and connection.
 */
package com.valvolia.eai.jms;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**    
 * ClassName：JmsTopicServer
 * Description：Topic消息消费者服务类
 */
public class JmsTopicServer implements MessageListener {
	
	 public static final String JNDI_FACTORY   = "weblogic.jndi.WLInitialContextFactory";  
	  public static final String PROVIDER_URL = "t3://localhost:7001"; 
	  public static final String JMS_FACTORY    = "SendJMSFactory"; 		
	  public static final String TOPIC          = "SendJMSTopic";   
	  
	  private TopicConnectionFactory connFactory;
	  private TopicConnection conn;
	  private TopicSession session;
	  private TopicSubscriber subscriber;
	  private Topic topic;
	  /**
	   * Changed only under this instance's monitor together with notifyAll, so a waiting thread
	   * reads it as true after waking.
	   */
	  private boolean quit       = false;
	  
	  /**消息消费者Server的构造函数,调用init()做初始化*/
	public JmsTopicServer()throws NamingException, JMSException{
		System.out.println("JmsTopicServer构造函数");
		this.init();
	}

	//消费者一些必要参数的初始化
	public void init() throws NamingException, JMSException {
		Context ctx = getInitialContext();//获取JNDI初始上下文
		connFactory = (TopicConnectionFactory) ctx.lookup(JMS_FACTORY); //获取JMS_FACTORY连接
	     conn = connFactory.createTopicConnection();//获取主题连接
	     // Remains false unless every step through start succeeds. The finally block then closes
	     // the connection and ignores any error from that close, so the original exception reaches
	     // the caller.
	     boolean started = false;
	     try {
	     //第一个参数表示是否使用事务
	     session = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);//打开主题会话
	    
	     topic = (Topic) ctx.lookup(TOPIC); //获取JMS消息主题
	     // This is a non-durable subscriber, so only messages published while it exists and the
	     // connection is started reach it.
	     subscriber = session.createSubscriber(topic);//根据会话和消息主题创建消息消费者
	     subscriber.setMessageListener(this); 
	     conn.start();//启动连接
	     started = true;
	     } finally {
	    	 if (!started) {
	    		 try { conn.close(); } catch (JMSException ignore) { }
	    	 }
	     }
	}
	
	  private static InitialContext getInitialContext() throws NamingException {
		  /**这个类表示一个初始上下文或起点对于命名操作*/
		  Hashtable env = new Hashtable();
		  env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);//环境工厂类名：
		  env.put(Context.PROVIDER_URL, PROVIDER_URL);//提供者url：

		  return new InitialContext(env);//生成环境起点
	  }
	  
	  //当消息主题中的消息到达时，自动调用消息接受者的onMessage()方法	
		public void onMessage(Message msg) {
			System.out.println("into onMessage");
			try {
				
				String msgText;
		            if (msg instanceof TextMessage) {
		               msgText = ((TextMessage)msg).getText();
		            } else if(msg instanceof ObjectMessage){
		            	Object obj =((ObjectMessage)msg).getObject();
		            	msgText = getObjValue(obj);
		            } else {
		               msgText = msg.toString();
		            }
		    		System.out.println("JmsTopicServer Message Received: "+ msgText);
		    		/**收到quit消息时通知等待的线程退出*/
		            if(msgText.equalsIgnoreCase("quit")){
		               synchronized(this) {
		                  quit = true;
		                  this.notifyAll(); // Notify main thread to quit
		               }
		            }	               
				} catch (JMSException jmse) {jmse.printStackTrace();}				
			}
	        
	 		//对象传递获取对象里内容 	
	 		public String getObjValue(Object obj){
	 			
	 			System.out.println("into getObjValue");
	 			String message="";
	 			List list = (List) obj;
	 			// For each map, the fifteen fixed keys are appended in order, each followed by a
	 			// bar. A list of one map yields fifteen bars, an empty list yields the empty
	 			// string, and an absent key appends null. A body that isn't a List of HashMap
	 			// throws ClassCastException, which onMessage does not catch.
	 			for(int i=0;i<list.size();i++){
	 			
			 		HashMap map = (HashMap) list.get(i);
			 		
			 		message=message + map.get("SWRY_DM")+"|";//userID
			 	    message=message + map.get("MC")+"|";//userName
			 		message=message + map.get("XB")+"|";
			 		message=message + map.get("SFZHM")+"|";
			 		message=message + map.get("ZW_DM")+"|";
			 		message=message + map.get("SWJG_DM")+"|";
			 		message=message + map.get("ZC_DM")+"|";
			 		message=message + map.get("XY_BJ")+"|";
			 		message=message + map.get("JR_RQ")+"|";
			 		message=message + map.get("LK_RQ")+"|";
			 		message=message + map.get("LR_SJ")+"|";
			 		message=message + map.get("XG_SJ")+"|";
			 		message=message + map.get("USERPASSWORD")+"|";//UserPassword
			 		message=message + map.get("SWRY_GH")+"|";//userCode
			 		message=message + map.get("LDJB")+"|";
	 			}
	 		    return message;
	 		}
	 		
	 		/**关闭消息订阅者、会话和连接*/
	 		public void close() throws JMSException {
	 			subscriber.close();
				session.close();
				conn.close();
			}

	 		
			
}
