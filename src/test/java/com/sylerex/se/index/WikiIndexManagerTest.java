/*
 * Runs WikiIndexManager.main on the sample folder and reads the index back, checking that there is
 * one document per file and that each is titled with a name found in that folder.
 */
package com.sylerex.se.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.lucene.index.IndexReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WikiIndexManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainIndexesEveryFileOfTheFolder() throws Exception {
		// indexDir is a static shared across the JVM, so every test sets it to its own temporary
		// folder first.
		IndexManager.indexDir = tmp.getRoot() + "/index_data_1";
		WikiIndexManager.main(new String[] { "src/test/resources/samples" });
		IndexReader reader = IndexReader.open(IndexManager.indexDir);
		// Eight is the number of sample files.
		assertEquals(8, reader.numDocs());
		for (int i = 0; i < 8; i++)
			assertTrue(new File("src/test/resources/samples", reader.document(i).get("title")).isFile());
		reader.close();
	}
}
