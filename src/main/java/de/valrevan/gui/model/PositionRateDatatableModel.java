/*
 * Read-only Swing table model for the cost lines of a position, shown as description, hour rate,
 * hours and sum. Each row is a PositionRateDto of one of three kinds: person, machine or
 * additional cost. Every column helper picks its text by testing the row's runtime type in that
 * same order. Additional costs have no rate or hours and show "-" there. A row of any other kind
 * yields null in every column. Like the other table models, it wraps the caller's list and fires
 * row events from addRate and removeRate.
 */
package de.valrevan.gui.model;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionRateDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PositionRateDatatableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames = { "Beschreibung", "Stundensatz", "Stunden", "Summe" };

	private List<PositionRateDto> positionRates;

	public PositionRateDatatableModel(List<PositionRateDto> positionRates) {
		this.positionRates = positionRates;
	}

	@Override
	public int getRowCount() {
		return positionRates.size();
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
		PositionRateDto rate = positionRates.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return getDescriptionColumn(rate);
		case 1:
			return getRateColumn(rate);
		case 2:
			return getHourColumn(rate);
		case 3:
			return getSumColumn(rate);
		default:
			return null;
		}
	}

	/**
	 * A person is described by the text form of its researcher and a machine by its hour rate's
	 * description; only additional costs carry their own description.
	 */
	private String getDescriptionColumn(PositionRateDto rate) {
		if (rate instanceof PositionRatePersonDto) {
			PositionRatePersonDto person = (PositionRatePersonDto) rate;
			return person.getResearcher().toString();
		} else if (rate instanceof PositionRateMachineDto) {
			PositionRateMachineDto machine = (PositionRateMachineDto) rate;
			return machine.getHourRateDto().getDescription();
		} else if (rate instanceof PositionAdditionalCostDto) {
			PositionAdditionalCostDto additional = (PositionAdditionalCostDto) rate;
			return additional.getDescription();
		}
		return null;
	}

	/**
	 * The rate is shown through toString of the raw value, not Utils.toString, so this column need
	 * not match the sum column's number format. A person's rate is reached through the hour rate
	 * attached to its researcher.
	 */
	private String getRateColumn(PositionRateDto rate) {
		if (rate instanceof PositionRatePersonDto) {
			PositionRatePersonDto person = (PositionRatePersonDto) rate;
			return person.getResearcher().getHourRateDto().getRate().toString();
		} else if (rate instanceof PositionRateMachineDto) {
			PositionRateMachineDto machine = (PositionRateMachineDto) rate;
			return machine.getHourRateDto().getRate().toString();
		} else if (rate instanceof PositionAdditionalCostDto) {
			return "-";
		}
		return null;
	}

	/**
	 * Concatenation with an empty string turns the hours into text whatever their type.
	 */
	private String getHourColumn(PositionRateDto rate) {
		if (rate instanceof PositionRatePersonDto) {
			PositionRatePersonDto person = (PositionRatePersonDto) rate;
			return "" + person.getHours();
		} else if (rate instanceof PositionRateMachineDto) {
			PositionRateMachineDto machine = (PositionRateMachineDto) rate;
			return "" + machine.getHours();
		} else if (rate instanceof PositionAdditionalCostDto) {
			return "-";
		}
		return null;
	}

	/**
	 * Unlike rate and hours, every kind including additional costs has a sum, each formatted by
	 * Utils.toString.
	 */
	private String getSumColumn(PositionRateDto rate) {
		if (rate instanceof PositionRatePersonDto) {
			PositionRatePersonDto person = (PositionRatePersonDto) rate;
			return Utils.toString(person.getSum());
		} else if (rate instanceof PositionRateMachineDto) {
			PositionRateMachineDto machine = (PositionRateMachineDto) rate;
			return Utils.toString(machine.getSum());
		} else if (rate instanceof PositionAdditionalCostDto) {
			PositionAdditionalCostDto additional = (PositionAdditionalCostDto) rate;
			return Utils.toString(additional.getSum());
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void addRate(PositionRateDto rate) {
		positionRates.add(rate);
		// The appended row is last, so size minus one is the one inserted index reported to
		// listeners.
		fireTableRowsInserted(positionRates.size() - 1, positionRates.size() - 1);
	}

	public void removeRate(int rowIndex) {
		positionRates.remove(rowIndex);
		// Row events are fired only by these two methods; changes made directly to the list from
		// getData reach no table until it is told otherwise.
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public List<PositionRateDto> getData() {
		return positionRates;
	}

}
