<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Forward "timeout": the request has no logged-in session (GeneralAction) --%>
<html>
<head><title>timeout</title></head>
<body>
<p>会话已超时或尚未登录，请重新登录。</p>
</body>
</html>
