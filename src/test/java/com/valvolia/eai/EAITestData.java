/*
 * Builds the application the EAI tests run against. make() starts the shared server, adds the EAI
 * user rows once, and puts extra config entries into ApplicationContext's private contextPool map
 * through reflection, each guarded by a lookup of a test key so repeated calls only reload what is
 * missing. EchoBLH answers EchoReqEvent with EchoResEvent, CoreHandler passes documents to the
 * core, and RmiHandler returns the request's map. SocketAgent sends one line over a shared
 * SocketPoolManager to the server startPeer() opens. rows() and exec() each open and close their
 * own connection from the "ctpds" data source.
 */
package com.valvolia.eai;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.jdom.Document;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.ConfigContext;
import com.valvolia.core.config.ConfigProperties;
import com.valvolia.core.config.RMISrvHandlerConfigLoader;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.utility.SHAUtil;
import com.valvolia.eai.client.agent.AbstractSocketCltAgent;
import com.valvolia.eai.client.pool.SocketConnctionObject;
import com.valvolia.eai.client.pool.SocketPoolManager;
import com.valvolia.eai.comm.BaseEAIHandler;
import com.valvolia.eai.comm.EAIHandlerConfigLoader;
import com.valvolia.eai.config.ClientAgentConfigLoader;
import com.valvolia.eai.config.CltAgentConfig;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;
import com.valvolia.eai.server.rmiserver.RMIBizLogicHandler;
import com.valvolia.test.TestServer;

/**
 * The application of the EAI tests: an EAI request/response pair, a core BLH answering
 * "<deal method> <msg>", an EAI handler calling the core, a socket client agent and an RMI
 * handler, registered beside the program's (src/test/resources/config/{handler,eai,rmi}/*-test-*),
 * and the EAI user "eai" (password "eai") of ctp.eai.defaut* and config/eai/eaiServer.xml.
 */
public class EAITestData {

	public static class EchoReqEvent extends EAIRequestEvent {
		/**
		 * Filled from the request document's cell named msg; the socket server test sends "hello"
		 * there and expects it back inside retMsg.
		 */
		private String msg;

