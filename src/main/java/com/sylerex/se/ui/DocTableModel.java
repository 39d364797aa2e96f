/*
 * Swing table model whose rows hold five columns of a WikiDOC: identity, name, summary, document
 * type and business type.
 */
package com.sylerex.se.ui;

import com.sylerex.se.search.WikiDOC;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DocTableModel extends DefaultTableModel {
	
	public DocTableModel(String[] columnNames) {
		   setColumnIdentifiers(columnNames);
	}
	
	public void setColumnNames(String[] columnNames){
		setColumnIdentifiers(columnNames);
	}
	   
	public void addRow(WikiDOC wiki) {
		
		addRow(new Object[]{wiki.getIdentity(),wiki.getName(),wiki.getSummary(),wiki.getDocType(),wiki.getBizType()});
	}
	
	/**
	 * Removes at firstRow each time because later rows shift up; it stops removing once too few
	 * rows remain, but still reports the full requested range as deleted.
	 */
	public void removeRows(int firstRow, int count) {
		       
		for (int i = 0; i < count; i++) {
			if(dataVector.size()>firstRow){
				dataVector.remove(firstRow);
			}
		}
        fireTableRowsDeleted(firstRow, firstRow + count - 1);
	}
	
	public void clear() {
		   if (getRowCount() > 0) {
		       removeRows(0, getRowCount());
		   }
	}
	
	/**
	 * Returns null only when the table is empty; any other out-of-range index throws from the
	 * Vector.
	 */
	public Vector getRow(int rowIndex) {
		if(dataVector.size()<1){
			return null;
		}
		return (Vector) dataVector.get(rowIndex);
	}
}
