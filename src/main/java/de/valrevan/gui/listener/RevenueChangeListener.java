/*
 * When the watched component loses focus, recomputes the panel's sums and repaints its position
 * table so rows show the new values; gaining focus does nothing.
 */
package de.valrevan.gui.listener;

import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class RevenueChangeListener implements FocusListener {

	private ApplicationPanel applicationPanel;

	public RevenueChangeListener(ApplicationPanel applicationPanel) {
		this.applicationPanel = applicationPanel;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		applicationPanel.calculateSum();
		applicationPanel.getPositionTable().repaint();
	}

}
