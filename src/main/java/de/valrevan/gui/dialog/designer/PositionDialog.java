/*
 * Dialog for creating or editing a single position: a number, a title, a styled description text
 * and a table of person rates, machine rates and additional costs whose total is shown live and
 * stored as the position price. The constructor builds the form in initComponents, replaces
 * placeholders and wires the buttons in initCustom, and proposes the next position number in
 * initData; for an existing position the caller then calls loadExistingData to fill the form from
 * a PositionDto. Rate sub-dialogs get a reference to this dialog, and addToRateTable appends a
 * rate and refreshes the sum. On save, savePosition writes the form back into the DTO, splits the
 * rate list by type, adds the DTO to the parent's position table only when it is new, and asks the
 * parent to recompute its own total.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.PositionRateDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;
import de.valrevan.gui.model.PositionDatatableModel;
import de.valrevan.gui.model.PositionRateDatatableModel;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Dialog zum Hinzufuegen und Bearbeiten einzelner Positionen.
 *
 */
public class PositionDialog extends AbstractDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * Owning panel; supplies the position table model used for numbering and for adding a new
     * position, and is told to recompute its total after each save.
     */
    private ApplicationPanel parent;
    
    /**
     * Position being edited; a fresh empty DTO for a new position, or the caller's own object
     * after loadExistingData, so saving changes that object in place.
     */
    private PositionDto dto;
    
    /**
     * True once loadExistingData has run; then savePosition skips adding the DTO to the parent
     * table, because the object is already listed there and is updated by reference.
     */
    private boolean existing;
    
    /**
     * Holds all rates of every kind in one list; it is the single source for the displayed table,
     * the sum and the lists written back on save.
     */
    private PositionRateDatatableModel customRateTableModel;
    
    private DefaultTableModel rateTableModel;

    private JButton addAdditionalPriceBtn;
    private JButton addMachineRateBtn;
    private JButton addPersonRateBtn;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editBtn;
    private JButton formatBoldBtn;
    private JButton formatBulletBtn;
    private JButton formatColorBtn;
    private JButton formatItalicBtn;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextPane jTextPane1;
    private JToolBar jToolBar1;
    private JPanel northPanel;
    private JTextField posHeaderTf;
    private JTextField positionNrTf;
    private JPanel ratePanel;
    private JTable rateTable;
    private JButton saveBtn;

    
    /**
     * Konstruktor
     */
    public PositionDialog (ApplicationPanel parent) {
        // Order matters: initComponents creates every widget, initCustom needs those widgets to
        // install the real table model and listeners, and initData needs positionNrTf and the
        // parent's model to set the number.
        super("Position hinzufügen");
        this.parent = parent;
        dto = new PositionDto();
        initComponents();
        initCustom();
        initData();
    }
    
    /**
     * Laedt Daten ueber PositionDto in Formular.
     * 
     * @param dto PositionDto
     */
    public void loadExistingData (PositionDto dto) {
        // The reference is kept, not copied, so savePosition later writes straight into the object
        // the parent already holds.
        this.dto = dto;  // Eins zu eins
        
        // Existierende Position bearbeiten => keine extra Uebergabe an parent notwendig
        existing = true;
        
        // Overwrites the number proposed by initData with the stored one.
        positionNrTf.setText(dto.getPositionNr().toString());
        posHeaderTf.setText(dto.getPositionHeader());
        jTextPane1.setText(dto.getPositionDetail());
        
        // Merges the three typed lists into one table list, persons first, then machines, then
        // additional costs; savePosition separates them again by runtime type.
        List<PositionRateDto> positionRates = new ArrayList<>();
        positionRates.addAll(dto.getPersonRates());
        positionRates.addAll(dto.getMachineRates());
        positionRates.addAll(dto.getAdditionalCosts());
        
        // Replaces the empty model created in initCustom, so rates added before this call are
        // discarded; calculateSum then shows the loaded total in the sum label.
        customRateTableModel = new PositionRateDatatableModel(positionRates);
        rateTable.setModel(customRateTableModel);
        calculateSum();
    }
    
    /**
     * initialisiert Positionsnummer
     */
    private void initData () {
        // Proposes the count of existing positions plus one, for example 3 listed positions give
        // "4"; deleting a position in the parent can make this collide with an existing number.
        PositionDatatableModel model = parent.getPositionDataTableModel();
        List<PositionDto> positions = model.getData();
        positionNrTf.setText("" + (positions.size() + 1));
    }
    
    /**
     * Fehlende/unvollstaendig generierte GUI-Elemente initialisieren
     */
    private void initCustom () {
        // Swaps the four empty placeholder rows from initComponents for a model backed by an empty
        // rate list that addToRateTable and deletePositionRate edit.
        customRateTableModel = new PositionRateDatatableModel(new ArrayList<>());
        rateTable.setModel(customRateTableModel);
        jScrollPane2.setViewportView(rateTable);
        // Fixes the number field at 40 pixels wide while keeping its natural height, since the
        // layout would otherwise size it from its text.
        positionNrTf.setPreferredSize(new Dimension(40, (int)positionNrTf.getPreferredSize().getHeight()));
        
        // Cancel closes the dialog without touching the DTO or the parent.
        cancelButton.addActionListener(new CancelDialogListener(this));
        saveBtn.addActionListener(this::savePosition);
        // Each rate dialog receives this dialog, which lets it hand back a new rate through
        // addToRateTable.
        addPersonRateBtn.addActionListener(e -> new PersonRateDialog(this).showDialog());
        addMachineRateBtn.addActionListener(e -> new MachineRateDialog(this).showDialog());
        // This button also keeps the empty generated listener from initComponents; both run on
        // each click, and only this one has an effect.
        addAdditionalPriceBtn.addActionListener(e -> new AdditionalCostDialog(this).showDialog());
        // The edit button stays hidden and has no listener, so rates can only be added or deleted.
        editBtn.setVisible(false);
        deleteButton.addActionListener(this::deletePositionRate);
        // Sets the sum label to 0 for an empty table, replacing the placeholder text from
        // initComponents.
        jLabel3.setText("0");  // Summe = 0
        
        // Toolbar icons are loaded from the classpath and scaled to 15 by 15 pixels to fit the
        // 24-pixel buttons.
        formatBoldBtn.setIcon(resizeImage("bold.png"));
        formatBoldBtn.addActionListener(e -> toggleStyle(StyleConstants.Bold));
        // The italic and color buttons are hidden but keep their icons and listeners, so showing
        // them again needs only setVisible(true).
        formatItalicBtn.setVisible(false);
        formatItalicBtn.setIcon(resizeImage("italic.png"));
        formatItalicBtn.addActionListener(e -> toggleStyle(StyleConstants.Italic));
        formatBulletBtn.setIcon(resizeImage("list.png"));
        formatBulletBtn.addActionListener(e -> insertBulletPoint());
        formatColorBtn.setVisible(false);
        // Unlike the other icons this one is used at its original size.
        formatColorBtn.setIcon(new ImageIcon(MainGui.class.getClassLoader().getResource("color.png")));
        formatColorBtn.addActionListener(e -> changeTextColor());
        jToolBar1.setFloatable(false);
    }
    
    /**
     * Methode zum Einfuegen eines Bullets in die Position-Description.
     */
    private void insertBulletPoint () {
        try {
            // Bullet-Point an Cursorposition einfuegen
            jTextPane1.getDocument().insertString(jTextPane1.getCaretPosition(), "\u2022 ", null);
        } catch (BadLocationException e) {
            // A bad caret position is reported in an error dialog instead of being thrown out of
            // the button handler.
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.initException(e);
            errorDialog.showDialog();
        }
    }
    
    /**
     * Methode zum de-/aktivieren des bold oder italic Style im doc
     * @param style Style (bold oder italic)
     */
    private void toggleStyle(Object style) {
        StyledDocument doc = jTextPane1.getStyledDocument();
        // Selection bounds are document offsets; with no selection both equal the caret position.
        int start = jTextPane1.getSelectionStart();  // Selektierter Text-Start
        int end = jTextPane1.getSelectionEnd();  // Selektierter Text-Ende
        
        // With nothing selected nothing is changed, so the button does not set a style for text
        // typed later.
        if (start != end) {  // damit kein 0-Length Text selected wird
            // Only the character at the selection start is examined, so its state decides the
            // toggle for the whole range; bold at the start turns bold off everywhere in the
            // selection.
            Element element = doc.getCharacterElement(start);
            
            AttributeSet as = element.getAttributes();
            // Copies the existing attributes so that font, color and other styles stay in the set
            // that is written back.
            SimpleAttributeSet sas = new SimpleAttributeSet(as); // read the att set to a simple att set
            
            // Checks for the attribute with value true; a missing attribute counts as not set, so
            // the first click switches the style on.
            boolean alreadySet = as.containsAttribute(style, true);
            sas.addAttribute(style, !alreadySet);  // Inverse alreadySet
            // Length is end minus start, for example a selection from 5 to 12 changes 7
            // characters; passing false merges these attributes into each run instead of replacing
            // them.
            doc.setCharacterAttributes(start, (end-start), sas, false);  // false = Attribute zusammenfuehren statt ersetzen
        }
    }
    
    /**
     * Methode zum aendern der Textfarbe im doc
     */
    private void changeTextColor() {
        // The chooser opens with black preselected and returns null when cancelled, which leaves
        // the text unchanged.
        Color color = JColorChooser.showDialog(this, "Choose Text Color", Color.BLACK); // initial color
        if (color != null) {
            StyledDocument doc = jTextPane1.getStyledDocument();
            int start = jTextPane1.getSelectionStart();  // Selektierter Text-Start
            int end = jTextPane1.getSelectionEnd();  // Selektierter Text-Ende

            // The selection is read after the chooser closes, and an empty selection makes the
            // chosen color have no effect.
            if (start != end) {  // damit kein 0-Length Text selected wird
                // Only the foreground color is placed in the set, and merging keeps bold or italic
                // already on the text.
                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setForeground(sas, color);
                doc.setCharacterAttributes(start, (end - start), sas, false);
            }
        }
    }
    
    /**
     * Methode zum umskalieren von ImageIcons
     * @param icon Name des Icons
     * @return Das skalierte Icon
     */
    private ImageIcon resizeImage(String icon) {
        // Resources are resolved through the class loader of MainGui, so the name is relative to
        // the classpath root.
        ImageIcon imageIcon = new ImageIcon(MainGui.class.getClassLoader().getResource(icon));
        // SCALE_SMOOTH favors quality over speed; the scaled image is wrapped in a new icon
        // because buttons take an Icon, not an Image.
        Image scaledImage = imageIcon.getImage().getScaledInstance(15, 15, java.awt.Image.SCALE_SMOOTH);
        return new ImageIcon(scaledImage);
    }
    
    /**
     * Speichert Position in DTO. Die Positionsnummer wird automatisch generiert,
     * der Preis errechnet sich aus dem Aufrufen der Methode calculateSum().
     */
    private void savePosition (ActionEvent e) {
        // The number field is disabled, so its text only comes from initData or loadExistingData
        // and normally parses as an integer.
        dto.setPositionNr(Integer.valueOf(positionNrTf.getText()));
        dto.setPositionHeader(posHeaderTf.getText());
        // The price is recomputed from the current table rather than read from the label, which
        // also refreshes the label before the dialog closes.
        dto.setPrice(calculateSum());
        // getText returns plain text, so bold, italic and color applied in the editor are not
        // stored in the DTO.
        dto.setPositionDetail(jTextPane1.getText());
        
        // New typed lists are built on every save and replace the DTO's old lists completely, so
        // deleted rates disappear from the DTO too.
        List<PositionRateDto> positionRates = customRateTableModel.getData();
        List<PositionRatePersonDto> personRates = new ArrayList<>();
        List<PositionRateMachineDto> machineRates = new ArrayList<>();
        List<PositionAdditionalCostDto> additionalCosts = new ArrayList<>();
        
        // Each rate goes to the first matching type; a rate of any other subtype is kept in the
        // table but written to none of the three lists.
        for (PositionRateDto item : positionRates) {
            if (item instanceof PositionRatePersonDto) {
                personRates.add((PositionRatePersonDto)item);
            } else if (item instanceof PositionRateMachineDto) {
                machineRates.add((PositionRateMachineDto)item);
            } else if (item instanceof PositionAdditionalCostDto) {
                additionalCosts.add((PositionAdditionalCostDto)item);
            }
        }
        dto.setPersonRates(personRates);
        dto.setMachineRates(machineRates);
        dto.setAdditionalCosts(additionalCosts);
        
        // Only a new position is added to the parent table; an existing one is already there and
        // changed in place through the shared reference.
        if (!existing) {
            parent.getPositionDataTableModel().addPosition(dto);
        }
        // The parent total is recomputed after the DTO is updated, so it includes the new or
        // changed price.
        parent.calculateSum();
        // The dialog is released only after everything is stored; cancelling skips all of these
        // steps.
        dispose();
    }
    
    /**
     * Berechnet aktuelle Summe aller Lohnsaetze, Maschinenkosten und
     * sonstiger Aufwaendungen.
     * 
     * @return Summe
     */
    private BigDecimal calculateSum () {
        // Starts at zero, so an empty table yields 0 and the label shows that value.
        BigDecimal sum = BigDecimal.ZERO;
        for (PositionRateDto item : customRateTableModel.getData()) {
            // BigDecimal is immutable, so the result of add must be reassigned; for example 120.00
            // plus 30.50 gives 150.50.
            sum = sum.add(item.getSum());
        }
        // The label is updated here, which is why every change to the rate table ends with a call
        // to this method.
        jLabel3.setText(Utils.toString(sum));
        
        return sum;
    }
    
    /**
     * Entfernt den selektierten Satz aus der Tabelle und berechnet die Summe neu.
     */
    private void deletePositionRate (ActionEvent e) {
        // getSelectedRow returns -1 when no row is selected, in which case the button does
        // nothing.
        int rowIndex = rateTable.getSelectedRow();
        if (rowIndex != -1) {
            // Removes the rate from the model's list, which is the same list that savePosition
            // later splits, then refreshes the total.
            customRateTableModel.removeRate(rowIndex);
            calculateSum();
        }
    }
    
    /**
     * Fuegt uebergebenes Lohnsatz-Objekt an Tabelle vom Typ {@code PositionRateDatatableModel} an.
     * 
     * @param rateDto
     */
    public void addToRateTable (PositionRateDto rateDto) {
        // Entry point for the rate sub-dialogs; the rate is appended to the shared list and the
        // sum label is updated at once.
        customRateTableModel.addRate(rateDto);
        calculateSum();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        northPanel = new JPanel();
        jLabel1 = new JLabel();
        positionNrTf = new JTextField();
        jLabel5 = new JLabel();
        jToolBar1 = new JToolBar();
        formatBoldBtn = new JButton();
        formatItalicBtn = new JButton();
        formatBulletBtn = new JButton();
        formatColorBtn = new JButton();
        jScrollPane3 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jLabel2 = new JLabel();
        posHeaderTf = new JTextField();
        ratePanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        rateTable = new JTable();
        addPersonRateBtn = new JButton();
        addMachineRateBtn = new JButton();
        addAdditionalPriceBtn = new JButton();
        editBtn = new JButton();
        deleteButton = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        buttonPanel = new JPanel();
        saveBtn = new JButton();
        cancelButton = new JButton();

        // Closing the window through its frame disposes it just like the cancel button, without
        // saving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // pack at the end of this method resizes the dialog to the layout's preferred size,
        // replacing this 800 by 600 size.
        setSize(new Dimension(800, 600));

        northPanel.setBorder(BorderFactory.createTitledBorder("Allgemeine Infos"));

        jLabel1.setText("Pos.Nr.");

        // Disabled so the user cannot change the number; it is set only by code.
        positionNrTf.setEnabled(false);
        positionNrTf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                positionNrTfActionPerformed(evt);
            }
        });

        jLabel5.setText("Besschreibung");

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setPreferredSize(new Dimension(44, 24));

        formatBoldBtn.setFocusable(false);
        formatBoldBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        formatBoldBtn.setPreferredSize(new Dimension(24, 24));
        formatBoldBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(formatBoldBtn);

        formatItalicBtn.setFocusable(false);
        formatItalicBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        formatItalicBtn.setPreferredSize(new Dimension(24, 24));
        formatItalicBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(formatItalicBtn);

        formatBulletBtn.setFocusable(false);
        formatBulletBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        formatBulletBtn.setPreferredSize(new Dimension(24, 24));
        formatBulletBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(formatBulletBtn);

        formatColorBtn.setFocusable(false);
        formatColorBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        formatColorBtn.setPreferredSize(new Dimension(24, 24));
        formatColorBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(formatColorBtn);

        jScrollPane3.setViewportView(jTextPane1);

        jLabel2.setText("Pos. Titel");

        GroupLayout northPanelLayout = new GroupLayout(northPanel);
        northPanel.setLayout(northPanelLayout);
        northPanelLayout.setHorizontalGroup(
            northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(northPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 859, Short.MAX_VALUE)
                    .addGroup(northPanelLayout.createSequentialGroup()
                        .addComponent(positionNrTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(posHeaderTf))
                .addContainerGap())
        );
        northPanelLayout.setVerticalGroup(
            northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(northPanelLayout.createSequentialGroup()
                .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(positionNrTf))
                .addGap(18, 18, 18)
                .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(posHeaderTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Placeholder model with four empty rows and the column titles; initCustom replaces it
        // before the dialog is shown.
        rateTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Beschreibung", "Stundensatz", "Stunden", "Summe"
            }
        ) {
            // All four columns are read-only, so rate values can only change by deleting and
            // re-adding a rate.
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(rateTable);

        addPersonRateBtn.setText("Personen Satz hinzufügen");

        addMachineRateBtn.setText("Maschinen Satz hinzufügen");

        addAdditionalPriceBtn.setText("Sonstige Aufwände hinzufügen");
        // Generated listener forwarding to an empty handler; the working action is the one added
        // in initCustom.
        addAdditionalPriceBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addAdditionalPriceBtnActionPerformed(evt);
            }
        });

        editBtn.setText("Bearbeiten");

        deleteButton.setText("Löschen");

        // Placeholder text; initCustom sets it to 0 and calculateSum keeps it at the current
        // total.
        jLabel3.setText("test");

        jLabel4.setText("Summe");

        saveBtn.setText("Speichern");
        saveBtn.setToolTipText("");

        cancelButton.setText("Abbrechen");

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(saveBtn)
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveBtn))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout ratePanelLayout = new GroupLayout(ratePanel);
        ratePanel.setLayout(ratePanelLayout);
        ratePanelLayout.setHorizontalGroup(
            ratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ratePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(ratePanelLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(ratePanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(ratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(addPersonRateBtn, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(addMachineRateBtn, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(editBtn, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(deleteButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(addAdditionalPriceBtn, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        ratePanelLayout.setVerticalGroup(
            ratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ratePanelLayout.createSequentialGroup()
                .addGroup(ratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(ratePanelLayout.createSequentialGroup()
                        .addGap(70, 70, 70)
                        .addComponent(addPersonRateBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addMachineRateBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addAdditionalPriceBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, ratePanelLayout.createSequentialGroup()
                        .addContainerGap(24, Short.MAX_VALUE)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 319, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)))
                .addGroup(ratePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3))
                .addGap(18, 18, 18)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The content pane stacks the general info panel above the rate panel, both stretching to
        // the dialog width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(northPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ratePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(northPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addComponent(ratePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes from the group layouts above.
        pack();
    }

    /**
     * Has no body, so the generated listener on the additional cost button does nothing by itself.
     */
    private void addAdditionalPriceBtnActionPerformed (ActionEvent evt) {
    }

    /**
     * Has no body; the number field is disabled, so this handler is not reached by user input.
     */
    private void positionNrTfActionPerformed (ActionEvent e) {
    }
}
