package com.sylerex.se.parser;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.lucene.document.Document;

/**
 * Reads the MHT archive as a MIME message and indexes its first text/html part, or the whole
 * message when that is text/html, through HtmDocHandler. Without such a part it returns null.
 */
public class MhtDocHandler implements DocumentHandler {

	private HtmDocHandler htmHandler = new HtmDocHandler();

	@Override
	public Document getDocument(InputStream is) throws DocumentHandlerException {
		try {
			Part html = findHtml(new MimeMessage(Session.getInstance(new Properties()), is));
			return html == null ? null : htmHandler.getDocument(html.getInputStream());
		} catch (Exception e) {
			throw new DocumentHandlerException("Cannot extract text from a MHT document", e);
		}
	}

	private Part findHtml(Part part) throws Exception {
		if (part.isMimeType("text/html"))
			return part;
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				Part html = findHtml(mp.getBodyPart(i));
				if (html != null)
					return html;
			}
		}
		return null;
	}

}
