/*
 * Extracts the text of an Excel workbook into a Lucene document with a title field and a content
 * field. Only string cells are read. Their text is joined across every sheet, row and cell with no
 * separator, and null sheets, rows and cells are skipped.
 */
package com.sylerex.se.parser;

import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelDocHandler implements DocumentHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sylerex.se.parser.DocumentHandler#getDocument(java.io.InputStream)
	 */
	public Document getDocument(InputStream is) throws DocumentHandlerException {

		/*
		 * Read all Sheets in Excel
		 */
		StringBuffer sb = new StringBuffer();
		try {
			HSSFWorkbook wb = new HSSFWorkbook(is);

			for (int i = 0; i < wb.getNumberOfSheets(); i++) {
				if (null != wb.getSheetAt(i)) {

					HSSFSheet aSheet = wb.getSheetAt(i);
					for (int j = 0; j <= aSheet.getLastRowNum(); j++) {
						if (null != aSheet.getRow(j)) {

							HSSFRow aRow = aSheet.getRow(j);
							for (short k = 0; k <= aRow.getLastCellNum(); k++) {
								if (null != aRow.getCell(k)) {
									HSSFCell aCell = aRow.getCell(k);
									if (aCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
										sb.append(aCell.getRichStringCellValue().getString());
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any read failure is wrapped, so callers see only DocumentHandlerException.
			throw new DocumentHandlerException("无法从该Mocriosoft Excel文档中提取内容", e);
		}

		String body = sb.toString();
		
		/*
		 * Create Document object for lucene index
		 */
		if (!body.trim().equals("")) {
			Document doc = new Document();
			
			// The title is the first 25 characters plus "...". A 10-character body gives all 10
			// characters plus "...". If the extracted text is only whitespace, the method returns
			// null and no document is built.
			doc.add(new Field("title", body.substring(0, body.length() > 25 ? 25 : body.length()) + "...",
			Field.Store.YES,
			Field.Index.TOKENIZED,
			Field.TermVector.WITH_POSITIONS_OFFSETS));
			
			doc.add(new Field("content", body,
					Field.Store.COMPRESS,
					Field.Index.TOKENIZED,
                    Field.TermVector.WITH_POSITIONS_OFFSETS));
			
			return doc;
		}
		
		
		// Or empty value

		return null;

	}
}
