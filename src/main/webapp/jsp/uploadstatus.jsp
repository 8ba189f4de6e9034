<%@ page contentType="text/plain" import="moh.rfc1867.RFC1867Status, moh.rfc1867.StatusManager" %><%
	RFC1867Status status = StatusManager.getStatus(request.getParameter("rfc1867statusid"));
	if (status == null) {
%>Unknown upload<%
	} else {
		status.computeStats();
%><%= status.getStatusDescription() %>: <%= status.getPercentComplete() %>% (<%= status.getContentRead() %> of <%= status.getContentLength() %> bytes, <%= status.getBandwidth() %> kB/s)<%
	}
%>
