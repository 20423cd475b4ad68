/*
 * Stand-in for the WebLogic server (main class weblogic.Server): the start of the program.
 * Settings: one file, weblogic-server.properties, read from the working directory when it is there,
 * else from the classpath (the shipped one is src/main/resources/weblogic-server.properties; its
 * comments list the keys). Start: the JNDI namespace of this JVM (weblogic.jndi) is served to
 * other JVMs on the t3 port (RMI), H2 TCP server (the database in place of Oracle), schema script
 * when the database is new; the namespace gets the data sources and the transaction service; an
 * embedded ActiveMQ broker (in place of WebLogic JMS and of the IBM MQ queue manager) starts and
 * the namespace gets its connection factories, queues and topics, then the home of each EJB 2.x
 * session bean (weblogic.ejb); then
 * each application lifecycle listener gets preStart, each message-driven bean listens on its
 * destination, the web module starts in an embedded Jetty, and each listener gets postStart.
 * Stop: "weblogic.Server stop" (asks the running server on its stop port), or the end of the JVM
 * (SIGTERM, Ctrl-C): the listeners get preStop, in reverse order, the web module and the
 * message-driven beans stop, the listeners get postStop, in reverse order, then the broker, the
 * t3 port and the H2 server stop.
 */
package weblogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.jms.Destination;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.tools.RunScript;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.ejb.MessageDrivenContainer;
import weblogic.ejb.SessionHome;
import weblogic.jdbc.ServerDataSource;
import weblogic.jms.ServerConnectionFactory;
import weblogic.jndi.WLContext;
import weblogic.jndi.WLInitialContextFactory;
import weblogic.transaction.ServerTransactionManager;

public class Server {

	/** The settings file, in the working directory or on the classpath. */
	public static final String SETTINGS = "weblogic-server.properties";

	private final Properties settings;

	private org.h2.tools.Server db;

	private BrokerService broker;

	/** Connection factory of the broker, for the message-driven beans. */
	private ServerConnectionFactory jmsFactory;

	private javax.jms.Connection mdbConnection;

	private final List mdbs = new ArrayList();

	private org.eclipse.jetty.server.Server web;

	private final List listeners = new ArrayList();

	private ApplicationLifecycleEvent event;

	private boolean stopped;

	public Server(Properties settings) {
		this.settings = settings;
	}

	/** No argument: run the server. "stop": stop the server running on this machine. */
	public static void main(String[] args) throws Exception {
		Properties settings = loadSettings();
		int stopPort = Integer.parseInt(get(settings, "server.stop.port"));
		if (args.length > 0 && "stop".equals(args[0])) {
			sendStop(stopPort);
			return;
		}
		ServerSocket stopSocket = new ServerSocket(stopPort, 5, InetAddress.getLoopbackAddress());
		final Server server = new Server(settings);
		Runtime.getRuntime().addShutdownHook(new Thread("server-stop") {
			public void run() {
				server.stop();
			}
		});
		try {
			server.start();
		} catch (Throwable e) {
			log("server start failed: " + e);
			e.printStackTrace();
			System.exit(1);
		}
		log("server running; stop with: java weblogic.Server stop (port " + stopPort + ")");
		waitForStop(stopSocket);
		System.exit(0);
	}

	public static Properties loadSettings() throws IOException {
		File file = new File(SETTINGS);
		InputStream in = file.isFile() ? new FileInputStream(file) : Server.class.getResourceAsStream("/" + SETTINGS);
		if (in == null) {
			throw new FileNotFoundException(SETTINGS + " is neither in the working directory nor on the classpath");
		}
		Properties p = new Properties();
		try {
			p.load(in);
		} finally {
			in.close();
		}
		log("settings: " + (file.isFile() ? file.getAbsolutePath() : Server.class.getResource("/" + SETTINGS)));
		return p;
	}

