/*
 * Read-only Swing table model showing hour rates in two columns: description, and rate formatted
 * by Utils.toString. It wraps the caller's list itself, so addHourRate and removeRate change that
 * list and fire the matching row events for attached tables.
 */
package de.valrevan.gui.model;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.HourRateDto;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class HourRateDatatableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames = { "Beschreibung", "Stundensatz" };

	private final List<HourRateDto> data;

	public HourRateDatatableModel(List<HourRateDto> data) {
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
		HourRateDto row = data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return row.getDescription();
		case 1:
			return Utils.toString(row.getRate());
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void addHourRate(HourRateDto hourRate) {
		data.add(hourRate);
		// The new row is last, so size minus one is both first and last index; after adding to an
		// empty list rows 0 to 0 are reported.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	public void removeRate(int rowIndex) {
		// An index outside the list makes remove throw before any event fires.
		data.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public List<HourRateDto> getData() {
		return data;
	}

}
