/*
 * Builds a Lucene document from plain text. The first 25 characters plus "..." become the title,
 * and the full text becomes the content.
 */
package com.sylerex.se.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Reads the stream with the platform default charset. Each line is kept with a line break after
 * it, so "a\r\nb" becomes "a\nb\n".
 */
public class PlainTextHandler implements DocumentHandler {

	@Override
	public Document getDocument(InputStream is) throws DocumentHandlerException {
		
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		
		try {
			br = new BufferedReader(new InputStreamReader(is));

			String line = null;
			// readLine removes the line endings, and the loop adds a '\n' after each line,
			// including the last one.
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new DocumentHandlerException("Cannot read the text document", e);
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					//ignore it
				}
			}
		}
		
		String content = sb.toString();
		
		// Only an empty stream returns null. A file holding one blank line gives "\n", which still
		// builds a document whose title is "\n...".
		if (!content.equals("")) {
			Document doc = new Document();
            
            int len = content.length();
			doc.add(new Field("title", content
                    .substring(0, len > 25 ? 25 : len) + "...",
					Field.Store.YES,
					Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			
			doc.add(new Field("content", content, 
                             Field.Store.COMPRESS,
                             Field.Index.TOKENIZED, 
                             Field.TermVector.WITH_POSITIONS_OFFSETS));
			return doc;
		}
		return null;
	}

}
