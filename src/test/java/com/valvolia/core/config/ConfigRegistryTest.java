/*
 * Compares the configuration registry with ctp_bootstrap.properties. Every key of the file must
 * come back unchanged from ConfigProperties, and every name listed in ctp.cfg.file must be a
 * loaded IConfigContext. Unknown configs, keys and BLHs answer null, and two of them write
 * specific ERROR lines to the "system" log. reLoadConfig drops keys that are not in the files but
 * keeps the static codeTablePoolMs map, both the object and its entries.
 */
package com.valvolia.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** The configuration registry (ApplicationContext, ConfigProperties) over ctp_bootstrap.properties. */
public class ConfigRegistryTest {

	/**
	 * The one shared registry instance; reLoadConfig in the last test acts on this same object.
	 */
	private static final ApplicationContext ctx = ApplicationContext.singleton();

	@Test
	public void registryHoldsTheBootstrapFileAndTheLoadedConfigs() throws Exception {
		Properties file = new Properties();
		InputStream in = getClass().getResourceAsStream("/ctp_bootstrap.properties");
		file.load(in);
		in.close();
		// The split removes whitespace around each comma, so "a , b" gives [a, b].
		List loaded = Arrays.asList(file.getProperty("ctp.cfg.file").split("\\s*,\\s*"));
		for (Iterator it = file.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// The key itself is the assertion message, so a failure names the key whose value
			// differs.
			assertEquals(key, file.getProperty(key), ConfigProperties.getInstance().getValue(key));
		}
		for (Iterator it = loaded.iterator(); it.hasNext();) {
			String name = (String) it.next();
			assertTrue(name, ctx.getValue(name) instanceof IConfigContext);
			// Each loaded config's loader key must read the same through the context as it does in
			// the file.
			assertEquals(file.getProperty(name + ".loader"), ctx.getValueAsString(name + ".loader"));
		}
		assertEquals("com.valvolia.core.utility.dbtime.DBTimeBLH", ctx.getBizLogicHandler("DBTimeBLH"));
		assertEquals("ctpds", ctx.getDataSourceName("DBTimeBLH"));
		// A known BLH with no second or third data source answers an empty string, while an
		// unknown BLH answers null.
		assertEquals("", ctx.getDataSecondSourceName("DBTimeBLH"));
		assertEquals("", ctx.getDataThirdSourceName("DBTimeBLH"));
		assertEquals("select SYSDATE from DUAL", ctx.getValueAsString(ApplicationContext.SQL_FILE, "ctp.dbtime"));
		// Loading is on unless the property is exactly "0"; a missing property also counts as on,
		// because !"0".equals(null) is true.
		assertEquals(!"0".equals(file.getProperty("ctp.codetable.load")), ctx.isCodecacheLoad());
		Map with = ctx.getValWith("cfg.blh");
		assertEquals(file.getProperty("ctp.cfg.blh.loader"), with.get("ctp.cfg.blh.loader"));
		// getValWith returns exactly two entries here, and only the loader entry's value is
		// checked.
		assertEquals(2, with.size());
	}

	@Test
	public void missingConfigsAndKeysGiveNull() {
		// The "system" logger is captured in memory so the ERROR lines can be checked; the
		// appender is removed in finally so later tests do not write into it.
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("system").addAppender(appender);
		try {
			assertNull(ctx.getValue("ctp.no.such.key"));
			assertNull(ConfigProperties.getInstance().getValue("ctp.no.such.key"));
			// An unknown config name is what produces the first ERROR line asserted below.
			assertNull(ctx.getValue("ctp.no.such.cfg", "x"));
			// ctp.mode.ejb exists as a key, but used as a config name it produces the second
			// asserted ERROR line.
			assertNull(ctx.getValueAsString("ctp.mode.ejb", "x"));
			assertNull(ctx.getValueAsString(ApplicationContext.SQL_FILE, "no.such.sql"));
			assertNull(ctx.getBizLogicHandler("NoSuchBLH"));
			assertNull(ctx.getDataSourceName("NoSuchBLH"));
			assertNull(ctx.getDataSecondSourceName("NoSuchBLH"));
			assertNull(ctx.getDataThirdSourceName("NoSuchBLH"));
			assertTrue(ctx.getValWith("ctp.no.such").isEmpty());
		} finally {
			Logger.getLogger("system").removeAppender(appender);
		}
		String text = log.toString();
		assertTrue(text, text.indexOf("ERROR - 找不到配置项：ctp.no.such.cfg") != -1);
		assertTrue(text, text.indexOf("ERROR - 配置项：ctp.mode.ejb　没有加载或加载错误") != -1);
	}

	@Test
	public void reLoadConfigRereadsTheFilesAndKeepsTheMemoryDbMarks() throws Exception {
		Map marks = ApplicationContext.codeTablePoolMs;
		// A mark is placed in the static map before the reload, so the test can show it survives.
		marks.put("T_J02_RELOAD", "2");
		// This key goes straight into the pool and is in no file, so its absence after the reload
		// shows the pool was re-read from the files.
		StartTest.pool().put("ctp.j02.reload", "x");
		// BLH_FILE is set before the reload, and DBTimeBLH's data source is checked after it.
		StartTest.pool().put(ApplicationContext.BLH_FILE, "ctp-handler.xml");
		try {
			ctx.reLoadConfig();
			assertNull(ctx.getValue("ctp.j02.reload"));
			assertEquals("ctpds", ctx.getDataSourceName("DBTimeBLH"));
			// The reload must not replace the map object: anything holding the old reference would
			// otherwise see stale marks.
			assertSame(marks, ApplicationContext.codeTablePoolMs);
			assertEquals("2", marks.get("T_J02_RELOAD"));
		} finally {
			// The mark is removed in finally, because the static map outlives this test.
			marks.remove("T_J02_RELOAD");
		}
	}
}
