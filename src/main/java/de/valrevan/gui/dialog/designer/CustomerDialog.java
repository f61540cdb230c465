/*
 * Swing dialog for creating or editing one customer: it builds a form with general data, a
 * legal-person panel, a natural-person panel, an address panel and a save/cancel row, and copies
 * values between those widgets and the CustomerDto held in dto. The constructor first builds and
 * lays out the widgets, then adds listeners and list models. Calling loadExistingData afterwards
 * fills the form from a stored customer; without that call the form edits a fresh CustomerDto.
 * Choosing a person type swaps which person panel is visible. Saving validates the required
 * fields, writes every field back into dto and its address, and passes dto to CustomerService; on
 * success it runs the caller's reload callback and disposes the dialog, while a SQLException opens
 * an ErrorDialog and leaves this dialog open.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.CustomerService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.CountryDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.SexDto;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * The window title goes to the AbstractDialog constructor. Every widget field below stays null
 * until initComponents creates it, so no method that touches widgets may run before the
 * constructor has finished.
 */
public class CustomerDialog extends AbstractDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Each dialog creates its own service instance. It is set during field initialization, so it
     * already exists when the constructor body runs, and both loadExistingData and saveCustomer go
     * through it.
     */
    private CustomerService customerService = new CustomerService();

    /**
     * The callback supplied by whoever opens the dialog. saveCustomer runs it only after
     * saveOrUpdateCustomer returns without a SQLException, and just before dispose, so the opener
     * can refresh its own view of the customers.
     */
    private Runnable reloadFunction;

    /**
     * The customer being edited. It starts as an empty CustomerDto, so a dialog opened without
     * loadExistingData saves newly entered data. loadExistingData replaces it with the loaded
     * object. saveCustomer overwrites only the properties it sets, so any other property of a
     * loaded customer stays as it was loaded.
     */
    private CustomerDto dto = new CustomerDto();

    /**
     * Holds whatever dto.getAddresses() returned after a load, or null when no customer was loaded
     * or the customer had no address. mapAddressDto fills this object and hands it back to dto.
     */
    private AddressDto addressDto;

    /**
     * The widget names come from the form layout. The jLabelN fields only carry fixed captions set
     * in initComponents. The Tf and Cb fields are the ones that loadExistingData, saveCustomer,
     * mapAddressDto and validateFields read and write.
     */
    private JButton cancelBtn;
    private JTextField cityTf;
    private JPanel commonPanel;
    private JTextField companyNameTf;
    private JTextField contactPersonFirstNameTf;
    private JTextField contactPersonLastNameTf;
    private JComboBox<SexDto> contactPersonSexCb;
    private JComboBox<CountryDto> countryCb;
    private JTextField customerNrTf;
    private JTextField doorTf;
    private JTextField emailTf;
    private JTextField firstNameTf;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * The address panel with the "Adresse" border. It is always visible, and its postcode, city,
     * street and house number fields are required for every person type.
     */
    private JPanel jPanel4;
    /**
     * The button row. Its layout pushes save and cancel to the right edge.
     */
    private JPanel jPanel5;
    /**
     * Visible from the start, and shown whenever "Juristische Person" is selected.
     */
    private JPanel jurPersonPanel;
    private JTextField lastNameTf;
    /**
     * Hidden in initCustom, and shown by renderCustomerPanel for any selection other than
     * "Juristische Person".
     */
    private JPanel natPersonPanel;
    /**
     * Holds the two person-type strings added in initCustom. The literal "Juristische Person" is
     * compared again in renderCustomerPanel and validateFields. The selected string is stored as
     * the customer's person type, and loadExistingData selects it again by string equality, so a
     * changed caption must change in all these places.
     */
    private JComboBox<String> personTypeCb;
    private JTextField phoneTf;
    private JTextField postCodeTf;
    private JButton saveBtn;
    private JTextField stairTf;
    private JTextField streetNrTf;
    private JTextField streetTf;
    private JComboBox<String> titleAfterCb;
    private JComboBox<String> titleBeforeCb;
    private JTextField uidNrTf;

    /**
     * initComponents must run before initCustom, because initCustom adds listeners and models to
     * widgets that are null until initComponents creates them.
     */
    public CustomerDialog(Runnable reloadFunction) {
        super("Kunde verwalten");
        this.reloadFunction = reloadFunction;
        initComponents();
        initCustom();
    }

    /**
     * Replaces dto with the customer loaded for id and copies its values into the widgets. Call it
     * only after construction, because it needs the combo models set by initCustom. Text fields
     * accept the values exactly as given. A combo can only select an entry from its list: a stored
     * title that is missing from the list leaves the title combo's selection unchanged, and a null
     * title clears it.
     */
    public void loadExistingData(int id) {
        this.dto = this.customerService.loadExistingCustomer(id);
        this.titleBeforeCb.setSelectedItem(this.dto.getTitleBefore());
        this.titleAfterCb.setSelectedItem(this.dto.getTitleAfter());

        this.firstNameTf.setText(this.dto.getFirstName());
        this.lastNameTf.setText(this.dto.getLastName());

        this.emailTf.setText(this.dto.getContactEmail());
        this.phoneTf.setText(this.dto.getContactPhone());

        // When the stored type is found, setSelectedItem fires the combo's action event, so the
        // listener from initCustom runs renderCustomerPanel here. For example, a stored
        // "Natürliche Person" hides the legal-person panel and shows the natural-person panel.
        this.personTypeCb.setSelectedItem(this.dto.getPersonType());
        this.customerNrTf.setText(this.dto.getCustomerNr());
        this.uidNrTf.setText(this.dto.getUid());

        this.companyNameTf.setText(this.dto.getCompanyName());
        this.contactPersonFirstNameTf.setText(this.dto.getContactFirstname());
        this.contactPersonLastNameTf.setText(this.dto.getContactLastname());
        // Sex is stored as a key, but the combo holds SexDto objects, so the code looks up the
        // list entry whose key equals the stored key. If nothing matches, the result is null;
        // selecting null clears the combo, and saveCustomer then keeps the stored key.
        SexDto sexDto = Utils.getSex().stream().filter(item -> item.getKey().equals(this.dto.getContactSex())).findFirst().orElse(null);
        this.contactPersonSexCb.setSelectedItem(sexDto);

        // The object is kept in addressDto so that mapAddressDto writes into the same instance
        // that getAddresses returned and sets it back on dto.
        this.addressDto = this.dto.getAddresses();
        // Without an address, the address fields keep their empty initial text, and addressDto
        // stays null until mapAddressDto creates an address on save.
        if (this.addressDto != null) {
            // Same lookup as for sex: the stored ISO code is matched against the country list. No
            // match gives null, which leaves the country combo empty.
            CountryDto country = Utils.getCountries().stream().filter(item -> item.getIso().equals(this.addressDto.getCountryIso())).findFirst().orElse(null);
            this.countryCb.setSelectedItem(country);
            this.postCodeTf.setText(this.addressDto.getPostCode());
            this.cityTf.setText(this.addressDto.getCity());
            this.streetTf.setText(this.addressDto.getStreet());
            this.streetNrTf.setText(this.addressDto.getStreetNr());
            this.stairTf.setText(this.addressDto.getStair());
            this.doorTf.setText(this.addressDto.getDoor());
        }
    }

    /**
     * Adds behaviour to the widgets built by initComponents. The save button calls saveCustomer,
     * and the cancel button gets a CancelDialogListener built with this dialog. Hiding
     * natPersonPanel here, together with the first added item becoming the combo's selection,
     * makes a new dialog start as a legal person with the matching panel shown.
     */
    private void initCustom() {
        this.cancelBtn.addActionListener(new CancelDialogListener(this));
        this.saveBtn.addActionListener(this::saveCustomer);

        this.natPersonPanel.setVisible(false);

        // The personTypeCb listener is registered only after both items are added, so adding them
        // does not run renderCustomerPanel. The starting visibility therefore comes from the
        // setVisible call above.
        this.personTypeCb.addItem("Juristische Person");
        this.personTypeCb.addItem("Natürliche Person");
        this.personTypeCb.addActionListener(e -> renderCustomerPanel());

        // Each model is replaced with the list returned by Utils. loadExistingData later searches
        // Utils.getCountries() and Utils.getSex() again, and the object it finds is selected only
        // if this model contains an equal element.
        this.countryCb.setModel(new DefaultComboBoxModel<>(Utils.getCountries()));
        this.contactPersonSexCb.setModel(new DefaultComboBoxModel<>(Utils.getSex()));
        this.titleBeforeCb.setModel(new DefaultComboBoxModel<>(Utils.getTitleBefore()));
        this.titleAfterCb.setModel(new DefaultComboBoxModel<>(Utils.getTitleAfter()));
    }

    /**
     * After each call exactly one person panel is visible. The legal-person panel is shown for
     * "Juristische Person"; the natural-person panel is shown for any other value, including a
     * null selection.
     */
    private void renderCustomerPanel() {
        var personType = (String)this.personTypeCb.getSelectedItem();
        // The literal must match the item added in initCustom character for character; otherwise
        // every selection falls into the else branch and the natural-person panel is always shown.
        if ("Juristische Person".equals(personType)) {
            this.jurPersonPanel.setVisible(true);
            this.natPersonPanel.setVisible(false);
        } else {
            this.jurPersonPanel.setVisible(false);
            this.natPersonPanel.setVisible(true);
        }
    }

    /**
     * Action of the save button. Validation runs first, and any failure returns before dto is
     * touched. Every form field is then copied into dto whatever the person type, so the values in
     * the hidden panel are saved as well. Only after that is the address mapped and the customer
     * passed to the service.
     */
    private void saveCustomer(ActionEvent actionEvent) {
        if (!validateFields()) return;
        this.dto.setCompanyName(this.companyNameTf.getText());
        this.dto.setContactEmail(this.emailTf.getText());
        this.dto.setContactFirstname(this.contactPersonFirstNameTf.getText());
        this.dto.setContactLastname(this.contactPersonLastNameTf.getText());
        this.dto.setContactPhone(this.phoneTf.getText());
        this.dto.setCustomerNr(this.customerNrTf.getText());
        this.dto.setFirstName(this.firstNameTf.getText());
        this.dto.setLastName(this.lastNameTf.getText());
        // Stores the visible caption itself, for example "Natürliche Person"; loadExistingData
        // later selects that caption again by string equality.
        this.dto.setPersonType((String)this.personTypeCb.getSelectedItem());
        this.dto.setUid(this.uidNrTf.getText());
        // A cleared title combo returns null here, and null is stored as it is.
        this.dto.setTitleAfter((String)this.titleAfterCb.getSelectedItem());
        this.dto.setTitleBefore((String)this.titleBeforeCb.getSelectedItem());
        // A stored sex that is not in the list left the combo empty; it is then kept as stored.
        SexDto contactSex = (SexDto) this.contactPersonSexCb.getSelectedItem();
        this.dto.setContactSex(contactSex != null ? contactSex.getKey() : this.dto.getContactSex());

        // The order matters: the reload callback and dispose run only when saveOrUpdateCustomer
        // returns normally, so a failed save neither refreshes the opener nor closes the form.
        try {
            this.dto.setAddresses(mapAddressDto());
            this.customerService.saveOrUpdateCustomer(this.dto);
            // The reload callback runs before dispose, while this dialog still exists.
            this.reloadFunction.run();
            dispose();
        } catch (SQLException e) {
            // The error dialog receives the exception and is shown. This dialog is neither
            // disposed nor is the callback run.
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.initException(e);
            errorDialog.showDialog();
        }
    }

    /**
     * Copies the address widgets into addressDto, creating the object when the customer had none,
     * and returns that same instance for dto.setAddresses. Stair and door are copied even when
     * empty, because validateFields does not require them.
     */
    private AddressDto mapAddressDto() {
        if (this.addressDto == null) {
            // The new object is kept in the field, so a save retried after a SQLException fills
            // this same instance again instead of creating a second one.
            this.addressDto = new AddressDto();
        }
        this.addressDto.setCity(this.cityTf.getText());
        // A stored country that is not in the list left the combo empty; it is then kept as stored.
        CountryDto country = (CountryDto)this.countryCb.getSelectedItem();
        this.addressDto.setCountryIso(country != null ? country.getIso() : this.addressDto.getCountryIso());
        this.addressDto.setDoor(this.doorTf.getText());
        this.addressDto.setPostCode(this.postCodeTf.getText());
        this.addressDto.setStair(this.stairTf.getText());
        this.addressDto.setStreet(this.streetTf.getText());
        this.addressDto.setStreetNr(this.streetNrTf.getText());

        return this.addressDto;
    }

    /**
     * Uses &= instead of && so that every Utils.validateField call runs even after an earlier one
     * has returned false. For example, a legal person with an empty company name and an empty city
     * makes both of those calls false, yet all eight calls for that type still run and only one
     * message appears.
     */
    private boolean validateFields() {
        boolean valid = true;
        valid &= Utils.validateField(this.customerNrTf);
        // Only the fields of the panel for the selected type are required; the fields of the
        // hidden panel are not checked, but they are still saved. The raw Object from
        // getSelectedItem is compared, so a null selection takes the natural-person branch, the
        // same as in renderCustomerPanel.
        if ("Juristische Person".equals(this.personTypeCb.getSelectedItem())) {
            valid &= Utils.validateField(this.companyNameTf);
            valid &= Utils.validateField(this.contactPersonFirstNameTf);
            valid &= Utils.validateField(this.contactPersonLastNameTf);
        } else {
            valid &= Utils.validateField(this.firstNameTf);
            valid &= Utils.validateField(this.lastNameTf);
        }

        // These four address fields are required for every person type. Country, stair, door, UID,
        // e-mail and phone are never checked here.
        valid &= Utils.validateField(this.postCodeTf);
        valid &= Utils.validateField(this.cityTf);
        valid &= Utils.validateField(this.streetTf);
        valid &= Utils.validateField(this.streetNrTf);

        // A single error message covers all failed fields and is shown over this dialog;
        // saveCustomer then returns without saving anything.
        if (!valid) {
            JOptionPane.showMessageDialog(this, "Bitte füllen Sie alle Pflichtfelder aus!", "Validation Error", JOptionPane.ERROR_MESSAGE);
        }

        return valid;
    }

    /**
     * Creates every widget, sets captions and titled borders, and builds one GroupLayout for each
     * panel plus one for the content pane. The combos are left empty here; initCustom adds their
     * items, models and listeners afterwards.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All widgets are created before any layout is built, because each GroupLayout below
        // refers to them.
        this.commonPanel = new JPanel();
        this.jLabel1 = new JLabel();
        this.customerNrTf = new JTextField();
        this.jLabel2 = new JLabel();
        this.uidNrTf = new JTextField();
        this.jLabel3 = new JLabel();
        this.emailTf = new JTextField();
        this.jLabel4 = new JLabel();
        this.phoneTf = new JTextField();

        this.personTypeCb = new JComboBox<>();

        this.jLabel5 = new JLabel();
        this.jurPersonPanel = new JPanel();
        this.jLabel6 = new JLabel();
        this.companyNameTf = new JTextField();
        this.jLabel7 = new JLabel();
        this.contactPersonFirstNameTf = new JTextField();
        this.jLabel19 = new JLabel();
        this.contactPersonLastNameTf = new JTextField();
        this.jLabel20 = new JLabel();

        this.contactPersonSexCb = new JComboBox<>();

        this.natPersonPanel = new JPanel();
        this.jLabel8 = new JLabel();

        this.titleBeforeCb = new JComboBox<>();

        this.jLabel9 = new JLabel();

        this.titleAfterCb = new JComboBox<>();

        this.jLabel10 = new JLabel();
        this.firstNameTf = new JTextField();
        this.jLabel11 = new JLabel();
        this.lastNameTf = new JTextField();
        this.jPanel4 = new JPanel();
        this.jLabel12 = new JLabel();

        this.jLabel14 = new JLabel();

        this.countryCb = new JComboBox<>();

        this.postCodeTf = new JTextField();
        this.jLabel13 = new JLabel();
        this.cityTf = new JTextField();
        this.jLabel15 = new JLabel();
        this.streetTf = new JTextField();
        this.jLabel16 = new JLabel();
        this.streetNrTf = new JTextField();
        this.jLabel17 = new JLabel();
        this.stairTf = new JTextField();
        this.jLabel18 = new JLabel();
        this.doorTf = new JTextField();
        this.jPanel5 = new JPanel();
        this.cancelBtn = new JButton();
        this.saveBtn = new JButton();

        // Closing the window disposes the dialog, the same end state as a successful save, but
        // nothing is saved and the reload callback does not run.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.commonPanel.setBorder(BorderFactory.createTitledBorder("Allgemeine Informationen"));

        this.jLabel1.setText("Kundennummer");

        this.jLabel2.setText("UID-Nr.");

        this.jLabel3.setText("E-Mail");

        this.jLabel4.setText("Telefon");

        // The general panel has two label columns and two field columns. The UID and phone fields
        // are fixed at 125 pixels, the customer number shares its column with the e-mail field,
        // whose preferred width is 131, and fixed gaps of 18 and 24 pixels separate the columns.
        GroupLayout commonPanelLayout = new GroupLayout(this.commonPanel);
        this.commonPanel.setLayout(commonPanelLayout);
        commonPanelLayout.setHorizontalGroup(
                commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(commonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jLabel1)
                                        .addComponent(this.jLabel3))
                                .addGap(18, 18, 18)
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(this.customerNrTf)
                                        .addComponent(this.emailTf, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jLabel2)
                                        .addComponent(this.jLabel4))
                                .addGap(24, 24, 24)
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.uidNrTf, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.phoneTf, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows pair customer number with UID and e-mail with phone. BASELINE alignment lines up
        // the text of labels and fields within each row.
        commonPanelLayout.setVerticalGroup(
                commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(commonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel1)
                                        .addComponent(this.customerNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel2)
                                        .addComponent(this.uidNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(commonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(this.jLabel4)
                                                .addComponent(this.phoneTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(this.jLabel3)
                                        .addComponent(this.emailTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.jLabel5.setText("Personentyp");

        this.jurPersonPanel.setBorder(BorderFactory.createTitledBorder("Juristische Person"));

        this.jLabel6.setText("Firmenname");

        this.jLabel7.setText("Ansprechperson-Vorname");

        this.jLabel19.setText("Ansprechperson-Nachname");

        this.jLabel20.setText("Geschlecht");

        // Two label-and-field blocks. The flexible gaps between labels and fields push the fields
        // into one column, where the contact first name field and the sex combo both have a
        // preferred width of 283 pixels.
        GroupLayout jurPersonPanelLayout = new GroupLayout(this.jurPersonPanel);
        this.jurPersonPanel.setLayout(jurPersonPanelLayout);
        jurPersonPanelLayout.setHorizontalGroup(
                jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jurPersonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jurPersonPanelLayout.createSequentialGroup()
                                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.jLabel7)
                                                        .addComponent(this.jLabel6))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(this.contactPersonFirstNameTf, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                                                        .addComponent(this.companyNameTf)))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jurPersonPanelLayout.createSequentialGroup()
                                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.jLabel19)
                                                        .addComponent(this.jLabel20))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(this.contactPersonLastNameTf)
                                                        .addComponent(this.contactPersonSexCb, 0, 283, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        // Four rows, in this order: company name, contact first name, contact last name and sex,
        // separated by unrelated-size gaps.
        jurPersonPanelLayout.setVerticalGroup(
                jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jurPersonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel6)
                                        .addComponent(this.companyNameTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.contactPersonFirstNameTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel7))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.contactPersonLastNameTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel19))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jurPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.contactPersonSexCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel20))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.natPersonPanel.setBorder(BorderFactory.createTitledBorder("Natürliche Person"));

        this.jLabel8.setText("Titel vorne");

        this.jLabel9.setText("Titel hinten");

        this.jLabel10.setText("Vorname");

        this.jLabel11.setText("Nachname");

        // The titles sit above the names. The title before the name and the first name share the
        // left field column, whose combo has a preferred width of 130; the title after the name
        // and the last name sit in the right column. Fixed 18 pixel gaps separate the columns.
        GroupLayout natPersonPanelLayout = new GroupLayout(this.natPersonPanel);
        this.natPersonPanel.setLayout(natPersonPanelLayout);
        natPersonPanelLayout.setHorizontalGroup(
                natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(natPersonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jLabel8)
                                        .addComponent(this.jLabel10))
                                .addGap(18, 18, 18)
                                .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(this.titleBeforeCb, 0, 130, Short.MAX_VALUE)
                                        .addComponent(this.firstNameTf))
                                .addGap(18, 18, 18)
                                .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(natPersonPanelLayout.createSequentialGroup()
                                                .addComponent(this.jLabel9)
                                                .addGap(18, 18, 18)
                                                .addComponent(this.titleAfterCb, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(natPersonPanelLayout.createSequentialGroup()
                                                .addComponent(this.jLabel11)
                                                .addGap(18, 18, 18)
                                                .addComponent(this.lastNameTf)))
                                .addContainerGap())
        );
        // Two rows: both titles in the first row, first and last name in the second.
        natPersonPanelLayout.setVerticalGroup(
                natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(natPersonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel8)
                                        .addComponent(this.titleBeforeCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel9)
                                        .addComponent(this.titleAfterCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jLabel10)
                                        .addGroup(natPersonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(this.firstNameTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.jLabel11)
                                                .addComponent(this.lastNameTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.jPanel4.setBorder(BorderFactory.createTitledBorder("Adresse"));

        this.jLabel12.setText("PLZ");

        this.jLabel14.setText("Land");

        this.jLabel13.setText("Ort");

        this.jLabel15.setText("Straße");

        this.jLabel16.setText("Hausnummer");

        this.jLabel17.setText("Stiege");

        this.jLabel18.setText("Tür");

        // The country combo is fixed at 370 pixels and followed by a gap that can grow from 0 to
        // Short.MAX_VALUE, so it stays left-aligned. The postcode field stretches, while city is
        // fixed at 238, street at 210 and stair at 100 pixels.
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jLabel14)
                                        .addComponent(this.jLabel12)
                                        .addComponent(this.jLabel15)
                                        .addComponent(this.jLabel17))
                                .addGap(40, 40, 40)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addComponent(this.countryCb, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                .addComponent(this.postCodeTf)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.jLabel13)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.cityTf, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(this.streetTf, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                                .addComponent(this.stairTf, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(this.jLabel18)))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                                .addComponent(this.jLabel16)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(this.streetNrTf))
                                                        .addComponent(this.doorTf))))
                                .addContainerGap())
        );
        // Four rows: country; postcode with city; street with house number; stair with door.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel14)
                                        .addComponent(this.countryCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel12)
                                        .addComponent(this.postCodeTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel13)
                                        .addComponent(this.cityTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel15)
                                        .addComponent(this.streetTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel16)
                                        .addComponent(this.streetNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel17)
                                        .addComponent(this.stairTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel18)
                                        .addComponent(this.doorTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.cancelBtn.setText("Abbrechen");

        this.saveBtn.setText("Speichern");

        // The leading container gap can grow to Short.MAX_VALUE, which pushes both buttons to the
        // right edge, with save placed before cancel.
        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.saveBtn)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.cancelBtn)
                                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.cancelBtn)
                                        .addComponent(this.saveBtn))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All panels share one parallel group horizontally, so they all take the same width. The
        // person-type row uses fixed gaps of 14 and 11 pixels and a 337 pixel combo that a
        // flexible gap pushes to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jurPersonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.commonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(14, 14, 14)
                                                .addComponent(this.jLabel5)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(this.personTypeCb, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                                                .addGap(11, 11, 11))
                                        .addComponent(this.jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.natPersonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // From top to bottom: general panel, person-type row, legal-person panel, natural-person
        // panel, address panel and buttons. The only gap that can grow sits above the button row,
        // so any extra height ends up there.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(this.commonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel5)
                                        .addComponent(this.personTypeCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.jurPersonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.natPersonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // pack sizes the dialog while both person panels are still visible, because initCustom
        // hides natPersonPanel only after this method returns.
        pack();
    }
}
