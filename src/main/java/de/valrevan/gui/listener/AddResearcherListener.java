/*
 * Swing action listener whose handler is empty, so firing it changes nothing.
 */
package de.valrevan.gui.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddResearcherListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
