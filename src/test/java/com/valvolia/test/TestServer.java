package com.valvolia.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import weblogic.Server;

/**
 * Starts the WebLogic stand-in once per test JVM, as the program starts, on a new database under
 * target/testdb. Tests that need the running program call start() first.
 */
public class TestServer {
	private static Server server;

	public static synchronized Server start() throws Exception {
		if (server == null) {
			File dir = new File("target/testdb");
			delete(dir);
			Properties settings = Server.loadSettings();
			settings.setProperty("db.dir", dir.getPath());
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
	 * the other programs against the started server; its output goes to log.
	 */
	public static Process program(File log, String mainClass, String[] args) throws IOException {
		List cmd = new ArrayList(Arrays.asList(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), mainClass }));
		cmd.addAll(Arrays.asList(args));
		log.getAbsoluteFile().getParentFile().mkdirs();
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
