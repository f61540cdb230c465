/*
 * Tests the offer panel inside a fresh MainGui for each test. It covers new tabs and their
 * numbering, pricing a position through PositionDialog and its three rate dialogs, editing and
 * deleting positions, and how empty rate fields are rejected. A SALT machine hour rate of 12.34
 * for the current year is stored once, and addRate picks it and the researcher with id 1 in the
 * dialogs' combo boxes. Modal dialogs are opened from posted events and found by polling the open
 * windows. Reads and clicks on them run on the EDT.
 */
package de.valrevan.gui.panel.designer;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.HourRateService;
import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.HourRateDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.AdditionalCostDialog;
import de.valrevan.gui.dialog.designer.MachineRateDialog;
import de.valrevan.gui.dialog.designer.PersonRateDialog;
import de.valrevan.gui.dialog.designer.PositionDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApplicationPanelTest {

	/**
	 * A random description, so that the combo lookup in addRate matches only this run's rate.
	 */
	private static final String SALT = "Salz-" + UUID.randomUUID().toString().substring(0, 8);
	/**
	 * Rebuilt before each test and disposed after it, so tabs do not carry over between tests.
	 */
	private MainGui mainGui;

	@BeforeAll
	static void database() throws Exception {
		initDatabase();
		new HourRateService().saveOrUpdate(new HourRateDto(null, LocalDate.now().getYear(), SALT,
				new BigDecimal("12.34"), false, true));
	}

	@BeforeEach
	void start() throws Exception {
		onEdt(() -> mainGui = new MainGui());
	}

	@AfterEach
	void close() throws Exception {
		disposeAll();
	}

	@Test
	void neuOpensTabWithNextNumberAndCustomerNamesIt() throws Exception {
		String expectedNr;
		try (Statement statement = SQLiteConnection.get().getConnection().createStatement()) {
			ResultSet count = statement.executeQuery("SELECT count(*) FROM APPLICATION");
			// The count padded to four digits plus the two-digit year; for example, 7 rows in 2025
			// give A-0007/25WnKu.
			expectedNr = String.format("A-%04d/%sWnKu", count.getInt(1), String.valueOf(LocalDate.now().getYear()).substring(2));
		}
		ApplicationPanel panel = newTab();
		JTabbedPane tabs = mainGui.getTabbedPane();
		// The title a new tab carries before a customer is chosen.
		assertEquals("Auftrag 0", tabs.getTitleAt(0));
		assertTrue(find(panel, JTextField.class).stream().anyMatch(f -> expectedNr.equals(f.getText())), expectedNr);

		// The customer combo is told apart from the panel's other combos by its model.
		JComboBox<?> customerCb = find(panel, JComboBox.class).stream()
				.filter(c -> c.getModel() == panel.getCustomerCbModel()).findFirst().orElseThrow();
		// Choosing a customer must rename the tab to that customer's text.
		onEdt(() -> customerCb.setSelectedIndex(customerCb.getItemCount() - 1));
		assertEquals(customerCb.getSelectedItem().toString(), tabs.getTitleAt(0));
	}

	@Test
	void positionPricedFromRatesAndMarkupRecomputedOnFocusLost() throws Exception {
		ApplicationPanel panel = newTab();
		addSaltPosition(panel);
		JTable table = panel.getPositionTable();
		assertEquals(1, table.getRowCount());
		// 10 h × 234.56 = 2345.60, plus 5 h × 12.34 = 61.70, plus 20 gives 2427.30, shown as
		// 2.427,3 without the trailing zero. With the 80 % markup, × 1.8 gives 4369.14.
		assertEquals("2.427,3", table.getValueAt(0, 2));
		assertEquals("4.369,14", table.getValueAt(0, 4));
		assertEquals("2.427,3", labelAfter(panel, "Summe ohne Gewinnaufschlag"));
		assertEquals("4.369,14", labelAfter(panel, "Summe mit Gewinnaufschlag"));
		// The position column renders header and detail as two lines in a JTextPane.
		onEdt(() -> assertEquals("Salzsprühtest\nSalznebel 48 h",
				((JTextPane) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1)).getText()));

		// The markup field is found by its default text, 80.
		JTextField markup = find(panel, JTextField.class).stream().filter(f -> "80".equals(f.getText())).findFirst()
				.orElseThrow();
		onEdt(() -> {
			markup.setText("50");
			// setText fires no focus event, so the field's focus listeners are called directly to
			// trigger the recomputation.
			for (FocusListener listener : markup.getFocusListeners()) {
				listener.focusLost(new FocusEvent(markup, FocusEvent.FOCUS_LOST));
			}
		});
		// 2427.3 × 1.5 = 3640.95.
		assertEquals("3.640,95", table.getValueAt(0, 4));
		assertEquals("3.640,95", labelAfter(panel, "Summe mit Gewinnaufschlag"));
	}

	@Test
	void doubleClickEditsPositionAndDeletedRateLowersSum() throws Exception {
		ApplicationPanel panel = newTab();
		addSaltPosition(panel);
		JTable table = panel.getPositionTable();
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// A MOUSE_CLICKED event with a click count of 2 at (5, 5), inside the first row. It is
		// posted through later because the dialog it opens is modal.
		later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
				MouseEvent.BUTTON1)));
		PositionDialog dialog = awaitWindow(PositionDialog.class);
		JTable rates = find(dialog, JTable.class).get(0);
		// The rate rows are person, machine and cost, so row 2 is Versand.
		assertEquals(3, rates.getRowCount());
		assertEquals("Versand", rates.getValueAt(2, 0));
		onEdt(() -> {
			rates.setRowSelectionInterval(2, 2);
			button(dialog, "Löschen").doClick();
		});
		// 2427.3 − 20 = 2407.3.
		assertEquals("2.407,3", labelAfter(dialog.getContentPane(), "Summe"));
		onEdt(() -> button(dialog, "Speichern").doClick());
		awaitClosed(dialog);
		assertEquals(1, table.getRowCount());
		assertEquals("2.407,3", table.getValueAt(0, 2));
		assertEquals("2.407,3", labelAfter(panel, "Summe ohne Gewinnaufschlag"));
	}

	@Test
	void deletePositionRemovesRowAndItsSums() throws Exception {
		ApplicationPanel panel = newTab();
		addSaltPosition(panel);
		JTable table = panel.getPositionTable();
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			button(panel, "Löschen").doClick();
		});
		assertEquals(0, table.getRowCount());
		// Removing the only row drops both sums to 0.
		assertEquals("0", labelAfter(panel, "Summe ohne Gewinnaufschlag"));
		assertEquals("0", labelAfter(panel, "Summe mit Gewinnaufschlag"));
	}

	@Test
	void emptyFieldsKeepRateDialogsOpenAndAddNothing() throws Exception {
		ApplicationPanel panel = newTab();
		later(() -> button(panel, "Hinzufügen").doClick());
		PositionDialog position = awaitWindow(PositionDialog.class);
		for (String opener : List.of("Personen Satz hinzufügen", "Maschinen Satz hinzufügen",
				"Sonstige Aufwände hinzufügen")) {
			later(() -> button(position, opener).doClick());
			JDialog rateDialog = awaitRateDialog();
			// With empty fields, Hinzufügen must leave the dialog open and mark its last text
			// field, the amount, with a red LineBorder.
			onEdt(() -> button(rateDialog, "Hinzufügen").doClick());
			assertTrue(rateDialog.isShowing(), opener);
			List<JTextField> fields = find(rateDialog, JTextField.class);
			JTextField amount = fields.get(fields.size() - 1);
			assertTrue(amount.getBorder() instanceof LineBorder
					&& Color.RED.equals(((LineBorder) amount.getBorder()).getLineColor()), opener);
			// Abbrechen closes the dialog without adding, so the position's rate table stays
			// empty.
			onEdt(() -> button(rateDialog, "Abbrechen").doClick());
			awaitClosed(rateDialog);
		}
		assertEquals(0, find(position, JTable.class).get(0).getRowCount());
		assertEquals("0", labelAfter(position.getContentPane(), "Summe"));
	}

	private ApplicationPanel newTab() throws Exception {
		// The first item of the first menu opens a new tab. The test takes the last tab rather
		// than the selected one.
		onEdt(() -> mainGui.getJMenuBar().getMenu(0).getItem(0).doClick());
		JTabbedPane tabs = mainGui.getTabbedPane();
		return (ApplicationPanel) tabs.getComponentAt(tabs.getTabCount() - 1);
	}

	/** Adds "Salzsprühtest": 10 h of the seed researcher, 5 h of this year's salt rate and 20 for Versand. */
	private void addSaltPosition(ApplicationPanel panel) throws Exception {
		later(() -> button(panel, "Hinzufügen").doClick());
		PositionDialog dialog = awaitWindow(PositionDialog.class);
		onEdt(() -> {
			// The first enabled text field is taken as the position header.
			find(dialog, JTextField.class).stream().filter(JTextField::isEnabled).findFirst().orElseThrow()
					.setText("Salzsprühtest");
			find(dialog, JTextPane.class).get(0).setText("Salznebel 48 h");
		});
		addRate(dialog, "Personen Satz hinzufügen", "10");
		addRate(dialog, "Maschinen Satz hinzufügen", "5");
		// The cost dialog receives the description and then the amount, in the order of its text
		// fields.
		addRate(dialog, "Sonstige Aufwände hinzufügen", "Versand", "20");
		assertEquals("2.427,3", labelAfter(dialog.getContentPane(), "Summe"));
		onEdt(() -> button(dialog, "Speichern").doClick());
		awaitClosed(dialog);
	}

	private void addRate(PositionDialog dialog, String opener, String... texts) throws Exception {
		later(() -> button(dialog, opener).doClick());
		JDialog rateDialog = awaitRateDialog();
		onEdt(() -> {
			// In each combo, the item matching researcher id 1 or the SALT rate is selected. A
			// combo with neither keeps its selection, and if several items match, the last one
			// wins.
			for (JComboBox<?> combo : find(rateDialog, JComboBox.class)) {
				for (int i = 0; i < combo.getItemCount(); i++) {
					Object item = combo.getItemAt(i);
					if (item instanceof ResearcherDto && ((ResearcherDto) item).getId() == 1
							|| item instanceof HourRateDto && SALT.equals(((HourRateDto) item).getDescription())) {
						combo.setSelectedIndex(i);
					}
				}
			}
			List<JTextField> fields = find(rateDialog, JTextField.class);
			// texts fill the dialog's text fields in find order. Any remaining fields are left
			// untouched.
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
			button(rateDialog, "Hinzufügen").doClick();
		});
		// Waits for the dialog to close, which a valid add is expected to cause.
		awaitClosed(rateDialog);
	}

	private static JDialog awaitRateDialog() throws InterruptedException {
		// Polls up to 200 × 50 ms, about 10 s, for any showing dialog of the three rate dialog
		// types.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && (window instanceof PersonRateDialog || window instanceof MachineRateDialog
						|| window instanceof AdditionalCostDialog)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no rate dialog");
	}

	/**
	 * Returns the text of the label after the one with the given text. Because it searches any
	 * container, it works for dialogs as well as panels.
	 */
	private static String labelAfter(Container root, String text) {
		List<JLabel> labels = find(root, JLabel.class);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (text.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText();
			}
		}
		throw new AssertionError("no label " + text);
	}
}
