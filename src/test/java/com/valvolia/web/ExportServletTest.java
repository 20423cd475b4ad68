package com.valvolia.web;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

import com.valvolia.web.WebTestApp.Browser;
import com.valvolia.web.utils.WebLogDocPrint;

/**
 * core.print.ExportServlet over HTTP: the content back as the named attachment, its type
 * from the file name's extension, in the request's encoding; WebLogDocPrint.
 */
public class ExportServletTest {
	@Test
	public void contentComesBackAsTheNamedAttachment() throws Exception {
		Browser browser = new Browser(null);
		assertEquals("税款,100", new String(browser.send("exportServlet",
				"exportFileName=tax.xls&exportContent=%E7%A8%8E%E6%AC%BE%2C100"), "UTF-8"));
		assertEquals("attachment; filename=\"tax.xls\"", browser.last.getHeaderField("Content-Disposition"));
		assertEquals("application/vnd.ms-excel", browser.last.getContentType());
		assertEquals("no-cache", browser.last.getHeaderField("Pragma").toLowerCase());
	}

	/** A browser's form names no charset, nor a GET: UTF-8 comes back as sent, in content and file name. */
	@Test
	public void formWithoutCharsetComesBackAsSent() throws Exception {
		Browser browser = new Browser(null);
		browser.contentType = "application/x-www-form-urlencoded";
		assertEquals("税款", new String(browser.send("exportServlet",
				"exportFileName=%E7%A8%8E.txt&exportContent=%E7%A8%8E%E6%AC%BE"), "UTF-8"));
		assertEquals("attachment; filename=\"税.txt\"",
				new String(browser.last.getHeaderField("Content-Disposition").getBytes("ISO-8859-1"), "UTF-8"));
		assertEquals("税款", browser.get("exportServlet?exportFileName=%E7%A8%8E.txt&exportContent=%E7%A8%8E%E6%AC%BE"));
		assertEquals("attachment; filename=\"税.txt\"",
				new String(browser.last.getHeaderField("Content-Disposition").getBytes("ISO-8859-1"), "UTF-8"));
	}

	/** Every character reaches a page; a space and a Chinese character count 2, others 1. */
	@Test
	public void webLogDocPrintPagesTheWholeText() {
		String text = "a b c d e f g h i j k l m n o p";
		StringBuffer all = new StringBuffer();
		HashMap page = WebLogDocPrint.splitStrRetCurPage(text, 10, 10, 1);
		int pages = Integer.parseInt((String) page.get("toalPage"));
		assertEquals("a b c d", page.get("CurPageContext"));
		for (int i = 1; i <= pages; i++) {
			all.append(WebLogDocPrint.splitStrRetCurPage(text, 10, 10, i).get("CurPageContext"));
		}
		assertEquals(text, all.toString());
	}

	@Test
	public void typeFollowsTheExtension() throws Exception {
		Browser browser = new Browser(null);
		String[] names = { "a.txt", "a.DOC", "a.chm", "a.ppt", "a.zip" };
		String[] types = { "text/plain", "application/msword", "application/vnd.ms-htmlhelp", "application/vnd.ms-powerpoint",
				"application/octet-stream" };
		for (int i = 0; i < names.length; i++) {
			assertEquals("x", browser.get("exportServlet?exportContent=x&exportFileName=" + names[i]));
			assertEquals(names[i], types[i], browser.last.getContentType());
		}
	}
}
