/*
 * Carries one search request (keyword, attachment flag, requested page, page size) and, after
 * parse, the paging state plus the list that the searcher fills with hits. SearchManager.search
 * calls parse with the total hit count and then appends one entry per hit on the chosen page to
 * getResults(). The navigation checks (isFirstPage, hasNextPage and the others) only mean anything
 * after parse, because pages stays 0 until then.
 */
package com.sylerex.se.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>搜索结果值对象的操作辅助类，实现分页逻辑</p>
 * 
 */

public class PageSearchVO implements Serializable {
	
	
	private String keyWord;
    
    /**
     * When false, SearchManager adds a required bizType "正文" clause, so attachment hits are left
     * out.
     */
    private boolean seall; //是否搜索附件
    
    /**
     * the results
     */
    private List results = new ArrayList();
    /**
     * the pages group by pageSize  e.g. 500 doc with pageSize=10 would result 50 page
     */
    private int pages;

    /**
     * single page size (how many element in page)
     */
    private int pageSize;

    /**
     * total size (how many result all)
     */
    private int totalSize;
    
    /**
     * current page index
     */
    private int currentPage;

    /**
     * constractor
     * @param currentPage
     *            the current page
     * @param pageSize
     *            the size of a page
     */
    public PageSearchVO(String keyWord, boolean seall, int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.keyWord = keyWord;
        this.seall = seall;
    }
    
    /**
     * Same as the four-argument constructor, with attachments always included.
     */
    public PageSearchVO(String keyWord, int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.keyWord = keyWord;
        this.seall = true;
    }


    /**
     * fill current pageVo, make private members set correctly
     * 
     * @param totalResultCount
     *            total result count
     * @return start and end by array
     */
    public int[] parse(int totalResultCount) {
        int start, stop;

        setPageSize(pageSize);
        setTotalSize(totalResultCount);

        // 计算总页数
        int page = totalResultCount / pageSize;
        if (totalResultCount % pageSize != 0) {
            page++;
        }

        setPages(page);

        // The upper clamp runs before the lower one so that zero results (page = 0) still end on
        // page 1, not page 0.
        if (currentPage > page) {
            currentPage = page;
        }
        if (currentPage < 1) {
            currentPage = 1;
        }

        setCurrentPage(currentPage);
        
        // 计算起始和结束
        start = pageSize * (currentPage - 1);
        stop = currentPage * pageSize;
        if (stop > totalResultCount) {
            stop = totalResultCount;
        }

        int[] result = new int[2];
        result[0] = start;
        result[1] = stop;
        return result;
    }
    
    /**
     * 功能描述: 是否是第一页
     * 
     */
     public boolean isFirstPage()
    {
        // Holds after parse even when there are no results, because currentPage is forced up to at
        // least 1.
        return currentPage==1;
    }
    /**
     * 功能描述: 是否是最后一页
     * 
     */
     public boolean isLastPage()
    {
        // Also true when pages is 0, either before parse or when nothing matched.
        return currentPage>=pages;
    }
    /**
     * 功能描述: 是否有下一页
     * 
     */
     public boolean hasNextPage()
    {
        // Always false when pages is 0, since currentPage is at least 1 after parse.
        return currentPage<pages;
    }
    /**
     * 功能描述: 是否有前一页
     * 
     */
     public boolean hasPreviousPage()
    {
        return currentPage>1;
    }

    /**
     * Sets the currentPage.
     * 
     * @param currentPage
     *            The currentPage to set
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Sets the pages.
     * 
     * @param pages
     *            The pages to set
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * Sets the results.
     * 
     * @param results
     *            The results to set
     */
    public void setResults(List results) {
        // Replaces the list that search appends to; passing null would make search fail when it
        // adds hits.
        this.results = results;
    }

    /**
     * Sets the totalSize.
     * 
     * @param totalSize
     *            The totalSize to set
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
    
    /**
     * Returns the currentPage.
     * 
     * @return int
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the pages.
     * 
     * @return int
     */
    public int getPages() {
        return pages;
    }

    /**
     * Returns the results.
     * 
     * @return List
     */
    public List getResults() {
        // Returns the live list and not a copy; SearchManager adds hits directly through this
        // reference.
        return results;
    }

    /**
     * Returns the totalSize.
     * 
     * @return int
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Returns the pageSize.
     * 
     * @return int
     */
    public int getPageSize() {
        return pageSize;
    }

	/**
	 * Sets the pageSize.
	 * 
	 * @param pageSize
	 *            The pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public boolean isSeall() {
		return seall;
	}

	public void setSeall(boolean seall) {
		this.seall = seall;
	}
	
	/**
	 * Puts the inherited identity string and a line break first, and ends with a line break;
	 * results appear through the list's own toString.
	 */
	public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(super.toString()).append('\n');
        sb.append("PageSearchVO");
        sb.append("{currentPage=").append(currentPage);
        sb.append(", keyWord='").append(keyWord).append('\'');
        sb.append(", seall=").append(seall);
        sb.append(", results=").append(results);
        sb.append(", pages=").append(pages);
        sb.append(", pageSize=").append(pageSize);
        sb.append(", totalSize=").append(totalSize);
        sb.append('}');
        sb.append('\n');

        return sb.toString();
    }

}
