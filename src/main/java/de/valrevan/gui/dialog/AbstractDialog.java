/*
 * Modal base dialog that sets its title, takes a preferred size from initDialog and shows itself.
 */
package de.valrevan.gui.dialog;

import java.awt.Dimension;

import javax.swing.JDialog;

public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private String title;
	
	public AbstractDialog(String title) {
		this.title = title;
		this.setTitle(this.title);
		this.setModal(true);
	}
	
	protected void initGui() {
		
	}
	
	protected void initDialog(int width, int height) {	
		this.setPreferredSize(new Dimension(width, height));
	}
	
	
	public void showDialog() {
		// Packs to the size set by initDialog; since the dialog is modal, setVisible blocks the
		// caller until it closes.
		this.pack();
		this.setVisible(true);
	}
}
