/*
 * Tests the person and machine hour-rate manage dialogs through one shared routine, addEditDelete,
 * run once for each kind. The routine also checks that a rate never shows under the other kind or
 * under last year. A third test makes the insert fail in the database with a temporary trigger and
 * expects an ErrorDialog with the form left open. Test data carry a random suffix; windows other
 * than the main one are disposed after each test.
 */
package de.valrevan.gui.dialog;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.dialog.designer.HourRateDialog;

import java.awt.Container;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.Year;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Verwalten → Personenstundensätze / Maschinenstundensätze. */
@Timeout(120)
class HourRateTest {

	/**
	 * Begins with a space, so a description reads like "Laborant 1a2b3c4d".
	 */
	private static final String SUFFIX = " " + UUID.randomUUID().toString().substring(0, 8);
	private static MainGui mainGui;

	@BeforeAll
	static void start() throws Exception {
		initDatabase();
		onEdt(() -> mainGui = new MainGui());
	}

	@AfterEach
	void closeDialogs() throws Exception {
		disposeAllBut(mainGui);
	}

	@AfterAll
	static void close() throws Exception {
		disposeAll();
	}

	@Test
	void personRateAddEditDelete() throws Exception {
		addEditDelete("Personenstundensätze", ManagePersonRateDialog.class, "Maschinenstundensätze",
				ManageMachineRateDialog.class, "Laborant", 1);
	}

	@Test
	void machineRateAddEditDelete() throws Exception {
		addEditDelete("Maschinenstundensätze", ManageMachineRateDialog.class, "Personenstundensätze",
				ManagePersonRateDialog.class, "Klimakammer", 0);
	}

	@Test
	void sqlErrorOnSaveShowsErrorDialogAndSavesNothing() throws Exception {
		String description = "Fehler" + SUFFIX;
		// The TEMP trigger aborts only inserts with this exact description. Its RAISE text must
		// appear in the error dialog.
		execute("CREATE TEMP TRIGGER reject_rate BEFORE INSERT ON HOUR_RATE WHEN NEW.description = '" + description
				+ "' BEGIN SELECT RAISE(ABORT, 'Satz abgelehnt'); END");
		try {
			ManageDialog manage = open("Personenstundensätze", ManagePersonRateDialog.class);
			later(() -> button(manage, "Hinzufügen").doClick());
			HourRateDialog dialog = awaitWindow(HourRateDialog.class);
			onEdt(() -> {
				field(dialog, "Beschreibung").setText(description);
				field(dialog, "Stundensatz").setText("10");
			});
			later(() -> button(dialog, "Hinzufügen").doClick());
			ErrorDialog error = awaitWindow(ErrorDialog.class);
			assertTrue(find(error, JTextArea.class).get(0).getText().contains("Satz abgelehnt"));
			onEdt(() -> button(error, "Schließen").doClick());
			awaitClosed(error);
			assertTrue(dialog.isShowing(), "the form stays open after a failed save");
			assertNull(query("SELECT id FROM HOUR_RATE WHERE description = ?", description));
		} finally {
			// The trigger is dropped in finally, so a failing assertion cannot leave it blocking
			// inserts on the shared connection.
			execute("DROP TRIGGER IF EXISTS reject_rate");
		}
	}

