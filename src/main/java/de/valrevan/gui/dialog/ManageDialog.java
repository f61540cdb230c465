/*
 * Base for list dialogs: a table in a scroll pane with add, edit and delete buttons on the right,
 * each wired to a method the subclass provides. Subclass constructors call initGui first, then
 * reloadTableData, then initDialog, because getTable returns null until initGui has run.
 */
package de.valrevan.gui.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public abstract class ManageDialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until initGui creates it; subclasses reach it only through getTable.
	 */
	private JTable table;
	
	public ManageDialog(String title) {
		super(title);
	}
	
	@Override
	protected void initGui() {
		setLayout(new BorderLayout());
		
		table = new JTable();
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.EAST);
		// Vertical box layout stacks the three buttons on the right.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		
		JButton addBtn = new JButton("Hinzufügen");
		addBtn.addActionListener(this::addBtnListener);
		buttonPanel.add(addBtn);
		
		JButton editBtn = new JButton("Bearbeiten");
		editBtn.addActionListener(this::editBtnListener);
		buttonPanel.add(editBtn);
		
		JButton deleteBtn = new JButton("Löschen");
		deleteBtn.addActionListener(this::deleteBtnListener);
		buttonPanel.add(deleteBtn);
		
		// Sizes the dialog now; showDialog packs again after initDialog has set the preferred
		// size.
		this.pack();
	}
	
	protected JTable getTable() {
		return this.table;
	}
	
	/**
	 * Package-private abstract methods, so any subclass that implements them must live in this
	 * package.
	 */
	abstract void reloadTableData();
	abstract void addBtnListener(ActionEvent event);
	abstract void editBtnListener(ActionEvent event);
	abstract void deleteBtnListener(ActionEvent event);
}