	/** Starts the database, binds the resources and starts the applications. */
	public void start() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, WLInitialContextFactory.class.getName());
		WLContext.serve(get("t3.host"), Integer.parseInt(get("t3.port")));
		log("JNDI served to other JVMs at t3://" + get("t3.host") + ":" + get("t3.port") + " (RMI)");
		startDatabase();
		bindResources();
		startJms();
		bindSessionBeans();
		startApplications();
	}

	/** Stops the applications and the database; once. */
	public synchronized void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		log("stopping");
		for (int i = listeners.size() - 1; i >= 0; i--) {
			callListener((ApplicationLifecycleListener) listeners.get(i), "preStop");
		}
		stopModules();
		for (int i = listeners.size() - 1; i >= 0; i--) {
			callListener((ApplicationLifecycleListener) listeners.get(i), "postStop");
		}
		if (broker != null) {
			try {
				broker.stop();
				broker.waitUntilStopped();
				log("JMS broker stopped");
			} catch (Exception e) {
				log("JMS broker stop failed: " + e);
			}
		}
		WLContext.unserve();
		if (db != null) {
			db.stop();
			log("H2 TCP server stopped");
		}
		log("stopped");
	}

	private void startDatabase() throws SQLException, IOException {
		db = org.h2.tools.Server.createTcpServer(new String[] { "-tcpPort", get("db.tcp.port"), "-baseDir",
				get("db.dir"), "-ifNotExists" }).start();
		log("H2 TCP server on port " + db.getPort() + ", database files in " + new File(get("db.dir")).getAbsolutePath());
		Connection con = DriverManager.getConnection(get("db.url"), get("db.user"), settings.getProperty("db.password", ""));
		try {
			String table = get("db.schema.table");
			ResultSet rs = con.getMetaData().getTables(null, null, table.toUpperCase(), null);
			boolean exists = rs.next();
			rs.close();
			if (exists) {
				log("database " + get("db.url") + " has table " + table + ": schema present");
				return;
			}
			String script = get("db.schema.script");
			InputStream in = Server.class.getResourceAsStream(script);
			if (in == null) {
				log("database " + get("db.url") + " is new, but schema script " + script
						+ " is not on the classpath: database left empty");
				return;
			}
			log("database " + get("db.url") + " is new: running " + script);
			try {
				RunScript.execute(con, new InputStreamReader(in, "UTF-8"));
			} catch (SQLException e) {
				log("schema script " + script + " failed; remove " + get("db.dir") + " to start again from an empty database");
				throw e;
			} finally {
				in.close();
			}
			log("schema created");
		} finally {
			con.close();
		}
	}

	/**
	 * Binds, in the JNDI namespace of this JVM: each data source (datasource.ID.*) at its name and
	 * at java:comp/env/ + its name; the transaction service at each name of transaction.jndi.
	 */
	private void bindResources() throws NamingException {
		Context ctx = new InitialContext();
		for (Iterator it = ids("datasource.", ".jndi").iterator(); it.hasNext();) {
			String p = "datasource." + it.next() + ".";
			String name = get(p + "jndi");
			ServerDataSource ds = new ServerDataSource(name, get(p + "url"), get(p + "user"),
					settings.getProperty(p + "password", ""));
			ctx.rebind(name, ds);
			ctx.rebind("java:comp/env/" + name, ds);
			log("bound data source " + name + " (also java:comp/env/" + name + "): " + get(p + "url"));
		}
		ServerTransactionManager tm = ServerTransactionManager.getInstance();
		tm.setDefaultTimeout(Integer.parseInt(get("transaction.timeout")));
		String[] names = list("transaction.jndi");
		for (int i = 0; i < names.length; i++) {
			ctx.rebind(names[i], tm);
			log("bound transaction service " + names[i]);
		}
		ctx.close();
	}

	/**
	 * Starts the embedded JMS broker (non-persistent) with a connector at jms.url, and one at
	 * mq.url for the MQ clients (the queue manager stand-in, com.ibm.mq), and binds a connection
	 * factory of jms.url at each name of jms.factories, and the queue or topic of each
	 * name of jms.queues and jms.topics at that name.
	 */
	private void startJms() throws Exception {
		String url = get("jms.url");
		broker = new BrokerService();
		broker.setBrokerName(settings.getProperty("server.name", "server"));
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.setDataDirectoryFile(new File(get("db.dir"), "activemq-data"));
		broker.addConnector(url);
		broker.addConnector(get("mq.url"));
		broker.start();
		broker.waitUntilStarted();
		log("JMS broker (ActiveMQ, non-persistent) on " + url + ", for MQ clients also on " + get("mq.url"));
		jmsFactory = new ServerConnectionFactory(url);
		Context ctx = new InitialContext();
		String[] names = list("jms.factories");
		for (int i = 0; i < names.length; i++) {
			ctx.rebind(names[i], new ServerConnectionFactory(url));
			log("bound JMS connection factory " + names[i]);
		}
		names = list("jms.queues");
		for (int i = 0; i < names.length; i++) {
			ctx.rebind(names[i], new ActiveMQQueue(names[i]));
			log("bound JMS queue " + names[i]);
		}
		names = list("jms.topics");
		for (int i = 0; i < names.length; i++) {
			ctx.rebind(names[i], new ActiveMQTopic(names[i]));
			log("bound JMS topic " + names[i]);
		}
		ctx.close();
	}

	/**
	 * Binds the home of each EJB 2.x session bean (ejb.ID.*): a proxy of its home interface at its
	 * JNDI name.
	 */
	private void bindSessionBeans() throws NamingException {
		Context ctx = new InitialContext();
		for (Iterator it = ids("ejb.", ".jndi").iterator(); it.hasNext();) {
			String p = "ejb." + it.next() + ".";
			String name = get(p + "jndi");
			try {
				Object home = SessionHome.deploy(name, Class.forName(get(p + "home")), Class.forName(get(p + "bean")),
						!"bean".equals(settings.getProperty(p + "transaction", "container").trim()),
						Integer.parseInt(settings.getProperty(p + "timeout", "0").trim()));
				ctx.rebind(name, home);
				log("bound EJB home " + name + ": " + get(p + "bean"));
			} catch (Throwable e) {
				log("EJB " + name + " not deployed: " + e);
				e.printStackTrace();
			}
		}
		ctx.close();
	}

	/**
	 * Makes each message-driven bean (mdb.ID.*) the listener of its destination (a JNDI name of
	 * jms.queues or jms.topics), on one connection.
	 */
	private void deployMessageDrivenBeans() throws Exception {
		TreeSet ids = ids("mdb.", ".bean");
		if (ids.isEmpty()) {
			return;
		}
		Context ctx = new InitialContext();
		mdbConnection = jmsFactory.createConnection();
		for (Iterator it = ids.iterator(); it.hasNext();) {
			String id = (String) it.next();
			String p = "mdb." + id + ".";
			try {
				mdbs.add(MessageDrivenContainer.deploy(id, Class.forName(get(p + "bean")),
						!"bean".equals(settings.getProperty(p + "transaction", "container").trim()), mdbConnection,
						(Destination) ctx.lookup(get(p + "destination"))));
				log("message-driven bean " + get(p + "bean") + " listens on " + get(p + "destination"));
			} catch (Throwable e) {
				log("message-driven bean " + id + " not deployed: " + e);
				e.printStackTrace();
			}
		}
		mdbConnection.start();
		ctx.close();
	}

	/**
	 * Serves the web module (directories web.dir: a file is served from the first that holds it)
	 * in an embedded Jetty on web.port at context path web.context, classes from this JVM's class
	 * path first, with JSP support; the tag library descriptors (META-INF) of the class path jars
	 * whose paths match web.tld.jars count as deployed with the module.
	 */
	private void startWeb() throws Exception {
		String[] dirNames = list("web.dir");
		List dirs = new ArrayList();
		for (int i = 0; i < dirNames.length; i++) {
			File dir = locate(dirNames[i]);
			if (dir == null) {
				log("web module directory " + dirNames[i] + " not found");
			} else {
				dirs.add(dir.getAbsolutePath());
			}
		}
		if (dirs.isEmpty()) {
			log("web module not started: no directory of web.dir found");
			return;
		}
		int port = Integer.parseInt(get("web.port"));
		String path = settings.getProperty("web.context", "/").trim();
		web = new org.eclipse.jetty.server.Server(port);
		WebAppContext app = new WebAppContext();
		app.setBaseResource(new ResourceCollection((String[]) dirs.toArray(new String[dirs.size()])));
		app.setContextPath(path);
		app.setParentLoaderPriority(true);
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", settings.getProperty("web.tld.jars", ""));
		app.addBean(new ServletContextHandler.Initializer(app, new JettyJasperInitializer()), true);
		// As a WebLogic web module whose input charset is its pages' (UTF-8): a request naming no
		// charset is read as UTF-8 before any parameter is (form body; query strings are UTF-8);
		// a header value beyond ISO-8859-1 (a Chinese file name) goes out as its UTF-8 bytes
		HandlerWrapper utf8 = new HandlerWrapper() {
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException {
				if (request.getCharacterEncoding() == null) {
					request.setCharacterEncoding("UTF-8");
				}
				super.handle(target, base, request, new HttpServletResponseWrapper(response) {
					public void setHeader(String name, String value) {
						super.setHeader(name, bytes(value));
					}

					public void addHeader(String name, String value) {
						super.addHeader(name, bytes(value));
					}
				});
			}

			private String bytes(String value) {
				return value == null || value.equals(new String(value.getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.ISO_8859_1)) ? value : new String(value.getBytes(StandardCharsets.UTF_8),
						StandardCharsets.ISO_8859_1);
			}
		};
		utf8.setHandler(app);
		web.setHandler(utf8);
		web.start();
		log("web module " + dirs + " at http://localhost:" + port + path);
	}

	/**
	 * The directory dirName: as given when it exists (relative: to the working directory), else
	 * under the nearest directory above the settings file (read from the class path) that holds
	 * it, as the project directory above target/classes or src/main/resources; null if none.
	 */
	private static File locate(String dirName) {
		File dir = new File(dirName);
		if (dir.isDirectory() || dir.isAbsolute()) {
			return dir.isDirectory() ? dir : null;
		}
		URL url = Server.class.getResource("/" + SETTINGS);
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		for (File up = new File(url.getPath()).getParentFile(); up != null; up = up.getParentFile()) {
			if (new File(up, dirName).isDirectory()) {
				return new File(up, dirName);
			}
		}
		return null;
	}

	/** Stops the web module and the message-driven beans. */
	private void stopModules() {
		if (web != null) {
			try {
				web.stop();
				log("web module stopped");
			} catch (Exception e) {
				log("web module stop failed: " + e);
			}
		}
		if (mdbConnection != null) {
			try {
				mdbConnection.close();
			} catch (Exception e) {
				log("JMS connection of the message-driven beans not closed: " + e);
			}
			for (int i = 0; i < mdbs.size(); i++) {
				((MessageDrivenContainer) mdbs.get(i)).remove();
			}
			log("message-driven beans stopped");
		}
	}

	private void startApplications() throws Exception {
		event = new ApplicationLifecycleEvent(settings.getProperty("server.name", "server"));
		String[] names = list("listeners");
		for (int i = 0; i < names.length; i++) {
			try {
				listeners.add((ApplicationLifecycleListener) Class.forName(names[i]).newInstance());
			} catch (Throwable e) {
				log("listener " + names[i] + " not loaded: " + e);
				e.printStackTrace();
			}
		}
		for (int i = 0; i < listeners.size(); i++) {
			callListener((ApplicationLifecycleListener) listeners.get(i), "preStart");
		}
		deployMessageDrivenBeans();
		startWeb();
		for (int i = 0; i < listeners.size(); i++) {
			callListener((ApplicationLifecycleListener) listeners.get(i), "postStart");
		}
	}

	private void callListener(ApplicationLifecycleListener l, String step) {
		log(l.getClass().getName() + "." + step);
		try {
			if (step.equals("preStart")) {
				l.preStart(event);
			} else if (step.equals("postStart")) {
				l.postStart(event);
			} else if (step.equals("preStop")) {
				l.preStop(event);
			} else {
				l.postStop(event);
			}
		} catch (Throwable e) {
			log(l.getClass().getName() + "." + step + " failed: " + e);
			e.printStackTrace();
		}
	}

	/** Waits for a line "stop" on the stop port. */
	private static void waitForStop(ServerSocket stopSocket) throws IOException {
		while (true) {
			Socket s = stopSocket.accept();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line = in.readLine();
				if (line != null && line.trim().equals("stop")) {
					Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
					out.write("stopping\n");
					out.flush();
					log("stop requested");
					return;
				}
			} finally {
				s.close();
			}
		}
	}

	private static void sendStop(int port) throws IOException {
		Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
			out.print("stop\n");
			out.flush();
			String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			log("server on port " + port + ": " + answer);
		} finally {
			s.close();
		}
	}

	private String get(String key) {
		return get(settings, key);
	}

	private static String get(Properties settings, String key) {
		String value = settings.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			throw new IllegalArgumentException("setting " + key + " missing in " + SETTINGS);
		}
		return value.trim();
	}

	/** The IDs of the keys PREFIX + ID + SUFFIX, sorted. */
	private TreeSet ids(String prefix, String suffix) {
		TreeSet ids = new TreeSet();
		for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(prefix) && key.endsWith(suffix)) {
				ids.add(key.substring(prefix.length(), key.length() - suffix.length()));
			}
		}
		return ids;
	}

	/** A comma list setting; none when missing. */
	private String[] list(String key) {
		List list = new ArrayList();
		String[] parts = settings.getProperty(key, "").split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				list.add(parts[i].trim());
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	static void log(String message) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " [weblogic.Server] "
				+ message);
	}
}
