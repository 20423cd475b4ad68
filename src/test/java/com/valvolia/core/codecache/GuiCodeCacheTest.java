/*
 * Tests the GUI code cache, which reads code tables through BizDelegate, keeps them in memory and
 * writes them to a local serialized file under ctp.codetable.serializepath. One test runs a client
 * in a separate JVM and reads back the map the client wrote. The others work in the test JVM on
 * idle expiry when writing and on dropping tables whose catalog version changed. The class setup
 * points the path at a test folder, deletes any old file and runs the core scheduler so that the
 * server has current versions.
 */
package com.valvolia.core.codecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.test.TestServer;

/**
 * The GUI code cache over BizDelegate (the facade EJB), from another JVM (over t3) and in the
 * test JVM: its local serialised file, the expiry of its tables and their versions.
 */
public class GuiCodeCacheTest {
	private static final String DIR = "target/cct-gui/";
	/**
	 * The file sits under the host and port subfolders, localhost/p7001, of the serialize path.
	 */
	private static final File SER = new File(DIR + "localhost/p7001/CACHEDCODETABLE.SER");

	@BeforeClass
	public static void make() throws Exception {
		CodeCacheTestData.exec(new String[] {
				"create table T_CCT_GUI (DM VARCHAR2(10), MC VARCHAR2(50))",
				"insert into T_CCT_GUI values ('01', 'g1')",
				"insert into T_CCT_GUI values ('02', 'g2')",
				"insert into T_XT_XTCS (CSBM, SWJG_DM, CSZ) values ('CCTG1', 'CCTG', 'gui-value')" });
		CodeCacheTestData.catalog("T_CCT_GUI", "1", null);
		CodeCacheTestData.setKey("ctp.codetable.serializepath", DIR);
		// Starts without a stored file, so look-ups go to the server.
		SER.delete();
		// The core synchronisation refreshes the catalog versions the server hands the GUI.
		new CacheManagerScheduler().run();
	}

	/** The GUI client: look-ups through GUICodeCache, then its local file written; prints what it got. */
	public static class Client {
		public static void main(String[] args) throws Exception {
			GUICodeCache gui = GUICodeCache.singleton();
			// A lower-case table name is expected to work as well.
			System.out.println("codes=" + CodeCacheTestData.values(gui.getCachedCode("t_cct_gui"), "DM"));
			System.out.println("name=" + CodeCacheTestData.values(gui.getCachedCode("T_CCT_GUI", "DM = '02'"), "MC"));
			System.out.println("xtcs=" + gui.getCacheXtcs("CCTG1") + "," + Xtcs.getXtcs4GUI("CCTG1", "CCTG", "0"));
			System.out.println("written=" + gui.writeCodeDataToLocal());
			// Exits so that the process ends and waitFor returns.
			System.exit(0);
		}
	}

	/** The client runs in another JVM: BizDelegate reaches the facade EJB over t3. */
	@Test
	public void guiClientInAnotherJvm() throws Exception {
		File dir = new File("target/cct-gui-client");
		Properties p = new Properties();
		// The client JVM gets its own serialize path, so its file is kept apart from the test
		// JVM's.
		p.setProperty("ctp.codetable.serializepath", dir.getPath() + "/");
		File ser = new File(dir, "localhost/p7001/CACHEDCODETABLE.SER");
		ser.delete();
		File log = new File(dir, "client.out");
		Process proc = TestServer.program(log, Client.class.getName(), new String[0], p);
		assertTrue(proc.waitFor(120, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.indexOf("codes=01,02\n") >= 0 && text.indexOf("name=g2\n") >= 0);
		assertTrue(text, text.indexOf("xtcs=gui-value,gui-value\n") >= 0 && text.indexOf("written=true\n") >= 0);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(ser));
		Map local = (Map) in.readObject();
		in.close();
		// The keys are expected to be the upper-case table name, a dot, and the where with its
		// spaces removed: no filter gives T_CCT_GUI., and DM = '02' gives T_CCT_GUI.DM='02'.
		assertTrue(local.keySet().toString(), local.containsKey("T_CCT_GUI.") && local.containsKey("T_CCT_GUI.DM='02'"));
	}

	@Test(timeout = 60000)
	public void tablesIdleLongerThanTimeoutDayAreNotWritten() throws Exception {
		GUICodeCache.singleton().getCachedCode("T_CCT_GUI");
		GUICodeCache.singleton().getCachedCode("T_CCT_GUI", "DM='01'");
		GUICodeCache.singleton().writeCodeDataToLocal();
		Map tables = GUICodeCacheManager.singleton().loadCodeDataFromLocal();
		Calendar idle = Calendar.getInstance();
		idle.add(Calendar.HOUR, -25); // ctp.codetable.timeoutDay=1
		((CacheTable) tables.get("T_CCT_GUI.DM='01'")).setLastAccessTime(idle);
		GUICodeCache.singleton().writeCodeDataToLocal();
		// A new manager reads the file as written, so it holds the unfiltered entry but not the
		// idle one.
		Map local = new GUICodeCacheManager().loadCodeDataFromLocal();
		assertFalse(local.containsKey("T_CCT_GUI.DM='01'"));
		assertTrue(local.containsKey("T_CCT_GUI."));
	}

	@Test(timeout = 60000)
	public void synchronizeDropsTablesWhoseVersionChanged() throws Exception {
		GUICodeCache gui = GUICodeCache.singleton();
		assertEquals("g1", CodeCacheTestData.values(gui.getCachedCode("T_CCT_GUI", "DM='01'"), "MC"));
		CodeCacheTestData.exec(new String[] { "update T_CCT_GUI set MC = 'g1new' where DM = '01'" });
		// The row changed but its version did not, so synchronize keeps the cached g1.
		gui.synchronize();
		assertEquals("g1", CodeCacheTestData.values(gui.getCachedCode("T_CCT_GUI", "DM='01'"), "MC"));
		CodeCacheTestData.bump("T_CCT_GUI");
		new CacheManagerScheduler().run();
		gui.synchronize();
		// Once the version is bumped and the core scheduler has run, synchronize drops the entry
		// and the next look-up reads g1new.
		assertEquals("g1new", CodeCacheTestData.values(gui.getCachedCode("T_CCT_GUI", "DM='01'"), "MC"));
	}
}
