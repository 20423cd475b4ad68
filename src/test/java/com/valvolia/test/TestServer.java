package com.valvolia.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import weblogic.Server;

/**
 * Starts the WebLogic stand-in once per test JVM, as the program starts, on a new database under
 * target/testdb, with the web module of the tests' application. Tests that need the running
 * program call start() first.
 */
public class TestServer {
	private static Server server;

	public static synchronized Server start() throws Exception {
		if (server == null) {
			File dir = new File("target/testdb");
			delete(dir);
			Properties settings = Server.loadSettings();
			settings.setProperty("db.dir", dir.getPath());
			// the tests' application: its Struts actions (src/test/webapp) over the module
			settings.setProperty("web.dir", "src/test/webapp," + settings.getProperty("web.dir"));
			server = new Server(settings);
			server.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.stop();
				}
			});
		}
		return server;
	}

	/**
	 * Runs mainClass with args in a JVM of its own, with this JVM's class path, as the README runs
	 * the other programs against the started server; its output goes to log. Keys of settings, if
	 * any, replace those of ctp_bootstrap.properties (a copy beside log, first on the class path).
	 */
	public static Process program(File log, String mainClass, String[] args, Properties settings) throws IOException {
		File dir = log.getAbsoluteFile().getParentFile();
		dir.mkdirs();
		String cp = System.getProperty("java.class.path");
		if (settings != null) {
			File conf = new File(dir, mainClass);
			conf.mkdirs();
			Properties p = new Properties();
			p.load(TestServer.class.getResourceAsStream("/ctp_bootstrap.properties"));
			p.putAll(settings);
			FileOutputStream out = new FileOutputStream(new File(conf, "ctp_bootstrap.properties"));
			p.store(out, null);
			out.close();
			cp = conf.getPath() + File.pathSeparator + cp;
		}
		List cmd = new ArrayList(Arrays.asList(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", cp, mainClass }));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
