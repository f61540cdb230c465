package de.valrevan.gui.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs the given action on a double click, e.g. to open the selected row of a table.
 */
public class TableMouseDblClickListener extends MouseAdapter {

	private Runnable action;

	public TableMouseDblClickListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			action.run();
		}
	}

}
