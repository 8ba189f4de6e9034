<%@ page contentType="text/html" %>
<html><head><title>Transaction Broker</title></head>
<body>
<h1>Transaction Broker</h1>
<h2>What's new</h2>
<jsp:include page="/bulletins" />
</body></html>
