/*
 * Lets the user pick a researcher and enter hours, prices them with the researcher's own hour rate
 * and hands the entry to the PositionDialog that opened it; the database is not touched here. The
 * combo is filled once from PositionService.getResearchers, and each item must carry its hour rate
 * object for the price to be computed.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.PositionService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.PositionRatePersonDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a person rate to a position: a researcher, priced with his hour rate, and the hours.
 */
public class PersonRateDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private PositionService positionService = new PositionService();
	private PositionDialog parent;

	private JComboBox<ResearcherDto> researcherCb;
	private JTextField hoursTf;

	public PersonRateDialog(PositionDialog parent) {
		super("Personen Satz hinzufügen");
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

		content.add(new JLabel("Forscher"));
		// Each researcher comes with his hour rate attached.
		researcherCb = new JComboBox<>(new Vector<>(positionService.getResearchers()));
		content.add(researcherCb);

		content.add(new JLabel("Stunden"));
		hoursTf = new JTextField();
		content.add(hoursTf);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);

		JButton addBtn = new JButton("Hinzufügen");
		addBtn.addActionListener(this::addRate);
		buttonPanel.add(addBtn);

		JButton cancelBtn = new JButton("Abbrechen");
		cancelBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelBtn);
	}

	private void addRate(ActionEvent event) {
		boolean valid = Utils.validateField(researcherCb);
		// &= runs both checks, so the hours field is validated even when no researcher is chosen.
		valid &= Utils.validateField(hoursTf);
		if (!valid) {
			return;
		}
		ResearcherDto researcher = (ResearcherDto) researcherCb.getSelectedItem();
		// Only whole hours: parseInt of the trimmed text throws NumberFormatException for input
		// such as 2,5.
		int hours = Integer.parseInt(hoursTf.getText().trim());

		PositionRatePersonDto rate = new PositionRatePersonDto();
		rate.setResearcher(researcher);
		// The researcher object and its id are both stored in the entry.
		rate.setIdresearcher(researcher.getId());
		rate.setHours(hours);
		// Price is the researcher's rate times hours, e.g. 60.00 for 4 hours gives 240.00; this
		// needs the researcher's hour rate object to be set.
		rate.setSum(researcher.getHourRateDto().getRate().multiply(new BigDecimal(hours)));

		parent.addToRateTable(rate);
		dispose();
	}
}
