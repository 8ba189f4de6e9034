<%@ page contentType="text/html" import="moh.broker.utils.BrokerHelper, moh.broker.utils.AppList, moh.broker.utils.AppListItem" %>
<html><head><title>Transaction Broker - Applications</title></head>
<body>
<h1>Applications</h1>
<%@ include file="messages.jspf" %>
<ul>
<%
	AppList apps = BrokerHelper.getAppList(request);
	for (int i = 0; apps != null && i < apps.size(); i++) {
		AppListItem app = apps.elementAt(i);
%><li><a href="<%= app.getURL() %>"><%= app.getDescription() %></a></li>
<%
	}
%></ul>
</body></html>
