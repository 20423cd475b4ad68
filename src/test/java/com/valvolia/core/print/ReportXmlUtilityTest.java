/*
 * Loads report/report9925.xml from the test classpath through ReportXmlUtility and checks the
 * template file and sheet, the two fixed cells with the position of the second, and the single
 * table's bounds. Coordinates come back as strings, for example row "20" and column "5".
 */
package com.valvolia.core.print;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ReportXmlUtilityTest {

	/** report/report9925.xml (test resources) is read from the classpath. */
	@Test
	public void readsCellsTablesAndTemplate() throws Exception {
		ReportXmlUtility report = new ReportXmlUtility("report/report9925.xml");
		assertEquals("tax9925.xls", report.getExcelfile());
		assertEquals("表一", report.getExcelsheet());
		assertEquals(2, report.getFixedcellsCount());
		ArrayList cells = report.getFixedCells();
		ReportCell hj = (ReportCell) cells.get(1);
		assertEquals("hj", hj.getId());
		assertEquals("20", hj.getRow());
		assertEquals("5", hj.getCol());
		assertEquals(1, report.getTablesCount());
		ReportTable mx = (ReportTable) report.getTables().get(0);
		assertEquals("mx", mx.getId());
		assertEquals("1", mx.getBegincol());
		assertEquals("18", mx.getEndrow());
		// The end point F18 lies on row 18, matching getEndrow.
		assertEquals("A5", mx.getExcelbeginPoint());
		assertEquals("F18", mx.getExcelendPoint());
	}
}
