/*
 * Builds a Lucene document from a PowerPoint file. Each slide's title and its text runs are joined
 * in slide order with no separator. The first 25 characters plus "..." become the title, and the
 * full text becomes the content. The method returns null when the text is blank.
 */
package com.sylerex.se.parser;

import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PPTDocHandler implements DocumentHandler {

	@Override
	public Document getDocument(InputStream is) throws DocumentHandlerException {
		StringBuffer content = new StringBuffer("");
		try {
			HSLFSlideShow hslfSlideShow = new HSLFSlideShow(is);
			SlideShow ss = new SlideShow(hslfSlideShow);

			Slide[] slide = ss.getSlides();
			for (int i = 0; i < slide.length; i++) {
				String title = slide[i].getTitle();
				if (title != null)
					content.append(title);
				TextRun[] t = slide[i].getTextRuns();
				for (int j = 0; j < t.length; j++) {
					content.append(t[j].getText());
				}
			}
		} catch (Exception e) {
			// Read errors are printed, not thrown. Text collected before the failure is still
			// indexed, and a file with no usable text returns null.
			System.out.println(e.toString());
		}

		String body = content.toString();
		if (!body.trim().equals("")) {
			Document doc = new Document();
			doc.add(new Field("title", body.substring(0, body.length() > 25 ? 25 : body.length()) + "...",
					Field.Store.YES,
					Field.Index.TOKENIZED,
                    Field.TermVector.WITH_POSITIONS_OFFSETS));
			doc.add(new Field("content", body,
					Field.Store.COMPRESS,
					Field.Index.TOKENIZED,
                    Field.TermVector.WITH_POSITIONS_OFFSETS));
			return doc;
		} else {
			return null;
		}
	}

}
