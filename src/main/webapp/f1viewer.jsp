<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/WEB-INF/form.jspf" %>
<%-- Forward "f1viewer" of F1ReportAction: the report viewer applet. It reads the report data from
     REPORT_URL and builds the book from its template; EXPORT_URL gives the report as .xls. Both
     are relative to the codebase. After a failed call, the form's message on default_success
     instead. --%>
<% if (failed) { %><jsp:forward page="/default_success.jsp"/><% } %>
<html>
<head><title>f1viewer</title></head>
<body>
<applet name="viewer" code="com.valvolia.web.f1print.ReportViewer" codebase="<%= request.getContextPath() %>/"
	width="900" height="550">
	<param name="REPORT_URL" value="f1DataProvider">
	<param name="EXPORT_URL" value="f1DataExport">
</applet>
<p>
<a href="javascript:document.viewer.previewReport()">预览</a>
<a href="javascript:document.viewer.printReport()">打印</a>
<a href="javascript:document.viewer.exportExcel()">导出Excel</a>
<a href="<%= request.getContextPath() %>/f1DataExport">下载Excel</a>
</p>
</body>
</html>
