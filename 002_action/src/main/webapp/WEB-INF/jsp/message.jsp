<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="wf" uri="urn:nortera:webflow" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${message.title}"/></title>
<script src="${pageContext.request.contextPath}/nortera/webflow.js"></script>
</head>
<body>
<h1 id="title"><c:out value="${message.title}"/></h1>
<p id="text"><c:out value="${message.text}"/></p>
<p><wf:transitionLink transitionId="back">Back to the messages</wf:transitionLink></p>
</body>
</html>
