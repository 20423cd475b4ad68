/*
 * Routes a RequestEvent to a facade and returns its ResponseEvent, either in process, through an
 * EJB found by JNDI name, over Hessian, or one-way onto a JMS queue. The static delegate,
 * queryDelegate, longTXDelegate and noneTXDelegate entry points stamp a transaction type on the
 * request ("0", "3", "1", "2"). They hand it to defDelegate, which reads ctp.mode.ejb to choose an
 * EJB, local or debug facade call, and in EJB mode derives the JNDI name from that type. Most
 * entry points log failures and turn them into a response carrying an error code instead of
 * throwing. The instance form keeps one request and implements IDelegate.
 */
package com.valvolia.core.bizdelegate;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.FacadeServiceProxy;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.hessian.HessianClient;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.servicelocator.EJBLocator;

import java.util.Calendar;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class BizDelegate implements IDelegate {

	/**
	 * Request used by the instance delegate(); it stays null after the no-arg constructor until
	 * setRequest is called.
	 */
	protected RequestEvent request = null;

	public BizDelegate(RequestEvent request) {
		this.request = request;
	}

	public BizDelegate() {
	}

	/**
	 * Forwards the stored request to the static delegate, so it always runs with transaction type
	 * "0"; a null request makes setTxType throw, which ends as a response with code "00017".
	 */
	public ResponseEvent delegate() {
		ResponseEvent rsp = null;
		rsp = BizDelegate.delegate(request);
		return rsp;
	}
	public void setRequest(RequestEvent request){
		 this.request = request;
	 }

	/**
	 * defDelegate catches its own exceptions, so this catch only sees failures before it, such as
	 * a null request; rsp is then still null, so a fresh empty ResponseEvent carries "00017".
	 */
	public static ResponseEvent delegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {
			request.setTxType("0");
			rsp = defDelegate(request);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Same as delegate but with type "3", which defDelegate maps in EJB mode to the same
	 * non-transactional gateway name as type "2".
	 */
	public static ResponseEvent queryDelegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {
			request.setTxType("3");
			rsp = defDelegate(request);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	public static void getVersion() {
	}

	/**
	 * Type "1" selects the long-transaction gateway JNDI name when defDelegate runs in EJB mode.
	 */
	public static ResponseEvent longTXDelegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {
			request.setTxType("1");
			rsp = defDelegate(request);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Type "2" selects the non-transactional gateway JNDI name in EJB mode.
	 */
	public static ResponseEvent noneTXDelegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {
			request.setTxType("2");
			rsp = defDelegate(request);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Common dispatch for the typed entry points; it reads the transaction type the caller set, so
	 * setTxType must happen before this call.
	 */
	private static ResponseEvent defDelegate(RequestEvent request) {
		ResponseEvent rsp = null;

		try {
			Calendar start = Calendar.getInstance();

			String ejbName = null;
			// Only "1", "0" and "2" are handled; any other mode leaves rsp null, and null is
			// returned without the reply-code error log below.
			String ejbMode = ApplicationContext.singleton().getValueAsString(
					"ctp.mode.ejb");
			if (ejbMode.equals("1")) { // ejb 工作方式调用

				// Marks the request as an EJB call before it is handed to the remote gateway.
				request.setCallType("1");

				String txbj = request.getTxType();

				if (txbj.equals("3")) {
					ejbName = ApplicationContext.singleton().getValueAsString(
							"ctp.default.jndi.name.noneTxFacadegategay");

				} else if (txbj.equals("2")) {
					ejbName = ApplicationContext.singleton().getValueAsString(
							"ctp.default.jndi.name.noneTxFacadegategay");
				} else if (txbj.equals("1")) {
					ejbName = ApplicationContext.singleton().getValueAsString(
							"ctp.default.jndi.name.longTxFacadegategay");
				} else if (txbj.equals("0")) {
					ejbName = ApplicationContext.singleton().getValueAsString(
							"ctp.default.jndi.name.facadegategay");
				}

				// If the located object is not a TaxFacadeGateWay, the cast throws and the catch
				// below produces a "00017" response.
				TaxFacadeGateWay tfgw = (TaxFacadeGateWay) EJBLocator
						.singleton().getDefInstance(ejbName);
				LogWritter.sysDebug(new StringBuffer().append(
						"构建EJB Remote接口,实例EJB所属jndi名称为(").append(ejbName)
						.append(")").toString());
				rsp = tfgw.invokeTask(request);
				LogWritter.sysDebug(new StringBuffer().append("EJB调用结束,返回对象为:")
						.append(rsp).toString());
			} else if (ejbMode.equals("0")) {
				LogWritter
						.sysDebug("直接进行本地Facade事务类调用:***************************************");
				rsp = FacadeServiceProxy.getInstance().invokeTask(request);

			} else if (ejbMode.equals("2")) {
				LogWritter
						.sysDebug("直接地Facade 使用 【非weblogic 】调用:***************************************");
				rsp = FacadeServiceProxy.getInstance()
						.debugInvokeTask(request);
			}
			// Start and end times are recorded only when the call finishes without an exception;
			// the catch path skips this log.
			PerformanceLog.writeBizLog(request.getSessionID(), request
					.getBizLHName(), start, Calendar.getInstance());
		} catch (Exception ex) {
			// rsp is null when the failure came before the facade returned; if a later step threw,
			// the returned response is kept but its code is overwritten.
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		// Any reply code other than "0", including the "00017" set above, produces one summary
		// line with session, business name, channel, method and code, each trimmed by StringUtils.
		if (rsp != null && !rsp.getRepCode().equals("0")) {
			LogWritter.sysError(new StringBuffer().append("*****SessionID:")
					.append(StringUtils.stringTrim(request.getSessionID()))
					.append(",BizLHName:").append(
							StringUtils.stringTrim(request.getBizLHName()))
					.append(",ChannelType:").append(
							StringUtils.stringTrim(request.getChannelType()))
					.append(",DealMethod:").append(
							StringUtils.stringTrim(request.getDealMethod()))
					.append(",RepCode:").append(
							StringUtils.stringTrim(rsp.getRepCode())).append(
							"*****").toString());
		}

		return rsp;
	}

	/**
	 * Ignores ctp.mode.ejb and the transaction type and always calls the in-process
	 * FacadeServiceProxy; failures get code "00019" rather than "00017", and non-zero reply codes
	 * are not logged here.
	 */
	public static ResponseEvent locDelegate(RequestEvent request) {

		ResponseEvent rsp = null;

		try {
			Calendar start = Calendar.getInstance();
			LogWritter
					.sysDebug("直接进行本地Facade事务类调用: ***************************************");
			rsp = FacadeServiceProxy.getInstance().invokeTask(request);
			PerformanceLog.writeBizLog(request.getSessionID(), request
					.getBizLHName(), start, Calendar.getInstance());
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00019");
			LogWritter.sysError("服务器响应错误！", ex);
		}

		return rsp;

	}

	/**
	 * Sets type "1" for the facade to read, then runs locDelegate; since locDelegate catches its
	 * own errors, this catch mainly covers a null request.
	 */
	public static ResponseEvent locLongTxDelegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {

			request.setTxType("1");
			rsp = locDelegate(request);

		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00017");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Reads the Hessian IP, port and servlet mapping from configuration on every call and passes
	 * them to HessianClient; failures get code "00019".
	 */
	public static ResponseEvent bizHessianDelegate(RequestEvent request) {
		ResponseEvent rsp = null;
		try {
			String ip = ApplicationContext.singleton().getValueAsString(
					"ctp.bd.hessian.ip");
			String port = ApplicationContext.singleton().getValueAsString(
					"ctp.bd.hessian.port");
			String servletMapping = ApplicationContext.singleton()
					.getValueAsString("ctp.bd.hessian.servletMapping");
			rsp = HessianClient
					.invokeTask(request, ip, port, servletMapping);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00019");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Same as bizHessianDelegate, but the caller supplies the endpoint instead of configuration.
	 */
	public static ResponseEvent bizZdHessianDelegate(RequestEvent reqEvent,
			String ip, String port, String servletMapping) {
		ResponseEvent rsp = null;
		try {
			rsp = HessianClient.invokeTask(reqEvent, ip, port,
					servletMapping);

		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "");
			}
			rsp.setRepCode("00019");
			LogWritter.sysError("服务器响应错误！", ex);
		}
		return rsp;
	}

	/**
	 * Sends the request as an ObjectMessage and returns nothing, so the caller gets no reply and
	 * no error; failures are only logged.
	 */
	public static void bizJmsDelegate(RequestEvent request) {
		String host = ApplicationContext.singleton().getValueAsString(
				"ctp.bd.jms.producer.hostname.key");

		String jmsFactory = ApplicationContext.singleton().getValueAsString(
				"ctp.bd.jms.producer.factory");
		String queueName = ApplicationContext.singleton().getValueAsString(
				"ctp.bd.jms.producer.ctp_asyn_queue_name");
		String jndiFactory = ApplicationContext.singleton().getValueAsString(
				"ctp.wli.jndi.factory");
		QueueConnectionFactory qconFactory;
		QueueConnection qcon = null;
		InitialContext ctx = null;
		QueueSession qSenderSession;
		QueueSender qsender;
		Queue queue;
		ObjectMessage objMessge;
		try {

			// Prefixes the configured host with the t3 scheme to form the JNDI provider URL used
			// for both lookups below.
			String provider_url = "t3://" + host;

			LogWritter.sysDebug("### JNDI_FACTORY:" + jndiFactory + " ###");
			LogWritter.sysDebug("### PROVIDER_URL:" + provider_url + " ###");
			LogWritter.sysDebug("### Queue_Name:" + queueName + " ###");

			Hashtable env = new Hashtable(2);
			env.put(Context.INITIAL_CONTEXT_FACTORY, jndiFactory);
			env.put(Context.PROVIDER_URL, provider_url);
			ctx = new InitialContext(env);

			qconFactory = (QueueConnectionFactory) ctx.lookup(jmsFactory);
			qcon = qconFactory.createQueueConnection();
			// A non-transacted session with AUTO_ACKNOWLEDGE, so the send takes effect without a
			// commit call.
			qSenderSession = qcon.createQueueSession(false,
					Session.AUTO_ACKNOWLEDGE);
			queue = (Queue) ctx.lookup(queueName);
			qsender = qSenderSession.createSender(queue);
			objMessge = qSenderSession.createObjectMessage();
			objMessge.setObject(request);
			LogWritter.sysInfo("初始化消息队列信息完毕!");
			LogWritter.sysInfo("[4].开始向 Queue 发送 ObjectMessage......");
			qsender.send(objMessge);
			LogWritter.sysDebug("发送消息 ID:" + objMessge.getJMSMessageID());
		} catch (Exception e) {
			LogWritter.sysError("创建ConnectionFactory、QueueSession出错:", e);
		} finally {
			// Closing the connection also closes the session and sender made from it; each close
			// failure is logged separately, so a failed connection close does not stop the context
			// close.
			if (qcon != null) {
				try {
					qcon.close();
				} catch (JMSException e1) {
					LogWritter.sysError("关闭 QueueConnection error:", e1);
				}
			}
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e2) {
					LogWritter.sysError("关闭 InitialContext error:", e2);
				}
			}
		}

	}

}
