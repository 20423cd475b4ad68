/*
 * Checks the program's start-up of Manager classes. The first test looks in the system log and
 * expects exactly one line per configured manager since this JVM began, and checks the effects of
 * the real managers. The other tests put stub managers into ApplicationContext's private
 * contextPool through reflection and call the start entry points directly. Before each test,
 * swapStartKeys takes out every initapp key and ctp.singleAppSrvStart and clears the isStartup
 * flags of ApplicationManager and ApplicationManagerForApp. After each test, restoreStartKeys puts
 * the saved keys back and sets both flags to true.
 */
package com.valvolia.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.impl.SchedulerRepository;

import com.valvolia.cssesb.config.ESBAppListener;
import com.valvolia.test.TestServer;

/** The program's start runs each configured Manager once; the start's branches. */
public class StartTest {

	/** Managers for the branch tests: each run is recorded by class name. */
	public static class Runs implements Manager {
		static List ran = new ArrayList();

		public void runJob() {
			ran.add(getClass().getSimpleName());
		}
	}

	public static class RunsForApp extends Runs {
	}

	/**
	 * Throws from runJob, so the start must log the failure and still run the managers after it.
	 */
	public static class Fails implements Manager {
		public void runJob() {
			throw new IllegalStateException("test manager fails");
		}
	}

	/** Fails in its static initializer, as MemDBStartManager's memory DB does without its settings. */
	public static class FailsToLoad implements Manager {
		static {
			// A static initializer must be able to complete normally to compile, and the
			// always-true if allows that; loading the class then fails with
			// ExceptionInInitializerError.
			if (true) {
				throw new IllegalStateException("test manager fails to load");
			}
		}

		public void runJob() {
		}
	}

	/**
	 * Holds the start keys taken out of the pool before the test, for putting back afterwards.
	 */
	private Map saved;

	private StringWriter log = new StringWriter();

	private WriterAppender appender = new WriterAppender(new SimpleLayout(), log);

	/** The start keys of the configuration are swapped for the test's own, and put back after. */
	@Before
	public void swapStartKeys() throws Exception {
		// The server is started first, so the keys saved below are the ones the program started
		// with.
		TestServer.start();
		saved = removeStartKeys();
		// Clearing both isStartup flags lets startupSys and the listeners run the managers again.
		setStarted(false);
		Runs.ran.clear();
		Logger.getLogger("system").addAppender(appender);
	}

	@After
	public void restoreStartKeys() throws Exception {
		Logger.getLogger("system").removeAppender(appender);
		// The test's own keys are removed before the saved ones are put back, so no stub class
		// name is left in the pool.
		removeStartKeys();
		pool().putAll(saved);
		// Both flags are set to true so that nothing later starts the managers a second time.
		setStarted(true);
	}

	@Test
	public void programStartRanEachConfiguredManagerOnce() throws Exception {
		Map managers = new HashMap();
		for (Iterator it = saved.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// "ctp.singleAppSrv.initapp" does not contain "ctp.initapp", so each key falls into
			// exactly one branch. Two keys naming the same class produce one map entry.
			if (key.indexOf("ctp.initapp") != -1) {
				managers.put("managerClassName:" + ((String) saved.get(key)).trim(), key);
			} else if (key.indexOf("ctp.singleAppSrv.initapp") != -1) {
				managers.put("managerForAppClassName:" + ((String) saved.get(key)).trim(), key);
			}
		}
		assertTrue(managers.size() > 0);
		for (Iterator it = managers.keySet().iterator(); it.hasNext();) {
			String line = (String) it.next();
			// The map key is the suffix of a log line, and each must appear exactly once since
			// this JVM started.
			assertEquals(line, 1, linesOfThisRun(line));
		}
		// effects: memory DB made, Quartz scheduler running, workflow engine started
		DriverManager.getConnection("jdbc:h2:mem:lightningboard;IFEXISTS=TRUE", "sa", "").close();
		assertTrue(SchedulerRepository.getInstance().lookup("CtpQuartzScheduler").isStarted());
		// StartWorkflow's private static started flag is read through reflection.
		Field started = Class.forName("com.cssnet.workflow.StartWorkflow").getDeclaredField("started");
		started.setAccessible(true);
		assertEquals(Boolean.TRUE, started.get(null));
	}

