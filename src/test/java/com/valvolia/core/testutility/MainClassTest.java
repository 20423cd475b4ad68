package com.valvolia.core.testutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MainClassTest {

	/**
	 * "MainClass start" and "MainClass stop" run as two commands in a directory holding
	 * config.properties; the stop ends the run before its period (1 minute) is over.
	 */
	@Test
	public void startThenStop() throws Exception {
		File dir = Files.createTempDirectory("loadtest").toFile();
		FileOutputStream cfg = new FileOutputStream(new File(dir, "config.properties"));
		cfg.write(("period=1\nthreads=3\nclassName=" + MyProcessor.class.getName()
				+ "\ncontrolport=16789\n").getBytes("ISO-8859-1"));
		cfg.close();
		File out = new File(dir, "out.txt");
		Process start = command(dir, "start").redirectOutput(out).start();
		for (int i = 0; !listening(16789); i++) {
			assertTrue("control port not open", i < 100);
			Thread.sleep(100);
		}
		assertEquals(0, command(dir, "stop").start().waitFor());
		assertTrue("still running", start.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, start.exitValue());
		assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("模拟运行次数: "));
	}

	private static ProcessBuilder command(File dir, String arg) {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-cp", System.getProperty("java.class.path"), MainClass.class.getName(), arg)
				.directory(dir).redirectErrorStream(true);
	}

	/** The control listener drops a connection that sends nothing. */
	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
