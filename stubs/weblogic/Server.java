/*
 * Stand-in for the WebLogic server (main class weblogic.Server): the start of the program.
 * Settings: one file, weblogic-server.properties, read from the working directory when it is there,
 * else from the classpath (the shipped one is src/main/resources/weblogic-server.properties; its
 * comments list the keys). Start: H2 TCP server (the database in place of Oracle), schema script
 * when the database is new, then the JNDI namespace of this JVM (weblogic.jndi) gets the data
 * sources and the transaction service, then each application lifecycle listener gets preStart and
 * postStart. Stop: "weblogic.Server stop" (asks the running server on its stop port), or the end of
 * the JVM (SIGTERM, Ctrl-C): the listeners get preStop and postStop, in reverse order, and the H2
 * server stops.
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
import java.net.ServerSocket;
import java.net.Socket;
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

import org.h2.tools.RunScript;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.jdbc.ServerDataSource;
import weblogic.jndi.WLInitialContextFactory;
import weblogic.transaction.ServerTransactionManager;

public class Server {

	/** The settings file, in the working directory or on the classpath. */
	public static final String SETTINGS = "weblogic-server.properties";

	private final Properties settings;

	private org.h2.tools.Server db;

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
		startDatabase();
		bindResources();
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
		for (int i = listeners.size() - 1; i >= 0; i--) {
			callListener((ApplicationLifecycleListener) listeners.get(i), "postStop");
		}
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
		TreeSet ids = new TreeSet();
		for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("datasource.") && key.endsWith(".jndi")) {
				ids.add(key.substring("datasource.".length(), key.length() - ".jndi".length()));
			}
		}
		for (Iterator it = ids.iterator(); it.hasNext();) {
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

	private void startApplications() {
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
