<%@ page contentType="text/html" %>
<html><head><title>Transaction Broker - Change password</title></head>
<body>
<h1>Change password</h1>
<%@ include file="messages.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/broker">
<input type="hidden" name="ExternalAction" value="ChangePassword">
<p>User ID: <input type="text" name="username"></p>
<p>Current password: <input type="password" name="password"></p>
<p>New password: <input type="password" name="new.password"></p>
<p>Confirm new password: <input type="password" name="confirm.password"></p>
<p><input type="submit" value="Change password"></p>
</form>
</body></html>
