/*
 * Lists all researchers in a read-only table with Id, Vorname and Nachname columns and handles the
 * add, edit and delete buttons. Add and edit open a ResearcherDialog and pass reloadTableData as
 * its callback, so the table is rebuilt after a successful save. Delete removes the selected
 * researcher through the DAO and reloads at once.
 */
package de.valrevan.gui.dialog;

import de.valrevan.db.dao.ResearcherDao;
import de.valrevan.dto.ResearcherDto;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ManageResearcherDialog extends ManageDialog {

    private static final long serialVersionUID = 1L;

    private ResearcherDao researcherDao = new ResearcherDao();

    public ManageResearcherDialog() {
        super("Forscher verwalten");
        this.initGui();
        this.reloadTableData();
        this.initDialog(800, 600);
    }

    @Override
    void reloadTableData() {
        // A new model is built on every reload. It returns false for each cell, so values can't be
        // typed into the table, and all changes go through the dialogs.
        DefaultTableModel tableModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        List<ResearcherDto> researchers = researcherDao.getResearchers();

        // Column order must match the array built by createRow. Column 0 must stay the id, because
        // edit and delete read it from there.
        tableModel.addColumn("Id");
        tableModel.addColumn("Vorname");
        tableModel.addColumn("Nachname");
        researchers.stream().forEach(item -> tableModel.addRow(createRow(item)));

        getTable().setModel(tableModel);
        tableModel.fireTableDataChanged();
        getTable().repaint();
        repaint();
    }

    private Object[] createRow(ResearcherDto researcherDto) {
        Object[] row = new Object[3];
        row[0] = researcherDto.getId();
        row[1] = researcherDto.getFirstName();
        row[2] = researcherDto.getLastName();
        return row;
    }

    @Override
    void addBtnListener(ActionEvent e) {
        new ResearcherDialog(this::reloadTableData).showDialog();
    }

    @Override
    void editBtnListener(ActionEvent e) {
        // getSelectedRow returns -1 when no row is selected, and then the click does nothing.
        int rowIndex = getTable().getSelectedRow();
        if (rowIndex != -1) {
            // The cell holds the boxed id stored by createRow, which the cast to int unboxes.
            int researcherId = (int) getTable().getModel().getValueAt(rowIndex, 0);
            ResearcherDialog researcherDialog = new ResearcherDialog(this::reloadTableData);
            researcherDialog.loadExistingData(researcherId);
            researcherDialog.showDialog();
        }
    }

    @Override
    void deleteBtnListener(ActionEvent e) {
        int rowIndex = getTable().getSelectedRow();
        if (rowIndex != -1) {
            int researcherId = (int) getTable().getModel().getValueAt(rowIndex, 0);
            // Reloading right after the delete removes the row from the view without reopening the
            // dialog.
            researcherDao.deleteResearcher(researcherId);
            this.reloadTableData();
        }
    }
}
