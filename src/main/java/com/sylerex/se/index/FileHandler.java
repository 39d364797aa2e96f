/*
 * Turns a file into a Lucene Document, or reports failure with FileHandlerException.
 */
package com.sylerex.se.index;

import java.io.File;

import org.apache.lucene.document.Document;

public interface FileHandler {

	public Document getDocument(File doc) throws FileHandlerException;
}
