<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8"
	import="com.sylerex.se.search.PageSearchVO,com.sylerex.se.search.WikiDOC" %>
<%
	PageSearchVO vo = (PageSearchVO) request.getAttribute("searchResult");
	String word = request.getParameter("searchWord");
%>
<html>
<head><title>知识搜索</title></head>
<body>
<form method="post">
	关键字：<input name="searchWord" value="<%= word == null ? "" : word.replace("\"", "&quot;") %>">
	<input type="checkbox" name="seall" <%= vo == null || vo.isSeall() ? "checked" : "" %>>是否搜索附件
	第<input name="curPage" size="3" value="<%= vo == null ? 1 : vo.getCurrentPage() %>">页
	每页<input name="pageSize" size="3" value="<%= vo == null ? 10 : vo.getPageSize() %>">条
	<input type="submit" value="搜索">
</form>
<% if (vo != null) { %>
<p>共<%= vo.getTotalSize() %>条，第<%= vo.getCurrentPage() %>/<%= vo.getPages() %>页</p>
<%	for (int i = 0; i < vo.getResults().size(); i++) {
		WikiDOC doc = (WikiDOC) vo.getResults().get(i); %>
<div>
	<b><%= doc.getName() %></b> 知识ID：<%= doc.getIdentity() %> <%= doc.getDocType() %> <%= doc.getBizType() %>
	<%= doc.getPath() == null ? "" : doc.getPath() %>
	<p><%= doc.getSummary() %></p>
</div>
<%	}
   } %>
</body>
</html>
