/*
 * Exercises a report action end to end. ExampleReportAction either delegates to a named BLH so a
 * failure page shows, or fills sheet 0 from Head and two Line objects placed by Layout and sheet 1
 * with the request parameter p. The test then reads the serialized F1SysData from f1DataProvider,
 * builds a JBook with BookGenerator as the applet does, and checks the .xls from f1DataExport has
 * the same cell texts, all through one Browser.
 */
package com.valvolia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForm;
import org.junit.Test;

import com.f1j.swing.JBook;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.web.WebTestApp.Browser;
import com.valvolia.web.f1print.F1ReportAction;
import com.valvolia.web.f1print.objects.F1SysData;
import com.valvolia.web.f1print.objects.FieldData;
import com.valvolia.web.f1print.objects.LocData;
import com.valvolia.web.f1print.objects.ParamData;
import com.valvolia.web.f1print.utils.BookGenerator;
import com.valvolia.web.f1print.utils.F1Formatter;

/**
 * An action of the application extending F1ReportAction over HTTP, the report data that
 * DataProviderServlet serves to the viewer applet, the book the applet builds from it with
 * BookGenerator (template f1Report/webtest.xls of the test resources), and the .xls of
 * f1print.DataExportServlet.
 */
public class F1ReportTest {
	public static class Head implements Serializable {
		public String getTitle() {
			return "二〇二六年度";
		}
	}

	/**
	 * Serializable, like Head, because both travel inside the F1SysData the test deserializes.
	 */
	public static class Line implements Serializable {
		private final String name;
		private final Double amount;

		Line(String name, double amount) {
			this.name = name;
			this.amount = new Double(amount);
		}

		public String getName() {
			return name;
		}

		public Double getAmount() {
			return amount;
		}
	}

	/** Sheet 0: the title beside the template's label, the lines from row 3 and the sum of the amounts. */
	public static class Layout implements F1Formatter {
		public Collection getMainLocSources() {
			ArrayList locs = new ArrayList();
			// The title goes to row 0, column 1, the second text cells() reads, beside the
			// template's label in column 0.
			locs.add(new LocData(0, 1, "title", false));
			return locs;
		}

		public Collection getFiledsSources() {
			ArrayList fields = new ArrayList();
			// Lines start at row 3, so the two lines fill rows 3 and 4; only amount has the last
			// flag set, and only column 1 gets the row 5 total, 1.5 + 1234.25 = "SUM:1,235.75".
			fields.add(new FieldData(3, 0, "name", false, false, false));
			fields.add(new FieldData(3, 1, "amount", false, false, true));
			return fields;
		}

		public Collection getParamSources() {
			return null;
		}

		public Collection getFooterLocSources() {
			return null;
		}

		public String getSheetName() {
			// The export test reads this back as the name of workbook sheet 0.
			return "明细";
		}
	}

	/** A report of two sheets; sheet 1 gets the parameter p. */
	public static class ExampleReportAction extends F1ReportAction {
		protected int getSheetNum() {
			return 2;
		}

		protected String getFilePath(String userIndr) {
			return "webtest.xls";
		}

		protected ResponseEvent performF1Task(ActionForm form, HttpServletRequest request,
				HttpServletResponse response, String userIndr) throws Exception {
			// With blh given, the named BLH is called with method getDBTime; NoSuchBLH fails, so
			// the page shows message code 00004 instead of the viewer.
			if (request.getParameter("blh") != null) {
				return doWebDelegate(userIndr, request.getParameter("blh"), "getDBTime", new HashMap());
			}
			ArrayList lines = new ArrayList();
			lines.add(new Line("甲", 1.5));
			lines.add(new Line("乙", 1234.25));
			// Main source, lines and formatter are indexed by sheet 0, the parameter by sheet 1.
			setMainSource(new Head(), 0, userIndr);
			setCollectionSources(lines, 0, userIndr);
			setFormatter(new Layout(), 0, userIndr);
			ParamData param = new ParamData();
			// x 0 and y 1 put p in sheet 1, row 0, column 1, the last text of cells(); without p
			// the cell value is null.
			param.setX(0);
			param.setY(1);
			param.setCellVal(request.getParameter("p"));
			ArrayList params = new ArrayList();
			params.add(param);
			setParamSources(params, 1, userIndr);
			return null;
		}

		protected void f1Init(String userIndr) {
		}

		protected void doF1FormFillment(ActionForm form, ResponseEvent res, String userIndr) {
		}

		protected void beforeF1Redirect(String userIndr) {
		}
	}

	/** A failed call shows its message instead of the viewer; a good one after it shows its own report. */
	@Test
	public void reportDataBuildsTheBookAndExportsAsXls() throws Exception {
		Browser browser = new Browser("webt36");
		String failed = browser.get("exampleReport.do?blh=NoSuchBLH");
		assertTrue(failed, failed.contains("没有找到业务相关的数据源(00004)") && !failed.contains("<applet"));
		// p is posted URL-encoded as UTF-8 and must come back in sheet 1.
		String page = new String(browser.send("exampleReport.do", "p=" + java.net.URLEncoder.encode("第二页", "UTF-8")), "UTF-8");
		assertTrue(page, page.contains("code=\"com.valvolia.web.f1print.ReportViewer\""));
		assertTrue(page.contains("<param name=\"REPORT_URL\" value=\"f1DataProvider\">"));

		// what the applet does with REPORT_URL
		F1SysData data = (F1SysData) new ObjectInputStream(new ByteArrayInputStream(browser.bytes("f1DataProvider"))).readObject();
		// Repeats what the applet does with REPORT_URL, so the expected texts check BookGenerator
		// as well as the action's data.
		JBook book = new BookGenerator().generateSysBook(data, new JBook());
		assertEquals("报表|二〇二六年度|名称|甲|1.50|乙|1,234.25|SUM:1,235.75|参数|第二页", cells(book));

		byte[] xls = browser.bytes("f1DataExport");
		assertEquals("application/vnd.ms-excel", browser.last.getContentType());
		assertEquals("明细", new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetName(0));
		JBook exported = new JBook();
		exported.read(new ByteArrayInputStream(xls), null);
		// The export must match the applet's book cell for cell.
		assertEquals(cells(book), cells(exported));
		// A failure after a good report still shows its message, not the earlier report.
		assertTrue(browser.get("exampleReport.do?blh=NoSuchBLH").contains("没有找到业务相关的数据源(00004)"));
	}

	/** The texts of the report's cells. */
	private static String cells(JBook book) {
		// Reads texts as sheet, row, column: template labels, title, both lines, the total and
		// sheet 1's parameter.
		return book.getText(0, 0, 0) + "|" + book.getText(0, 0, 1) + "|" + book.getText(0, 2, 0) + "|"
				+ book.getText(0, 3, 0) + "|" + book.getText(0, 3, 1) + "|" + book.getText(0, 4, 0) + "|"
				+ book.getText(0, 4, 1) + "|" + book.getText(0, 5, 1) + "|" + book.getText(1, 0, 0) + "|"
				+ book.getText(1, 0, 1);
	}
}
