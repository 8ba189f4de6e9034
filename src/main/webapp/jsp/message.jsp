<%@ page contentType="text/html" %>
<html><head><title>Transaction Broker - Message</title></head>
<body>
<%@ include file="messages.jspf" %>
</body></html>
