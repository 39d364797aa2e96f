/*
 * Servlet that handles GET and POST the same way. It either streams a requested file from inside
 * the wiki folder, or runs a paged search and forwards to the search page JSP. A file id takes
 * priority: when it is present, the search parameters are ignored and no forward happens. Without
 * a search word, the JSP is still rendered, just with no searchResult attribute.
 */
package com.sylerex.se.ui;

import com.sylerex.se.index.IndexManager;
import com.sylerex.se.search.PageSearchVO;
import com.sylerex.se.search.SearchManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchController2 extends HttpServlet
{
    private static final Log log = LogFactory.getLog(SearchController2.class);

    public void doPost(final HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException
    {
        // The encoding must be set before the first getParameter call, or the parameters are
        // decoded with the container default.
        request.setCharacterEncoding("GBK");
        String searchWord = request.getParameter("searchWord");
        String fileId = request.getParameter("id");
        // A file id streams that file back to the client, if it lies in the wiki folder (the
        // index folder's parent)
        if (fileId != null)
        {
            // Canonical paths resolve ".." segments. The trailing separator keeps a sibling folder
            // whose name only starts with the wiki folder's name from matching.
            String wikiDir = new File(IndexManager.indexDir).getParentFile()
                .getCanonicalPath() + File.separator;
            if (!new File(fileId).getCanonicalPath().startsWith(wikiDir))
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            response.setContentType(MimeTypeMap.getContentType(fileId));
            log.debug("开始获取文件：" + fileId);
            BufferedOutputStream out = new BufferedOutputStream(response
                .getOutputStream());
            InputStream in = new FileInputStream(fileId);
            try
            {
                IOUtils.copy(in, out);
                // Closing out flushes the buffer. The finally block closes in even when the copy
                // throws.
                out.close();
            }
            finally
            {
                in.close();
            }
            return;
        }

        if (searchWord != null)
        {
            log.debug("-->搜索的关键字是：" + searchWord);
            boolean searchAll = (request.getParameter("seall") != null);
            String curPageText = request.getParameter("curPage");
            // A missing curPage defaults to 1 and a missing pageSize to 10. A non-numeric value
            // makes parseInt throw NumberFormatException.
            int curPage = Integer.parseInt((curPageText == null) ? "1"
                : curPageText);
            String pageSizeText = request.getParameter("pageSize");
            int pageSize = Integer.parseInt((pageSizeText == null) ? "10"
                : pageSizeText);
            request.setAttribute("searchResult", SearchManager.search(
                new PageSearchVO(searchWord, searchAll, curPage, pageSize)));
        }
        request.getRequestDispatcher("wiki/searchPage.jsp").forward(request,
            response);
    }

    public void doGet(final HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException
    {
        // GET delegates to doPost, so query-string links and posted forms behave the same.
        doPost(request, response);
    }
}
