/*
 * Session bean that runs one XML request. It takes a connection from the configured default data
 * source and fills a LogObject from the request head. It then picks a handler class by the head's
 * jymc value and returns the document that handler produces. On failure the reply's head/repcode
 * carries the exception message, and the log's result and end time are set from a response code.
 * The finally block saves the log and closes the connection, and exceptions there are only logged,
 * so the caller still gets the reply.
 */
package com.valvolia.eai.gateway;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.comm.BaseEAIHandler;
import com.valvolia.eai.comm.EAIDSLocator;
import com.valvolia.eai.comm.LogManager;
import com.valvolia.eai.comm.LogObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.GregorianCalendar;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 接入服务器连接EJB
 */
public class EAIServerFacadeBean implements SessionBean {
	SessionContext sessionContext;

	public void ejbCreate() throws CreateException
	{
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	/**
	 * Returns the handler's reply on success; on failure it returns a rootVo/head/repcode reply
	 * built or patched from the exception, with repcode set to its message, for example 88004 when
	 * the handler class cannot be loaded or instantiated.
	 */
	public Document invokeTask(Document xmlData) {
		String txid = ("");
		// Used only to save the log in finally; it stays null if the data source lookup fails, and
		// closeConnection allows that.
		Connection con = null;
		Document retDoc = null;

		// Stays null if createLogObject throws on a request lacking head jyxh, fqf, jymc or
		// bizInfo/jhbs, which is why the catch blocks test it.
		LogObject logObj = null;
		try {
			//获取默认的数据源
			String defaultDS = getDataSourceName();
			LogWritter.sysDebug("1. " + txid + " 获取默认的数据源" + defaultDS);

			//获取数据库的连接
			con = getConnection(defaultDS);
			LogWritter.sysDebug("2. " + txid + " 获取数据库的连接" + con);

			//创建日志对象
			logObj = createLogObject(xmlData);
			// Runs after the log object exists, so a failing task is still logged with its request
			// fields and start time.
			retDoc = performTask(xmlData);
			logObj.setJssj(new GregorianCalendar());

			// Expects the handler reply to have head/repcode; otherwise the exception lands in the
			// catch block with retDoc already set.
			Element root = retDoc.getRootElement();
			Element head = root.getChild("head");
			Element retVal = head.getChild("repcode");
			logObj.setJyjg(retVal.getText());

		} catch (Exception ex) {
			String repcode = ex.getMessage();
			// No reply exists yet, so a minimal rootVo/head/repcode document is built from the
			// exception message.
			if (retDoc == null) {
				Element root = new Element("rootVo");
				Element head = new Element("head");
				Element retVal = new Element("repcode");
				root.addContent(head.addContent(retVal.setText(repcode)));
				retDoc = new Document(root);
			} else {
				Element root = retDoc.getRootElement();
				Element head = root.getChild("head");
				if (head == null) {
					head = new Element("head");
					root.addContent(head);
				}
				Element retVal = head.getChild("repcode");
				if (retVal == null) {
					retVal = new Element("repcode");
					retVal.setText(repcode);
					head.addContent(retVal);
				}
				// For the log, repcode text already in the reply wins over the exception message,
				// but execptionProcess still overwrites the reply's repcode.
				String tmp = retVal.getText();
				if (tmp != null)
					repcode = tmp;
			}

			//日志对象可能尚未创建
			if (logObj != null) {
				logObj.setJyjg(repcode);
				logObj.setJssj(new GregorianCalendar());
			}
			execptionProcess(ex, retDoc);

		} catch (Throwable ex) {
			// Handles Errors and other non-Exception throwables, building a reply only when none
			// exists yet.
			String repcode = ex.getMessage();
			if (retDoc == null) {
				Element root = new Element("rootVo");
				Element head = new Element("head");
				Element retVal = new Element("repcode");
				root.addContent(head.addContent(retVal.setText(repcode)));
				retDoc = new Document(root);
			}
			if (logObj != null) {
				logObj.setJyjg(repcode);
				logObj.setJssj(new GregorianCalendar());
			}
			execptionProcess(ex, retDoc);
		} finally {
			try {
				// Nested so the connection is closed even when saving the log throws.
				try {
					saveLogObject(con, logObj);
				} finally {
					closeConnection(con);
				}

			} catch (Exception ex) {
				LogWritter.sysError(txid + ex.getMessage(), ex);
			}
		}
		return retDoc;
	}

	/**
	 * 根据请求的业务类创建其实例,执行业务请求,返回处理后的文档对象
	 *  
	 * 
	 * @param xmlData
	 *            业务请求文档
	 */
	private Document performTask(Document xmlData) throws Exception {
		//创建Handler实例
		Element root = xmlData.getRootElement();
		Element head = root.getChild("head");
		// The jymc text is the key looked up under ctp.eai.eaihandler to get the handler class
		// name.
		String handlerName = head.getChild("jymc").getText();
		String handlerClassName =
			ApplicationContext.singleton().getValueAsString("ctp.eai.eaihandler", handlerName);
		BaseEAIHandler handler = null;
		LogWritter.sysDebug("handlerName:=" + handlerName);
		LogWritter.sysDebug("handlerClassName:=" + handlerClassName);
		try {
			Class hClass = Class.forName(handlerClassName);
			handler = (BaseEAIHandler) hClass.newInstance();
		} catch (ClassNotFoundException ex1) {
			LogWritter.sysError("构建Handler对象时出现异常1！", ex1);
			throw new TaxBaseSystemException("88004");
		} catch (IllegalAccessException ex1) {
			LogWritter.sysError("构建Handler对象时出现异常2！", ex1);
			throw new TaxBaseSystemException("88004");
		} catch (InstantiationException ex1) {
			LogWritter.sysError("构建Handler对象时出现异常3！", ex1);
			throw new TaxBaseSystemException("88004");
		} catch(NullPointerException ex){
			// An unmapped name gives a null class name, and Class.forName(null) throws
			// NullPointerException, which maps to 88005.
			LogWritter.sysError("构建Handler对象时出现异常:无效的Handler名称！");
			throw new TaxBaseSystemException("88005");
		} catch (Exception ex) {
			LogWritter.sysError("构建Handler对象时出现异常4！", ex);
			throw ex;
		}

		Document retDoc = handler.execute(xmlData);
		return retDoc;
	}

	/**
	 * 设置日志对象
	 *  
	 */
	private LogObject createLogObject(Document xmlData) {
		// The start time is stamped here, before the handler runs; invokeTask sets the end time
		// afterwards.
		LogObject logObj = new LogObject();
		logObj.setFqsj(new GregorianCalendar());
		Element root = xmlData.getRootElement();
		Element head = root.getChild("head");
		String jyxh = head.getChild("jyxh").getText();
		String fqf = head.getChild("fqf").getText();
		String jymc = head.getChild("jymc").getText();
		Element bizinfo = root.getChild("bizInfo");
		String jhbs = bizinfo.getChild("jhbs").getText();
		logObj.setFqf(fqf);
		logObj.setJyxh(jyxh);
		logObj.setJymc(jymc);
		logObj.setJhbs(jhbs);
		return logObj;
	}

	/**
	 * 保存日志对象
	 *  
	 * 
	 * @param con
	 *            数据库连接
	 * 
	 * @param log
	 *            日志对象
	 */
	private void saveLogObject(Connection con, LogObject log) throws Exception {
		LogManager.saveLog(con, log);
	}

	/**
	 * 获取数据源名称
	 */
	private String getDataSourceName() {
		// Names the data source whose connection is used to save the log.
		return ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
	}

	/**
	 * 获取数据库连接
	 *  
	 *
	 * @param dsName
	 *            数据源名称
	 */
	private Connection getConnection(String dsName) throws NamingException, TaxLookupException {
		Connection con = EAIDSLocator.singleton().getInstance(dsName);
		return con;
	}

	/**
	 * 关闭数据库连接
	 *  
	 * 
	 * @param conn
	 *            数据库连接
	 */
	private void closeConnection(Connection conn) throws SQLException {
		if (conn != null)
			conn.close();
	}

	/**
	 * 写入异常记录
	 *  
	 * 
	 * @param exp
	 *            异常对象
	 * 
	 * @param xmlData
	 *            返回包文档对象
	 */
	private void execptionProcess(Throwable exp, Document xmlData) {
		// Logs the exception, then writes its message into the reply's head/repcode so the client
		// receives the failure code.
		LogWritter.sysError("应用服务器异常:", exp);
		//向客户端传输异常信息
		xmlData.getRootElement().getChild("head").getChild("repcode").setText(exp.getMessage());
	}
}
