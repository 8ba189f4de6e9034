<%@ page contentType="text/html" import="moh.log.MOHLog, moh.broker.utils.BrokerHelper" %>
<%
	MOHLog log = BrokerHelper.getTempLog(request);
	String type = request.getParameter("LOGTYPE");
	String[] lines = log == null ? new String[0] : log.getLog(type == null ? 'S' : type.charAt(0));
%>
<html><head><title>Transaction Broker - Log</title></head>
<body>
<h1>Log <%= log == null ? "" : log.getLogFileName() %></h1>
<%@ include file="messages.jspf" %>
<pre>
<% for (String line : lines) out.print(line.replace("&", "&amp;").replace("<", "&lt;")); %>
</pre>
</body></html>
