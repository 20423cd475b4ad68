package com.valvolia.test;

import java.io.File;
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

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
