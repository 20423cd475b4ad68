package com.valvolia.cssesb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caucho.hessian.client.HessianProxyFactory;
import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.blh.BaseESBBizLogicHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.BizLogicConfigEntry;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.GatewayTestData;
import com.valvolia.cssesb.commInterface.SKYDeviceSign;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.routerConfig.RouterChoice;
import com.valvolia.cssesb.commrouter.server.ejb.ESBServerFacade;
import com.valvolia.cssesb.commrouter.server.ejb.ESBServerFacadeHome;
import com.valvolia.cssesb.commrouter.server.hessian.basehessian.HessianApi;
import com.valvolia.cssesb.commrouter.server.mq.MQAsynMDBean;
import com.valvolia.cssesb.commrouter.server.mq.MQListenerManager;
import com.valvolia.cssesb.commrouter.server.mq.MQSynMDBean;
import com.valvolia.cssesb.commrouter.server.rmi.RMIClient;
import com.valvolia.cssesb.commrouter.server.rmi.RMIServerManager;
import com.valvolia.cssesb.commrouter.server.socket.SocketServerThread;
import com.valvolia.cssesb.commrouter.server.socket.baseagent.AbstractSocketSrvAgent;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.config.ESBErrorInfoLoader;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.test.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.ServerException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;

import weblogic.ejb.MessageDrivenContainer;

/**
 * Requests put straight on each ESB server channel of the started program are routed by
 * rows made here (codes SV*) to the handlers below and answered on that channel; one-way channels
 * answer to the reply transaction SVR, or hand TIPS messages to the core handler SkyJytyClBLH.
 */
public class ServerChannelTest {

	static final String UNIT = "SV1";

	/** Requests the handlers got, as "handler name:sjb". */
	static final List got = Collections.synchronizedList(new ArrayList());

	/** ESB handler of SVJ and of its reply transaction SVR: echoes the packet. */
	public static class EchoBLH extends BaseESBBizLogicHandler {
		protected ESBResponseEvent validateData(ESBRequestEvent req, Connection conn) {
			return null;
		}

		protected ESBResponseEvent performTask(ESBRequestEvent req, Connection conn) {
			got.add(req.getJydm() + ":" + req.getSjb());
			ESBResponseEvent resp = new ESBResponseEvent(req.getSessionID(), req.getChannelType());
			resp.setSjb("echo " + req.getSjb());
			return resp;
		}
	}

