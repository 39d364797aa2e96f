/*
 * Builds the index once for the class in a temporary folder, then queries it through PageSearchVO.
 * It checks the WikiDOC fields, the flag that drops attachment hits, and the page arithmetic.
 */
package com.sylerex.se.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylerex.se.index.IndexManager;
import com.sylerex.se.index.WikiIndexManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Two wiki issues, the first with a Word attachment, indexed by WikiIndexManager and searched. */
public class SearchManagerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void buildIndex() throws Exception {
		IndexManager.indexDir = tmp.getRoot() + "/index_data_1";
		List data = new ArrayList();
		data.add(issue("1", "印尼地震", "quake.txt", "rescue.doc"));
		data.add(issue("2", "地震报道", "report.htm", null));
		// The second argument is the root that every issuePath and attachPath is resolved against,
		// hence its trailing slash.
		new WikiIndexManager(data, "src/test/resources/samples/").createIndex();
	}

	/**
	 * Builds an issue in the map shape that WikiIndexManager reads: issueID, issueTitle and
	 * issuePath, plus attList, a list of maps with attachPath. A null attachPath stands for an
	 * issue with no attachment.
	 */
	private static Map issue(String id, String title, String path, String attachPath) {
		Map item = new HashMap();
		item.put("issueID", id);
		item.put("issueTitle", title);
		item.put("issuePath", path);
		Map att = new HashMap();
		att.put("attachPath", attachPath);
		item.put("attList", Collections.singletonList(att));
		return item;
	}

	/**
	 * Keys the hits by docType, which is unique here because every hit comes from a file of a
	 * different type; a repeated type would overwrite.
	 */
	private static Map byType(PageSearchVO vo) {
		Map docs = new HashMap();
		for (int i = 0; i < vo.getResults().size(); i++) {
			WikiDOC doc = (WikiDOC) vo.getResults().get(i);
			docs.put(doc.getDocType(), doc);
		}
		return docs;
	}

	@Test
	public void searchFindsIssuesAndAttachmentsWithHighlights() {
		// Three hits for the word: the txt body, the htm body and the doc attachment of issue 1.
		Map docs = byType(SearchManager.search(new PageSearchVO("地震", true, 1, 10)));
		assertEquals(3, docs.size());
		WikiDOC txt = (WikiDOC) docs.get("txt文档");
		assertEquals("1", txt.getIdentity());
		assertEquals("印尼地震", txt.getName());
		assertEquals("正文", txt.getBizType());
		// Matches are wrapped in this exact markup, including the double space before color.
		assertTrue(txt.getSummary(), txt.getSummary().contains("<b><font  color=#ff0000>地震</font></b>"));
		WikiDOC att = (WikiDOC) docs.get("doc文档");
		assertEquals("附件", att.getBizType());
		// An attachment hit carries its issue's id, and its path is the attachPath as given.
		assertEquals("1", att.getIdentity());
		assertEquals("rescue.doc", att.getPath());
	}

	@Test
	public void seallFalseKeepsOnlyIssueBodies() {
		// With seall false only bodies come back, so the attachment hit drops out and two remain.
		Map docs = byType(SearchManager.search(new PageSearchVO("地震", false, 1, 10)));
		assertEquals(2, docs.size());
		assertEquals("正文", ((WikiDOC) docs.get("htm文档")).getBizType());
		assertEquals("正文", ((WikiDOC) docs.get("txt文档")).getBizType());
	}

	@Test
	public void pagingReturnsOnePageAndClampsThePageNumber() {
		// The three-argument form takes word, page and page size, and it still counts the
		// attachment. Page 2 at size 2 over 3 hits gives 2 pages and 1 result.
		PageSearchVO vo = SearchManager.search(new PageSearchVO("地震", 2, 2));
		assertEquals(3, vo.getTotalSize());
		assertEquals(2, vo.getPages());
		assertEquals(1, vo.getResults().size());
		// A page past the end is clamped to the last page, 2, and still holds its one result.
		vo = SearchManager.search(new PageSearchVO("地震", 9, 2));
		assertEquals(2, vo.getCurrentPage());
		assertEquals(1, vo.getResults().size());
	}
}
