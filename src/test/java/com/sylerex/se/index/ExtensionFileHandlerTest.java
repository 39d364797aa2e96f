/*
 * Exercises the shared IndexManager.fileHandler, which picks a handler by file extension and turns
 * the file into a Lucene Document with docType, content and title fields. Each test gives it a
 * sample file or a temporary one. It checks the extracted fields, checks that an unhandled
 * extension gives null, and checks that a corrupt file raises the module's exception.
 */
package com.sylerex.se.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The handlers that handler.properties maps, as IndexManager loads them. */
public class ExtensionFileHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File SAMPLES = new File("src/test/resources/samples");

	@Test
	public void everyFormatYieldsItsTextAndType() throws Exception {
		// Each pair is a sample file name and a phrase that its extracted content must contain.
		String[][] cases = { { "quake.txt", "印度尼西亚发生地震" }, { "report.htm", "日惹市附近发生里氏6.2级地震" },
				{ "rescue.doc", "地震救援物资" }, { "tents.xls", "帐篷" }, { "school.ppt", "rebuilt the school" },
				{ "quake.pdf", "印度尼西亚发生地震" }, { "relief.rtf", "Relief supplies" },
				{ "shelter.mht", "Yogyakarta 地震" } };
		for (int i = 0; i < cases.length; i++) {
			Document doc = IndexManager.fileHandler.getDocument(new File(SAMPLES, cases[i][0]));
			// The expected type is the text after the first dot plus "文档", so "report.htm" gives
			// "htm文档"; a name with two dots would not fit this.
			String type = cases[i][0].substring(cases[i][0].indexOf('.') + 1) + "文档";
			assertEquals(type, doc.get("docType"));
			assertTrue(cases[i][0], doc.get("content").contains(cases[i][1]));
		}
		// For the MHT sample, the title field carries the page's own title.
		assertEquals("Shelter report", IndexManager.fileHandler.getDocument(new File(SAMPLES, "shelter.mht")).get("title"));
	}

	@Test
	public void wordsOnSeparateLinesAndUntitledSlidesAddNothingBetween() throws Exception {
		File txt = new File(tmp.getRoot(), "lines.txt");
		FileUtils.writeStringToFile(txt, "Relief\nsupplies");
		// Plain-text extraction ends every line with a newline, so the two-line file comes back
		// with one trailing "\n" and nothing else added.
		assertEquals("Relief\nsupplies\n", IndexManager.fileHandler.getDocument(txt).get("content"));
		// A slide with only a text box and no title must give just the box's text, with no
		// separator or placeholder around it.
		SlideShow show = new SlideShow();
		TextBox box = new TextBox();
		box.setText("Volunteers");
		show.createSlide().addShape(box);
		File ppt = new File(tmp.getRoot(), "untitled.ppt");
		FileOutputStream out = new FileOutputStream(ppt);
		show.write(out);
		out.close();
		assertEquals("Volunteers", IndexManager.fileHandler.getDocument(ppt).get("content"));
	}

	@Test
	public void sourceFilesFallBackToTextAndOtherFilesAreSkipped() throws Exception {
		File java = new File(tmp.getRoot(), "Quake.java");
		FileUtils.copyFile(new File(SAMPLES, "quake.txt"), java);
		// A source extension such as .java falls back to the text handler and reports itself as
		// "txt文档".
		assertEquals("txt文档", IndexManager.fileHandler.getDocument(java).get("docType"));
		File zip = new File(tmp.getRoot(), "quake.zip");
		FileUtils.copyFile(new File(SAMPLES, "quake.txt"), zip);
		// An extension with no handler gives null rather than an exception, so callers must skip
		// null documents.
		assertNull(IndexManager.fileHandler.getDocument(zip));
	}

	/**
	 * Bytes that are not a Word file must come out as FileHandlerException and not as a raw parser
	 * error.
	 */
	@Test(expected = FileHandlerException.class)
	public void unreadableFileRaisesFileHandlerException() throws Exception {
		File doc = new File(tmp.getRoot(), "broken.doc");
		FileUtils.writeStringToFile(doc, "not a Word file");
		IndexManager.fileHandler.getDocument(doc);
	}
}