	/** Core handler SkyJytyClBLH (through the core facade EJB). */
	public static class CoreBLH extends BaseBizLogicHandler {
		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req, Connection conn) {
			got.add(req.getBizLHName() + ":" + ((ESBRequestEvent) req).getSjb());
			return new ResponseEvent(req.getSessionID(), req.getChannelType());
		}
	}

	private static boolean made;

	private static QueueSession jms;

	@Before
	public void rowsAndHandlers() throws Exception {
		TestServer.start();
		Map blh = (Map) field(ApplicationContext.singleton().getValue(ApplicationContext.BLH_FILE), "configCTXPool");
		blh.put("SVJ", new BizLogicConfigEntry("SVJ", EchoBLH.class.getName(), "ctpds", null, null, null));
		blh.put("SVR", new BizLogicConfigEntry("SVR", EchoBLH.class.getName(), "ctpds", null, null, null));
		blh.put("SkyJytyClBLH", new BizLogicConfigEntry("SkyJytyClBLH", CoreBLH.class.getName(), "ctpds", null, null, null));
		if (!made) {
			made = true;
			String node = key("ctp.esb.bcjydld");
			// callers of this node: none (empty) and this machine (as in the ESB client tests)
			sql("insert into t_jh_tx_jydl (jhdld, ip) select ?, ? from dual where not exists "
					+ "(select 1 from t_jh_tx_jydl where jhdld = ?)", node, "," + ESBUtil.getLocalHostIP(), node);
			sql("insert into t_dm_gy_swjg (swjg_dm, jgjc) values (?, 1)", UNIT);
			sql("insert into t_dm_jh_jydm (jy_dm, fhjy_dm) values ('SVJ', 'SVR')");
			for (String jydm : new String[] { "SVJ", "SVR" }) {
				sql("insert into t_jh_tx_lu_jg (jydm, swjg_dm) values (?, ?)", jydm, UNIT);
				sql("insert into t_jh_tx_jhlu (xh, lzxh, jy_dm, swjg_dm, jhdld, xyjhdld, fwxh) values (?, 1, ?, ?, ?, 'SVN', 'SVF')",
						jydm, jydm, UNIT, node);
			}
			sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ejblx) values ('SVN', 'SVF', 'ejb', '1')");
			// the TIPS receivers' route to the core facade
			sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ip, jndi) select 'ESB.HXZG', 'ESB.HXZG.EJB', 'ejb', ?, ? "
					+ "from dual where not exists (select 1 from t_jh_tx_jydlcs where jhdld = 'ESB.HXZG')",
					key("ctp.esb.ejb.jndi.hostname.key"), key("ctp.default.jndi.name.facadegategay"));
			QueueConnection con = ((QueueConnectionFactory) lookup(key("ctp.esb.jms.producer.factory"))).createQueueConnection();
			con.start();
			jms = con.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			// beans the program leaves out (its MQ listeners read their queues), on queues of their own
			MessageDrivenContainer.deploy("MQAsynMDBean", MQAsynMDBean.class, true, con, jms.createQueue("SV.ASYN.REQ"));
			MessageDrivenContainer.deploy("MQSynMDBean", MQSynMDBean.class, true, con, jms.createQueue("SV.SYN.REQ"));
		}
		got.clear();
	}

	/** EJB: a routing error comes back as its code with the catalogue text. */
	@Test
	public void ejb() throws Exception {
		ESBServerFacade ejb = ((ESBServerFacadeHome) lookup(key("ctp.esb.ejb.jndi.name"))).create();
		ESBResponseEvent resp = ejb.invokeTask(req("", "e"));
		assertEquals("E20001", resp.getRepCode());
		assertTrue(resp.getReponseMesg().endsWith(ESBErrorInfoLoader.singleton().getValue("E20001")));
	}

	/**
	 * RMI: RMIServerManager, a program of its own (here on registry port 1199, as the program's
	 * own ESB RMI server holds 1099, with the handler SVJ in its registry), answers; a failed
	 * request is answered with its code (the TAXRMIException in the ServerException).
	 */
	@Test(timeout = 180000)
	public void rmiServerProgram() throws Exception {
		Properties port = new Properties();
		port.setProperty("ctp.rmiSrv.jndi.portNumber.key", "1199");
		port.setProperty("ctp.cfg.blh", "ctp-handler.xml,gateway-test-handler.xml");
		Process server = TestServer.program(new File("target/esb-rmi-server.out"), RMIServerManager.class.getName(),
				new String[0], port);
		try {
			RMIClient rmi = null;
			while (rmi == null) {
				try {
					rmi = (RMIClient) Naming.lookup("rmi://" + key("ctp.rmiSrv.jndi.hostname.key") + ":1199/"
							+ key("ctp.rmiSrv.jndi.srv.key"));
				} catch (Exception e) { // not yet bound
					Thread.sleep(200);
				}
			}
			assertEquals("echo r", rmi.delegate(req("SVJ", "r")).getSjb());
			try {
				rmi.delegate(req("", "r"));
				fail();
			} catch (ServerException e) {
				assertEquals("E20001", e.detail.getMessage());
			}
		} finally {
			server.destroy();
		}
	}

	/** Hessian: the error's code. */
	@Test
	public void hessian() throws Exception {
		HessianApi api = (HessianApi) new HessianProxyFactory().create(HessianApi.class, "http://"
				+ key("ctp.esb.hessian.jndi.hostname.key") + ":" + key("ctp.esb.hessian.jndi.portNumber.key") + "/"
				+ key("ctp.esb.hessian.service.name.key"));
		assertEquals("E20001", api.invokeTask(req("", "h")).getRepCode());
	}

	/**
	 * Socket: the jslt3BizPackage after a 6-character length header, answered the same way, also when
	 * it comes in two segments; requests shorter than the header, one for each worker, leave the
	 * workers alive.
	 */
	@Test
	public void socket() throws Exception {
		List bad = new ArrayList();
		for (int i = Integer.parseInt(key("ctp.esb.socket.maxAgents.key")); i > 0; i--) {
			Socket s = new Socket(key("ctp.esb.socket.hostname.key"), Integer.parseInt(key("ctp.esb.socket.portname.key")));
			s.getOutputStream().write("abc".getBytes());
			bad.add(s);
		}
		String xml = "<jslt3BizPackage><identity><jydm>SVJ</jydm><swjgDm>" + UNIT + "</swjgDm></identity></jslt3BizPackage>";
		byte[] request = (header(xml) + xml).getBytes();
		for (int split = 0; split < 2; split++) {
			Socket s = new Socket(key("ctp.esb.socket.hostname.key"), Integer.parseInt(key("ctp.esb.socket.portname.key")));
			s.setSoTimeout(30000);
			// the second time in two segments, the second after the agent has seen the first
			s.getOutputStream().write(request, 0, split == 0 ? request.length : 40);
			if (split == 1) {
				Thread.sleep(2500);
				s.getOutputStream().write(request, 40, request.length - 40);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream in = s.getInputStream();
			for (int b; (b = in.read()) != -1;) {
				answer.write(b);
			}
			s.close();
			assertEquals(header("echo " + xml) + "echo " + xml, answer.toString());
		}
		for (int i = 0; i < bad.size(); i++) {
			((Socket) bad.get(i)).close();
		}
	}

	/** An agent of the application's own, on the socket server thread. */
	public static class UpperAgent extends AbstractSocketSrvAgent {
		public UpperAgent(SrvAgentConfig config) {
			super(config);
		}

		protected void processRequest() {
			try {
				byte[] b = new byte[3];
				connection.getInputStream().read(b);
				connection.getOutputStream().write(new String(b).toUpperCase().getBytes());
				connection.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The socket server thread runs any subclass of the socket agent that is configured. */
	@Test(timeout = 60000)
	public void socketServerThreadRunsAnySocketAgent() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Object saved = GatewayTestData.setKey("ctp.esb.socket.implementation.class", UpperAgent.class.getName());
		Socket s = null;
		try {
			new Thread(new SocketServerThread(port, 1, "", "")).start();
			while (s == null) {
				try {
					s = new Socket("localhost", port);
				} catch (ConnectException e) { // not yet listening
					Thread.sleep(100);
				}
			}
		} finally {
			GatewayTestData.setKey("ctp.esb.socket.implementation.class", saved);
		}
		s.getOutputStream().write("abc".getBytes());
		byte[] answer = new byte[3];
		assertEquals(3, s.getInputStream().read(answer));
		assertEquals("ABC", new String(answer));
		s.close();
	}

	/** JMS sync: the answer goes to JMSReplyTo under the request's message id, with the error's code. */
	@Test
	public void jmsSync() throws Exception {
		assertEquals("E20001", jmsSync(req("", "j")).getRepCode());
	}

	/** Socket messages resent through JMS: one way, the answer goes to the reply transaction. */
	@Test
	public void socketResend() throws Exception {
		jms.createSender(queue("EsbSocketResendQueue")).send(jms.createObjectMessage(req("SVJ", "sr")));
		await("SVR:echo sr");
		assertTrue(got.contains("SVJ:sr"));
	}

	/**
	 * MQ message-driven beans: serialized requests (async; sync from an MQ client, answered on its
	 * reply queue) and TIPS text.
	 */
	@Test
	public void mqMessageDrivenBeans() throws Exception {
		jms.createSender(jms.createQueue("SV.ASYN.REQ")).send(bytes(req("SVJ", "ma")));
		await("SVR:echo ma");
		StringBuffer big = new StringBuffer("mb");
		while (big.length() < 9000) {
			big.append("x");
		}
		jms.createSender(jms.createQueue("SV.ASYN.REQ")).send(bytes(req("SVJ", big.toString())));
		await("SVR:echo " + big);

		ESBResponseEvent resp = mqSync(req("SVJ", "ms"));
		assertEquals("0 echo ms", resp.getRepCode() + " " + resp.getSjb());
		assertEquals("E20001", mqSync(req("", "ms")).getRepCode());

		jms.createSender(queue(key("ctp.esb.mq.producer.queue.name"))).send(jms.createTextMessage("mt<!--sign-->"));
		await("SkyJytyClBLH:mt");
	}

	/**
	 * MQListenerManager (a program of its own) takes TIPS messages off its MQ queue, as the bean
	 * MQTipsAsynMDBean does; one whose core call fails stays on the queue for a later try.
	 */
	@Test(timeout = 60000)
	public void mqListener() throws Exception {
		startMqListener();
		tips("ml<!--sign-->");
		await("SkyJytyClBLH:ml");
		Field cached = RouterChoice.class.getDeclaredField("fwxxMap");
		cached.setAccessible(true);
		Map routes = (Map) cached.get(null);
		// a core route with no facade named
		Object core = routes.put("ESB.HXZG.ESB.HXZG.EJB", new RouterInfoVO());
		try {
			tips("mf<!--sign-->");
			Thread.sleep(3000);
			assertTrue(got.toString(), !got.contains("SkyJytyClBLH:mf"));
		} finally {
			routes.put("ESB.HXZG.ESB.HXZG.EJB", core);
		}
		await("SkyJytyClBLH:mf");
	}

	private static void tips(String text) throws Exception {
		MQQueueManager qmgr = new MQQueueManager(key("ctp.esb.mq.producer.queueManager"));
		MQMessage msg = new MQMessage();
		msg.format = MQC.MQFMT_STRING;
		msg.write(text.getBytes("GBK"));
		qmgr.accessQueue(key("ctp.esb.mq.producer.queue.name"), MQC.MQOO_OUTPUT).put(msg, new MQPutMessageOptions());
		qmgr.disconnect();
	}

	/** The device's signature of a packet checks out against that packet only. */
	@Test
	public void signature() throws Exception {
		SKYDeviceSign device = new SKYDeviceSign();
		String sign = device.signData("<sjb>签名</sjb>");
		assertEquals(0, device.verifySign(sign, "<sjb>签名</sjb>"));
		assertTrue(device.verifySign(sign, "<sjb>other</sjb>") != 0);
	}

	private static ESBResponseEvent jmsSync(ESBRequestEvent req) throws Exception {
		req.getRouterVo().setIp(key("ctp.esb.jms.producer.hostname.key"));
		req.getRouterVo().setJndi(key("ctp.esb.jms.producer.factory"));
		TemporaryQueue replyTo = jms.createTemporaryQueue();
		ObjectMessage msg = jms.createObjectMessage(req);
		msg.setJMSReplyTo(replyTo);
		jms.createSender(queue(key("ctp.esb.jms.producer.syn_queue.name"))).send(msg);
		ObjectMessage reply = (ObjectMessage) jms.createReceiver(replyTo).receive(30000);
		assertEquals(msg.getJMSMessageID(), reply.getJMSCorrelationID());
		return (ESBResponseEvent) reply.getObject();
	}

	/** Put by MQ; the bean's JMS reply is got by the MQ id of the request. */
	private static ESBResponseEvent mqSync(ESBRequestEvent req) throws Exception {
		req.getRouterVo().setJndi(key("ctp.esb.jms.producer.factory"));
		req.getRouterVo().setMqfhdl(key("ctp.esb.mq.producer.syn_queue_back.name"));
		MQQueueManager qmgr = new MQQueueManager(key("ctp.esb.mq.producer.queueManager"));
		MQMessage msg = new MQMessage();
		msg.write(serialized(req));
		qmgr.accessQueue("SV.SYN.REQ", MQC.MQOO_OUTPUT).put(msg, new MQPutMessageOptions());
		MQMessage reply = new MQMessage();
		reply.correlationId = msg.messageId;
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT;
		gmo.waitInterval = 30000;
		qmgr.accessQueue(req.getRouterVo().getMqfhdl(), MQC.MQOO_INPUT_SHARED).get(reply, gmo);
		qmgr.disconnect();
		byte[] body = new byte[reply.getMessageLength()];
		reply.readFully(body);
		return (ESBResponseEvent) new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
	}

	private static BytesMessage bytes(ESBRequestEvent req) throws Exception {
		BytesMessage msg = jms.createBytesMessage();
		msg.writeBytes(serialized(req));
		return msg;
	}

	private static byte[] serialized(Object o) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(buf);
		out.writeObject(o);
		out.close();
		return buf.toByteArray();
	}

	private static boolean mqStarted;

	private static synchronized void startMqListener() {
		if (!mqStarted) {
			mqStarted = true;
			MQListenerManager.main(new String[0]);
		}
	}

	private static String header(String body) {
		return (body.length() + "      ").substring(0, 6);
	}

	private static ESBRequestEvent req(String jydm, String sjb) {
		ESBRequestEvent req = new ESBRequestEvent("", "", "");
		req.setJydm(jydm);
		req.setMbswjgdm(UNIT);
		req.setSjb(sjb);
		return req;
	}

	private static void await(String request) throws InterruptedException {
		for (int i = 0; i < 300 && !got.contains(request); i++) {
			Thread.sleep(100);
		}
		assertTrue(request + " not in " + got, got.contains(request));
	}

	private static Queue queue(String name) throws Exception {
		return (Queue) lookup(name);
	}

	private static Object lookup(String name) throws Exception {
		return new InitialContext().lookup(name);
	}

	private static String key(String key) {
		return ApplicationContext.singleton().getValueAsString(key);
	}

	private static void sql(String sql, String... params) throws Exception {
		Connection con = ((DataSource) lookup("ctpds")).getConnection();
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
