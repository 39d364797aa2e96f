/*
 * Builds a Lucene document from an RTF stream. The text is read through the Swing RTFEditorKit
 * into a styled document. The first 25 characters plus "..." become the title, and the whole text
 * becomes the content.
 */
package com.sylerex.se.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * 
 * 简单的实现，使用javax.swing.text.rtf提供的api
 *
 *
 */
public class RTFDocHandler implements DocumentHandler {

	public Document getDocument(InputStream is) throws DocumentHandlerException {

		String content = null;
		DefaultStyledDocument styledDoc = null;
		try {
			styledDoc = new DefaultStyledDocument();
			RTFEditorKit rtfParser = new RTFEditorKit();
			rtfParser.read(is, styledDoc, 0);
			// getText returns a string here, so content is non-null after a successful read. An
			// RTF with no text still yields a document with the title "...".
			content = styledDoc.getText(0, styledDoc.getLength());
		} catch (IOException e) {
			throw new DocumentHandlerException(
					"Cannot extract text from a RTF document", e);
		} catch (BadLocationException e) {
			throw new DocumentHandlerException(
					"Cannot extract text from a RTF document", e);
		}

		if (content != null) {
			Document doc = new Document();

			doc.add(new Field("title", content.substring(0, content.length() > 25 ? 25 : content.length()) + "...",
					Field.Store.YES,
					Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
			doc.add(new Field("content", content, Field.Store.COMPRESS,
					Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
			return doc;
		}
		return null;
	}

}
