/*
 * Lists every stored offer from the main window's ApplicationService in a table and opens the
 * picked one in a new tab of the main window. The applications list and the table rows are filled
 * in the same order, so a selected row index is also the list index. Double click and the Öffnen
 * button both lead to openApplication, which builds an ApplicationPanel, loads the offer into it
 * and names the tab after the returned title.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;
import de.valrevan.gui.listener.TableMouseDblClickListener;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the stored offers and opens the chosen one in a new tab.
 */
public class LoadApplicationDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private MainGui parent;
	private List<ApplicationDto> applications;
	private JTable applicationTable;

	public LoadApplicationDialog(MainGui parent) {
		super("Angebot öffnen");
		this.parent = parent;
		initGui();
		initDialog(800, 600);
	}

	@Override
	protected void initGui() {
		setLayout(new BorderLayout());

		DefaultTableModel tableModel = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Cells never edit, so a double click reaches the listener instead of starting an
				// editor.
				return false;
			}
		};
		tableModel.addColumn("Auftrag-Nr");
		tableModel.addColumn("Kunde");
		tableModel.addColumn("Anfrage vom");
		applications = parent.getApplicationService().getAll();
		applications.forEach(item -> tableModel.addRow(new Object[] { item.getAppNr(), item.getCustomer(),
				Utils.toString(item.getRefDate()) }));

		// No row sorter is set, so view row indexes equal model and list indexes.
		applicationTable = new JTable(tableModel);
		applicationTable.addMouseListener(new TableMouseDblClickListener(this::openApplication));
		add(new JScrollPane(applicationTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);

		JButton openBtn = new JButton("Öffnen");
		openBtn.addActionListener(e -> openApplication());
		buttonPanel.add(openBtn);

		JButton cancelBtn = new JButton("Abbrechen");
		cancelBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelBtn);
	}

	private void openApplication() {
		int rowIndex = applicationTable.getSelectedRow();
		// -1 means no row is selected; then nothing happens and the dialog stays open.
		if (rowIndex != -1) {
			// The tab is added and selected before loading: selecting the customer retitles the
			// selected tab.
			JTabbedPane tabbedPane = parent.getTabbedPane();
			ApplicationPanel applicationPanel = new ApplicationPanel(parent);
			tabbedPane.addTab("", applicationPanel);
			tabbedPane.setSelectedComponent(applicationPanel);
			String title = applicationPanel.loadExistingData(applications.get(rowIndex));
			// The tab is looked up again by component, as its index is not kept from addTab.
			tabbedPane.setTitleAt(tabbedPane.indexOfComponent(applicationPanel), title);
			dispose();
		}
	}
}
