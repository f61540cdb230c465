/*
 * Builds a modal form that creates or edits a customer as a legal or a natural person, with shared
 * contact fields and an address panel. The constructor lays out all components, sets the size and
 * shows the panel for the default person type. The dto field carries the customer through the
 * dialog: it starts empty, is replaced by loadExistingData and receives every field on save.
 * Saving validates, passes the dto and its addresses to CustomerService, runs the caller's reload
 * callback and closes; a SQLException shows an ErrorDialog and leaves the form open.
 */
package de.valrevan.gui.dialog;

import de.valrevan.CustomerService;
import de.valrevan.dto.CustomerDto;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.listener.CancelDialogListener;
import de.valrevan.gui.panel.AddressPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class CustomerDialogOld extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private CustomerService customerService = new CustomerService();
	/**
	 * Run only after a successful save, so the calling dialog refreshes its list before this one
	 * closes.
	 */
	private Runnable reloadFunction;
	/**
	 * Starts as an empty customer for the add case; loadExistingData swaps in the stored one, so
	 * saving writes the edited values into that loaded object.
	 */
	private CustomerDto dto;

	private JComboBox<String> personTypeCb;
	private JComboBox<String> titleBeforeCbb;
	private JComboBox<String> titleAfterCbb;
	private JTextField firstNameTf;
	private JTextField lastNameTf;
	private JTextField emailTf;
	private JTextField phoneTf;
	private JTextField customerNrTf;
	private JTextField uidNrTf;

	private JTextField customerNameTf;
	private JTextField contactPersonFirstNameTf;
	private JTextField contactPersonLastNameTf;

	/**
	 * Both person panels sit in the center column at once; renderCustomerPanel keeps exactly one
	 * of them visible.
	 */
	private JPanel natPersonPanel;
	private JPanel jurPersonPanel;
	private JPanel commonInformationPanel;
	private AddressPanel addressPanel;
	
	/**
	 * Order matters: initComponents creates the combo box and panels that initData reads, and
	 * initDialog sets the preferred size that showDialog later packs to.
	 */
	public CustomerDialogOld(Runnable reloadFunction) {
		super("Kunde hinzufügen");
		
		this.dto = new CustomerDto();
		
		this.reloadFunction = reloadFunction;
		initComponents();
		initDialog(800, 500);
					
		initData();
	}
	
	/**
	 * Call after construction and before showDialog, because showDialog blocks until the modal
	 * dialog closes. Reads the customer by id through the service and copies each value into its
	 * field.
	 */
	public void loadExistingData(int id) {
		dto = customerService.loadExistingCustomer(id);
		
		// On these non-editable combo boxes, a title that is not among the items leaves the
		// current selection, the empty entry, unchanged.
		titleBeforeCbb.setSelectedItem(dto.getTitleBefore());
		titleAfterCbb.setSelectedItem(dto.getTitleAfter());
		
		firstNameTf.setText(dto.getFirstName());
		lastNameTf.setText(dto.getLastName());
		emailTf.setText(dto.getContactEmail());
		phoneTf.setText(dto.getContactPhone());
		
		// Changing the selection fires the person-type listener, so the matching person panel
		// becomes visible without a separate call.
		personTypeCb.setSelectedItem(dto.getPersonType());
		customerNrTf.setText(dto.getCustomerNr());
		uidNrTf.setText(dto.getUid());
		
		customerNameTf.setText(dto.getCompanyName());
		contactPersonFirstNameTf.setText(dto.getContactFirstname());
		contactPersonLastNameTf.setText(dto.getContactLastname());
		
		// The addresses are edited in the AddressPanel and read back from it on save.
		addressPanel.loadExistingData(dto.getAddresses());
	}
	
	/**
	 * Sets the first visibility; with the first item, "Juristische Person", selected by default,
	 * the company panel shows.
	 */
	private void initData() {
		renderCustomerPanel();
	}
	
	private void initComponents() {
		setLayout(new BorderLayout(20, 20));
		
		JPanel north = new JPanel();
		north.setLayout(new FlowLayout());
		add(north, BorderLayout.NORTH);
		
		JLabel personTypeLbl = new JLabel("Personentyp");
		personTypeCb = new JComboBox<String>();
		// The first item added becomes the selection, which makes a legal person the default type.
		personTypeCb.addItem("Juristische Person");
		personTypeCb.addItem("Natürliche Person");
		// The listener is added after the items on purpose: adding the first item changes the
		// selection and would otherwise call renderCustomerPanel while both person panels are
		// still null.
		personTypeCb.addActionListener(event -> renderCustomerPanel());
		
		north.add(personTypeLbl);
		north.add(personTypeCb);
		
		initCenterPanel();
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);
		
		JButton saveResearcherBtn = new JButton("Speichern");
		// Saving goes through validateFields first, so a blank required field stops here with a
		// message.
		saveResearcherBtn.addActionListener(this::saveCustomer);
		buttonPanel.add(saveResearcherBtn);
		
		JButton cancelResearcherBtn = new JButton("Abbrechen");
		cancelResearcherBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelResearcherBtn);
	}
	
	/**
	 * Compares against the exact label text, so any other selection, including none, shows the
	 * natural person panel; for example, "Natürliche Person" hides the company fields.
	 */
	private void renderCustomerPanel() {
		String personType = (String) personTypeCb.getSelectedItem();
		
		if ("Juristische Person".equals(personType)) {
			jurPersonPanel.setVisible(true);
			natPersonPanel.setVisible(false);
		} else {
			jurPersonPanel.setVisible(false);
			natPersonPanel.setVisible(true);
		}
	}
	
	/**
	 * Stacks the sections top to bottom in one column: common data, a 20 pixel gap, the natural
	 * and the legal person panels, another gap, then the addresses.
	 */
	private void initCenterPanel() {
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		add(center, BorderLayout.CENTER);
		
		commonInformationPanel = new JPanel();
		center.add(commonInformationPanel);
		// The 2 by 4 grid holds four label and field pairs, two per row: customer number and UID
		// in the first row, e-mail and phone in the second.
		commonInformationPanel.setLayout(new GridLayout(2, 4, 10, 10));
		commonInformationPanel.setBorder(BorderFactory.createTitledBorder("Allgemeine Informationen"));
		
		initCommonPanel();
		
		center.add(Box.createVerticalStrut(20));
		
		natPersonPanel = new JPanel();
		natPersonPanel.setBorder(BorderFactory.createTitledBorder("Kunde natürlich"));
		natPersonPanel.setLayout(new BoxLayout(natPersonPanel, BoxLayout.Y_AXIS));
		initNatPersonGui();
		center.add(natPersonPanel);
		
		jurPersonPanel = new JPanel();
		jurPersonPanel.setBorder(BorderFactory.createTitledBorder("Kunde juristisch"));
		jurPersonPanel.setLayout(new BoxLayout(jurPersonPanel, BoxLayout.Y_AXIS));
		initJurPersonGui();
		
		center.add(jurPersonPanel);
		
		center.add(Box.createVerticalStrut(20));
		
		addressPanel = new AddressPanel();
		
		center.add(addressPanel);
	}
	
	private void initCommonPanel() {
		JLabel knrLbl = new JLabel("Kundennummer");
		commonInformationPanel.add(knrLbl);
		customerNrTf = new JTextField();
		commonInformationPanel.add(customerNrTf);
		JLabel uidNrLbl = new JLabel("UID-NR.");
		commonInformationPanel.add(uidNrLbl);
		uidNrTf = new JTextField();
		commonInformationPanel.add(uidNrTf);
		
		
		JLabel emailLbl = new JLabel("E-Mail");
		commonInformationPanel.add(emailLbl);
		emailTf = new JTextField();
		commonInformationPanel.add(emailTf);
		
		
		JLabel phoneLbl = new JLabel("Phone");
		commonInformationPanel.add(phoneLbl);
		phoneTf = new JTextField();
		commonInformationPanel.add(phoneTf);
	}
	
	private void initJurPersonGui() {
		JPanel north = new JPanel();
		// One row: the company name label beside its field.
		north.setLayout(new GridLayout(1, 2, 20, 20));
		jurPersonPanel.add(north);
		
		JLabel customerNameLbl = new JLabel("Firmenname");
		north.add(customerNameLbl);
		customerNameTf = new JTextField();
		north.add(customerNameTf);
		
		JPanel center = new JPanel();
		// One row of four cells holding the contact person's first and last name, each as label
		// plus field.
		center.setLayout(new GridLayout(1, 4, 20, 20));
		jurPersonPanel.add(center);
		
		JLabel contactPersonFirstnameLbl = new JLabel("Ansprechperson Vorname");
		center.add(contactPersonFirstnameLbl);
		contactPersonFirstNameTf = new JTextField();
		center.add(contactPersonFirstNameTf);
		
		JLabel contactPersonLastnameLbl = new JLabel("Ansprechperson Nachname");
		center.add(contactPersonLastnameLbl);
		contactPersonLastNameTf = new JTextField();
		center.add(contactPersonLastNameTf);
	}
	
	private void initNatPersonGui() {
		JPanel north = new JPanel();
		// One row of four cells: the leading title and the trailing title, each as label plus
		// combo box.
		north.setLayout(new GridLayout(1, 4, 20, 20));
		natPersonPanel.add(north);
		
		JLabel titleBeforeLbl = new JLabel("Titel vorne");
		north.add(titleBeforeLbl);
		titleBeforeCbb = new JComboBox<>();
		north.add(titleBeforeCbb);
		
		JLabel titleAfterLbl = new JLabel("Titel nachgestellt");
		north.add(titleAfterLbl);
		titleAfterCbb = new JComboBox<>();
		north.add(titleAfterCbb);
		
		JPanel space = new JPanel();
		// Empty panel used as a 10 pixel spacer between the title row and the name row.
		space.setPreferredSize(new Dimension(10, 10));
		natPersonPanel.add(space);
		
		JPanel center = new JPanel();
		center.setLayout(new GridLayout(1, 4, 20, 20));
		natPersonPanel.add(center, BorderLayout.CENTER);
		
		JLabel firstNameLbl = new JLabel("Vorname");
		center.add(firstNameLbl);
		firstNameTf = new JTextField();
		center.add(firstNameTf);
		
		JLabel lastNameLbl = new JLabel("Nachname");
		center.add(lastNameLbl);
		lastNameTf = new JTextField();
		center.add(lastNameTf);
		
		JPanel south = new JPanel();
		natPersonPanel.add(south, BorderLayout.SOUTH);
		
		// Runs last, once both title combo boxes exist.
		initTitle();
	}
	
	/**
	 * Copies every field, including those of the hidden person panel, so the dto also holds values
	 * the user cannot see for the other person type. An empty title entry is stored as an empty
	 * string.
	 */
	private void saveCustomer(ActionEvent actionEvent) {
		if (!validateFields()) return;
		dto.setCompanyName(customerNameTf.getText());
		dto.setContactEmail(emailTf.getText());
		dto.setContactFirstname(contactPersonFirstNameTf.getText());
		dto.setContactLastname(contactPersonLastNameTf.getText());
		dto.setContactPhone(phoneTf.getText());
		dto.setCustomerNr(customerNrTf.getText());
		dto.setFirstName(firstNameTf.getText());
		dto.setLastName(lastNameTf.getText());
		dto.setPersonType((String) personTypeCb.getSelectedItem());
		dto.setUid(uidNrTf.getText());
		
		dto.setTitleAfter((String) titleAfterCbb.getSelectedItem());
		dto.setTitleBefore((String) titleBeforeCbb.getSelectedItem());
		
		try {
			// Collecting addresses and saving both sit in the try, so a SQLException from either
			// shows the error dialog and keeps the entered data for another attempt.
			dto.setAddresses(addressPanel.saveAddressDto());
			
			customerService.saveOrUpdateCustomer(dto);
			
			// The reload runs before dispose, while this dialog is still the active one.
			reloadFunction.run();
			
			dispose();
		} catch (SQLException e) {
			ErrorDialog errorDialog = new ErrorDialog();
			errorDialog.initException(e);
			errorDialog.showDialog();
		}
	}
	
	/**
	 * Checks every rule before returning, so all missing fields get a red border at once and a
	 * single message follows. isBlank counts null, empty and whitespace-only text such as "   " as
	 * missing. Customer number, e-mail and phone are always required; the names depend on the
	 * person type. Example: a legal person with only the company name blank returns false with one
	 * red field.
	 */
	private boolean validateFields() {
		boolean valid = true;

		// Validate common fields
		if (StringUtils.isBlank(customerNrTf.getText())) {
			valid = false;
			customerNrTf.setBorder(BorderFactory.createLineBorder(Color.RED));
		}

		// Validate specific fields based on person type
		String personType = (String) personTypeCb.getSelectedItem();
		// Uses the same label test as renderCustomerPanel, so only the fields of the visible panel
		// are required.
		if ("Juristische Person".equals(personType)) {
			if (StringUtils.isBlank(customerNameTf.getText())) {
				valid = false;
				customerNameTf.setBorder(BorderFactory.createLineBorder(Color.RED));
			}

			if (StringUtils.isBlank(contactPersonFirstNameTf.getText())) {
				valid = false;
				contactPersonFirstNameTf.setBorder(BorderFactory.createLineBorder(Color.RED));
			}

			if (StringUtils.isBlank(contactPersonLastNameTf.getText())) {
				valid = false;
				contactPersonLastNameTf.setBorder(BorderFactory.createLineBorder(Color.RED));
			}
		} else { // Natürliche Person
			if (StringUtils.isBlank(firstNameTf.getText())) {
				valid = false;
				firstNameTf.setBorder(BorderFactory.createLineBorder(Color.RED));
			}

			if (StringUtils.isBlank(lastNameTf.getText())) {
				valid = false;
				lastNameTf.setBorder(BorderFactory.createLineBorder(Color.RED));
			}
		}

		if (StringUtils.isBlank(emailTf.getText())) {
			valid = false;
			emailTf.setBorder(BorderFactory.createLineBorder(Color.RED));
		}

		if (StringUtils.isBlank(phoneTf.getText())) {
			valid = false;
			phoneTf.setBorder(BorderFactory.createLineBorder(Color.RED));
		}

		// One message for all failures instead of one per field.
		if (!valid) {
			JOptionPane.showMessageDialog(this, "Bitte füllen Sie alle Pflichtfelder aus!", "Validation Error", JOptionPane.ERROR_MESSAGE);
		}

		return valid;
	}
	
	/**
	 * The empty string comes first in each list, so the default selection means no title.
	 */
	private void initTitle() {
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
