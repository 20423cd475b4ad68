package com.valvolia.cssesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mq.MQC;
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
import com.valvolia.cssesb.commInterface.ESBWaiGuaJyfshBizInterface;
import com.valvolia.cssesb.commInterface.ESBWaiGuaJyfsqBizInterface;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.server.socket.SocketServerManager;
import com.valvolia.cssesb.commrouter.server.socket.baseagent.ConcreteSocketSrvHandleAgent;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.config.ESBErrorInfoLoader;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.esbgateway.ESBDelegate;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.valvolia.test.TestServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;

/**
 * Requests sent through ESBDelegate on each channel reach the started program and are
 * routed by rows made here (codes ED*) to the test's handlers; the answer comes back to the caller
 * (for one-way channels: to the reply transaction EDR, or to the MQ listeners' handlers).
 */
public class ESBDelegateTest {

	/** This node's routes all lead to node EDN of this machine; target unit ED1. */
	static final String NODE = "EDN", UNIT = "ED1";

	/** Requests the test handlers got, as "handler name:sjb". */
	static final List got = Collections.synchronizedList(new ArrayList());

	/** ESB handler of EDJ (and of its reply transaction EDR): echoes the packet. */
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

	/**
	 * ESB handler of NJMN01, the simulated front end of ConcreteSocketSrvHandle: answers the packet
	 * as it is, Chinese included.
	 */
	public static class NjmnBLH extends BaseESBBizLogicHandler {
		protected ESBResponseEvent validateData(ESBRequestEvent req, Connection conn) {
			return null;
		}

		protected ESBResponseEvent performTask(ESBRequestEvent req, Connection conn) {
			ESBResponseEvent resp = new ESBResponseEvent(req.getSessionID(), req.getChannelType());
			resp.setSjb("njmn " + req.getSjb());
			return resp;
		}
	}

