/*
 * Sends text messages to a JMS queue found through JNDI. The constructor runs init, which looks up
 * the connection factory and the queue by the names in the constants, opens a non-transacted
 * auto-acknowledge session with one sender and one message, and starts the connection. sendText
 * then sends through that sender, and close shuts the sender, session and connection in that
 * order.
 */
package com.valvolia.eai.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**    
 * ClassName：JmsQueueClient
 * Description：Queue消息生产者Client类
 */
public class JmsQueueClient {
	
	public static final String JNDI_FACTORY   = "weblogic.jndi.WLInitialContextFactory";  
	public static final String PROVIDER_URL = "t3://localhost:7001"; 
	public static final String JMS_FACTORY    = "SendJMSFactory"; 		
	public static final String QUEUE          = "SendJMSQueue";   
  
	private QueueConnectionFactory qconFactory;
	private QueueConnection qcon;
	private QueueSession qsession;
	private QueueSender qsender;
	private Queue queue;
	private TextMessage textMessage;
	/**消息生产者Client的构造函数,调用init()做初始化*/
	public JmsQueueClient() throws NamingException, JMSException{
		System.out.println("JmsQueueClient构造函数");
		this.init();
	}

	//生产者一些必要参数的初始化
	public void init() throws NamingException, JMSException {
		// A NamingException here is thrown before anything is opened, so there is nothing to clean
		// up.
		Context ctx = getInitialContext();//获取JNDI初始上下文
		// con mirrors qcon so the finally block can close a connection opened before a later step
		// failed; it stays null if createQueueConnection itself throws.
		QueueConnection con = null;
		// ok turns true only after every step succeeded; on any exception the connection and
		// context are closed and the exception still propagates.
		boolean ok = false;
		try {
		qconFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY); //获取JMS_FACTORY连接
	     qcon = con = qconFactory.createQueueConnection();//获取队列连接
	     //第一个参数表示是否使用事务
	     qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);//打开队列会话
	    
	     queue = (Queue) ctx.lookup(QUEUE); //获取JMS消息队列
	     qsender = qsession.createSender(queue);//根据会话和消息队列创建消息发送者
	     textMessage = qsession.createTextMessage();
	     qcon.start();//启动连接
	     ok = true;
		} finally {
			if (!ok) {
				// Close failures are swallowed so they do not hide the exception that made init
				// fail.
				try { if (con != null) con.close(); } catch (JMSException e) { }
				try { ctx.close(); } catch (NamingException e) { }
			}
		}
	}
	//文本发送消息
    public void sendText(String message) throws JMSException {
       // The one message made in init is overwritten on every call.
       textMessage.setText(message); //设置消息
       qsender.send(textMessage);//调用消息发送者的发送消息的方法，向队列发送消息
    }

    /**关闭消息发送者、会话和连接*/
    public void close() throws JMSException {
       qsender.close();
       qsession.close();
       qcon.close();
    }
    
    /**
     * Builds the environment from two entries, the context factory class and the provider URL,
     * both taken from the constants.
     */
    private static InitialContext getInitialContext() throws NamingException {
 	  /**这个类表示一个初始上下文或起点对于命名操作*/
 	  Hashtable env = new Hashtable();
 	  env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);//环境工厂类名：
 	  env.put(Context.PROVIDER_URL, PROVIDER_URL);//提供者url：

 	  return new InitialContext(env);//生成环境起点
 	 }

}
