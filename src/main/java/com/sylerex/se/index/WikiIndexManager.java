/*
 * Builds an index on disk from a list of wiki items, each a Map with an issue file path, ID, title
 * and an optional attList of attachment maps. Each item file and each attachment file is parsed by
 * the shared fileHandler, tagged with bizType and wikiID, and added to one IndexWriter. The writer
 * is optimized and closed at the end. Paths are joined to absoluteDir by plain concatenation, so
 * absoluteDir must end with a separator when the paths are relative.
 */
package com.sylerex.se.index;

import com.sylerex.se.analysis.analyzer.SylerexAnalyzer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

/*
 * wiki索引管理器
 */
public class WikiIndexManager extends IndexManager {

	/*
	 * 待索引的数据，包括附件
	 */
	private List data;

	private String absoluteDir;

	public WikiIndexManager(List data, String absoluteDir) {
		this.data = data;
		this.absoluteDir = absoluteDir;
	}

	/*
	 * 创建索引
	 */
	public void createIndex() throws IOException {
		initIndexDir();

		FSDirectory dir = FSDirectory.getDirectory(indexDir);
		SylerexAnalyzer analyzer = new SylerexAnalyzer();
		IndexWriter writer = new IndexWriter(dir, analyzer, true);
		// Up to 500 documents are buffered in memory before a flush, and segments are merged in
		// groups of 100.
		writer.setMergeFactor(100);
		writer.setMaxBufferedDocs(500);

		int size = data.size();
		for (int i = 0; i < size; i++) {
			Map item = (Map) data.get(i);
			String path = (String) item.get("issuePath");
			String id = (String) item.get("issueID");
			String title = (String) item.get("issueTitle");
			
			try {
				Document doc = fileHandler.getDocument(new File(absoluteDir + path));
				if (doc != null) {

					doc.add(new Field("bizType", "正文", Field.Store.YES,
							Field.Index.UN_TOKENIZED));
					doc.add(new Field("wikiID", id, Field.Store.YES,
							Field.Index.NO));
					// The handler's own title field is dropped so the item title is the only one,
					// stored with term vector positions and offsets.
					doc.removeField("title");
					doc.add(new Field("title", title, Field.Store.YES,Field.Index.TOKENIZED,Field.TermVector.WITH_POSITIONS_OFFSETS));
					writer.addDocument(doc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// attList
			List attList = (List) item.get("attList");
			if (attList == null)
				continue;
			for (int j = 0; j < attList.size(); j++) {
				Map att = (Map) attList.get(j);
				try {
					String attPath = (String) att.get("attachPath");
					String attAbsolutePath = absoluteDir + attPath;
					Document doc = fileHandler.getDocument(new File(
							attAbsolutePath));
					if (doc != null) {

						doc.add(new Field("bizType", "附件", Field.Store.YES,
								Field.Index.UN_TOKENIZED));
						doc.add(new Field("wikiID", id, Field.Store.YES,
								Field.Index.NO));
						// Attachments keep the title from their handler and record their relative
						// path as well.
						doc.add(new Field("path", attPath, Field.Store.YES,
								Field.Index.NO));
						writer.addDocument(doc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		writer.optimize();
		writer.close();
	}

	/*
	 * 遍历目录，生成测试用的待索引数据
	 */
	private static List initTestData(File file) {
		List list = new ArrayList();
		if (file.isFile()) {
			String path = file.getAbsolutePath();
			Map m = new HashMap();
			// IDs come from the clock, so files listed within the same millisecond share an ID.
			m.put("issueID", "" + System.currentTimeMillis());
			m.put("issueTitle", file.getName());
			m.put("issuePath", path);
			list.add(m);
		} else {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					list.addAll(initTestData(files[i]));
				}
			}
		}
		return list;
	}

	/*
	 * 测试用，索引指定目录
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("请指定要索引的目录...");
			return;
		}
		File f = new File(args[0]);
		System.out.println("开始初始化待索引文件...");
		List list = initTestData(f);

		System.out.println("开始清理内存...");
		System.gc();

		System.out.println("开始创建索引...");
		long s = System.currentTimeMillis();
		// initTestData stores absolute paths, so absoluteDir is empty here.
		new WikiIndexManager(list,"").createIndex();
		long e = (System.currentTimeMillis() - s) / 1000;
		// Integer division: 130 seconds prints "130秒(2分)".
		System.out.println("消耗时间：" + e + "秒(" + e / 60 + "分)...");

	}

}
