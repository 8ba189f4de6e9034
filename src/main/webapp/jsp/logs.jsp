<%@ page contentType="text/html" import="moh.broker.utils.BrokerHelper" %>
<html><head><title>Transaction Broker - My logs</title></head>
<body>
<h1>My logs</h1>
<%@ include file="messages.jspf" %>
<p><a href="<%= request.getContextPath() %>/broker?ExternalAction=LogList">Names of my logs</a></p>
<form method="post" action="<%= request.getContextPath() %>/broker">
<input type="hidden" name="ExternalAction" value="GetLog">
<p>Log: <%= BrokerHelper.getLogList(request) %></p>
<p>Type: <select name="LOGTYPE"><option value="S">Short</option><option value="L">Long</option><option value="T">Trace</option></select></p>
<p><input type="submit" name="MODE" value="DISPLAY"> <input type="submit" name="MODE" value="DOWNLOAD"></p>
</form>
</body></html>
