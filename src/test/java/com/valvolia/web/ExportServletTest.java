package com.valvolia.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valvolia.web.WebTestApp.Browser;

/**
 * J38: core.print.ExportServlet over HTTP: the content back as the named attachment, its type
 * from the file name's extension, in the request's encoding.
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

	@Test
	public void typeFollowsTheExtension() throws Exception {
		Browser browser = new Browser(null);
		String[] names = { "a.txt", "a.DOC", "a.chm", "a.ppt", "a.zip" };
		String[] types = { "text/plain", "application/msword", "application/msword", "application/vnd.ms-powerpoint",
				"application/octet-stream" };
		for (int i = 0; i < names.length; i++) {
			assertEquals("x", browser.get("exportServlet?exportContent=x&exportFileName=" + names[i]));
			assertEquals(names[i], types[i], browser.last.getContentType());
		}
	}
}