	/**
	 * person is 1 for person rates and 0 for machine rates. ind_machine gets 1 - person, so
	 * exactly one flag is set; for example, person=1 gives ind_person 1 and ind_machine 0.
	 */
	private void addEditDelete(String menu, Class<? extends ManageDialog> type, String otherMenu,
			Class<? extends ManageDialog> otherType, String name, int person) throws Exception {
		String description = name + SUFFIX;
		int year = Year.now().getValue();
		// a rate of last year is stored but never listed
		execute("INSERT INTO HOUR_RATE (year, description, rate, ind_person, ind_machine) VALUES (" + (year - 1)
				+ ", '" + description + " alt', 1, " + person + ", " + (1 - person) + ")");

		ManageDialog manage = open(menu, type);
		JTable table = find(manage, JTable.class).get(0);
		later(() -> button(manage, "Hinzufügen").doClick());
		HourRateDialog add = awaitWindow(HourRateDialog.class);
		onEdt(() -> {
			field(add, "Beschreibung").setText(description);
			// The comma is the decimal separator on input. The table then shows "1.234,5", with a
			// dot grouping the thousands and no trailing zero.
			field(add, "Stundensatz").setText("1234,50");
		});
		save(add);
		int row = row(table, description);
		assertEquals("1.234,5", table.getValueAt(row, 1));
		assertEquals(-1, row(table, description + " alt"));
		// The year and both flags are part of the lookup, so the row must be stored under this
		// year and under the right kind.
		String id = query("SELECT id FROM HOUR_RATE WHERE description = ? AND year = ? AND ind_person = ? AND ind_machine = ?",
				description, year, person, 1 - person);
		assertNotNull(id);

		ManageDialog other = open(otherMenu, otherType);
		// The other kind's dialog is opened and closed again, and must not list the new
		// description.
		assertEquals(-1, row(find(other, JTable.class).get(0), description), "listed among the other kind");
		onEdt(other::dispose);

		onEdt(() -> table.setRowSelectionInterval(row, row));
		later(() -> button(manage, "Bearbeiten").doClick());
		HourRateDialog edit = awaitWindow(HourRateDialog.class);
		assertEquals(description, field(edit, "Beschreibung").getText());
		// read back on save by Utils.toBD, which takes a dot as the decimal point
		assertEquals("1234,5", field(edit, "Stundensatz").getText());
		onEdt(() -> field(edit, "Stundensatz").setText("99"));
		save(edit);
		int edited = row(table, description);
		assertEquals("99", table.getValueAt(edited, 1));
		// A count of 1 for the description shows that the edit changed the row and added none. The
		// rate is stored as a number and read back as "99.0".
		assertEquals("1", query("SELECT count(*) FROM HOUR_RATE WHERE description = ?", description), "updated, not inserted");
		assertEquals("99.0", query("SELECT rate FROM HOUR_RATE WHERE id = ?", id));

		onEdt(() -> {
			table.setRowSelectionInterval(edited, edited);
			button(manage, "Löschen").doClick();
		});
		assertEquals(-1, row(table, description));
		assertNull(query("SELECT id FROM HOUR_RATE WHERE id = ?", id));
	}

	private static <T extends ManageDialog> T open(String menu, Class<T> type) throws Exception {
		JMenuItem item = null;
		// The Verwalten menu (index 1) is scanned for the item whose text equals menu.
		for (int i = 0; i < mainGui.getJMenuBar().getMenu(1).getItemCount(); i++) {
			if (menu.equals(mainGui.getJMenuBar().getMenu(1).getItem(i).getText())) {
				item = mainGui.getJMenuBar().getMenu(1).getItem(i);
			}
		}
		later(item::doClick);
		return awaitWindow(type);
	}

	private static void save(HourRateDialog dialog) throws Exception {
		later(() -> button(dialog, "Hinzufügen").doClick());
		awaitClosed(dialog);
	}

	/** The text field right of the label (both in a GridLayout row). */
	private static JTextField field(Container root, String label) {
		JLabel lbl = find(root, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().orElseThrow();
		Container parent = lbl.getParent();
		// The loop stops one short of the end, so i + 1 stays in range; a label that is last in
		// its parent ends in the AssertionError.
		for (int i = 0; i < parent.getComponentCount() - 1; i++) {
			if (parent.getComponent(i) == lbl) {
				return (JTextField) parent.getComponent(i + 1);
			}
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Descriptions are in column 0 and rates in column 1; -1 means not listed.
	 */
	private static int row(JTable table, String description) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (description.equals(table.getValueAt(r, 0))) {
				return r;
			}
		}
		return -1;
	}

	/**
	 * Runs a statement without parameters on the application's own connection, which a TEMP
	 * trigger needs, since it is seen only on the connection that made it.
	 */
	private static void execute(String sql) throws SQLException {
		try (PreparedStatement statement = SQLiteConnection.get().getConnection().prepareStatement(sql)) {
			statement.execute();
		}
	}
}
