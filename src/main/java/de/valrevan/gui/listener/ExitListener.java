/*
 * Ends the Java process with exit status 1 whenever its action fires.
 */
package de.valrevan.gui.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExitListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		System.exit(1);
	}

}
