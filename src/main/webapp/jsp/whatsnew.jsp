<%@ page contentType="text/html" import="moh.bulletin.MOHBulletin, moh.rfc1867.StatusManager" %>
<html><head><title>Transaction Broker - What's new</title></head>
<body>
<h1>What's new</h1>
<%@ include file="messages.jspf" %>
<h2>As shown on the home page</h2>
<jsp:include page="/bulletins" />
<h2>All bulletins</h2>
<form method="post" action="<%= request.getContextPath() %>/broker">
<ul>
<%
	MOHBulletin[] bulletins = (MOHBulletin[]) application.getAttribute("bulletinID");
	for (int i = 0; bulletins != null && i < bulletins.length; i++) {
%><li><input type="checkbox" name="filenames" value="<%= bulletins[i].getFileName() %>"> <%= bulletins[i].getFileName() %>:
 <%= bulletins[i].getDescription() %> (<%= bulletins[i].getId() %>, <%= bulletins[i].getDate() %>, until <%= bulletins[i].getExpiry() %>)</li>
<%	} %>
</ul>
<p><input type="submit" name="ExternalAction" value="WhatsNewDownload"> <input type="submit" name="ExternalAction" value="WhatsNewDelete"></p>
</form>
<h2>Add a bulletin</h2>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/broker?ExternalAction=WhatsNewAdd">
<input type="hidden" name="ExternalAction" value="WhatsNewAdd">
<input type="hidden" name="rfc1867statusid" value="<%= StatusManager.createStatus() %>">
<p>File (.html, .htm or .jsp with the bulletin META tags): <input type="file" name="whatsNewFile"> <input type="submit" value="Add"></p>
</form>
</body></html>
