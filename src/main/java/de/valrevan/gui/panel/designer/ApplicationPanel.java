/*
 * Builds and runs one editing form for an application record: the customer, the researcher, the
 * offer terms, the invoice data and a table of price positions. The constructor creates the
 * widgets first, then wires the listeners and dialogs, then loads the combo lists and the next
 * reference number from the services; the later steps dereference fields the first one creates.
 * Values travel from an ApplicationDto into the fields through loadExistingData and back through
 * mapApplicationDto, both working on the shared dto field. calculateSum recomputes each position's
 * gross price from the markup percent field and refreshes both total labels, and it runs after
 * every load or removal and whenever the dto is mapped.
 */
package de.valrevan.gui.panel.designer;

import de.valrevan.ApplicationService;
import de.valrevan.CustomerService;
import de.valrevan.ResearcherService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.ResearcherDialog;
import de.valrevan.gui.dialog.designer.CustomerDialog;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.dialog.designer.PositionDialog;
import de.valrevan.gui.listener.AddResearcherListener;
import de.valrevan.gui.listener.RevenueChangeListener;
import de.valrevan.gui.listener.TableMouseDblClickListener;
import de.valrevan.gui.model.PositionDatatableModel;
import de.valrevan.gui.model.renderer.TextPaneCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import lombok.Getter;

/**
 * A JPanel so it can sit inside the parent's tabbed pane; the customer combo writes its selection
 * into the title of whichever tab is selected at that moment.
 */
