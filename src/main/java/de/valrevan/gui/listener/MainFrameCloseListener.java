/*
 * Closes the shared SQLite connection as the main window starts closing, and shows an ErrorDialog
 * when closing it raises an SQLException.
 */
package de.valrevan.gui.listener;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.gui.dialog.designer.ErrorDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

/**
 * Closes the shared database connection when the main window is closed.
 */
public class MainFrameCloseListener extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		try {
			SQLiteConnection.get().closeConnection();
		} catch (SQLException e1) {
			ErrorDialog errorDialog = new ErrorDialog();
			errorDialog.initException(e1);
			errorDialog.showDialog();
		}
	}

}
