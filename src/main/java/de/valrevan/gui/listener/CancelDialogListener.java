package de.valrevan.gui.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The Abbrechen button of every dialog: closes the dialog without saving.
 */
public class CancelDialogListener implements ActionListener {

	private JDialog dialog;

	public CancelDialogListener(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}