	@Test
	public void failingManagerIsLoggedAndTheOthersStillRun() throws Exception {
		// The order is: failing in runJob, failing on load, a class that does not exist, and a
		// working stub last. The working stub must still run.
		pool().put("ctp.initapp.1", Fails.class.getName());
		pool().put("ctp.initapp.2", FailsToLoad.class.getName());
		pool().put("ctp.initapp.3", "com.valvolia.NoSuchManager");
		pool().put("ctp.initapp.4", Runs.class.getName());
		ApplicationManager.startupSys();
		// startupSys is called twice, but "[Runs]" holds one entry, so the second call runs
		// nothing.
		ApplicationManager.startupSys();
		assertEquals("[Runs]", Runs.ran.toString());
		String text = log.toString();
		assertTrue(text, text.indexOf("ERROR - 启动Manager失败:" + Fails.class.getName()) != -1);
		assertTrue(text, text.indexOf("ERROR - 启动Manager失败:" + FailsToLoad.class.getName()) != -1);
		assertTrue(text, text.indexOf("ERROR - 启动Manager失败:com.valvolia.NoSuchManager") != -1);
	}

	@Test
	public void singleAppSrvStartRunsTheSingleServerSetOnly() throws Exception {
		pool().put("ctp.initapp.1", Runs.class.getName());
		pool().put("ctp.singleAppSrv.initapp.1", RunsForApp.class.getName());
		// The spaces around "1" are deliberate: the value is still treated as single-server start.
		pool().put("ctp.singleAppSrvStart", " 1 ");
		// Three entry points are called, yet only RunsForApp runs and it runs once; Runs, from the
		// ordinary set, never runs.
		new JSLTAppListener().postStart(null);
		new ApplicationServlet().init();
		new ESBAppListener().postStart(null);
		assertEquals("[RunsForApp]", Runs.ran.toString());
	}

	@Test
	public void servletStartRunsTheManagersOnce() throws Exception {
		pool().put("ctp.initapp.1", Runs.class.getName());
		pool().put("ctp.singleAppSrv.initapp.1", RunsForApp.class.getName());
		// With "0", the servlet and the JSLT listener between them run only the ordinary set, and
		// they run it once.
		pool().put("ctp.singleAppSrvStart", "0");
		new ApplicationServlet().init();
		new JSLTAppListener().postStart(null);
		assertEquals("[Runs]", Runs.ran.toString());
	}

	private static Map removeStartKeys() throws Exception {
		Map removed = new HashMap();
		// The key set is copied first because removing from the pool while iterating its own key
		// set would throw ConcurrentModificationException.
		for (Iterator it = new ArrayList(pool().keySet()).iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Matching on "initapp" catches both the ordinary and the single-server keys.
			if (key.indexOf("initapp") != -1 || key.equals("ctp.singleAppSrvStart")) {
				removed.put(key, pool().remove(key));
			}
		}
		return removed;
	}

	static Map pool() throws Exception {
		// singleton() is called first so the static pool is filled before it is read.
		ApplicationContext.singleton();
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		return (Map) f.get(null);
	}

	private static void setStarted(boolean started) throws Exception {
		// Both classes keep their own static isStartup flag, and both are set.
		Class[] managers = { ApplicationManager.class, ApplicationManagerForApp.class };
		for (int i = 0; i < managers.length; i++) {
			Field f = managers[i].getDeclaredField("isStartup");
			f.setAccessible(true);
			f.set(null, Boolean.valueOf(started));
		}
	}

	/** Lines of the program's system log (logs/system.log, working directory) written since this JVM began. */
	private static int linesOfThisRun(String text) throws Exception {
		// Log lines stamped before this time, left by earlier runs, are not counted.
		long since = ManagementFactory.getRuntimeMXBean().getStartTime();
		// The pattern is 23 characters long, which matches the substring(0, 23) taken from each
		// line.
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		// The rotated file is read as well, so lines that have rolled over are still counted.
		String[] files = { "logs/system.log.1", "logs/system.log" };
		int n = 0;
		for (int i = 0; i < files.length; i++) {
			if (!new File(files[i]).isFile()) {
				continue;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(files[i]), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.endsWith(text) && stamp.parse(line.substring(0, 23)).getTime() >= since) {
					n++;
				}
			}
			in.close();
		}
		return n;
	}
}
