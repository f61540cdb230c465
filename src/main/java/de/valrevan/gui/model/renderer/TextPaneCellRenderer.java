/*
 * Renders table cells with a JTextPane so text with line breaks shows on several lines.
 */
package de.valrevan.gui.model.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;

/**
 * Shows multi-line cell text (position header, new line, detail) in a text pane.
 */
public class TextPaneCellRenderer extends JTextPane implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null value shows as an empty cell.
		setText(value == null ? "" : value.toString());
		// One pane paints every cell, so colors are set anew on each call to match the selection
		// state.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}

}
