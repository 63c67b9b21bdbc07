<%@ page contentType="text/html; charset=UTF-8" %><%= request.getAttribute("headReq") %></head>
<%= request.getAttribute("pageReq") %><%= request.getAttribute("footer") %>
