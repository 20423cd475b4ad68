/*
 * Consumes messages from a JMS queue asynchronously. The constructor runs init, which looks up the
 * connection factory and queue over JNDI, registers this object as the receiver's listener and
 * then starts the connection; after that the provider calls onMessage for each delivery. onMessage
 * turns each message into text, using getObjValue to flatten an object body that is a list of
 * maps, and prints it. On the text quit it sets the quit flag and wakes threads waiting on this
 * instance. close releases the connection, session and receiver fields together.
 */
package com.valvolia.eai.jms;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**    
 * ClassName：JmsQueueServer
 * Description：Queue消息消费者服务类
 */
public class JmsQueueServer implements MessageListener {
	
	 public static final String JNDI_FACTORY   = "weblogic.jndi.WLInitialContextFactory";  
	  public static final String PROVIDER_URL = "t3://localhost:7001"; 
	  public static final String JMS_FACTORY    = "SendJMSFactory"; 		
	  public static final String QUEUE          = "SendJMSQueue";   
	  
	  private QueueConnectionFactory qconFactory;
	  private QueueConnection qcon;
	  private QueueSession qsession;
	  private QueueReceiver qreceiver;
	  private Queue queue;
	  /**
	   * Written only inside a block synchronized on this instance and paired with notifyAll, so a
	   * thread waiting on the same monitor sees it as true once it wakes.
	   */
	  private boolean quit       = false;
	  
	  /**消息消费者Server的构造函数,调用init()做初始化*/
	public JmsQueueServer() throws NamingException, JMSException{
		System.out.println("JmsQueueServer构造函数");
		this.init();
	}

	//消费者一些必要参数的初始化
	public void init() throws NamingException, JMSException {
		
		 Context ctx = getInitialContext();//获取JNDI初始上下文
		 qconFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY); //获取JMS_FACTORY连接
	     qcon = qconFactory.createQueueConnection();//获取队列连接
	     // Stays false until every step through start has succeeded. If a lookup or create call
	     // throws, the finally block closes the connection, and with it any session or receiver
	     // already made from it.
	     boolean started = false;
	     try {
	     //第一个参数表示是否使用事务
	     qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);//打开队列会话
	    
	     queue = (Queue) ctx.lookup(QUEUE); //获取JMS消息队列
	     qreceiver = qsession.createReceiver(queue);//根据会话和消息队列创建消息接收者
	     // The listener is set before the connection starts, so no message is delivered before
	     // onMessage is in place.
	     qreceiver.setMessageListener(this); 
	     qcon.start();//启动连接
	     started = true;
	     } finally {
	    	 if (!started) {
	    		 qcon.close();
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

			//当消息队列中的消息到达时，自动调用消息接受者的onMessage()方法	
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
		    		System.out.println("Message Received: "+ msgText);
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
	 			// Each map adds fifteen values in a fixed key order, each followed by a bar, so
	 			// one map gives fifteen bars and an empty list gives the empty string. A missing
	 			// key appends null. An element that isn't a HashMap, or a body that isn't a List,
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
	 		
	 		/**关闭消息接收者、会话和连接*/
	 		public void close() throws JMSException {
	 			// Closes receiver, session, then connection, the reverse of the order in which
	 			// init created them.
	 			qreceiver.close();
				qsession.close();
				qcon.close();
			}

	 		
			
}
