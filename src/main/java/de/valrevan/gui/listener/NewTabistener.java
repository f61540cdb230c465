/*
 * Adds a tab holding a new ApplicationPanel tied to the main window each time its action fires.
 */
package de.valrevan.gui.listener;

import de.valrevan.gui.MainGui;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

public class NewTabistener implements ActionListener {

	private MainGui mainGUI;

	public NewTabistener(MainGui mainGUI) {
		this.mainGUI = mainGUI;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTabbedPane tabbedPane = mainGUI.getTabbedPane();
		int tabCount = tabbedPane.getTabCount();
		// The number is the tab count before adding, so with two tabs open the new one is titled
		// "Auftrag 2".
		tabbedPane.addTab("Auftrag " + tabCount, new ApplicationPanel(mainGUI));
	}

}
