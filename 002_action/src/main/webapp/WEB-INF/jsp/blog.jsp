<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="wf" uri="urn:nortera:webflow" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Blog</title>
<script src="${pageContext.request.contextPath}/nortera/webflow.js"></script>
</head>
<body>
<h1>Blog</h1>
<ul id="messages">
<c:forEach var="message" items="${messages}">
	<li><wf:transitionLink transitionId="select"><wf:linkParameter parameterId="messageId" parameterValue="${message.id}"/><c:out value="${message.title}"/></wf:transitionLink></li>
</c:forEach>
</ul>
</body>
</html>
