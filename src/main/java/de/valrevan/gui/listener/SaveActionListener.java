/*
 * Saves or updates the application in the selected tab through the main window's application
 * service. The save is skipped when no tab is selected or the panel's fields fail validation. An
 * SQLException from the service is shown in an error dialog rather than passed on to the caller.
 */
package de.valrevan.gui.listener;

import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

public class SaveActionListener implements ActionListener {

	private MainGui parent;

	public SaveActionListener(MainGui parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int selectedIndex = parent.getTabbedPane().getSelectedIndex();
		if (selectedIndex != -1) {
			ApplicationPanel applicationPanel = (ApplicationPanel) parent.getTabbedPane().getComponentAt(selectedIndex);

			try {

				if (applicationPanel.validateFields()) {
					parent.getApplicationService().saveOrUpdate(applicationPanel.mapApplicationDto());
				}

			} catch (SQLException e1) {
				ErrorDialog errorDialog = new ErrorDialog();
				errorDialog.initException(e1);
				errorDialog.showDialog();
			}
		}
	}

}
