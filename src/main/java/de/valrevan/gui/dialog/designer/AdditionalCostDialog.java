/*
 * Collects a description and an amount and hands the resulting cost to the PositionDialog that
 * opened it, without touching the database. The constructor stores the parent before building the
 * form, and addCost closes the dialog only after passing the cost on.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds another cost to a position: a description and an amount with a German decimal comma.
 */
public class AdditionalCostDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives the finished cost through addToRateTable.
	 */
	private PositionDialog parent;

	private JTextField descrTf;
	private JTextField sumTf;

	public AdditionalCostDialog(PositionDialog parent) {
		super("Sonstige Aufwände hinzufügen");
		this.parent = parent;
		initGui();
		initDialog(500, 150);
	}

	@Override
	protected void initGui() {
		setLayout(new BorderLayout());

		JPanel content = new JPanel();
		content.setLayout(new GridLayout(2, 2));
		add(content, BorderLayout.CENTER);

		content.add(new JLabel("Beschreibung"));
		descrTf = new JTextField();
		content.add(descrTf);

		content.add(new JLabel("Betrag"));
		sumTf = new JTextField();
		content.add(sumTf);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);

		JButton addBtn = new JButton("Hinzufügen");
		addBtn.addActionListener(this::addCost);
		buttonPanel.add(addBtn);

		JButton cancelBtn = new JButton("Abbrechen");
		cancelBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelBtn);
	}

	private void addCost(ActionEvent event) {
		boolean valid = Utils.validateField(descrTf);
		// &= does not short-circuit, so the amount field is validated even when the description
		// fails.
		valid &= Utils.validateField(sumTf);
		if (!valid) {
			return;
		}
		// id and idPosition stay unset; this dialog knows neither.
		PositionAdditionalCostDto cost = new PositionAdditionalCostDto();
		cost.setDescription(descrTf.getText());
		cost.setSum(Utils.toBD(sumTf.getText()));

		parent.addToRateTable(cost);
		// Closes only on success; after a failed validation the dialog stays open with the input
		// kept.
		dispose();
	}
}
