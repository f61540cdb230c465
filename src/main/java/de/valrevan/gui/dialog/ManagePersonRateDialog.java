/*
 * Manages person hour rates: loads them with the true flag, shows them in the table and opens
 * HourRateDialog with true to add or edit one. The model is kept in a field, so edit and delete
 * read rows from the same list the table shows.
 */
package de.valrevan.gui.dialog;

import de.valrevan.HourRateService;
import de.valrevan.dto.HourRateDto;
import de.valrevan.gui.dialog.designer.HourRateDialog;
import de.valrevan.gui.model.HourRateDatatableModel;

import java.awt.event.ActionEvent;
import java.util.List;

public class ManagePersonRateDialog extends ManageDialog {

	private static final long serialVersionUID = 1L;
	
	private HourRateService hourRateService = new HourRateService();
	private HourRateDatatableModel hourRateDatatableModel;
	
	public ManagePersonRateDialog() {
		super("Personenstundensätze verwalten");
		initGui();
		reloadTableData();
		initDialog(800, 600);
	}
	
	@Override
	void reloadTableData() {
		// Passes true, the same flag value HourRateDialog takes for person rates.
		List<HourRateDto> data = hourRateService.findAll(true);
		
		// Replaced on every reload; edit and delete always read from this latest model.
		hourRateDatatableModel = new HourRateDatatableModel(data);
		
		getTable().setModel(hourRateDatatableModel);
		
		// Repaints after the model swap so the table shows the new rows.
		this.repaint();
	}

	@Override
	void addBtnListener(ActionEvent event) {
		new HourRateDialog(true, this::reloadTableData).showDialog();
	}

	@Override
	void editBtnListener(ActionEvent event) {
		int selectedRow = getTable().getSelectedRow();
		
		// Nothing selected gives -1, and the button then does nothing.
		if (selectedRow != -1) {
			HourRateDto row = hourRateDatatableModel.getData().get(selectedRow);
			final HourRateDialog hourRateDialog = new HourRateDialog(true, this::reloadTableData);
			// Hands over the row object itself, so saving in the editor writes into the instance
			// this model holds.
			hourRateDialog.loadExistingData(row);
			hourRateDialog.showDialog();
		}
	}

	@Override
	void deleteBtnListener(ActionEvent event) {
		int rowIndex = getTable().getSelectedRow();
		
		if (rowIndex != -1) {
			
			HourRateDto data = hourRateDatatableModel.getData().get(rowIndex);
			hourRateService.delete(data.getId());
			// Rebuilds the model so the deleted rate no longer shows.
			reloadTableData();
		}
	}

}
