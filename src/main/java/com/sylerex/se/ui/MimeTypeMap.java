/*
 * Finds a download content type from the file name's extension through the JDK's name map, with a
 * generic binary type when the extension is unknown.
 */
package com.sylerex.se.ui;

import java.net.URLConnection;

/*
 * 根据文件名取下载用的内容类型
 */
public class MimeTypeMap {

	public static String getContentType(String fileName) {
		String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
		return type == null ? "application/octet-stream" : type;
	}

}
