package com.valvolia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.junit.Test;

import com.valvolia.core.dbf.JDBField;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.web.WebTestApp.Browser;
import com.valvolia.web.dbf.DBFAction;

/**
 * An action of the application extending DBFAction over HTTP: the page dbfengine hands the
 * data to dbf.DataExportServlet, whose .dbf download a dBASE reader reads back, or shows the
 * message of a failed call.
 */
public class DbfExportTest {
	public static class ExampleDbfAction extends DBFAction {
		protected ResponseEvent performDbfTask(ActionForm form, HttpServletRequest request,
				HttpServletResponse response, String userIndr) throws Exception {
			if (request.getParameter("blh") != null) {
				return doWebDelegate(userIndr, request.getParameter("blh"), "getDBTime", new HashMap());
			}
			setDbfFields(new JDBField[] { new JDBField("DM", 'C', 4, 0), new JDBField("MC", 'C', 10, 0),
					new JDBField("SL", 'N', 8, 2), new JDBField("RQ", 'D', 8, 0) }, userIndr);
			ArrayList records = new ArrayList();
			Calendar day = Calendar.getInstance();
			day.set(2024, Calendar.JANUARY, 31);
			records.add(new Object[] { "01", "北京市", new Double(10.5), day });
			records.add(null);
			records.add(new Object[] { "02", "南京", new Integer(3) });
			setDbfRecords(records, userIndr);
			return null;
		}

		protected void dbfInit(String userIndr) {
		}

		protected void doDbfFormFillment(ActionForm form, ResponseEvent res, String userIndr) {
		}

		protected void beforeDbfRedirect(String userIndr) {
		}
	}

	/** A failed call shows its message instead of a download; a good one after it exports its own data. */
	@Test
	public void actionGivesTheDbfDownload() throws Exception {
		Browser browser = new Browser("webt37");
		assertTrue(browser.get("exampleDbf.do?blh=NoSuchBLH").contains("没有找到业务相关的数据源(00004)"));
		byte[] dbf = browser.bytes("exampleDbf.do");
		assertEquals("filename=download.dbf", browser.last.getHeaderField("Content-Disposition"));
		// a date as yyyyMMdd, a null record as a blank row
		assertEquals("DM,MC,SL,RQ|01,北京市,10.50,20240131|,,,|02,南京,3.00,", read(dbf));
		// the file written on the way, named after the operator, is gone once the servlet ends
		for (int i = 0; i < 50 && written().length > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, written().length);
		assertTrue(browser.get("exampleDbf.do?blh=NoSuchBLH").contains("没有找到业务相关的数据源(00004)"));
	}

	private static String[] written() {
		return new File(".").list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("webt37_") && name.endsWith(".dbf");
			}
		});
	}

	/** A dBASE III reader: the field names, then each record's values, trimmed, text in GBK. */
	private static String read(byte[] dbf) throws Exception {
		int records = (dbf[4] & 0xff) | (dbf[5] & 0xff) << 8 | (dbf[6] & 0xff) << 16 | (dbf[7] & 0xff) << 24;
		int headerLength = (dbf[8] & 0xff) | (dbf[9] & 0xff) << 8;
		int recordLength = (dbf[10] & 0xff) | (dbf[11] & 0xff) << 8;
		ArrayList lengths = new ArrayList();
		StringBuffer sb = new StringBuffer();
		for (int p = 32; dbf[p] != 0x0D; p += 32) {
			int end = p;
			while (end < p + 11 && dbf[end] != 0) {
				end++;
			}
			sb.append(lengths.isEmpty() ? "" : ",").append(new String(dbf, p, end - p, "GBK"));
			lengths.add(new Integer(dbf[p + 16] & 0xff));
		}
		for (int r = 0; r < records; r++) {
			int p = headerLength + r * recordLength + 1;
			sb.append('|');
			for (int f = 0; f < lengths.size(); f++) {
				int len = ((Integer) lengths.get(f)).intValue();
				sb.append(f == 0 ? "" : ",").append(new String(dbf, p, len, "GBK").trim());
				p += len;
			}
		}
		return sb.toString();
	}
}
