<%@ page contentType="text/html" import="moh.broker.autoaction.AAList" %>
<html><head><title>Transaction Broker - Log on</title></head>
<body>
<h1>Log on</h1>
<%@ include file="messages.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/broker">
<input type="hidden" name="ExternalAction" value="Logon">
<%
	AAList autoActions = (AAList) request.getAttribute("autoactionID");
	if (autoActions != null) out.println(autoActions.toPost());
%>
<p>User ID: <input type="text" name="username"></p>
<p>Password: <input type="password" name="password"></p>
<p><input type="submit" value="Log on"></p>
</form>
</body></html>