public class ApplicationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Used only to reach the tabbed pane when the customer selection changes.
	 */
	private MainGui parent;
	/**
	 * The three services are created once per panel in the constructor and used for the lookup
	 * lists and the next reference number.
	 */
	private ResearcherService researcherService;
	private CustomerService customerService;
	private ApplicationService applicationService;
	@Getter
	private PositionDatatableModel positionDataTableModel;
	@Getter
	private DefaultComboBoxModel<CustomerDto> customerCbModel;
	/**
	 * Replaced on every reloadResearcher; mapApplicationDto casts its selected item to
	 * ResearcherDto.
	 */
	private DefaultComboBoxModel<ResearcherDto> researcherCbModel;
	/**
	 * Starts as an empty record for a new application; loadExistingData swaps in the caller's
	 * object and mapApplicationDto writes into that same instance and returns it, so mapping a
	 * loaded record changes the object that was passed in.
	 */
	private ApplicationDto dto = new ApplicationDto();
	private JButton addBtn;
	private JButton addCustomerBtn;
	private JButton addResearcherBtn;
	private JFormattedTextField appDateTf;
	private JTextField appNrRefNr;
	private JPanel applicationPanel;
	private JTextField conditionsTf;
	private JComboBox<CustomerDto> customerCb;
	private JPanel customerPanel;
	private JButton deleteBtn;
	private JButton editBtn;
	private JPanel headerPanel;
	private JTextField invoiceNrTf;
	private JPanel invoicePanel;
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
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JFormattedTextField orderDateTf;
	private JTextField orderNrTf;
	private JTextField periodTf;
	private JPanel positionPanel;
	private JTable positionTable;
	private JTextField projectNrTf;
	private JComboBox<ResearcherDto> researcherCb;
	private JPanel researcherContactPanel;
	/**
	 * Holds the markup percent as text; calculateSum parses it with Utils.toBD for every position
	 * and mapApplicationDto stores it as revenuePercent.
	 */
	private JTextField revenueForPositionTf;
	private JTextField sampleAddressTf;
	private JTextArea specialConditionsTf;
	private JLabel totalAmountEuroLabel;
	/**
	 * Shows the sum of net prices; totalAmountWRevLabel beside it shows the sum of gross prices,
	 * both set only by calculateSum.
	 */
	private JLabel totalAmountLabel;
	private JLabel totalAmountWRevLabel;
	private JTextField validityTf;
	/**
	 * The four date fields get a dd.mm.yyyy style mask in initCustom and are checked by
	 * validateFields before they are parsed.
	 */
	private JFormattedTextField validityToTf;
	private JFormattedTextField validtyFromTf;
	private JTextField venuTf;

	/**
	 * The order matters: initCustom and initData use widgets that initComponents creates, and
	 * initData replaces the placeholder table model that initComponents installs.
	 */
	public ApplicationPanel(MainGui parent) {
		this.parent = parent;
		researcherService = new ResearcherService();
		customerService = new CustomerService();
		applicationService = new ApplicationService();
		initComponents();
		initCustom();
		initData();
	}

	/**
	 * Copies every property of the given record into its field, rebuilds the position table from
	 * the record's list and recomputes the totals; the return dereferences the customer, so the
	 * record must carry one.
	 */
	public String loadExistingData(ApplicationDto dto) {
		this.dto = dto;
		appNrRefNr.setText(dto.getAppNr());
		conditionsTf.setText(dto.getConditions());
		periodTf.setText(dto.getPeriod());
		appDateTf.setText(Utils.toString(dto.getRefDate()));
		sampleAddressTf.setText(dto.getSampleAddress());
		validityTf.setText(dto.getValidity());
		venuTf.setText(dto.getVenu());
		// The selection is set by object, so the combo shows the record's own customer or
		// researcher even when that instance is not one of the entries loaded from the service.
		researcherCbModel.setSelectedItem(dto.getResearcherContact());
		customerCbModel.setSelectedItem(dto.getCustomer());
		positionDataTableModel = new PositionDatatableModel(dto.getPositions());
		positionTable.setModel(positionDataTableModel);
		// The new model recreates the columns, so the multi-line renderer is set again.
		positionTable.getColumnModel().getColumn(1).setCellRenderer(new TextPaneCellRenderer());
		projectNrTf.setText(dto.getProjectNr());
		validtyFromTf.setText(Utils.toString(dto.getPeriodFrom()));
		validityToTf.setText(Utils.toString(dto.getPeriodTo()));
		orderNrTf.setText(dto.getOrderNr());
		orderDateTf.setText(Utils.toString(dto.getOrderDate()));
		invoiceNrTf.setText(dto.getInvoiceNr());
		specialConditionsTf.setText(dto.getSpecialConditions());
		// The percent is written before calculateSum runs so the gross prices of the loaded
		// positions use the record's markup, not the default of 80.
		revenueForPositionTf.setText(Utils.toString(dto.getRevenuePercent()));
		calculateSum();

		// The customer's display text is returned to the caller, matching the text the combo
		// listener uses as tab title.
		return dto.getCustomer().toString();
	}

	/**
	 * Rebuilds the model from dto.getPositions(), not from the current model's data, so it shows
	 * whatever the dto's list holds at this moment; the totals are not recomputed here.
	 */
	public void reloadPositionTable() {
		positionDataTableModel = new PositionDatatableModel(dto.getPositions());
		positionTable.setModel(positionDataTableModel);
		// The new model recreates the columns, so the multi-line renderer is set again.
		positionTable.getColumnModel().getColumn(1).setCellRenderer(new TextPaneCellRenderer());
	}

	private void initData() {
		// A new application starts with an empty position list; calculateSum on it yields zero for
		// both totals.
		positionDataTableModel = new PositionDatatableModel(new ArrayList<PositionDto>());
		positionTable.setModel(positionDataTableModel);
		// A fixed row height of 150 pixels leaves room for the multi-line text that column 1's
		// TextPaneCellRenderer draws.
		positionTable.setRowHeight(150);
		positionTable.getColumnModel().getColumn(1).setCellRenderer(new TextPaneCellRenderer());
		// A new form shows the next free reference number from ApplicationService;
		// loadExistingData overwrites it when an existing record is opened.
		appNrRefNr.setText(applicationService.getNextAppRefNr());
		reloadResearcher();
		reloadCustomer();
	}

	/**
	 * Adds the working behaviour on top of the layout from initComponents, whose own button
	 * handlers have empty bodies.
	 */
	private void initCustom() {
		jLabel7.setText("Auftrag-Nr");
		// The icon is loaded from the classpath root through MainGui's class loader; ImageIcon
		// needs a non-null URL, so plus.png must be on the classpath or construction fails here.
		ImageIcon icon = new ImageIcon(MainGui.class.getClassLoader().getResource("plus.png"));
		addCustomerBtn.setIcon(icon);
		// The dialog gets reloadCustomer as callback, so the combo can be refilled with the
		// service's list and keep its current selection.
		addCustomerBtn.addActionListener(e -> new CustomerDialog(this::reloadCustomer).showDialog());
		addCustomerBtn.setPreferredSize(new Dimension(20, 20));
		// Removing the text set in initComponents leaves an icon-only 20 by 20 button.
		addCustomerBtn.setText(null);
		addResearcherBtn.setIcon(icon);
		addResearcherBtn.addActionListener(new AddResearcherListener());
		addResearcherBtn.setPreferredSize(new Dimension(20, 20));
		addResearcherBtn.setText(null);
		// The dialog gets reloadResearcher as callback, the counterpart of the customer button
		// above.
		addResearcherBtn.addActionListener(e -> new ResearcherDialog(this::reloadResearcher).showDialog());
		// The dialog receives this panel, giving it access to the public model getter,
		// reloadPositionTable and calculateSum.
		addBtn.addActionListener(e -> new PositionDialog(this).showDialog());
		deleteBtn.addActionListener(this::removePosition);
		// Edit button and double-click both go through loadPosition, so both need a selected row.
		editBtn.addActionListener(e -> loadPosition());
		positionTable.addMouseListener(new TableMouseDblClickListener(this::loadPosition));
		// The focus listener receives the whole panel rather than the field, so it can use the
		// panel's public methods.
		revenueForPositionTf.addFocusListener(new RevenueChangeListener(this));

		// The venue label and field stay hidden, but mapApplicationDto still copies the field's
		// default text into the dto.
		jLabel6.setVisible(false);
		venuTf.setVisible(false);
		try {
			// In MaskFormatter '#' accepts one digit, so each date field takes exactly 10
			// characters, matching setColumns(10). A formatter is installed on one field at a
			// time, so each of the four factories gets its own.
			MaskFormatter dateFormatter = new MaskFormatter("##.##.####");
			// Unfilled positions show '_', so an untouched date field reads as underscores and
			// dots rather than as an empty string.
			dateFormatter.setPlaceholderCharacter('_');
			appDateTf.setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
			appDateTf.setColumns(10);
			dateFormatter = new MaskFormatter("##.##.####");
			dateFormatter.setPlaceholderCharacter('_');
			validtyFromTf.setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
			validtyFromTf.setColumns(10);
			dateFormatter = new MaskFormatter("##.##.####");
			dateFormatter.setPlaceholderCharacter('_');
			validityToTf.setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
			validityToTf.setColumns(10);
			dateFormatter = new MaskFormatter("##.##.####");
			dateFormatter.setPlaceholderCharacter('_');
			orderDateTf.setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
			orderDateTf.setColumns(10);
		} catch (ParseException e1) {
			ErrorDialog errorDialog = new ErrorDialog();
			errorDialog.initException(e1);
			errorDialog.showDialog();
		}
	}

	/**
	 * Opens the position dialog for the selected row; with no selection getSelectedRow returns -1
	 * and nothing happens.
	 */
	private void loadPosition() {
		int selectedRow = positionTable.getSelectedRow();
		if (selectedRow != -1) {
			// The view row is used directly as an index into the model's list, which holds as long
			// as no sorter reorders the rows.
			PositionDto row = positionDataTableModel.getData().get(selectedRow);
			PositionDialog positionDialog = new PositionDialog(this);
			// The dialog receives the row's own PositionDto object from the model list.
			positionDialog.loadExistingData(row);
			positionDialog.showDialog();
		}
	}

	/**
	 * The ActionEvent is ignored; after removing the selected row the totals are recomputed so the
	 * labels match the shortened list.
	 */
	private void removePosition(ActionEvent e) {
		int rowIndex = positionTable.getSelectedRow();
		if (rowIndex != -1) {
			positionDataTableModel.removePosition(rowIndex);
			calculateSum();
		}
	}

	private void reloadResearcher() {
		// Fetches the full researcher list from the service on every call.
		List<ResearcherDto> researchers = researcherService.getAllResearchers();
		// A DefaultComboBoxModel built from a non-empty vector starts with its first element
		// selected, so a reload (e.g. after the + button) selects the previous choice again.
		Object previous = researcherCb.getSelectedItem();
		researcherCbModel = new DefaultComboBoxModel<>(new Vector<>(researchers));
		// Null on the first fill from initData, when the combo still holds its empty default
		// model; the new model then keeps its first entry selected.
		if (previous != null) {
			researcherCbModel.setSelectedItem(previous);
		}
		// The selection is set on the new model before it is attached, so the combo shows the
		// restored entry right away.
		researcherCb.setModel(researcherCbModel);
	}

	private void reloadCustomer() {
		// Same pattern as reloadResearcher: fetch, remember the current selection, rebuild the
		// model, restore the selection.
		List<CustomerDto> customers = customerService.getAllCustomer();
		Object previous = customerCb.getSelectedItem();
		customerCbModel = new DefaultComboBoxModel<>(new Vector<>(customers));
		if (previous != null) {
			customerCbModel.setSelectedItem(previous);
		}
		customerCb.setModel(customerCbModel);
		// show the selected customer as title of the current tab
		customerCb.addActionListener(e -> {
			CustomerDto selected = (CustomerDto) customerCb.getSelectedItem();
			int index = parent.getTabbedPane().getSelectedIndex();
			// getSelectedIndex returns -1 when the tabbed pane has no tabs, in which case no title
			// is set.
			if (index != -1) {
				parent.getTabbedPane().setTitleAt(index, selected.toString());
			}
		});
	}

	/**
	 * Writes every field back into the shared dto and returns that same instance; the dates are
	 * parsed with Utils.toLocalDate from the masked text, the same four fields that validateFields
	 * checks.
	 */
	public ApplicationDto mapApplicationDto() {

		dto.setAppNr(appNrRefNr.getText());
		dto.setConditions(conditionsTf.getText());
		dto.setPeriod(periodTf.getText());
		dto.setRefDate(Utils.toLocalDate(appDateTf.getText()));
		dto.setSampleAddress(sampleAddressTf.getText());
		dto.setValidity(validityTf.getText());
		dto.setVenu(venuTf.getText());
		// The year always comes from the clock at mapping time, not from the request date; a
		// record loaded from an earlier year therefore gets the current year when it is mapped
		// again.
		dto.setYear(LocalDate.now().getYear());
		ResearcherDto researcherDto = (ResearcherDto) researcherCbModel.getSelectedItem();
		dto.setResearcherContact(researcherDto);
		CustomerDto customerDto = (CustomerDto) customerCbModel.getSelectedItem();
		dto.setCustomer(customerDto);
		// The dto receives the model's own list object, so it holds the same positions the table
		// shows.
		List<PositionDto> positions = positionDataTableModel.getData();
		dto.setPositions(positions);
		// The stored total is the gross sum with markup that calculateSum returns; as a side
		// effect each position's gross price and both labels are refreshed.
		dto.setTotalAmount(calculateSum());
		dto.setProjectNr(projectNrTf.getText());
		dto.setPeriodFrom(Utils.toLocalDate(validtyFromTf.getText()));
		dto.setPeriodTo(Utils.toLocalDate(validityToTf.getText()));
		dto.setOrderNr(orderNrTf.getText());
		dto.setOrderDate(Utils.toLocalDate(orderDateTf.getText()));
		dto.setInvoiceNr(invoiceNrTf.getText());
		dto.setSpecialConditions(specialConditionsTf.getText());
		// The percent text is parsed once more here; calculateSum parsed it once per position just
		// before.
		dto.setRevenuePercent(Utils.toBD(revenueForPositionTf.getText()));
		return dto;
	}

	/**
	 * Walks every position, lets it recompute its gross price from the markup percent, adds net
	 * and gross prices into two running sums, writes both to the labels and returns the gross sum;
	 * an empty list gives 0 for both.
	 */
	public BigDecimal calculateSum() {
		List<PositionDto> positions = positionDataTableModel.getData();
		BigDecimal sum = BigDecimal.ZERO;
		BigDecimal sumBrutto = BigDecimal.ZERO;
		for (PositionDto item : positions) {
			// The percent is parsed again on every pass; the result is the same each time because
			// the field does not change during the loop.
			item.recalculateBrutto(Utils.toBD(revenueForPositionTf.getText()));
			// Example: positions with net prices 100 and 50 give a net label of 150; the gross
			// label depends on what recalculateBrutto derives from the percent.
			sum = sum.add(item.getPrice());
			sumBrutto = sumBrutto.add(item.getPriceBrutto());
		}
		totalAmountLabel.setText(Utils.toString(sum));
		totalAmountWRevLabel.setText(Utils.toString(sumBrutto));
		return sumBrutto;
	}

	/**
	 * Uses &= instead of && so all four date fields are checked even after one fails; if the first
	 * field fails, the other three are still validated.
	 */
	public boolean validateFields() {
		boolean valid = true;
		valid &= Utils.validateDate(appDateTf);
		valid &= Utils.validateDate(validtyFromTf);
		valid &= Utils.validateDate(validityToTf);
		valid &= Utils.validateDate(orderDateTf);
		if (!valid) {
			// One message is shown for any number of failing fields, and the caller gets false.
			JOptionPane.showMessageDialog(this, "Bitte füllen Sie alle Pflichtfelder aus!", "Validation Error", JOptionPane.ERROR_MESSAGE);
		}
		return valid;
	}

	public JTable getPositionTable() {
		return positionTable;
	}

	/**
	 * Creates every widget and lays out four titled sub-panels with GroupLayout: header with
	 * customer, researcher and number, offer terms, invoice data, and the position table with its
	 * buttons and totals.
	 */
	private void initComponents() {
		headerPanel = new JPanel();
		customerPanel = new JPanel();
		customerCb = new JComboBox<>();
		addCustomerBtn = new JButton();
		researcherContactPanel = new JPanel();
		researcherCb = new JComboBox<>();
		addResearcherBtn = new JButton();
		jLabel7 = new JLabel();
		appNrRefNr = new JTextField();
		applicationPanel = new JPanel();
		jLabel2 = new JLabel();
		periodTf = new JTextField();
		jLabel3 = new JLabel();
		conditionsTf = new JTextField();
		jLabel4 = new JLabel();
		jLabel6 = new JLabel();
		venuTf = new JTextField();
		validityTf = new JTextField();
		jLabel5 = new JLabel();
		sampleAddressTf = new JTextField();
		jLabel1 = new JLabel();
		appDateTf = new JFormattedTextField();
		jLabel9 = new JLabel();
		jScrollPane2 = new JScrollPane();
		specialConditionsTf = new JTextArea();
		invoicePanel = new JPanel();
		jLabel11 = new JLabel();
		jLabel12 = new JLabel();
		projectNrTf = new JTextField();
		jLabel13 = new JLabel();
		jLabel14 = new JLabel();
		orderNrTf = new JTextField();
		jLabel15 = new JLabel();
		jLabel16 = new JLabel();
		invoiceNrTf = new JTextField();
		validtyFromTf = new JFormattedTextField();
		validityToTf = new JFormattedTextField();
		orderDateTf = new JFormattedTextField();
		revenueForPositionTf = new JTextField();
		jLabel10 = new JLabel();
		jLabel17 = new JLabel();
		positionPanel = new JPanel();
		addBtn = new JButton();
		totalAmountEuroLabel = new JLabel();
		totalAmountLabel = new JLabel();
		jLabel8 = new JLabel();
		deleteBtn = new JButton();
		jScrollPane1 = new JScrollPane();
		positionTable = new JTable();
		editBtn = new JButton();
		jLabel18 = new JLabel();
		totalAmountWRevLabel = new JLabel();
		jLabel19 = new JLabel();

		headerPanel.setBorder(BorderFactory.createTitledBorder("Allgemeine Infos"));

		customerPanel.setBorder(BorderFactory.createTitledBorder("Kunde"));

		// The placeholder text is cleared again in initCustom, where the button gets its icon.
		addCustomerBtn.setText("jButton1");
		addCustomerBtn.setMinimumSize(new Dimension(20, 20));
		addCustomerBtn.setPreferredSize(new Dimension(20, 20));
		// Forwards to an empty handler; the button's real action is the dialog listener added in
		// initCustom.
		addCustomerBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addCustomerBtnActionPerformed(evt);
			}
		});

		GroupLayout customerPanelLayout = new GroupLayout(customerPanel);
		customerPanel.setLayout(customerPanelLayout);
		// The combo stretches from a minimum of 0 and preferred 270 pixels while the button stays
		// at its preferred size, 18 pixels to the right.
		customerPanelLayout.setHorizontalGroup(
			customerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(customerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(customerCb, 0, 270, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addComponent(addCustomerBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		customerPanelLayout.setVerticalGroup(
			customerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(customerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(customerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(customerCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(addCustomerBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		researcherContactPanel.setBorder(BorderFactory.createTitledBorder("Forscher"));
		researcherContactPanel.setToolTipText("");

		addResearcherBtn.setText("jButton1");
		addResearcherBtn.setPreferredSize(new Dimension(20, 20));
		addResearcherBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addResearcherBtnActionPerformed(evt);
			}
		});

		GroupLayout researcherContactPanelLayout = new GroupLayout(researcherContactPanel);
		researcherContactPanel.setLayout(researcherContactPanelLayout);
		researcherContactPanelLayout.setHorizontalGroup(
			researcherContactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(researcherContactPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(researcherCb, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addComponent(addResearcherBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		researcherContactPanelLayout.setVerticalGroup(
			researcherContactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(researcherContactPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(researcherContactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(researcherCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(addResearcherBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// initCustom sets the same label text again after this.
		jLabel7.setText("Auftrag-Nr");

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout.setHorizontalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(headerPanelLayout.createSequentialGroup()
				.addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(customerPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(researcherContactPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(headerPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLabel7)
						.addGap(18, 18, 18)
						.addComponent(appNrRefNr)))
				.addContainerGap())
		);
		headerPanelLayout.setVerticalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(headerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(customerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addComponent(researcherContactPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel7)
					.addComponent(appNrRefNr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		applicationPanel.setBorder(BorderFactory.createTitledBorder("Angebot"));

		jLabel2.setText("Leistungszeitraum");

		// These default texts go straight into the dto on mapping unless the user edits them;
		// loadExistingData replaces them with the record's values.
		periodTf.setText("Nach Bestelleingang und Probenerhalt 4 Wochen");

		jLabel3.setText("Zahlungskonditionen");

		conditionsTf.setText("14 Tage netto ab Rechnungserhalt");
		conditionsTf.setPreferredSize(new Dimension(65, 22));

		jLabel4.setText("Gültigkeit");

		jLabel6.setText("Gerichtstand");

		venuTf.setText("Wien");

		validityTf.setText("ab Angebotsdatum 1 Monat");

		jLabel5.setText("Probenzusendung an");

		// The address default is what mapApplicationDto stores as sample address for a new record
		// left unchanged.
		sampleAddressTf.setText("Probenlabor Nord - Musterabteilung, Musterstraße 1/E000, 1000 Musterstadt");

		jLabel1.setText("Anfrage vom");

		jLabel9.setText("Besondere Bedingungen");

		// 20 columns by 5 rows sets the text area's preferred size, but the vertical layout fixes
		// its scroll pane at 42 pixels, so longer text scrolls.
		specialConditionsTf.setColumns(20);
		specialConditionsTf.setRows(5);
		jScrollPane2.setViewportView(specialConditionsTf);

		GroupLayout applicationPanelLayout = new GroupLayout(applicationPanel);
		applicationPanel.setLayout(applicationPanelLayout);
		applicationPanelLayout.setHorizontalGroup(
			applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(applicationPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel3)
					.addComponent(jLabel6)
					.addComponent(jLabel4)
					.addComponent(jLabel5)
					.addComponent(jLabel2)
					.addComponent(jLabel1)
					.addComponent(jLabel9))
				.addGap(18, 18, 18)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(conditionsTf, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(venuTf, GroupLayout.Alignment.TRAILING)
					.addComponent(validityTf, GroupLayout.Alignment.TRAILING)
					.addComponent(sampleAddressTf, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
					.addComponent(appDateTf)
					.addComponent(periodTf, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
					.addComponent(jScrollPane2))
				.addContainerGap())
		);
		applicationPanelLayout.setVerticalGroup(
			applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(applicationPanelLayout.createSequentialGroup()
				.addGap(9, 9, 9)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(periodTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(6, 6, 6)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(conditionsTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(venuTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel6))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(validityTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel4))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel5)
					.addComponent(sampleAddressTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(appDateTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(applicationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel9)
					.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		invoicePanel.setBorder(BorderFactory.createTitledBorder("Rechnung"));

		jLabel11.setText("Projektnummer");

		jLabel12.setText("Leistungszeitraum von");

		jLabel13.setText("Leistungszeitraum bis");

		jLabel14.setText("Bestellnummer");

		jLabel15.setText("Bestelldatum");

		jLabel16.setText("Rechnungsnummer");

		// Default markup of 80 percent, which the first calculateSum uses for a new application.
		revenueForPositionTf.setText("80");
		// Forwards to an empty handler; the percent is read through the focus listener added in
		// initCustom and whenever calculateSum runs.
		revenueForPositionTf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				revenueForPositionTfActionPerformed(evt);
			}
		});

		jLabel10.setText("Gewinnaufschlag/Position");

		jLabel17.setText("%");

		GroupLayout invoicePanelLayout = new GroupLayout(invoicePanel);
		invoicePanel.setLayout(invoicePanelLayout);
		// The labels share one column and the fields another, with the markup field fixed at 46
		// pixels followed by the percent sign.
		invoicePanelLayout.setHorizontalGroup(
			invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(invoicePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel12)
					.addComponent(jLabel11)
					.addComponent(jLabel13)
					.addComponent(jLabel14)
					.addComponent(jLabel15)
					.addComponent(jLabel16)
					.addComponent(jLabel10))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(invoiceNrTf, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
					.addComponent(orderNrTf, GroupLayout.Alignment.TRAILING)
					.addComponent(orderDateTf)
					.addComponent(projectNrTf, GroupLayout.Alignment.TRAILING)
					.addComponent(validtyFromTf)
					.addComponent(validityToTf)
					.addGroup(invoicePanelLayout.createSequentialGroup()
						.addComponent(revenueForPositionTf, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel17)
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		invoicePanelLayout.setVerticalGroup(
			invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(invoicePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel11)
					.addComponent(projectNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel12)
					.addComponent(validtyFromTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel13)
					.addComponent(validityToTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(orderNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel14))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel15)
					.addComponent(orderDateTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel16)
					.addComponent(invoiceNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(invoicePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel10)
					.addComponent(revenueForPositionTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel17))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		addBtn.setText("Hinzufügen");
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addBtnActionPerformed(evt);
			}
		});

		totalAmountEuroLabel.setText("€");

		totalAmountLabel.setText("0");

		jLabel8.setText("Summe ohne Gewinnaufschlag");

		deleteBtn.setText("Löschen");

		// A placeholder model with four empty rows and no columns; initData must replace it before
		// column 1 gets its renderer, since this model has no column to fetch.
		positionTable.setModel(new DefaultTableModel(
			new Object[][] {
				{},
				{},
				{},
				{}
			},
			new String[] {

			}
		));
		jScrollPane1.setViewportView(positionTable);

		editBtn.setText("Bearbeiten");

		jLabel18.setText("Summe mit Gewinnaufschlag");
		jLabel18.setToolTipText("");

		totalAmountWRevLabel.setText("0");

		jLabel19.setText("€");

		GroupLayout positionPanelLayout = new GroupLayout(positionPanel);
		positionPanel.setLayout(positionPanelLayout);
		// The final gap from 0 to 468 pixels takes up spare width so the buttons and totals stay
		// packed on the left.
		positionPanelLayout.setHorizontalGroup(
			positionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(positionPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(positionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1)
					.addGroup(positionPanelLayout.createSequentialGroup()
						.addComponent(addBtn)
						.addGap(18, 18, 18)
						.addComponent(editBtn)
						.addGap(18, 18, 18)
						.addComponent(deleteBtn)
						.addGap(18, 18, 18)
						.addComponent(jLabel8)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(totalAmountLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(totalAmountEuroLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jLabel18)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(totalAmountWRevLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel19)
						.addGap(0, 468, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// The table's scroll pane prefers 639 pixels of height and grows with the panel below the
		// button row.
		positionPanelLayout.setVerticalGroup(
			positionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, positionPanelLayout.createSequentialGroup()
				.addGap(13, 13, 13)
				.addGroup(positionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(addBtn)
					.addComponent(editBtn)
					.addComponent(deleteBtn)
					.addComponent(jLabel8)
					.addComponent(totalAmountEuroLabel)
					.addComponent(totalAmountLabel)
					.addComponent(jLabel18)
					.addComponent(totalAmountWRevLabel)
					.addComponent(jLabel19))
				.addGap(18, 18, 18)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
				.addContainerGap())
		);

		// The top row places header and invoice panels at their preferred widths and lets the
		// offer panel take the rest; the positions panel spans the full width below.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(positionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(invoicePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(applicationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// The non-resizable parallel group with three panels that may grow to Short.MAX_VALUE
		// makes the top three panels share one height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(19, 19, 19)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(applicationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(invoicePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(positionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
	}

	/**
	 * Empty bodies; the anonymous listeners in initComponents call them, while the behaviour of
	 * these buttons comes from initCustom.
	 */
	private void addCustomerBtnActionPerformed(ActionEvent evt) {
	}

	private void addResearcherBtnActionPerformed(ActionEvent evt) {
	}

	private void addBtnActionPerformed(ActionEvent evt) {
	}

	private void revenueForPositionTfActionPerformed(ActionEvent evt) {
	}
}
