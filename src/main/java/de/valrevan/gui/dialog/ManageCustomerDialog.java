/*
 * Lists every customer from CustomerDao in the shared table and opens a CustomerDialog to add or
 * edit one. Add, edit and delete each end in reloadTableData, so the table always shows the stored
 * state.
 */
package de.valrevan.gui.dialog;

import de.valrevan.db.dao.CustomerDao;
import de.valrevan.dto.CustomerDto;
import de.valrevan.gui.dialog.designer.CustomerDialog;
import de.valrevan.gui.model.CustomerDatatableModel;

import java.awt.event.ActionEvent;
import java.util.List;

public class ManageCustomerDialog extends ManageDialog {
	private static final long serialVersionUID = 1L;
	
	private CustomerDao customerDao = new CustomerDao();
	
	public ManageCustomerDialog() {
		super("Kunde verwalten");
		initGui();
		// Must follow initGui, which creates the table that reloadTableData fills.
		reloadTableData();
		initDialog(800, 600);
	}
	
	@Override
	void reloadTableData() {
		List<CustomerDto> customers = customerDao.getAll();
		CustomerDatatableModel customerDatatableModel = new CustomerDatatableModel(customers);
		getTable().setModel(customerDatatableModel);
	}

	@Override
	void addBtnListener(ActionEvent event) {
		new CustomerDialog(this::reloadTableData).showDialog();
	}

	@Override
	void editBtnListener(ActionEvent event) {
		// getSelectedRow returns -1 when nothing is selected, so edit and delete then do nothing.
		int rowIndex = getTable().getSelectedRow();
		
		if (rowIndex != -1) {
			CustomerDatatableModel model = (CustomerDatatableModel) getTable().getModel();
			// The view row is used as a list index; no sorter is set on this table, so view and
			// model rows match.
			CustomerDto customerDto = model.getData().get(rowIndex);
			final CustomerDialog customerDialog = new CustomerDialog(this::reloadTableData);
			// Loads before showDialog, which blocks until the modal editor closes and the reload
			// callback has run.
			customerDialog.loadExistingData(customerDto.getId());
			
			customerDialog.showDialog();
			
		}
		
	}

	@Override
	void deleteBtnListener(ActionEvent event) {
		int rowIndex = getTable().getSelectedRow();
		
		if (rowIndex != -1) {
			CustomerDatatableModel model = (CustomerDatatableModel) getTable().getModel();
			CustomerDto customerDto = model.getData().get(rowIndex);
			// Deletes by id and rebuilds the model so the removed row disappears.
			customerDao.delete(customerDto.getId());
			
			reloadTableData();
		}
		
	}

}
