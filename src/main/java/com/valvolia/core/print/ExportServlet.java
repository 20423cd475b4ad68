/*
 * Sends posted text back to the browser as a file download. doGet reads the exportFileName and
 * exportContent parameters and re-decodes the file name when the request encoding is not UTF-8. It
 * then picks a content type from the file extension, resets the response and writes the content
 * with an attachment header. doPost hands every POST to doGet, so both verbs behave the same.
 * Failures are printed to standard output rather than thrown.
 */
package com.valvolia.core.print;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportServlet extends HttpServlet {

	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
	private static final String TO_GBENCODE = "UTF-8";

    public void init() throws ServletException {
    }

    //Process the HTTP Get request
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {     
        response.setContentType(CONTENT_TYPE);
    	
    	String file = null;
		StringBuffer sb = null;
		boolean isNeedConvert = true;

		// With no declared request encoding, the parameters are taken as ISO8859_1, which maps
		// each byte to one char so the original bytes can be recovered below.
		String orgEncode = request.getCharacterEncoding();
		if (orgEncode == null) {
			orgEncode = "ISO8859_1";
		}
			if (orgEncode.equalsIgnoreCase(
				"UTF-8")) {
			isNeedConvert = false;
		}

		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (name.equals("exportFileName")) {
				file = request.getParameter(name);
			}
			if (name.equals("exportContent")) {
				sb = new StringBuffer(request.getParameter(name));
			}
		}
    
		try {
			if (isNeedConvert) {
				// Turns the chars back into their raw bytes and reads those bytes as UTF-8; for
				// example, the three ISO8859_1 chars read from one three-byte UTF-8 character
				// collapse back into that single character.
				file = new String(file.getBytes(orgEncode), TO_GBENCODE);
			}
		} catch (UnsupportedEncodingException e1) {
			System.out.println("文件名解析失败！");
			return;
		}
		
		
		String contentType;
		// 文件名不含扩展名时视为空扩展名
		int dotIndex = file.lastIndexOf(".");
		// Only the part after the last dot counts, so report.final.xls yields .xls and then
		// application/vnd.ms-excel; the comparisons below ignore case.
		String extName = dotIndex >= 0 ? file.substring(dotIndex) : "";
		
		if ((extName == null) || (extName.equals(""))) {
			contentType = "";
		}else if (extName.equalsIgnoreCase(".chm")) {
			contentType = "application/vnd.ms-htmlhelp";
		}else if (extName.equalsIgnoreCase(".doc")) {
			contentType = "application/msword";
		}else if (extName.equalsIgnoreCase(".xls")) {
			contentType = "application/vnd.ms-excel";
		}else if (extName.equalsIgnoreCase(".ppt")) {
			contentType = "application/vnd.ms-powerpoint";
		}else if (extName.equalsIgnoreCase(".txt")) {
			contentType = "text/plain";
		}else {
			contentType = "application/octet-stream";
		}
      
		try {
			String recommendedName = new String(file.getBytes(),orgEncode);
			// 去掉换行符，防止响应头注入
			recommendedName = recommendedName.replaceAll("[\\r\\n]", "");
			// reset drops the text/html type set at the start and any buffered output, so only the
			// headers set next reach the client.
			response.reset();
			response.setContentType(contentType);
			response.setHeader("Pragma", "No-cache");
			response.setDateHeader("Expires", 0L);
			response.setHeader("Content-Disposition",new StringBuffer().append("attachment; filename=\"").append(recommendedName).append("\"").toString());
			response.resetBuffer();
			ServletOutputStream sos = response.getOutputStream();
			sos.write(sb.toString().getBytes(orgEncode));
			sos.flush();
			sos.close();
		} catch (Exception e1) {
			System.out.println(new StringBuffer().append("数据导出失败！").append(e1.getMessage()).toString());
			// Once the response is committed its status can no longer change, so the error status
			// is sent only while it is not.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}

    }

   //Process the HTTP Post request
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void destroy() {
    }

}
