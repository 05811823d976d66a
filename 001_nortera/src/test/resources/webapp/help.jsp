help of <%= request.getAttribute("webFlow") != null %>
