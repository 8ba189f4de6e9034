<%@ page contentType="text/html" import="moh.broker.utils.BrokerHelper" %>
<% String userName = String.valueOf(request.getParameter("userName")).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); %>
<html><head><title>Transaction Broker - Logs of <%= userName %></title></head>
<body>
<h1>Logs of <%= userName %></h1>
<%@ include file="messages.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/broker">
<input type="hidden" name="ExternalAction" value="AdminGetLog">
<input type="hidden" name="userName" value="<%= userName %>">
<p>Log: <%= BrokerHelper.getLogList(request) %></p>
<p>Type: <select name="LOGTYPE"><option value="S">Short</option><option value="L">Long</option><option value="T">Trace</option></select></p>
<p><input type="submit" name="MODE" value="DISPLAY"> <input type="submit" name="MODE" value="DOWNLOAD"></p>
</form>
</body></html>
