<%@ include file="/WEB-INF/form.jspf" %>
<%-- Forward "dbfengine" of DBFAction: the .dbf download of the data the action left in the session;
     after a failed call, the form's message on default_success instead --%>
<% if (failed) { %><jsp:forward page="/default_success.jsp"/><% } %>
<jsp:forward page="/dbfDataExport"/>
