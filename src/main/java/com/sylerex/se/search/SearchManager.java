/*
 * Static search facade over one shared IndexSearcher opened on IndexManager.indexDir. The searcher
 * is opened when the class loads and reopened by switchIndex after the directory changes. search
 * parses the keyword against "content", optionally requiring bizType "正文", runs it, lets
 * PageSearchVO.parse pick the hit window, and appends one highlighted WikiDOC per hit in that
 * window. Parse and I/O failures are printed, and the value object comes back with whatever was
 * added so far.
 */
package com.sylerex.se.search;

import com.sylerex.se.analysis.analyzer.SylerexAnalyzer;
import com.sylerex.se.index.IndexManager;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.TokenSources;

public class SearchManager {
	
	
	private final static Log log = LogFactory.getLog(SearchManager.class);
	
	private final static Analyzer analyzer = new SylerexAnalyzer();
	
	/**
	 * Stays null if the index could not be opened; search then returns the request without
	 * results.
	 */
	private static IndexSearcher indexSearcher = null;
	
	private static void initIndex() {
		try{
			// The previous searcher is closed before the new one is opened, so an open searcher is
			// not left behind on each switch.
			if(indexSearcher!=null) {
	    		indexSearcher.close();
	    	}
	    	indexSearcher = new IndexSearcher(IndexManager.indexDir);
		}catch(IOException e) {
			log.error("打开索引["+IndexManager.indexDir+"]失败...");
			e.printStackTrace();
		}
	}
	
	static { 
		// Runs once on first use of the class, so IndexManager.indexDir must already hold the
		// index path by then (SearchController.init sets it).
		initIndex();
    } 
	
	public static void switchIndex() {
		// The directory is switched first, so initIndex opens the new path.
		IndexManager.switchIndexDir();
		initIndex();
	}
	
	private SearchManager(){}
	
	public static PageSearchVO search(PageSearchVO pageVO) {
		
		Query query = null; // 要搜索的对象
		// QueryParser is not thread-safe, so each search gets its own
		QueryParser queryParser = new QueryParser("content", analyzer);
		try {
			// Without attachments the query is an AND of the parsed keyword and the bizType term.
			if (!pageVO.isSeall()) {
				BooleanQuery booleanQuery = new BooleanQuery();
				booleanQuery.add(queryParser.parse(pageVO.getKeyWord()), BooleanClause.Occur.MUST);
				booleanQuery.add(new TermQuery(new Term("bizType", "正文")),
						BooleanClause.Occur.MUST);
				query = booleanQuery;
			} else
				query = queryParser.parse(pageVO.getKeyWord());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A parse failure leaves query null; the request is returned without parse having run, so
		// pages stays 0.
		if (null == query || null == indexSearcher) {
			return pageVO;
		}

		// 搜索
		try {
			Hits hits = indexSearcher.search(query);
			//总命中数
			int[] index = pageVO.parse(hits.length()); //各种除法，求出分页索引
			
			// 高亮显示
			SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
					"<b><font  color=#ff0000>", "</font></b>");
			// The scorer is built from the same query, so the terms that are highlighted are the
			// ones that matched.
			Highlighter hr= new Highlighter(formatter, new QueryScorer(query));

			// Fragments are about 100 characters long.
			hr.setTextFragmenter(new SimpleFragmenter(100));
			
			// Covers only the [start, stop) window from parse, so an empty result or a page past
			// the end is clamped there and not here.
			for (int i = index[0]; i < index[1]; i++) {
				WikiDOC doc = new WikiDOC();
				Document d = hits.doc(i);
				String bizType = d.get("bizType");
				doc.setIdentity(d.get("wikiID"));
				doc.setName(d.get("title"));
				// The file path is filled only for hits whose bizType is "附件".
				if("附件".equalsIgnoreCase(bizType)) {
					doc.setPath(d.get("path"));
				}
				doc.setBizType(bizType);
				doc.setDocType(d.get("docType"));
				// Rebuilds tokens from the stored term vector of "content", which must have been
				// indexed with positions and offsets for the cast to hold, and joins up to 5
				// fragments with "...".
				String summary = hr.getBestFragments(
					TokenSources.getTokenStream((TermPositionVector) indexSearcher.getIndexReader()
						.getTermFreqVector(hits.id(i),"content")), d.get("content"), 5, "...");
				doc.setSummary(summary);
				pageVO.getResults().add(doc);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pageVO;
	}
}