		public EchoReqEvent(String bizLHName, String channelType, String sessionID) {
			super(bizLHName, channelType, sessionID);
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public static class EchoResEvent extends EAIResponseEvent {
		private String retMsg;

		public EchoResEvent(String sessionID, String channelType) {
			super(sessionID, channelType);
		}

		public String getRetMsg() {
			return retMsg;
		}

		public void setRetMsg(String retMsg) {
			this.retMsg = retMsg;
		}
	}

	/** Core BLH EaiEchoBLH. */
	public static class EchoBLH extends BaseBizLogicHandler {
		/**
		 * Returns null for every request, with no checks of its own.
		 */
		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		/**
		 * Copies session id and channel type from the request so the answer carries them; the cast
		 * means any other request class fails with ClassCastException.
		 */
		protected ResponseEvent performTask(RequestEvent req, Connection conn) {
			EchoResEvent res = new EchoResEvent(req.getSessionID(), req.getChannelType());
			// Joins deal method and msg with one space, e.g. dealMethod "sock" and msg "hello"
			// give "sock hello", the value EAISocketServerTest asserts.
			res.setRetMsg(req.getDealMethod() + " " + ((EchoReqEvent) req).getMsg());
			return res;
		}
	}

	/** EAI handler EaiCoreTest: the document goes to the core BLH it names. */
	public static class CoreHandler extends BaseEAIHandler {
		protected Document performTask(Document xmlData) throws com.valvolia.core.exception.TaxBaseBizException {
			return callCore(xmlData);
		}
	}

	/** RMI handler EaiRmiTest: answers the request's map. */
	public static class RmiHandler extends RMIBizLogicHandler {
		protected RMIResponseEvent validateData(RMIRequestEvent req) {
			return null;
		}

		protected RMIResponseEvent performTask(RMIRequestEvent req) {
			RMIResponseEvent res = new RMIResponseEvent(req.getSessionID(), req.getChannelType());
			// The response map is the request's own map, so a caller can compare what it sent with
			// what came back.
			res.setRespMapParam(req.getReqMapParam());
			return res;
		}
	}

	/** Client agent of client.eaiTest.0001: one line out, one line back, on a pooled socket. */
	public static class SocketAgent extends AbstractSocketCltAgent {
		/**
		 * Shared by every SocketAgent; only the first agent's config decides server, port and pool
		 * sizes, and later configs leave it as it is.
		 */
		private static SocketPoolManager pool;

		public SocketAgent(CltAgentConfig cfg) {
			// Locking on the class keeps two agents built at once from each creating a pool.
			synchronized (SocketAgent.class) {
				if (pool == null) {
					pool = new SocketPoolManager(cfg.getServerName(), cfg.getListenPort(), cfg.getMinConnection(),
							cfg.getMaxConnection(), cfg.getMaxTimeout());
				}
			}
		}

		/**
		 * Sends the encoded request as one line and decodes the single line read back; the finally
		 * returns the socket to the pool even when reading, decoding or the cast fails, and any
		 * exception leaves as IllegalStateException.
		 */
		public EAIResponseEvent performTask(EAIRequestEvent request) {
			try {
				SocketConnctionObject so = (SocketConnctionObject) pool.getConnection();
				try {
					PrintWriter out = new PrintWriter(so.getOutputStream(), true);
					out.println(encode(request));
					// If the peer closes before answering, readLine gives null and the
					// StringBuffer constructor throws NullPointerException, which the catch wraps;
					// e.g. msg "hi" comes back as retMsg "peer:hi" from startPeer's server.
					EchoResEvent res = (EchoResEvent) decode(new StringBuffer(
							new BufferedReader(new InputStreamReader(so.getInputStream())).readLine()));
					// decode has no session id, so the request's is set here.
					res.setSessionID(request.getSessionID());
					return res;
				} finally {
					pool.freeConnection(so);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public StringBuffer encode(EAIRequestEvent request) {
			// Only msg goes on the wire; the cast requires an EchoReqEvent.
			return new StringBuffer(((EchoReqEvent) request).getMsg());
		}

		public EAIResponseEvent decode(StringBuffer text) {
			// The channel type is fixed here; performTask fills in the session id.
			EchoResEvent res = new EchoResEvent(null, "CHANEL_EAI");
			res.setRetMsg(text.toString());
			return res;
		}
	}

	/** Port of the third party the socket agent calls (config/eai/eai-test-client.xml). */
	static final int PEER_PORT = 7141;

	/**
	 * Read and set only inside synchronized startPeer, so the port is bound at most once per JVM.
	 */
	private static boolean peerStarted;

	/**
	 * Starts the program, makes the EAI user and (again after a reload) registers the test
	 * BLH, EAI handler, client agent and RMI handler beside the program's.
	 */
	static synchronized void make() throws Exception {
		// Runs first, because the data source looked up by rows() and exec() belongs to the
		// started server.
		TestServer.start();
		// The user rows are inserted only when the user code is absent, so a second make() does
		// not duplicate them.
		if (rows("select count(*) from T_DM_GY_SWRY where SWRY_DM = '94100000001'") == 0) {
			exec("insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('94100000000', 'EAI测试局', null, '0')");
			exec("insert into T_DM_GY_SWRY (SWRY_DM, MC, SWJG_DM, SWRY_GH, USERPASSWORD) values ('94100000001', 'eai', '94100000000', 'eai', '"
					+ SHAUtil.encrypt("eai") + "')");
		}
		ApplicationContext ctx = ApplicationContext.singleton();
		if (ctx.getValue(ApplicationContext.BLH_FILE, "EaiEchoBLH") == null) {
			// Rebuilds the whole list: the program's files for the key plus the test file, split
			// on commas with surrounding spaces removed, e.g. "a.xml , b.xml" plus
			// ",eai-test-handler.xml" gives three names; the result replaces the pool entry.
			pool().put(ApplicationContext.BLH_FILE, new ConfigContext().loadConfigData(
					(files(ApplicationContext.BLH_FILE) + ",eai-test-handler.xml").split(" *, *")));
		}
		if (ctx.getValue("ctp.eai.eaihandler", "EaiCoreTest") == null) {
			pool().put("ctp.eai.eaihandler", new EAIHandlerConfigLoader().loadConfigData(
					(files("ctp.eai.eaihandler") + ",config/eai/eai-test-handler.xml").split(" *, *")));
		}
		if (ctx.getValue("ctp.cft.rmiSrvHandler", "EaiRmiTest") == null) {
			pool().put("ctp.cft.rmiSrvHandler", new RMISrvHandlerConfigLoader().loadConfigData(
					(files("ctp.cft.rmiSrvHandler") + ",config/rmi/rmi-test-handler.xml").split(" *, *")));
		}
		// the program's client list is empty; the loader reads one file
		if (ctx.getValue("ctp.eai.client", "client.eaiTest.0001") == null) {
			pool().put("ctp.eai.client", new ClientAgentConfigLoader().loadConfigData(
					new String[] { "config/eai/eai-test-client.xml" }));
		}
	}

	/** The third party of the socket agent: answers each line with "peer:" and the line. */
	static synchronized void startPeer() throws IOException {
		if (peerStarted) {
			return;
		}
		// Bound on the calling thread, so a bind failure reaches the caller as IOException before
		// peerStarted is set.
		final java.net.ServerSocket server = new java.net.ServerSocket(PEER_PORT);
		Thread accept = new Thread("eai-test-peer") {
			public void run() {
				// Each accepted socket gets its own thread, so pooled connections kept open are
				// served side by side; the loop ends only when accept throws.
				while (true) {
					try {
						final java.net.Socket s = server.accept();
						new Thread() {
							public void run() {
								try {
									BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
									PrintWriter out = new PrintWriter(s.getOutputStream(), true);
									// Answers until the client closes its side, then closes;
									// autoflush sends each line at once.
									for (String line = in.readLine(); line != null; line = in.readLine()) {
										out.println("peer:" + line);
									}
									s.close();
								} catch (IOException e) {
								}
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		// A daemon thread does not keep the JVM alive, and the handler threads it creates inherit
		// daemon status.
		accept.setDaemon(true);
		accept.start();
		peerStarted = true;
	}

	/** Sets a bootstrap key (null: removes it); returns its former value. */
	static Object setKey(String key, Object value) throws Exception {
		return value == null ? pool().remove(key) : pool().put(key, value);
	}

	static int rows(String sql) throws Exception {
		// Reads column 1 of the first row, so the query must return at least one row, such as a
		// count(*).
		Connection con = connection();
		try {
			java.sql.ResultSet rs = con.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	private static void exec(String sql) throws Exception {
		Connection con = connection();
		try {
			con.createStatement().executeUpdate(sql);
		} finally {
			con.close();
		}
	}

	private static Connection connection() throws Exception {
		// Each call looks up the data source and opens a new connection the caller must close.
		return ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
	}

	private static String files(String key) {
		// The comma-separated file list the program configured under this key.
		return ConfigProperties.getInstance().getValue(key);
	}

	private static Map pool() throws Exception {
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		// Static field, so get takes null; the live map is returned, and puts into it change what
		// ApplicationContext.getValue returns.
		return (Map) f.get(null);
	}
}
