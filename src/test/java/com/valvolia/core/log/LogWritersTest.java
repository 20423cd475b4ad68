/*
 * Writes uniquely marked lines through each log writer, then reads the files under ./logs back to
 * check that each line landed in the file expected for it. Besides the plain writers, it covers
 * the CSV performance log with its quoting and 50 ms cut-off for BPO calls, and the module-to-file
 * mapping of the business logs.
 */
package com.valvolia.core.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvolia.core.log.bizlog.BizLogDJ;
import com.valvolia.core.log.bizlog.BizLogESB;
import com.valvolia.core.log.bizlog.LogGateWay;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

/** Each writer goes to the file its property file names (under ./logs). */
public class LogWritersTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own mark and text
	 * left by earlier runs in the same files cannot satisfy the checks.
	 */
	private final String mark = "m" + System.nanoTime();

	@Test
	public void systemBusinessAndFrontLogs() throws Exception {
		LogWritter.sysInfo(mark + "sys");
		LogWritter.bizDetailInfo(mark + "biz");
		LogWritter.testDebug(mark + "test");
		QDLogWritter.DhsbLogWritter(mark + "dhsb");
		QDLogWritter.DzsbLogWritter(mark + "dzsb");
		QDLogWritter.DhfpcxLogWritter(mark + "dhfpcx");
		// The files are read right after the writes, so each writer must have flushed its line by
		// the time its call returns.
		assertLogged("system.log", mark + "sys");
		assertLogged("business.log", mark + "biz");
		assertLogged("test.log", mark + "test");
		assertLogged("dhsb.log", mark + "dhsb");
		assertLogged("dzsb.log", mark + "dzsb");
		assertLogged("dhfpcx.log", mark + "dhfpcx");
	}

	/** One CSV line per timed call; the BPO log drops calls under 50 ms. */
	@Test
	public void performanceLog() throws Exception {
		Calendar begin = Calendar.getInstance();
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.MILLISECOND, 250);
		// The action contains a double quote, which the expected CSV field doubles ("act""ion");
		// the duration column shows 250 for the 250 ms span.
		PerformanceLog.writeWebLog(mark, "act\"ion", begin, end);
		assertLogged("performance.log", "\"" + mark + "\",\"act\"\"ion\",");
		assertLogged("performance.log", ",250");
		// A fresh clone makes the next span 49 ms, which must be dropped; adding 1 gives 50 ms,
		// which must be kept, so the cut-off lies exactly at 50.
		end = (Calendar) begin.clone();
		end.add(Calendar.MILLISECOND, 49);
		PerformanceLog.writeBpoLog(mark + "fast", "select 1", "", 0, 0, begin, end);
		end.add(Calendar.MILLISECOND, 1);
		PerformanceLog.writeBpoLog(mark + "slow", "select 1", "", 0, 0, begin, end);
		assertLogged("performance.log", mark + "slow");
		assertFalse(read("performance.log").contains(mark + "fast"));
	}

	/** Modules map to log names by moduleBizlog.properties; an unlisted module goes to otherLog. */
	@Test
	public void businessLogsByModule() throws Exception {
		BizLogDJ.bizInfo(mark + "dj");
		BizLogESB.bizError(mark + "esb");
		// "nomodule" has no entry in moduleBizlog.properties, so its line must go to otherLog.
		LogGateWay.bizInfo("nomodule", mark + "other");
		assertLogged("bizlog/djLog.log", mark + "dj");
		assertLogged("bizlog/jhdlLog.log", mark + "esb");
		assertLogged("bizlog/otherLog.log", mark + "other");
	}

	private static void assertLogged(String file, String text) throws Exception {
		assertTrue(file + " lacks " + text, read(file).contains(text));
	}

	private static String read(String file) throws Exception {
		// Paths are relative to the working directory; a missing file throws NoSuchFileException
		// and fails the test as an error rather than as an assertion.
		return new String(Files.readAllBytes(new File("logs", file).toPath()), "UTF-8");
	}
}
