/*
 * Stand-in for the WebLogic EJB container of an EJB 2.x message-driven bean: one bean instance
 * (new bean, setMessageDrivenContext with a BeanContext, ejbCreate) registered, through this
 * container, as the message listener of its destination on a session of its own. With
 * container-managed transactions each onMessage runs in a transaction begun for it, committed on
 * normal return and rolled back when the bean set rollback-only or threw; a rolled back message
 * is handed back to the broker (an exception out of the listener), which delivers it again.
 * Bean-managed: onMessage runs as it is.
 */
package weblogic.ejb;

import java.lang.reflect.Method;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.transaction.Status;

import weblogic.transaction.ServerTransaction;
import weblogic.transaction.ServerTransactionManager;

public class MessageDrivenContainer implements MessageListener {

	private final String name;

	private final MessageDrivenBean bean;

	private final boolean containerTx;

	private MessageDrivenContainer(String name, MessageDrivenBean bean, boolean containerTx) {
		this.name = name;
		this.bean = bean;
		this.containerTx = containerTx;
	}

	/** Makes the bean of class beanClass the listener of destination on a new session of con. */
	public static MessageDrivenContainer deploy(String name, Class beanClass, boolean containerTx, Connection con,
			Destination destination) throws Exception {
		MessageDrivenBean bean = (MessageDrivenBean) beanClass.newInstance();
		bean.setMessageDrivenContext((MessageDrivenContext) BeanContext.create(MessageDrivenContext.class, name));
		Method ejbCreate = beanClass.getMethod("ejbCreate", new Class[0]);
		ejbCreate.invoke(bean, new Object[0]);
		MessageDrivenContainer container = new MessageDrivenContainer(name, bean, containerTx);
		Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(destination).setMessageListener(container);
		return container;
	}

	public void onMessage(Message message) {
		if (!containerTx) {
			((MessageListener) bean).onMessage(message);
			return;
		}
		ServerTransactionManager tm = ServerTransactionManager.getInstance();
		ServerTransaction tx;
		try {
			tm.begin(0);
			tx = tm.getCurrent();
		} catch (Exception e) {
			throw new IllegalStateException(name + ": cannot begin a transaction: " + e);
		}
		try {
			((MessageListener) bean).onMessage(message);
		} catch (RuntimeException e) {
			if (tx.getStatus() == Status.STATUS_ACTIVE || tx.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
				rollback(tm);
			}
			throw e;
		}
		if (tx.getStatus() == Status.STATUS_ACTIVE) {
			try {
				tm.commit();
				return;
			} catch (Exception e) {
				throw new IllegalStateException(name + ": transaction not committed, message to be delivered again: " + e);
			}
		}
		if (tx.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
			rollback(tm);
			throw new IllegalStateException(name + ": transaction rolled back, message to be delivered again");
		}
	}

	private void rollback(ServerTransactionManager tm) {
		try {
			tm.rollback();
		} catch (Exception e) {
		}
	}

	/** ejbRemove of the bean, when the server stops. */
	public void remove() {
		bean.ejbRemove();
	}
}
