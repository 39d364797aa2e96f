/*
 * Builds two one-file indexes in a temporary folder and names them to the platform parameters
 * through system properties. It then serves src/main/webapp in embedded Jetty under /wiki. The
 * tests post the form as the page does and check the rendered HTML, the index switch, and the file
 * download of the second controller. The server and the choice of current index persist across
 * both tests.
 */
package com.sylerex.se.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylerex.se.index.DirIndexManager;
import com.sylerex.se.index.IndexManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The web app as web.xml deploys it, with its JSP, over index_data_1 (text) and index_data_2 (Word). */
public class SearchControllerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;

	private static String base;

	private static final File SAMPLES = new File("src/test/resources/samples");

	@BeforeClass
	public static void start() throws Exception {
		// Each index holds a single file, so whichever file a search finds shows which index the
		// app is reading.
		IndexManager.indexDir = tmp.getRoot() + "/index_data_1";
		new DirIndexManager(new File(SAMPLES, "quake.txt").getPath()).createIndex();
		IndexManager.indexDir = tmp.getRoot() + "/index_data_2";
		new DirIndexManager(new File(SAMPLES, "rescue.doc").getPath()).createIndex();
		// ParamHelper here reads system properties, so these set the file library root and the
		// name of the current index folder under it.
		System.setProperty("文件库目录", tmp.getRoot().getPath());
		System.setProperty("当前索引目录", "index_data_1");

		server = new Server(0);
		// Adds annotation scanning before the jetty-web.xml step, so annotated classes and servlet
		// container initializers in the web app are found as in a full deployment.
		Configuration.ClassList.setServerDefault(server).addBefore(
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		server.setHandler(new WebAppContext("src/main/webapp", "/wiki"));
		server.start();
		// Server(0) bound a free port, read back here from the first connector.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/wiki/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/* Posts the form as the GBK page does and reads the GBK answer. */
	private static String post(String path, String word) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		// Writing a body makes the request a POST. The word is encoded in GBK as the form would
		// send it, and seall=on asks for attachment hits too.
		c.getOutputStream().write(("seall=on&searchWord=" + URLEncoder.encode(word, "GBK")).getBytes("GBK"));
		// Spaces are removed and case lowered so that forms such as "text/html; charset=GBK"
		// compare equal.
		assertEquals("text/html;charset=gbk", c.getContentType().replace(" ", "").toLowerCase());
		return IOUtils.toString(c.getInputStream(), "GBK");
	}

	@Test
	public void searchPageThenSwitchToTheOtherIndex() throws Exception {
		String page = post("sylerex.se", "地震");
		// One hit on one page, because index_data_1 holds only quake.txt.
		assertTrue(page, page.contains("共1条，第1/1页"));
		assertTrue(page, page.contains("<b><font  color=#ff0000>地震</font></b>"));
		assertTrue(page, page.contains("txt文档"));

		// A GET with switchindex=true answers "ok" and moves the app to the other folder,
		// index_data_2.
		assertEquals("ok", IOUtils.toString(new URL(base + "sylerex.se?switchindex=true").openStream()));
		page = post("sylerex.se", "地震");
		assertTrue(page, page.contains("共1条，第1/1页"));
		// The same word now finds the Word sample, which shows that the switch took effect.
		assertTrue(page, page.contains("doc文档"));
	}

	@Test
	public void secondControllerSearchesAndStreamsAFileOfTheWikiFolderOnly() throws Exception {
		assertTrue(post("sylerex2.se", "地震").contains("<b><font  color=#ff0000>地震</font></b>"));
		File pdf = new File(tmp.getRoot(), "quake.pdf");
		FileUtils.copyFile(new File(SAMPLES, "quake.pdf"), pdf);
		// The id parameter is an absolute file path under the library folder, and the file comes
		// back byte for byte with the PDF content type.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "sylerex2.se?id=" + pdf.getPath()).openConnection();
		assertEquals("application/pdf", c.getContentType());
		assertTrue(IOUtils.contentEquals(c.getInputStream(), FileUtils.openInputStream(pdf)));
		// The same file outside the library folder gives 404, so paths outside that folder are not
		// served.
		c = (HttpURLConnection) new URL(base + "sylerex2.se?id=" + new File(SAMPLES, "quake.pdf").getAbsolutePath()).openConnection();
		assertEquals(404, c.getResponseCode());
	}
}
