/*
 * Shows a form for creating or editing one researcher. The constructor builds the person fields,
 * the address panel and the save and cancel buttons, and fills the title and role combos. A caller
 * that edits an existing researcher calls loadExistingData before showing the dialog; that call
 * replaces the held DTO and copies its values into the fields. Saving first validates the fields,
 * then writes them into that same DTO and passes it, with the address panel's data, to the
 * service. On success the caller's reload callback runs and the dialog closes; on SQLException an
 * error dialog appears and the form stays open.
 */
package de.valrevan.gui.dialog;

import de.valrevan.ResearcherService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.HourRateDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.listener.CancelDialogListener;
import de.valrevan.gui.panel.AddressPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResearcherDialog extends AbstractDialog {

    private static final long serialVersionUID = 1L;

    private ResearcherService researcherService = new ResearcherService();
    /**
     * Runs only after a successful save; the list dialog passes its reloadTableData here.
     */
    private Runnable reloadFunction;

    /**
     * Empty for a new researcher. After loadExistingData it is the loaded instance, so values not
     * shown on the form are kept when it is saved again.
     */
    private ResearcherDto researcherDto = new ResearcherDto();

    private JComboBox<String> titleBeforeCbb;
    private JComboBox<String> titleAfterCbb;
    private JTextField firstNameTf;
    private JTextField lastNameTf;
    private JTextField emailTf;
    private JTextField phoneTf;
    private JComboBox<HourRateDto> hourRateCb;
    private AddressPanel addressPanel;

    public ResearcherDialog(Runnable reloadFunction) {
        super("Forscher hinzufügen");
        this.reloadFunction = reloadFunction;
        this.initComponents();
        this.initDialog(800, 500);
    }

    /**
     * Needs the components built by the constructor. A non-editable JComboBox ignores
     * setSelectedItem for a value that is not in its list, so an unknown title or role leaves the
     * previous selection. For the role, matching relies on HourRateDto equality with the loaded
     * items.
     */
    public void loadExistingData(int id) {
        researcherDto = researcherService.loadExistingResarcher(id);

        titleBeforeCbb.setSelectedItem(researcherDto.getTitleBefore());
        titleAfterCbb.setSelectedItem(researcherDto.getTitleAfter());
        firstNameTf.setText(researcherDto.getFirstName());
        lastNameTf.setText(researcherDto.getLastName());
        emailTf.setText(researcherDto.getContactEmail());
        phoneTf.setText(researcherDto.getContactPhone());
        hourRateCb.setSelectedItem(researcherDto.getHourRateDto());
        addressPanel.loadExistingData(researcherDto.getAddresses());
    }

    /**
     * Uses BorderLayout regions: person fields to the north, addresses in the centre, buttons to
     * the south.
     */
    private void initComponents() {
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        add(north, BorderLayout.NORTH);

        north.add(Box.createVerticalStrut(20));
        JPanel personPanel = new JPanel();
        personPanel.setBorder(BorderFactory.createTitledBorder("Forscher"));
        personPanel.setLayout(new BorderLayout(0,20));
        north.add(personPanel);

        initGui(personPanel);

        // center
        addressPanel = new AddressPanel();

        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.add(Box.createVerticalStrut(20));
        center.add(addressPanel);
        center.add(Box.createVerticalStrut(40));
        add(center, BorderLayout.CENTER);

        // south
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        add(buttonPanel, BorderLayout.SOUTH);

        JButton saveResearcherBtn = new JButton("Speichern");
        saveResearcherBtn.addActionListener(this::saveResearcher);
        buttonPanel.add(saveResearcherBtn);

        JButton cancelResearcherBtn = new JButton("Abbrechen");
        cancelResearcherBtn.addActionListener(new CancelDialogListener(this));
        buttonPanel.add(cancelResearcherBtn);
    }

    private void initGui(JPanel personPanel) {
        JPanel north = new JPanel();
        // One row of four cells holds the two label and combo pairs for the titles.
        north.setLayout(new GridLayout(1,4, 20, 20));
        personPanel.add(north, BorderLayout.NORTH);
        JLabel titleBeforeLbl = new JLabel("Titel vorne");
        north.add(titleBeforeLbl);
        titleBeforeCbb = new JComboBox<>();
        north.add(titleBeforeCbb);

        JLabel titleAfterLbl = new JLabel("Titel nachgestellt");
        north.add(titleAfterLbl);
        titleAfterCbb = new JComboBox<>();
        north.add(titleAfterCbb);

        JPanel center = new JPanel();
        // GridLayout fills row by row, so first and last name form the first row and email and
        // phone the second.
        center.setLayout(new GridLayout(2, 4, 20, 20));
        personPanel.add(center,BorderLayout.CENTER);

        JLabel firstNameLbl = new JLabel("Vorname");
        center.add(firstNameLbl);
        firstNameTf = new JTextField();
        center.add(firstNameTf);

        JLabel lastNameLbl = new JLabel("Nachname");
        center.add(lastNameLbl);
        lastNameTf = new JTextField();
        center.add(lastNameTf);

        JLabel emailLbl = new JLabel("E-Mail");
        center.add(emailLbl);
        emailTf = new JTextField();
        emailTf.setPreferredSize(new Dimension(60,20));
        center.add(emailTf);

        JLabel phoneLbl = new JLabel("Telefon");
        center.add(phoneLbl);
        phoneTf = new JTextField();
        center.add(phoneTf);

        JPanel south = new JPanel();
        south.setLayout(new GridLayout(1,2));
        personPanel.add(south, BorderLayout.SOUTH);

        JLabel roleLabel = new JLabel("Rolle");
        south.add(roleLabel);
        hourRateCb = new JComboBox<>();
        south.add(hourRateCb);

        // Runs after the combos exist; these calls would fail on null fields otherwise.
        initTitle();
        initHourRate();
    }

    private void initHourRate() {
        List<HourRateDto> hourRates = researcherService.getHourRates(true);
        // Adding null first gives an empty role entry. The model does not auto-select a null item,
        // so the combo starts with no role selected.
        hourRateCb.addItem(null);
        hourRates.stream().forEach(hourRateCb::addItem);
    }

    private void saveResearcher(ActionEvent actionEvent) {
        // Returning here leaves the held DTO untouched when validation fails.
        if (!validateFields()) return;

        researcherDto.setTitleBefore((String) titleBeforeCbb.getSelectedItem());
        researcherDto.setTitleAfter((String) titleAfterCbb.getSelectedItem());
        researcherDto.setFirstName(firstNameTf.getText());
        researcherDto.setLastName(lastNameTf.getText());
        researcherDto.setContactEmail(emailTf.getText());
        researcherDto.setContactPhone(phoneTf.getText());
        // This is null when the empty first entry is selected.
        researcherDto.setHourRateDto((HourRateDto) hourRateCb.getSelectedItem());

        try {
            researcherService.saveOrUpdateResearcher(researcherDto, addressPanel.saveAddressDto());
            // The reload runs before dispose, so the list is current when the dialog closes. If
            // the save throws, neither step runs and the entered values stay in the form.
            reloadFunction.run();
            this.dispose();
        } catch (SQLException e) {
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.initException(e);
            errorDialog.showDialog();
        }
    }

    private boolean validateFields() {
        boolean valid = true;
        // Uses &= rather than &&, so every field is checked even after one fails. For example, an
        // empty first name makes valid false, yet the remaining four checks still run.
        valid &= Utils.validateField(firstNameTf);
        valid &= Utils.validateField(lastNameTf);
        valid &= Utils.validateField(emailTf);
        valid &= Utils.validateField(phoneTf);
        valid &= Utils.validateField(hourRateCb);

        if (!valid) {
            JOptionPane.showMessageDialog(this, "Bitte füllen Sie alle Pflichtfelder aus!", "Validation Error", JOptionPane.ERROR_MESSAGE);
        }
        return valid;
    }


    private void initTitle() {
        // The empty string is the first item added, so it is selected by default. A new researcher
        // without a title is then saved with "" rather than null.
        titleBeforeCbb.addItem("");
        titleBeforeCbb.addItem("Mag.");
        titleBeforeCbb.addItem("Dr.");
        titleBeforeCbb.addItem("Dipl.-Ing.");
        titleBeforeCbb.addItem("Bakk.");
        titleBeforeCbb.addItem("Prof.");
        titleBeforeCbb.addItem("RegRat.");
        titleBeforeCbb.addItem("ObR.");
        titleBeforeCbb.addItem("KommR.");
        titleBeforeCbb.addItem("Med.Rat.");
        titleBeforeCbb.addItem("Univ.-Prof.");

        // The same empty default applies to the trailing title.
        titleAfterCbb.addItem("");
        titleAfterCbb.addItem("BSc");
        titleAfterCbb.addItem("BA");
        titleAfterCbb.addItem("BEd");
        titleAfterCbb.addItem("MSc");
        titleAfterCbb.addItem("MA");
        titleAfterCbb.addItem("LL.M.");
        titleAfterCbb.addItem("MBA");
        titleAfterCbb.addItem("MEd");
        titleAfterCbb.addItem("Dr.techn.");
        titleAfterCbb.addItem("Dr.phil.");
        titleAfterCbb.addItem("Dr.jur.");
        titleAfterCbb.addItem("Dr.med.univ.");
        titleAfterCbb.addItem("Dr.med.dent.");
        titleAfterCbb.addItem("Dr.sc.");
        titleAfterCbb.addItem("PhD");
        titleAfterCbb.addItem("MSc ETH");
        titleAfterCbb.addItem("Ing.");
    }

}
