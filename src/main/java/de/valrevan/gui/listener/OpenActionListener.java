/*
 * Opens the dialog for loading a stored application, building a new one with the main window as
 * parent on every action.
 */
package de.valrevan.gui.listener;

import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.LoadApplicationDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenActionListener implements ActionListener {

	private MainGui parent;

	public OpenActionListener(MainGui parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new LoadApplicationDialog(parent).showDialog();
	}

}
