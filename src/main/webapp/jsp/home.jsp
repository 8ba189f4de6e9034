<%@ page contentType="text/html" import="moh.broker.utils.BrokerHelper, moh.broker.logon.Profile" %>
<html><head><title>Transaction Broker - Home</title></head>
<body>
<%
	Profile profile = BrokerHelper.getUserProfile(request);
%><h1>Welcome<%= profile == null ? "" : ", " + profile.getUid() %></h1>
<%@ include file="messages.jspf" %>
<ul>
<li><a href="<%= request.getContextPath() %>/broker?ExternalAction=ChangePasswordPage">Change password</a></li>
<li><a href="<%= request.getContextPath() %>/broker?ExternalAction=Logs">My logs</a></li>
<li><a href="<%= request.getContextPath() %>/broker?ExternalAction=WhatsNew">What's new bulletins</a></li>
<li><a href="<%= request.getContextPath() %>/broker?ExternalAction=Logout">Log out</a></li>
</ul>
<h2>What's new</h2>
<jsp:include page="/bulletins" />
</body></html>
