/*
 * Runs WikiIndexTaskImpl end to end against the shipped config and schema. It loads four issues
 * and two attachments into the tables, and it runs a loopback HTTP server that plays the wiki. The
 * task's excute must build the index in the folder that t_system_param does not name, then store
 * that folder there and ask the server to switch. The config, the connection and the database rows
 * are static and shared by both tests.
 */
package com.sylerex.se.index.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylerex.se.index.IndexManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexReader;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The task with the shipped task.config and schema.sql, against MariaDB and a wiki server on loopback. */
public class WikiIndexTaskImplTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Properties config = new Properties();

	private static Connection db;

	private static HttpServer wikiServer;

	/**
	 * Query strings of the requests the fake wiki server receives, in arrival order.
	 */
	private static List switchRequests = new ArrayList();

	/**
	 * These tables are dropped before the schema runs and again after the class, so every run
	 * starts empty and leaves nothing behind.
	 */
	private static final String[] TABLES = { "t_wiki_issue", "t_wiki_attach", "t_system_param" };

	@BeforeClass
	public static void setUp() throws Exception {
		config.load(new FileInputStream("src/main/resources/task.config"));
		// The task resolves file and index paths under wikidir, so it sees the samples copied into
		// the temporary folder.
		config.setProperty("wiki_index/wikidir", tmp.getRoot().getPath());
		FileUtils.copyDirectory(new File("src/test/resources/samples"), tmp.getRoot());

		db = DriverManager.getConnection(config.getProperty("wiki_index/dburl"),
				config.getProperty("wiki_index/dbuser"), config.getProperty("wiki_index/dbpwd"));
		Statement st = db.createStatement();
		dropTables();
		// The schema is split on semicolons, and empty pieces, such as the one after the last
		// statement, are skipped.
		String[] schema = FileUtils.readFileToString(new File("src/main/resources/schema.sql"), "UTF-8").split(";");
		for (int i = 0; i < schema.length; i++)
			if (schema[i].trim().length() > 0)
				st.execute(schema[i]);
		// Marks index_data_2 as the live index, so the task must build into index_data_1.
		st.execute("update t_system_param set param_value = 'index_data_2'");
		// 86400000 ms is one day, so the issues that keep this date are still current when the
		// task runs.
		Timestamp future = new Timestamp(System.currentTimeMillis() + 86400000L);
		PreparedStatement issue = db.prepareStatement("insert into t_wiki_issue values (?, 1, ?, ?, ?, ?)");
		// the third is a draft (status 1) and the fourth has expired: neither is indexed
		String[][] issues = { { "印尼地震", "/quake.txt" }, { "地震报道", "/report.htm" }, { "草稿", "/relief.rtf" },
				{ "旧闻", "/school.ppt" } };
		for (int i = 0; i < issues.length; i++) {
			issue.setInt(1, i + 1);
			issue.setString(2, issues[i][0]);
			issue.setString(3, issues[i][1]);
			issue.setInt(4, i == 2 ? 1 : 3);
			// Timestamp(0) is the epoch, long in the past.
			issue.setTimestamp(5, i == 3 ? new Timestamp(0) : future);
			issue.execute();
		}
		// Only the path differs between the two attachment rows; the test expects both of them
		// indexed as attachments.
		PreparedStatement attach = db.prepareStatement("insert into t_wiki_attach values (1, 1, ?)");
		attach.setString(1, "/rescue.doc");
		attach.execute();
		attach.setString(1, "/tents.xls");
		attach.execute();

		// Port 0 lets the OS choose a free port, which is read back after start and written into
		// the config as wiki_server.
		wikiServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		wikiServer.createContext("/wiki/sylerex.se", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Records the query and answers 200 with a body of two bytes; the declared length
				// 2 must match the "ok" written.
				switchRequests.add(exchange.getRequestURI().getQuery());
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("ok".getBytes());
				exchange.close();
			}
		});
		wikiServer.start();
		config.setProperty("wiki_index/wiki_server", "http://127.0.0.1:" + wikiServer.getAddress().getPort());
	}

	private static void dropTables() throws Exception {
		for (int i = 0; i < TABLES.length; i++)
			db.createStatement().execute("drop table if exists " + TABLES[i]);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		wikiServer.stop(0);
		dropTables();
		db.close();
	}

	/**
	 * Builds a new task under the name "wiki_index", the prefix of every config key it reads, and
	 * runs init, which sets IndexManager.indexDir from the stored parameter.
	 */
	private static WikiIndexTaskImpl task() {
		WikiIndexTaskImpl task = new WikiIndexTaskImpl();
		task.setName("wiki_index");
		task.setContext(config);
		task.init();
		return task;
	}

	@Test
	public void excuteIndexesIntoTheOtherFolderStoresItAndSwitchesTheServer() throws Exception {
		WikiIndexTaskImpl task = task();
		assertEquals(tmp.getRoot() + "/index_data_2", IndexManager.indexDir);

		assertTrue(task.excute());

		IndexReader reader = IndexReader.open(tmp.getRoot() + "/index_data_1");
		int attachments = 0;
		for (int i = 0; i < reader.maxDoc(); i++)
			if ("附件".equals(reader.document(i).get("bizType")))
				attachments++;
		// Four documents in all: the two current published issues and the two attachments. The
		// draft and the expired issue are left out.
		assertEquals(4, reader.numDocs());
		assertEquals(2, attachments);
		reader.close();
		ResultSet rs = db.createStatement().executeQuery("select param_value from t_system_param");
		rs.next();
		// The folder just built is stored as the new live index.
		assertEquals("index_data_1", rs.getString(1));
		// The switch request carries exactly the query switchindex=true.
		assertEquals("switchindex=true", switchRequests.get(0));
	}

	@Test
	public void willExcuteFiresOnceADayAtTheStartHour() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The next hour, wrapping 23 to 0, so the task must not fire now.
		config.setProperty("wiki_index/start_hour", "" + (hour + 1) % 24);
		assertFalse(task().willExcute());
		config.setProperty("wiki_index/start_hour", "" + hour);
		WikiIndexTaskImpl task = task();
		// At the start hour the first check fires, and a second check on the same task instance
		// does not.
		assertTrue(task.willExcute());
		assertFalse(task.willExcute());
	}
}
