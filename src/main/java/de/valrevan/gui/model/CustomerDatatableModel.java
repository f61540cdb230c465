/*
 * Presents a list of customers to a JTable as two read-only columns, customer number and name, and
 * gives the same list back through getData so callers can map a selected row to its customer.
 */
package de.valrevan.gui.model;

import de.valrevan.dto.CustomerDto;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of customers; columns follow columnNames order.
 */
public class CustomerDatatableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames = { "Kundennummer", "Name" };

	/**
	 * Kept as passed, not copied; row i is element i of this list.
	 */
	private final List<CustomerDto> data;

	public CustomerDatatableModel(List<CustomerDto> data) {
		this.data = data;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CustomerDto row = data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return row.getCustomerNr();
		case 1:
			// The name column shows whatever CustomerDto.toString returns.
			return row.toString();
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public List<CustomerDto> getData() {
		return data;
	}

}
