/*
 * Publishes text or serializable objects to a JMS topic. init looks up the factory and topic over
 * JNDI and creates one session, one publisher and one reusable message of each kind. The send
 * methods refill one of those messages and publish it, and close releases publisher, session and
 * connection in turn. The session and the two messages are shared fields, so sends should come
 * from one thread at a time.
 */
package com.valvolia.eai.jms;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**    
 * ClassName：JmsTopicClient
 * Description：Topic消息生产者Client类
 */
public class JmsTopicClient {
	
	public static final String JNDI_FACTORY   = "weblogic.jndi.WLInitialContextFactory";  
	public static final String PROVIDER_URL = "t3://localhost:7001"; 
	public static final String JMS_FACTORY    = "SendJMSFactory"; 		
	public static final String TOPIC          = "SendJMSTopic";   
  
	private TopicConnectionFactory connFactory;
	private TopicConnection conn;
	private TopicSession session;
	private TopicPublisher publisher;
	private Topic topic;
	private TextMessage textMessage;
	private ObjectMessage objMessage;
	/**消息生产者Client的构造函数,调用init()做初始化*/
	public JmsTopicClient() throws NamingException, JMSException{
		System.out.println("JmsTopicClient构造函数");
		this.init();
	}

	//生产者一些必要参数的初始化
	public void init() throws NamingException, JMSException {
		Context ctx = getInitialContext();//获取JNDI初始上下文
		connFactory = (TopicConnectionFactory) ctx.lookup(JMS_FACTORY); //获取JMS_FACTORY连接
	     conn = connFactory.createTopicConnection();//获取主题连接
	     // Set only after start succeeds. Otherwise the finally block closes the connection and
	     // swallows any error from that close, so the caller sees the exception that stopped init.
	     boolean ready = false;
	     try {
	     //第一个参数表示是否使用事务
	     session = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);//打开主题会话
	    
	     topic = (Topic) ctx.lookup(TOPIC); //获取JMS消息主题
	     publisher = session.createPublisher(topic);//根据会话和消息主题创建消息生产者
	     textMessage = session.createTextMessage();//消息生产者有可能处理两种消息，一种文本，一种对象，所以声明两种消息类型
	     objMessage = session.createObjectMessage();
	     conn.start();//启动连接
	     ready = true;
	     } finally {
	         if (!ready) {
	             try {
	                 conn.close();
	             } catch (JMSException ignored) {
	             }
	         }
	     }
	}
	//文本发送消息
    public void sendText(String message) throws JMSException {
       // Overwrites the body of the single reused text message, so each call replaces what the
       // previous one carried before publishing.
       textMessage.setText(message); //设置消息
       publisher.publish(textMessage);//调用消息生产者的发送消息的方法，向主题发送消息
    }
    
    //对象发送方法
    public void sendObj(String name,Object obj) throws JMSException{
    	// The object rides in the body: a JMS property value can only be a primitive or a string,
    	// so name is not sent.
    	objMessage.setObject((Serializable) obj);
        // The cast above throws ClassCastException for an object that isn't serializable, so
        // nothing is published in that case.
        publisher.publish(objMessage);
    }

    /**关闭消息生产者、会话和连接*/
    public void close() throws JMSException {
       publisher.close();
       session.close();
       conn.close();
    }
    
    private static InitialContext getInitialContext() throws NamingException {
 	  /**这个类表示一个初始上下文或起点对于命名操作*/
 	  Hashtable env = new Hashtable();
 	  env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);//环境工厂类名：
 	  env.put(Context.PROVIDER_URL, PROVIDER_URL);//提供者url：

 	  return new InitialContext(env);//生成环境起点
 	 }

}
