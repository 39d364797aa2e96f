/*
 * Indexes the whole sample folder with DirIndexManager and opens one SylerexWindow for the class.
 * It reaches the window's private Swing fields by reflection. The tests run a direct search, a
 * button search that fills the result table, and the stress-test button, whose console output is
 * captured and counted.
 */
package com.sylerex.se.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylerex.se.index.DirIndexManager;
import com.sylerex.se.index.IndexManager;
import com.sylerex.se.search.PageSearchVO;
import com.sylerex.se.search.SearchManager;
import com.sylerex.se.search.WikiDOC;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The window searches an index that DirIndexManager built from the sample folder. */
public class SylerexWindowTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created once in setup and shared, so text typed in one test stays in the field for the next.
	 */
	private static SylerexWindow window;

	@BeforeClass
	public static void buildIndex() throws Exception {
		IndexManager.indexDir = tmp.getRoot() + "/index_data_1";
		new DirIndexManager("src/test/resources/samples").createIndex();
		window = new SylerexWindow();
	}

	/**
	 * Reads a private field of the window by name, so renaming that field breaks these tests at
	 * run time and not at compile time.
	 */
	private static Object component(String name) throws Exception {
		Field f = SylerexWindow.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(window);
	}

	@Test
	public void dirIndexManagerIndexIsSearchable() {
		PageSearchVO vo = SearchManager.search(new PageSearchVO("earthquake", 1, 10));
		assertEquals(4, vo.getTotalSize());
		// DirIndexManager sets no bizType, so hits from its index carry null there.
		assertNull(((WikiDOC) vo.getResults().get(0)).getBizType());
	}

	@Test
	public void searchButtonFillsTheTable() throws Exception {
		((JTextField) component("key_in")).setText("地震");
		((AbstractButton) component("go_btn")).doClick();
		// Waiting for an empty task on the event thread makes the test wait until the work queued
		// there before it has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		JTable table = (JTable) component("res_table");
		assertEquals(5, table.getRowCount());
		// Column 2 holds the summary with the highlight markup.
		assertTrue(((String) table.getValueAt(0, 2)).contains("<b><font  color=#ff0000>地震</font></b>"));
	}

	@Test
	public void stressTestRunsEverySearchCleanly() throws Exception {
		((JTextField) component("key_in")).setText("earthquake 地震");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err;
		// Output goes to an in-memory UTF-8 stream, with stderr sent there too, so traces printed
		// by the worker threads are caught by the final check.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		System.setErr(System.out);
		try {
			((AbstractButton) component("testButton")).doClick();
			// Polls up to 300 times at 100 ms, 30 seconds in all, until the marker has been
			// printed 50 times. Split yields one piece more than there are markers, so 51 pieces
			// means 50 threads finished.
			for (int i = 0; i < 300 && log.toString("UTF-8").split("线程完成").length <= 50; i++)
				Thread.sleep(100);
		} finally {
			// Restored in finally, so later tests print normally even if the click or the wait
			// throws.
			System.setOut(out);
			System.setErr(err);
		}
		String printed = log.toString("UTF-8");
		assertEquals(printed, 51, printed.split("线程完成").length);
		// Any printed "Exception", such as a stack trace from a worker thread, fails the test.
		assertTrue(printed, !printed.contains("Exception"));
	}
}
