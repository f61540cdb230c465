/*
 * Swing panel for entering an application: two researcher pickers titled Kunde and Forscher, each
 * a combo box filled from ResearcherService plus an add button, together with a three-column
 * positions table and add, edit and delete buttons. The constructor builds all of it through
 * initCenter. reloadResearcher refills the combo box from the service and is handed to
 * ResearcherDialog as a callback, so the list can be refreshed after a researcher is added. The
 * table model is exposed through a generated getter.
 */
package de.valrevan.gui.panel;

import de.valrevan.ResearcherService;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.ResearcherDialog;
import de.valrevan.gui.listener.AddResearcherListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import lombok.Getter;

public class ApplicationGui extends JPanel{

    private static final long serialVersionUID = 1L;
    /**
     * Created in the constructor before initCenter, because initResearcherPanel calls
     * reloadResearcher, which queries this service.
     */
    private ResearcherService researcherService;

    private ApplicationDto applicationDto = new ApplicationDto();

    private MainGui parent;

    /**
     * Reassigned by each initResearcherPanel call; after construction it refers to the Forscher
     * panel's box, the last one built, and that is the box reloadResearcher refills.
     */
    private JComboBox<ResearcherDto> existingResearcherCb;
    private JTable positionsTable;

    /**
     * Lombok generates getPositionTableModel(); the model starts with zero rows and the three
     * column headers set in initCenter.
     */
    @Getter
    private DefaultTableModel positionTableModel;

    public ApplicationGui(MainGui mainGui) {
        researcherService = new ResearcherService();
        parent = mainGui;
        setLayout(new BorderLayout());
        initCenter();
    }

    private void initNorth() {
        JPanel north = new JPanel();
        north.setLayout(new FlowLayout());
        north.setPreferredSize(new Dimension(350, 350));
        north.setVisible(true);

        add((north), BorderLayout.NORTH);

        JPanel customerPanel = new JPanel();
        customerPanel.setBorder(BorderFactory.createTitledBorder("Kunde"));
        north.add(customerPanel);
        initResearcherPanel(customerPanel, null);

        JPanel researcherPanel = new JPanel();
        researcherPanel.setBorder(BorderFactory.createTitledBorder("Forscher"));
        north.add(researcherPanel);
        initResearcherPanel(researcherPanel, () -> new ResearcherDialog(this::reloadResearcher));
    }

    private void initCenter() {
        // Main panel
        JPanel centerPanel = new JPanel();
        setLayout(new BorderLayout());
        add(centerPanel,BorderLayout.CENTER);

        JPanel customerPanel = new JPanel();
        customerPanel.setBorder(BorderFactory.createTitledBorder("Kunde"));
        centerPanel.add(customerPanel);
        // A null supplier gives the Kunde add button only the AddResearcherListener, with no
        // dialog.
        initResearcherPanel(customerPanel, null);

        JPanel researcherPanel = new JPanel();
        researcherPanel.setBorder(BorderFactory.createTitledBorder("Forscher"));
        centerPanel.add(researcherPanel);
        // Every click on this button builds a new ResearcherDialog whose callback is
        // reloadResearcher, so adding a researcher there can refresh the combo box.
        initResearcherPanel(researcherPanel, () -> new ResearcherDialog(this::reloadResearcher));


        // Positions table
        positionTableModel = new DefaultTableModel(new Object[]{"Pos.Nr.", "Beschreibung", "Summe"}, 0);
        positionsTable = new JTable(positionTableModel);
        JScrollPane scrollPane = new JScrollPane(positionsTable);
        centerPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        centerPanel.add(buttonPanel, BorderLayout.EAST);

        JButton addPositionBtn = new JButton("Hinzufügen");
        buttonPanel.add(addPositionBtn);

        JButton editPositionBtn = new JButton("Bearbeiten");
        buttonPanel.add(editPositionBtn);

        JButton deletePositionBtn = new JButton("Löschen");
        deletePositionBtn.addActionListener(this::deletePosition);
        buttonPanel.add(deletePositionBtn);
    }

    private void initResearcherPanel(JPanel jPanel, Supplier<JDialog> dialogSupplier) {
        jPanel.setLayout(new FlowLayout());

        existingResearcherCb = new JComboBox<>();
        // Runs while the new box is still empty, filling it with every researcher the service
        // returns.
        reloadResearcher();
        jPanel.add(existingResearcherCb);

        JButton addBtn = new JButton();
        // Resolved through MainGui's class loader, so plus.png is looked up at the classpath root.
        ImageIcon icon = new ImageIcon(MainGui.class.getClassLoader().getResource("plus.png"));
        addBtn.setIcon(icon);
        addBtn.addActionListener(new AddResearcherListener());
        addBtn.setPreferredSize(new Dimension(20,20));
        if(dialogSupplier!=null){
            addBtn.addActionListener(e -> dialogSupplier.get());
        }
        jPanel.add(addBtn);
    }

    private void deletePosition(ActionEvent e) {
        // getSelectedRow returns -1 when nothing is selected, which the check turns into a no-op;
        // no row sorter is installed, so the view index is also the model row index.
        int rowIndex = positionsTable.getSelectedRow();
        if (rowIndex != -1) {
            positionTableModel.removeRow(rowIndex);
        }
    }

    public void reloadResearcher() {
        List<ResearcherDto> researchers = researcherService.getAllResearchers();
        // Clearing first keeps repeated reloads from duplicating entries; items are then added in
        // the order the service returns them.
        existingResearcherCb.removeAllItems();
        researchers.stream().forEach(existingResearcherCb::addItem);
    }
}
