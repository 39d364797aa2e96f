/*
 * Plain bean of six string fields that SearchManager returns as hits. The tests show what the
 * fields hold. Identity is the issue id, and an attachment carries its issue's id too. BizType is
 * "正文" or "附件", or null in an index built by DirIndexManager. DocType is the file extension
 * followed by "文档". Summary is the text with the search word highlighted.
 */
package com.sylerex.se.search;

/*
 * 搜索结果：一个命中的知识文档或附件
 */
public class WikiDOC implements BaseDOC {

	private String identity;

	private String name;

	private String path;

	private String bizType;

	private String docType;

	private String summary;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
