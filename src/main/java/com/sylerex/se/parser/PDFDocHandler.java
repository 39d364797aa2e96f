/*
 * Extracts the text and metadata of a PDF into a Lucene document. The body text goes into a
 * compressed content field. Author, Creator, Keywords, Producer, Subject and Trapped are stored
 * when present. The title comes from the metadata or from the start of the body text.
 */
package com.sylerex.se.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentInformation;
import org.pdfbox.util.PDFTextStripper;

public class PDFDocHandler implements DocumentHandler {
	/**
	 * Created on first use and reset on later calls, so one instance is reused across documents.
	 */
	private PDFTextStripper stripper = null;

	private void addTextField(Document doc, String field, String value) {
		if (value != null) {
			// Null metadata values are skipped. These fields carry no term vectors.
			doc.add(new Field(field, value,
					Field.Store.YES,
					Field.Index.TOKENIZED));
		}
	}

	public Document getDocument(InputStream is) throws DocumentHandlerException {
		Document doc = new Document();

		try {
			// Errors arrive as IOException and are rewrapped as DocumentHandlerException.
			addContent(doc, is);
		} catch (IOException e) {
			throw new DocumentHandlerException(e);
		}

		return doc;
	}

	private void addContent(Document doc, InputStream is) throws IOException {
		PDDocument pdfDocument = null;

		try {
			pdfDocument = PDDocument.load(is);

			if (pdfDocument.isEncrypted()) {
				// Just try using the default password and move on
				pdfDocument.decrypt("");
			}

			// create a writer where to append the text content.
			StringWriter writer = new StringWriter();
			if (stripper == null) {
				stripper = new PDFTextStripper();
			} else {
				stripper.resetEngine();
			}
			stripper.writeText(pdfDocument, writer);

			String body = writer.getBuffer().toString();
			doc.add(new Field("content", body,
					Field.Store.COMPRESS, 
					Field.Index.TOKENIZED,
			Field.TermVector.WITH_POSITIONS_OFFSETS));

			// get the document information
			PDDocumentInformation info = pdfDocument.getDocumentInformation();
			if (info != null) {
				addTextField(doc, "Author", info.getAuthor());
				addTextField(doc, "Creator", info.getCreator());
				addTextField(doc, "Keywords", info.getKeywords());
				addTextField(doc, "Producer", info.getProducer());
				addTextField(doc, "Subject", info.getSubject());
				String title = info.getTitle();
                // Metadata titles shorter than 3 characters are replaced by the first 25
                // characters of the body plus "...". Example: a title "ab" with body "Annual
                // budget" gives "Annual budget...". With no metadata at all, no title field is
                // added.
                if(title==null || title.length() < 3) {
                   title = body.substring(0, body.length() > 25 ? 25 : body.length()) + "...";
                }
				doc.add(new Field("title", title,
						Field.Store.YES,
						Field.Index.TOKENIZED,
                  Field.TermVector.WITH_POSITIONS_OFFSETS));
				addTextField(doc, "Trapped", info.getTrapped());
			}
		} catch (Exception e) {
			// Every failure is reported with this message, whatever the cause. The finally block
			// still closes the PDF.
			throw new IOException("Error decrypting document: " + e);
		} finally {
			if (pdfDocument != null) {
				pdfDocument.close();
			}
		}
	}

}
