package de.valrevan.gui.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A right click on a tab opens a popup whose only item closes that tab.
 */
public class TabMouseListener extends MouseAdapter {

	private JTabbedPane tabbedPane;

	public TabMouseListener(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int index = tabbedPane.indexAtLocation(e.getX(), e.getY());
		// Clicks beside the tab titles (index -1) open nothing.
		if (SwingUtilities.isRightMouseButton(e) && index != -1) {
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem closeItem = new JMenuItem("Schließen");
			closeItem.addActionListener(event -> tabbedPane.remove(index));
			popupMenu.add(closeItem);
			popupMenu.show(tabbedPane, e.getX(), e.getY());
		}
	}

}
