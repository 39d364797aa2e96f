/*
 * Indexes every file under a directory tree. createIndex empties the shared index directory, then
 * walks the tree recursively and hands each file to the shared fileHandler. It builds the whole
 * index in memory and then copies it to disk at indexDir.
 */
package com.sylerex.se.index;

import com.sylerex.se.analysis.analyzer.SylerexAnalyzer;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

/*
 * 目录索引管理器
 * @see com.sylerex.se.index.WikiIndexManager
 */
public class DirIndexManager extends IndexManager {

	private String dataDir = "D:\\project\\sample\\perface";

	public DirIndexManager(String dir) {
		this.dataDir = dir;
	}

	/*
	 * 创建索引：先在内存中建立，再复制到索引目录
	 */
	public void createIndex() throws IOException {
		// The index directory is emptied before the data directory is checked, so a missing data
		// directory leaves an empty index.
		initIndexDir();

		File dir = new File(dataDir);
		if (!dir.exists())
			return;

		RAMDirectory ramDir = new RAMDirectory();

		SylerexAnalyzer analyzer = new SylerexAnalyzer();
		IndexWriter writer = new IndexWriter(ramDir, analyzer, true);

		indexDir(dir, writer);

		writer.optimize();
		writer.close();

		// The disk copy is made only after the writer is optimized and closed, so it receives the
		// finished in-memory index.
		RAMDirectory.copy(ramDir, FSDirectory.getDirectory(indexDir), true);

	}

	private void indexDir(File file, IndexWriter writer) {
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			// listFiles returns null when a directory cannot be read, and such a directory is
			// skipped.
			for (int i = 0; files != null && i < files.length; i++)
				indexDir(files[i], writer);
		} else {
			addDocument(file, writer);
		}
	}

	public void addDocument(File file, IndexWriter writer) {
		Document doc;
		// A file with no handler yields null and is skipped; any parsing error is printed and the
		// walk goes on.
		try {
			doc = fileHandler.getDocument(file);
			if (doc != null)
				writer.addDocument(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {
		new DirIndexManager("D:\\project\\sample\\perface").createIndex();
	}

}
