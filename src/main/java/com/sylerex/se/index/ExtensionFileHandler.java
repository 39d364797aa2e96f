/*
 * Picks a DocumentHandler by file extension and uses it to turn a file into a Lucene Document
 * tagged with a docType field. The constructor builds the extension-to-handler map from properties
 * that name one handler class per extension. getDocument looks up the extension and falls back to
 * the "txt" handler for the listed plain-text extensions. It returns null when no handler applies.
 */
package com.sylerex.se.index;

import com.sylerex.se.parser.DocumentHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/*
 * 根据扩展名的文档处理器
 */
public class ExtensionFileHandler implements FileHandler {

	private Map handlerMap;

	private static final List txtfiles = Arrays.asList(new String[] { "java",
			"properties", "sql", "bat", "js", "css" });

	public ExtensionFileHandler(Properties props) {
		handlerMap = new HashMap(props.size());

		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			DocumentHandler handler;
			try {
				// A class that cannot be loaded or instantiated is reported and left out, so its
				// extension later finds no handler.
				handler = (DocumentHandler) Class.forName(props.getProperty(key))
						.newInstance();
				handlerMap.put(key, handler);
			} catch (Exception e) {
				System.out.println(key + "文件类型的解析器初始化失败...");
				e.printStackTrace();
			}

		}
	}

	public Document getDocument(File file) throws FileHandlerException {
		String fname = file.getName();
		// The extension starts after the first dot, so "a.tar.gz" gives "tar.gz"; a name with no
		// dot (-1) or a leading dot (0) returns null.
		int index = fname.indexOf(".");
		if (index <= 0 || index >= fname.length())
			return null;
		String extn = fname.substring(index + 1, fname.length()).toLowerCase();
		DocumentHandler handler = (DocumentHandler) handlerMap.get(extn);
		if (handler == null) {
			// For example "Main.JAVA" becomes "java"; with no "java" handler it is parsed by the
			// "txt" handler and tagged "txt文档".
			if (txtfiles.contains(extn))
				extn = "txt";
			handler = (DocumentHandler) handlerMap.get(extn);
		}
		if (handler == null)
			return null;
		FileInputStream in = null;
		try {
			System.out.print("索引文档:"+file.getAbsolutePath()+"...");
			in = new FileInputStream(file);
			Document d = handler.getDocument(in);
			System.out.println("完成");
			if (d != null) {
				d.add(new Field("docType", extn + "文档", Field.Store.YES,
						Field.Index.UN_TOKENIZED));
			}
			return d;
		} catch (Exception e) {
			throw new FileHandlerException(e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

	}

}
