/*
 * Modal form for one hour rate with a description and an amount, used for both person and machine
 * rates. The constructor builds the form around a fresh DTO; loadExistingData swaps in an existing
 * one before showDialog. On save the fields, the current year and the rate type go into the DTO,
 * which is saved through HourRateService; then the caller's reload callback runs and the dialog
 * closes. A SQLException shows an ErrorDialog and keeps the form open.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.HourRateService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.HourRateDto;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.time.LocalDate;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HourRateDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private HourRateService hourRateService = new HourRateService();
	private HourRateDto hourRateDto;
	/**
	 * True marks a person rate, false a machine rate; on save exactly one of the two DTO flags is
	 * set.
	 */
	private boolean isPerson;
	private Runnable reloadFunction;
	
	private JTextField descrTf;
	private JTextField rateTf;
	
	public HourRateDialog(boolean isPerson, Runnable reloadFunction) {
		super("Stundensatz anlegen");
		this.reloadFunction = reloadFunction;
		// Fresh DTO for adding; loadExistingData replaces it when editing.
		hourRateDto = new HourRateDto();
		this.isPerson = isPerson;
		initGui();
		initDialog(800, 600);
	}
	
	public void loadExistingData(HourRateDto hourRateDto) {
		// Keeps the caller's object rather than a copy, so saving writes into the same instance
		// the calling table holds.
		this.hourRateDto = hourRateDto;
		
		this.descrTf.setText(this.hourRateDto.getDescription());
		// Without the grouping dots, so Utils.toBD reads a rate of 1.500 back as 1500 and not as 1,5.
		this.rateTf.setText(Utils.toString(this.hourRateDto.getRate()).replace(".", ""));
		
	}
	
	@Override
	protected void initGui() {
		setLayout(new BorderLayout());
		
		JPanel content = new JPanel();
		// Two rows of label plus field: description, then rate.
		content.setLayout(new GridLayout(2, 2));
		add(content, BorderLayout.CENTER);
		
		JLabel descrLbl = new JLabel("Beschreibung");
		content.add(descrLbl);
		descrTf = new JTextField();
		content.add(descrTf);
		
		JLabel rateLbl = new JLabel("Stundensatz");
		content.add(rateLbl);
		rateTf = new JTextField();
		content.add(rateTf);
		
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new FlowLayout());
		
		JButton addBtn = new JButton("Hinzufügen");
		addBtn.addActionListener(this::addActionListener);
		buttonPanel.add(addBtn);
		
		JButton cancelBtn = new JButton("Abbrechen");
		cancelBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelBtn);
	}
	
	private void addActionListener(ActionEvent event) {
		hourRateDto.setDescription(descrTf.getText());
		// The text is parsed by Utils.toBD, the counterpart of the Utils.toString used when
		// loading.
		hourRateDto.setRate(Utils.toBD(rateTf.getText()));
		// Set on every save, so editing a rate from an earlier year restamps it with the current
		// year.
		hourRateDto.setYear(LocalDate.now().getYear());
		hourRateDto.setPersonRate(isPerson);
		// Always the opposite of the person flag, so a rate is never both or neither.
		hourRateDto.setMachineRate(!isPerson);
		
		try {
			hourRateService.saveOrUpdate(hourRateDto);
			// The reload runs before dispose, so the list already shows the saved rate when this
			// dialog closes.
			reloadFunction.run();
			dispose();
		} catch (SQLException e) {
			ErrorDialog errorDialog = new ErrorDialog();
			errorDialog.initException(e);
			errorDialog.showDialog();
		}
	}

}
