<%@ page contentType="text/html" %>
<html><head><title>Transaction Broker - Error</title></head>
<body>
<h1>The transaction could not be completed</h1>
<%@ include file="messages.jspf" %>
<p><a href="<%= request.getContextPath() %>/broker?ExternalAction=Login">Log on</a></p>
</body></html>
