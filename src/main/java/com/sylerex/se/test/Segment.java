/*
 * Standalone demo of indexing and highlighting: it indexes one sentence into an in-memory
 * directory with SylerexAnalyzer, runs a two-term query, and prints the hit count and highlighted
 * fragments for each hit.
 */
package com.sylerex.se.test;

import com.sylerex.se.analysis.analyzer.SylerexAnalyzer;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class Segment {

	public static void main(String[] args){
		
		String fieldName = "text";
		String text = "据路透社报道，印度尼西亚社会事务部一官员星期二(29日)表示，日惹市附近当地时间27日晨5点53分发生的里氏6.2级地震已经造成至少5427人死亡，20000余人受伤，近20万人无家可归。";
		SylerexAnalyzer sa = new SylerexAnalyzer();
	
		Directory dir = new RAMDirectory();
		
		try {
			// The true flag creates a new empty index in the RAM directory.
			IndexWriter writer = new IndexWriter(dir, sa, true);
			// Tokens beyond 25000 in a field are not indexed.
			writer.setMaxFieldLength(25000);
			
			Document doc = new Document();
			
			// Term vectors with positions and offsets are stored so the TermPositionVector cast
			// used for highlighting below holds.
			Field f = new Field(fieldName,text,
					Field.Store.YES,Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS);
			doc.add(f);
			
			writer.addDocument(doc);
			// The writer is closed before the searcher opens, so the added document is visible to
			// it.
			writer.close();
			
			IndexSearcher searcher = new IndexSearcher(dir);
			
			// The same analyzer is used for querying and indexing, so query terms are split the
			// same way as the stored text.
			QueryParser parser = new QueryParser(fieldName,sa);		
			
			Query q = parser.parse("印度尼西亚 6.2级地震");
			
			Hits hs = searcher.search(q);
			
			System.out.println("命中："+hs.length());
			
			Highlighter hr = new Highlighter(new QueryScorer(q));
			for(int i=0;i<hs.length();i++){
				String content = hs.doc(i).get(fieldName);
				TermPositionVector tpv = (TermPositionVector) searcher.getIndexReader().getTermFreqVector(hs.id(i), fieldName);
				TokenStream ts = TokenSources.getTokenStream(tpv);
				// Joins up to 3 of the best fragments with "...".
				String summary = hr.getBestFragments(ts, content, 3, "...");
				System.out.println("内容："+summary);
			}
			
			searcher.close();
			dir.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
