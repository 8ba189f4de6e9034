<%@ page contentType="text/html" import="java.util.Vector, moh.broker.utils.BrokerHelper, moh.bulletin.db.Bulletin" %>
<html><head><title>Transaction Broker - Bulletins</title></head>
<body>
<h1>Bulletins</h1>
<%@ include file="messages.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/broker">
<table border="1">
<tr><th></th><th>ID</th><th>Description</th><th>Expires</th><th>Author</th><th>File</th></tr>
<%
	Vector bulletins = BrokerHelper.getBulletinList(request);
	for (int i = 0; bulletins != null && i < bulletins.size(); i++) {
		Bulletin b = (Bulletin) bulletins.get(i);
%><tr><td><input type="checkbox" name="filenames" value="<%= b.getBulletinID() %>"></td><td><%= b.getBulletinID() %></td>
<td><%= b.getDescription() %></td><td><%= b.getExpiryDate() %></td><td><%= b.getAuthor() %></td><td><%= b.getFilename() %></td></tr>
<%
	}
%></table>
<button type="submit" name="ExternalAction" value="BulletinDelete">Delete</button>
<button type="submit" name="ExternalAction" value="BulletinDownload">Download</button>
<button type="submit" name="ExternalAction" value="BulletinRefresh">Refresh</button>
</form>
<h2>Current bulletins</h2>
<ul>
<%
	Vector current = (Vector) application.getAttribute("currentBulletins");
	for (int i = 0; current != null && i < current.size(); i++) {
%><li><%= ((Bulletin) current.get(i)).getDescription() %></li>
<%
	}
%></ul>
<h2>Add a bulletin</h2>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/broker">
<input type="hidden" name="ExternalAction" value="BulletinAdd">
<p>ID: <input type="text" name="bulletinid" value="<%= request.getAttribute("bulletinid") == null ? "" : request.getAttribute("bulletinid") %>"></p>
<p>Description: <input type="text" name="bulletindesc"></p>
<p>Expires (yyyy mm dd): <input type="text" name="bulletinexpyyyy" size="4"> <input type="text" name="bulletinexpmm" size="2">
<input type="text" name="bulletinexpdd" size="2"></p>
<p>File (.txt, .htm, .html): <input type="file" name="bulletinname"></p>
<p><input type="submit" value="Add"></p>
</form>
</body></html>
