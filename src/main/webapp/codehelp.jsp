<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.valvolia.web.codehelper.CodeHelpActionForm,com.valvolia.web.codehelper.CodeHelpValueBean" %>
<%-- Forward "current" of CodeHelpAction: the codes to choose from; in check mode the script of the
     form (runscript) calls returnDm(code, name). --%>
<%
	CodeHelpActionForm form = (CodeHelpActionForm) request.getAttribute("codeHelpForm");
	List list = form.getSelectlist();
%>
<html>
<head>
<title><%= form.getDescript() %></title>
<script type="text/javascript">
function returnDm(dm, mc) { window.returnValue = dm + "," + mc; window.close(); }
</script>
</head>
<body>
<form action="codeHelp.do" method="post">
<input type="hidden" name="confkey" value="<%= form.getConfkey() %>">
代码 <input type="text" name="filterCodeValue"> 名称 <input type="text" name="filterNameValue">
<input type="submit" value="查询">
</form>
<select name="dm" size="10" ondblclick="returnDm(this.value, this.options[this.selectedIndex].text)">
<% for (int i = 0; list != null && i < list.size(); i++) { CodeHelpValueBean bean = (CodeHelpValueBean) list.get(i); %>
<option value="<%= bean.getValue() %>"><%= bean.getLabel() %></option>
<% } %>
</select>
<% if (form.getRunscript() != null) { %><%= form.getRunscript() %><% } %>
</body>
</html>
