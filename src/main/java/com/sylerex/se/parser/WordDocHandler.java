/*
 * Turns a Word document stream into a Lucene Document with a short "title" field and a full
 * "content" field, or returns null when no text can be found.
 */
package com.sylerex.se.parser;

import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.textmining.text.extraction.WordExtractor;

public class WordDocHandler implements DocumentHandler {

    /**
     * Extracts the text from the Word document
     */
    public Document getDocument(InputStream is) throws DocumentHandlerException {
    	
        String bodyText = null;
        try {
            WordExtractor extractor = new WordExtractor();
            // Any failure from the extractor, checked or unchecked, is wrapped in
            // DocumentHandlerException, so callers only see one failure type.
            bodyText = extractor.extractText(is);
        } catch (Exception e) {
            throw new DocumentHandlerException("Cannot extract text from a Word document", e);
        }

        // Null or whitespace-only text yields null instead of an empty Document.
        if (bodyText != null && bodyText.trim().length() > 0) {

            Document document = new Document();
            // The title is at most the first 25 characters plus "...", so a 10-character body
            // gives those 10 characters followed by "...".
            document.add(new Field("title", bodyText.substring(0, Math.min(25, bodyText.length())) + "...", Field.Store.YES,
                Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
            // The content field keeps term vectors with positions and offsets, which the
            // highlighter in SearchManager reads back through its TermPositionVector cast.
            document.add(new Field("content", bodyText, Field.Store.COMPRESS,
                    Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
            return document;
        }
        return null;
    }

}
