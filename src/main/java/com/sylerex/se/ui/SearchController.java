/*
 * Servlet front end for search. init chooses the result JSP and sets IndexManager.indexDir from
 * platform parameters, which must happen before SearchManager is first loaded. A request carrying
 * "switchindex" reopens the index and answers "ok". Otherwise a "searchWord" parameter leads to a
 * paged search whose PageSearchVO is stored as "searchResult" before forwarding to the JSP.
 */
package com.sylerex.se.ui;

import com.sylerex.se.index.IndexManager;
import com.sylerex.se.search.PageSearchVO;
import com.sylerex.se.search.SearchManager;
import com.surekam.platform.common.api.ParamHelper;
import com.surekam.platform.core.container.ApplicationContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchController extends HttpServlet {

	private final static Log log = LogFactory.getLog(SearchController.class);

	// 跳转页面
	private String page = "wiki/searchPage.jsp";
	
	

	public void init() throws ServletException {
		super.init();
		String _page = getInitParameter("page");
		// A non-blank "page" init parameter replaces the default JSP path.
		if (_page != null && _page.trim().length() > 0) {
			page = _page;
		}
		
		ParamHelper paramHelper = (ParamHelper) ApplicationContext.getInstance().getBizComponent("paramHelper");
		
		String wikiDir = paramHelper.getParameterValue("文件库目录","/home/weblogic/cti/wiki");
		String indexDir = paramHelper.getParameterValue("当前索引目录","index_data_1");
		
		// The index path is the library directory and the current index directory name joined with
		// "/".
		IndexManager.indexDir = wikiDir+"/"+indexDir;
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {

		// Must come before any getParameter call, or the Chinese parameters are decoded with the
		// wrong charset.
		req.setCharacterEncoding("GBK");
		
		// Only the presence of the parameter matters; this branch writes "ok" directly and does
		// not forward.
		if(req.getParameter("switchindex")!=null) {
			SearchManager.switchIndex();
			log.debug("接收到索引切换消息,新的索引目录为["+IndexManager.indexDir+"]...");
			res.getWriter().print("ok");
			return;
		}
		
		/* 处理搜索 */
		// 搜索关键字
		String key = req.getParameter("searchWord");
		// Without a keyword the JSP is shown with no "searchResult" attribute.
		if (key != null) {
			log.debug("-->搜索的关键字是："+key);
			// Any value, even an empty one, turns on attachment search.
			boolean selected = req.getParameter("seall")!=null;
			// 当前页
			String temp = req.getParameter("curPage");
			if(temp==null) temp = "1";
			// A non-numeric curPage throws NumberFormatException, which is not caught here.
			int currentPage = Integer.parseInt(temp);
			// 每页大小
			temp = req.getParameter("pageSize");
			if(temp==null) temp = "10";
			// A pageSize of 0 would make PageSearchVO.parse throw ArithmeticException.
			int pageSize = Integer.parseInt(temp);
			PageSearchVO pageVO = new PageSearchVO(key,selected,currentPage,pageSize);
			pageVO = SearchManager.search(pageVO);
			req.setAttribute("searchResult", pageVO);
		}

		// go
		req.getRequestDispatcher(page).forward(req,res);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		// GET and POST are handled the same way.
		doPost(req,res);
	}
}
