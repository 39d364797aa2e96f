/*
 * Base for index builders. It holds the index path shared by all subclasses and one FileHandler,
 * built once at class load from the handler.properties resource in this package.
 */
package com.sylerex.se.index;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/*
 * 索引管理器抽象类
 * @see com.sylerex.se.index.WikiIndexManager
 * @see com.sylerex.se.index.DirIndexManager
 */
public abstract class IndexManager {

	public static String indexDir = "/home/weblogic/cti/wiki/index_data_1";

	protected static FileHandler fileHandler;
	static {
		Properties props = new Properties();
		try {
			props.load(ExtensionFileHandler.class.getResourceAsStream("handler.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		fileHandler = new ExtensionFileHandler(props);
	}

	/*
	 * 通过名字末位的数字变换，在两个索引文件目录之间切换
	 */
	public static void switchIndexDir() {
		// Replaces the last two characters, so "index_data_1" becomes "index_data_2" and back; a
		// path ending in neither gets "_1".
		if (indexDir.endsWith("_1"))
			indexDir = indexDir.substring(0, indexDir.length() - 2) + "_2";
		else
			indexDir = indexDir.substring(0, indexDir.length() - 2) + "_1";
	}

	/*
	 * 清空索引文件目录，不存在则创建
	 */
	public void initIndexDir() throws IOException {
		File iDir = new File(indexDir);

		// A non-empty directory is emptied, not deleted; mkdir creates only the last path level.
		if (iDir.exists() && 0 < iDir.listFiles().length) {
			FileUtils.cleanDirectory(iDir);
		} else if (!iDir.exists()) {
			iDir.mkdir();
		}
	}

	/*
	 * 创建索引
	 */
	public abstract void createIndex() throws IOException;

}
