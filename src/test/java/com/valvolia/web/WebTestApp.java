package com.valvolia.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import com.valvolia.core.security.WebSessionManager;
import com.valvolia.test.TestServer;

/**
 * The application of the web tests (WEB-INF/struts-config-app.xml): its log-in and form, and a
 * browser that keeps one session of the started program's web module.
 */
public class WebTestApp {
	public static final String URL = "http://localhost:7002/";

	/** The log-in of the application: the session gets sessionid and the operator czrydm (parameter). */
	public static class LoginAction extends Action {
		public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			WebSessionManager.createSession(request.getSession().getId(), request);
			HashMap czry = new HashMap();
			czry.put("czrydm", request.getParameter("czrydm"));
			czry.put("swjgdm", "WEBT");
			HashMap info = new HashMap();
			info.put("czrydmInfo", czry);
			request.getSession().setAttribute("czrydmInfo", info);
			response.getWriter().write("ok");
			return null;
		}
	}

	public static class ExampleForm extends GeneralForm {
		protected void validateData(ActionMapping mapping, HttpServletRequest request) {
		}
	}

	/** A browser with the session cookie of its requests. */
	public static class Browser {
		String cookie;
		public HttpURLConnection last;

		/** Of the POST bodies; a browser's form names no charset. */
		public String contentType = "application/x-www-form-urlencoded; charset=UTF-8";

		/** Starts the program; logged in as czrydm unless null. */
		public Browser(String czrydm) throws Exception {
			TestServer.start();
			if (czrydm != null) {
				get("exampleLogin.do?czrydm=" + czrydm);
			}
		}

		/** The response body of GET path (relative to the web module). */
		public byte[] bytes(String path) throws IOException {
			return send(path, null);
		}

		public String get(String path) throws IOException {
			return new String(bytes(path), "UTF-8");
		}

		/** POST of the body (form data in UTF-8, of contentType) when not null, else GET. */
		public byte[] send(String path, String body) throws IOException {
			last = (HttpURLConnection) new URL(URL + path).openConnection();
			if (cookie != null) {
				last.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				last.setDoOutput(true);
				last.setRequestProperty("Content-Type", contentType);
				OutputStream out = last.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			String set = last.getHeaderField("Set-Cookie");
			if (set != null) {
				cookie = set.split(";")[0];
			}
			InputStream in = last.getResponseCode() < 400 ? last.getInputStream() : last.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toByteArray();
		}
	}
}
