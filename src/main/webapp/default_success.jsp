<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.valvolia.web.pager.PagerSource" %>
<%@ include file="/WEB-INF/form.jspf" %>
<%-- Forward "default_success", the first redirect page of every GeneralAction: the success message
     (request attribute defaultSuccessMsg, link defaultSuccessRetUrl), the form's messages (scripts
     calling sAlert) and, for a PagerAction, the current page (request attribute
     pager.source.request.name). --%>
<%
	PagerSource source = (PagerSource) request.getAttribute("pager.source.request.name");
%>
<html>
<head>
<title>default_success</title>
<script type="text/javascript">
function sAlert(msg) { document.getElementById("message").innerHTML = msg; }
</script>
</head>
<body>
<p id="message"></p>
<% if (request.getAttribute("defaultSuccessMsg") != null) { %>
<p id="success"><%= request.getAttribute("defaultSuccessMsg") %></p>
<% } %>
<% if (request.getAttribute("defaultSuccessRetUrl") != null) { %>
<p><a href="<%= request.getAttribute("defaultSuccessRetUrl") %>">返回</a></p>
<% } %>
<% if (source != null) { %>
<p id="page">第<%= source.getCurPageNo() %>页/共<%= source.getPageCount() %>页，共<%= source.getTotalRecCount() %>条</p>
<ul>
<% List records = source.getCurPageRecords(); for (int i = 0; records != null && i < records.size(); i++) { %>
<li><%= records.get(i) %></li>
<% } %>
</ul>
<% } %>
<% if (form instanceof GeneralForm) { GeneralForm f = (GeneralForm) form; %>
<script type="text/javascript">
<%= f.getShowMessage() %>
<%= f.getErrorMessage() %>
</script>
<% } %>
</body>
</html>
