/*
 * Read-only Swing table model listing positions in five columns: number, text, net sum, surcharge
 * and gross sum. The three money columns are formatted by Utils.toString. It wraps the caller's
 * list, and addPosition and removePosition change that list while firing row events for attached
 * tables.
 */
package de.valrevan.gui.model;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.PositionDto;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PositionDatatableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames = { "Pos.Nr.", "Beschreibung", "Summe Netto", "Gewinnaufschlag",
			"Summe Brutto" };

	private final List<PositionDto> positions;

	public PositionDatatableModel(List<PositionDto> positions) {
		this.positions = positions;
	}

	@Override
	public int getRowCount() {
		return positions.size();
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
		PositionDto position = positions.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// The position number is returned as is, not formatted like the money columns.
			return position.getPositionNr();
		case 1:
			return getPositionText(position);
		case 2:
			return Utils.toString(position.getPrice());
		case 3:
			return Utils.toString(position.getRevenue());
		case 4:
			return Utils.toString(position.getPriceBrutto());
		default:
			return null;
		}
	}

	private String getPositionText(PositionDto dto) {
		// Header and detail are joined by a newline into a single cell value; a null part appears
		// as the text "null" through string concatenation.
		return dto.getPositionHeader() + "\n" + dto.getPositionDetail();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void addPosition(PositionDto position) {
		positions.add(position);
		// Appended rows sit at the end, so size minus one marks the single inserted index.
		fireTableRowsInserted(positions.size() - 1, positions.size() - 1);
	}

	public void removePosition(int rowIndex) {
		// An index outside the list makes remove throw before any event is fired.
		positions.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public List<PositionDto> getData() {
		// Changes made directly through this list raise no table events; use addPosition and
		// removePosition.
		return positions;
	}

}