	/**
	 * Core handler (through the core facade EJB) of EDC and of the MQ listeners' SkyJytyClBLH and
	 * SkyYhdjkClBLH; a request with an MQ message id is answered on the MQ reply queue.
	 */
	public static class CoreBLH extends BaseBizLogicHandler {
		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req, Connection conn) {
			String sjb = ((ESBRequestEvent) req).getSjb();
			got.add(req.getBizLHName() + ":" + sjb);
			if (req.getReqMapParam() != null && req.getReqMapParam().get("messageId") != null) {
				try {
					MQQueueManager qmgr = new MQQueueManager(key("ctp.esb.mq.producer.queueManager"));
					MQMessage reply = new MQMessage();
					reply.correlationId = (byte[]) req.getReqMapParam().get("messageId");
					reply.format = MQC.MQFMT_STRING;
					reply.write(("mq " + sjb).getBytes("GBK"));
					qmgr.accessQueue(key("ctp.esb.mq.producer.syn_queue_back.name"), MQC.MQOO_OUTPUT).put(reply,
							new MQPutMessageOptions());
					qmgr.disconnect();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			ResponseEvent resp = new ResponseEvent(req.getSessionID(), req.getChannelType());
			HashMap map = new HashMap();
			map.put("sjb", "core " + sjb);
			resp.setRespMapParam(map);
			return resp;
		}
	}

	/** Pre hook of EDH: the request goes on as "pre " + packet. */
	public static class PreHook implements ESBWaiGuaJyfsqBizInterface {
		public HashMap WBJyclLc(HashMap map, ESBRequestEvent req, Connection conn) {
			map.put("sjb", "pre " + req.getSjb());
			return map;
		}
	}

	/** Post hook of EDH: the answer comes back as its packet + " post". */
	public static class PostHook implements ESBWaiGuaJyfshBizInterface {
		public HashMap WBJyclLc(HashMap map, ESBRequestEvent req, ESBResponseEvent resp, Connection conn) {
			map.put("sjb", resp.getSjb() + " post");
			return map;
		}
	}

	private static boolean made;

	@Before
	public void rowsAndHandlers() throws Exception {
		TestServer.start();
		Map blh = (Map) field(ApplicationContext.singleton().getValue(ApplicationContext.BLH_FILE), "configCTXPool");
		String[][] names = { { "EDJ", "EDR", "EDH", "EDQ" }, { "EDC", "SkyJytyClBLH", "SkyYhdjkClBLH" } };
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < names[i].length; j++) {
				String cls = (i == 0 ? EchoBLH.class : CoreBLH.class).getName();
				blh.put(names[i][j], new BizLogicConfigEntry(names[i][j], cls, "ctpds", null, null, null));
			}
		}
		if (!made) {
			made = true;
			sql("insert into t_jh_tx_jydl (jhdld, ip) select ?, ? from dual where not exists "
					+ "(select 1 from t_jh_tx_jydl where jhdld = ?)", key("ctp.esb.bcjydld"), "," + ESBUtil.getLocalHostIP(),
					key("ctp.esb.bcjydld"));
			sql("insert into t_dm_gy_swjg (swjg_dm, jgjc) values (?, 1)", UNIT);
			sql("insert into t_dm_jh_jydm (jy_dm, fhjy_dm) values ('EDJ', 'EDR')");
			route("EDJ", "EDF", null, null);
			route("EDR", "EDF", null, null);
			route("EDH", "EDF", PreHook.class.getName(), PostHook.class.getName());
			route("EDQ", "EDF", "no.such.PreHook", null);
			route("EDC", "EDFC", null, null);
			sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ejblx) values (?, 'EDF', 'ejb', '1')", NODE);
			sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ejblx, ip, jndi) values (?, 'EDFC', 'ejb', '0', ?, ?)",
					NODE, key("ctp.esb.ejb.jndi.hostname.key"), key("ctp.default.jndi.name.facadegategay"));
			// the MQ listeners' route to the core facade
			sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ip, jndi) select 'ESB.HXZG', 'ESB.HXZG.EJB', 'ejb', ?, ? "
					+ "from dual where not exists (select 1 from t_jh_tx_jydlcs where jhdld = 'ESB.HXZG')",
					key("ctp.esb.ejb.jndi.hostname.key"), key("ctp.default.jndi.name.facadegategay"));
		}
		got.clear();
	}

	/** The start loaded the error catalogue file (a code ESBUtil has no text for). */
	@Test
	public void startLoadedErrorCatalogue() throws Exception {
		Properties file = new Properties();
		file.load(getClass().getResourceAsStream("/config/exception/esb_exception.properties"));
		assertEquals(file.getProperty("E20007"), ESBErrorInfoLoader.singleton().getValue("E20007"));
	}

	@Test
	public void ejb() throws Exception {
		assertEquals("echo ejb", ESBDelegate.ejbDelegate(req("EDJ", "ejb")).getSjb());
		assertEquals("[EDJ:ejb]", got.toString());
	}

	/** Over RMI; a route on to an RMI registry where none listens ends in E10100. */
	@Test
	public void rmi() throws Exception {
		assertEquals("echo rmi", ESBDelegate.rmiDelegate(req("EDJ", "rmi")).getSjb());
		ServerSocket free = new ServerSocket(0);
		free.close();
		sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ip, port, jndi) values (?, 'EDFR', 'rmi', 'localhost', ?, 'esbRmiServer')",
				NODE, String.valueOf(free.getLocalPort()));
		route("EDRM", "EDFR", null, null);
		assertEquals("E10100", ESBDelegate.ejbDelegate(req("EDRM", "r")).getRepCode());
	}

	@Test
	public void hessian() throws Exception {
		ESBResponseEvent resp = ESBDelegate.hessianDelegate(req("EDJ", "hessian"));
		assertEquals("0", resp.getRepCode());
		assertEquals("echo hessian", resp.getSjb());
	}

	/** Callers at the same time each get their own answer. */
	@Test(timeout = 60000)
	public void jmsSync() throws Exception {
		final String[] answers = new String[4];
		Thread[] callers = new Thread[answers.length];
		for (int i = 0; i < callers.length; i++) {
			final int n = i;
			callers[i] = new Thread() {
				public void run() {
					answers[n] = ESBDelegate.jmsSyncDelegate(req("EDJ", "jms" + n)).getSjb();
				}
			};
			callers[i].start();
		}
		for (int i = 0; i < callers.length; i++) {
			callers[i].join();
			assertEquals("echo jms" + i, answers[i]);
		}
	}

	/** A reply that is not an object message ends the wait with E10280. */
	@Test(timeout = 60000)
	public void jmsSyncUnreadableReply() throws Exception {
		QueueConnection con = ((QueueConnectionFactory) new InitialContext().lookup(key("ctp.esb.jms.producer.factory")))
				.createQueueConnection();
		final QueueSession session = con.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		Queue queue = session.createQueue("EsbTextReplyQueue");
		new InitialContext().rebind("EsbTextReplyQueue", queue);
		session.createReceiver(queue).setMessageListener(new MessageListener() {
			public void onMessage(Message request) {
				try {
					TextMessage reply = session.createTextMessage("text");
					reply.setJMSCorrelationID(request.getJMSMessageID());
					session.createSender((Queue) request.getJMSReplyTo()).send(reply);
				} catch (JMSException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		con.start();
		Object saved = GatewayTestData.setKey("ctp.esb.jms.producer.syn_queue.name", "EsbTextReplyQueue");
		try {
			assertEquals("E10280", ESBDelegate.jmsSyncDelegate(req("EDJ", "jmst")).getRepCode());
		} finally {
			GatewayTestData.setKey("ctp.esb.jms.producer.syn_queue.name", saved);
			con.close();
		}
	}

	/** One way: the answer comes back as the reply transaction EDR. */
	@Test
	public void jmsAsync() throws Exception {
		assertEquals("1", ESBDelegate.jmsAsyncDelegate(req("EDJ", "jmsa")).getJmsMsgReplyMode());
		await("EDR:echo jmsa");
		assertTrue(got.contains("EDJ:jmsa"));
	}

	/** The socket resend path: the caller's route names the factory and queue. */
	@Test
	public void socketJms() throws Exception {
		ESBRequestEvent req = req("EDJ", "sjms");
		req.getRouterVo().setIp(key("ctp.esb.jms.producer.hostname.key"));
		req.getRouterVo().setXxFactory(key("ctp.esb.jms.producer.factory"));
		req.getRouterVo().setXxdlm(key("ctp.esb.jms.producer.asyn_queue.name"));
		ESBDelegate.socketJmsDelegate(req);
		await("EDR:echo sjms");
	}

	/** Short and long entry points; the ESB socket server takes the jslt3BizPackage envelope. */
	@Test
	public void socket() throws Exception {
		for (int i = 0; i < 2; i++) {
			String xml = "<jslt3BizPackage><identity><jydm>EDJ</jydm><swjgDm>" + UNIT + "</swjgDm></identity></jslt3BizPackage>";
			ESBRequestEvent req = req(null, (xml.length() + "      ").substring(0, 6) + xml);
			RouterInfoVO vo = req.getRouterVo();
			vo.setXydm("socket_short_com");
			vo.setIp(key("ctp.esb.socket.hostname.key"));
			vo.setPort(key("ctp.esb.socket.portname.key"));
			vo.setZdcssj(key("ctp.esb.socket.client.maxTimeout"));
			ESBResponseEvent resp = i == 0 ? ESBDelegate.socketShortConnDelegate(req) : ESBDelegate.socketLongConnDelegate(req);
			assertEquals("echo " + xml, resp.getSjb().substring(6));
		}
	}

	/** socket_short_sky: the answer is read to its end, however the server splits it. */
	@Test(timeout = 60000)
	public void socketShortSky() throws Exception {
		final ServerSocket peer = new ServerSocket(0);
		final StringBuffer answer = new StringBuffer();
		while (answer.length() < 3000) {
			answer.append("sky ");
		}
		new Thread() {
			public void run() {
				try {
					Socket s = peer.accept();
					s.getInputStream().read(new byte[100]);
					OutputStream out = s.getOutputStream();
					out.write(answer.substring(0, 100).getBytes());
					out.flush();
					Thread.sleep(200);
					out.write(answer.substring(100).getBytes());
					s.close();
					peer.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}.start();
		ESBRequestEvent req = req(null, "sky");
		RouterInfoVO vo = req.getRouterVo();
		vo.setXydm("socket_short_sky");
		vo.setIp("localhost");
		vo.setPort(String.valueOf(peer.getLocalPort()));
		vo.setZdcssj(key("ctp.esb.socket.client.maxTimeout"));
		assertEquals(answer.toString(), ESBDelegate.socketShortConnDelegate(req).getSjb());
	}

	/**
	 * socket_short_css: SocketServerManager, a program of its own (port 7013, agent
	 * ConcreteSocketSrvHandleAgent), hands each body to ConcreteSocketSrvHandle, whose NJMN01
	 * answers; a resend (0003) is only logged, its connection ended without an answer.
	 */
	@Test(timeout = 180000)
	public void socketShortCss() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("ctp.esb.socket.portname.key", "7013");
		settings.setProperty("ctp.esb.socket.implementation.class", ConcreteSocketSrvHandleAgent.class.getName());
		settings.setProperty("ctp.cfg.blh", "ctp-handler.xml,gateway-test-handler.xml");
		Process server = TestServer.program(new File("target/esb-socket-css.out"), SocketServerManager.class.getName(),
				new String[0], settings);
		try {
			Socket resend = null;
			while (resend == null) {
				try {
					resend = new Socket("localhost", 7013);
				} catch (ConnectException e) { // not yet listening
					Thread.sleep(200);
				}
			}
			resend.getOutputStream().write("000000150003abc".getBytes());
			assertEquals(-1, resend.getInputStream().read());
			resend.close();
			String[] packets = { "abc", "税款 100" };
			for (int i = 0; i < packets.length; i++) {
				ESBRequestEvent req = req(null, packets[i]);
				RouterInfoVO vo = req.getRouterVo();
				vo.setXydm("socket_short_css");
				vo.setIp("localhost");
				vo.setPort("7013");
				vo.setZdcssj(key("ctp.esb.socket.client.maxTimeout"));
				assertEquals("njmn " + packets[i], ESBDelegate.socketShortConnDelegate(req).getSjb());
			}
		} finally {
			server.destroy();
		}
	}

	/** MQ async, without and with signature, taken by the program's MQ listener to SkyJytyClBLH. */
	@Test
	public void mqAsync() throws Exception {
		ESBDelegate.mqAsyncDelegate(req("EDJ", "mqa"));
		ESBDelegate.mqAsyncWithSignDelegate(req("EDJ", "mqas"));
		await("SkyJytyClBLH:mqa");
		await("SkyJytyClBLH:mqas");
	}

	/** MQ sync, without and with signature: SkyYhdjkClBLH answers on the reply queue. */
	@Test
	public void mqSync() throws Exception {
		assertEquals("mq mqs", ESBDelegate.mqSyncDelegate(req("EDJ", "mqs")).getSjb());
		assertEquals("mq mqss", ESBDelegate.mqSyncWithSignDelegate(req("EDJ", "mqss")).getSjb());
	}

	/** MQ sync and async from a client in a JVM of its own (main below) reach the program's listeners. */
	@Test
	public void mqFromOtherJvm() throws Exception {
		File log = new File("target/mq-client.log");
		assertEquals(0, TestServer.program(log, getClass().getName(), new String[] { "jvm" }, null).waitFor());
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("answer: mq jvm"));
		await("SkyJytyClBLH:jvma");
	}

	/** The client of mqFromOtherJvm. */
	public static void main(String[] args) {
		System.out.println("answer: " + ESBDelegate.mqSyncWithSignDelegate(req("EDJ", args[0])).getSjb());
		ESBDelegate.mqAsyncDelegate(req("EDJ", args[0] + "a"));
		System.exit(0);
	}

	/**
	 * The hooks named in the route rewrite the request before and the answer after the BLH; a hook
	 * that fails stops the call with E30001.
	 */
	@Test
	public void hooks() throws Exception {
		assertEquals("echo pre h post", ESBDelegate.ejbDelegate(req("EDH", "h")).getSjb());
		assertEquals("E30001", ESBDelegate.ejbDelegate(req("EDQ", "q")).getRepCode());
		assertEquals("[EDH:pre h]", got.toString());
	}

	/** A route with EJB type "0" goes to the core facade EJB and its handler. */
	@Test
	public void coreFacade() throws Exception {
		assertEquals("core c", ESBDelegate.ejbDelegate(req("EDC", "c")).getSjb());
	}

	/** A route with another protocol goes on to the next hop (a socket peer here). */
	@Test
	public void nextHopByProtocol() throws Exception {
		final ServerSocket peer = new ServerSocket(0);
		sql("insert into t_jh_tx_jydlcs (jhdld, fwxh, xy_dm, ip, port, zdcssj) values (?, 'EDFS', 'socket_short_com', '127.0.0.1', ?, 10)",
				NODE, String.valueOf(peer.getLocalPort()));
		route("EDS", "EDFS", null, null);
		new Thread() {
			public void run() {
				try {
					Socket s = peer.accept();
					InputStream in = s.getInputStream();
					byte[] b = new byte[4];
					for (int n = 0; n < 4;) {
						n += in.read(b, n, 4 - n);
					}
					s.getOutputStream().write(("peer " + new String(b)).getBytes());
					s.close();
					peer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		assertEquals("peer next", ESBDelegate.ejbDelegate(req("EDS", "next")).getSjb());
	}

	/** A caller whose IP is not registered for its node is refused. */
	@Test
	public void unregisteredCallerRefused() throws Exception {
		ESBRequestEvent req = req("EDJ", "x");
		req.setBcjhdld(key("ctp.esb.bcjydld"));
		req.setCallerIP("192.0.2.1");
		try {
			CommControl.Comdelegate(req);
			fail();
		} catch (ESBBaseException e) {
			assertEquals("E20007", e.getErrorCode());
		}
		assertEquals("[]", got.toString());
	}

	private static ESBRequestEvent req(String jydm, String sjb) {
		ESBRequestEvent req = new ESBRequestEvent("", "", "");
		req.setJydm(jydm);
		req.setMbswjgdm(UNIT);
		req.setSjb(sjb);
		return req;
	}

	/** Route of a transaction for the unit from this node to node EDN, service fwxh. */
	private static void route(String jydm, String fwxh, String pre, String post) throws Exception {
		sql("insert into t_jh_tx_lu_jg (jydm, swjg_dm) values (?, ?)", jydm, UNIT);
		sql("insert into t_jh_tx_jhlu (xh, lzxh, jy_dm, swjg_dm, jhdld, xyjhdld, fwxh, jyqywcl, jyhywcl) values (?, 1, ?, ?, ?, ?, ?, ?, ?)",
				jydm, jydm, UNIT, key("ctp.esb.bcjydld"), NODE, fwxh, pre, post);
	}

	private static void await(String request) throws InterruptedException {
		for (int i = 0; i < 300 && !got.contains(request); i++) {
			Thread.sleep(100);
		}
		assertTrue(request + " not in " + got, got.contains(request));
	}

	private static String key(String key) {
		return ApplicationContext.singleton().getValueAsString(key);
	}

	private static void sql(String sql, String... params) throws Exception {
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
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
