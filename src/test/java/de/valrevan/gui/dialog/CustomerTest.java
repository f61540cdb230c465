/*
 * Tests customer handling from two places: the Verwalten → Kunden manage dialog and the + button
 * beside the customer combo in an offer tab. A MainGui is built directly on the event thread over
 * the database set up by initDatabase. Every test drives the dialogs with clicks and then checks
 * the stored rows through query. Names carry a random suffix, so rows from other runs in the same
 * database never match. After each test every window but the main one is disposed, so a dialog
 * left open by a failed test does not block the next one.
 */
package de.valrevan.gui.dialog;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.CustomerDialog;
import de.valrevan.gui.listener.NewTabistener;
import de.valrevan.gui.model.CustomerDatatableModel;

import java.awt.Component;
import java.awt.Container;
import java.sql.Statement;
import java.util.Comparator;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Verwalten → Kunden and the + beside the customer combo of an offer tab. */
@Timeout(120)
class CustomerTest {

	/**
	 * Eight characters of a random UUID, added to customer numbers and names to keep them unique
	 * per run.
	 */
	private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);
	private static MainGui mainGui;

	@BeforeAll
	static void start() throws Exception {
		initDatabase();
		// The frame is built inside onEdt, so Swing components are created on the event thread;
		// the field is assigned there for the tests to use.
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
	void addEditDeleteCustomers() throws Exception {
		String company = "Nordlicht GmbH " + SUFFIX;
		String natural = "Karl Huber-" + SUFFIX;
		ManageCustomerDialog manage = openManage();
		JTable table = find(manage, JTable.class).get(0);
		later(() -> button(manage, "Hinzufügen").doClick());
		CustomerDialog legal = awaitWindow(CustomerDialog.class);
		fillLegal(legal, "K-" + SUFFIX, company);
		save(legal);
		// The row is found by the name in column 1; column 0 holds the customer number.
		int row = row(table, company);
		assertEquals("K-" + SUFFIX, table.getValueAt(row, 0));
		// The view row indexes the model's data list directly, which only matches while the table
		// is neither sorted nor filtered.
		Integer id = ((CustomerDatatableModel) table.getModel()).getData().get(row).getId();
		// The contact fields, sex, person type and address are joined with '|' into one string.
		// "Weiblich" must be stored as W and "Deutschland" as the ISO code DE.
		assertEquals("Jana|Wolf|W|Juristische Person|Hafenstraße|DE", query("SELECT c.contact_firstname || '|' || "
				+ "c.contact_lastname || '|' || c.contact_sex || '|' || c.person_type || '|' || a.street || '|' || "
				+ "a.country_iso FROM CUSTOMER c JOIN ADDRESS a ON a.id_customer = c.id WHERE c.id = ?", id));

		later(() -> button(manage, "Hinzufügen").doClick());
		CustomerDialog person = awaitWindow(CustomerDialog.class);
		onEdt(() -> {
			field(person, "Kundennummer", JTextField.class).setText("N-" + SUFFIX);
			// Switching to "Natürliche Person" changes the form's labels. validate lays them out
			// so that field(), which compares positions, finds the new fields in the next block.
			select(field(person, "Personentyp", JComboBox.class), "Natürliche Person");
			person.validate();
		});
		onEdt(() -> {
			field(person, "Vorname", JTextField.class).setText("Karl");
			field(person, "Nachname", JTextField.class).setText("Huber-" + SUFFIX);
			fillAddress(person);
		});
		save(person);
		// A natural person is listed under first and last name together, here "Karl Huber-" plus
		// the suffix.
		assertNotEquals(-1, row(table, natural));

		CustomerDialog edit = edit(manage, table, company);
		assertEquals(company, field(edit, "Firmenname", JTextField.class).getText());
		assertEquals("Weiblich", String.valueOf(field(edit, "Geschlecht", JComboBox.class).getSelectedItem()));
		assertEquals("Deutschland", String.valueOf(field(edit, "Land", JComboBox.class).getSelectedItem()));
		onEdt(() -> field(edit, "Straße", JTextField.class).setText("Elbchaussee"));
		save(edit);
		// "1|1|Elbchaussee" means one customer still has the number and one address row holds the
		// new street, so editing updated rows instead of adding them.
		assertEquals("1|1|Elbchaussee", query("SELECT (SELECT count(*) FROM CUSTOMER WHERE customer_nr = ?) || '|' || "
				+ "count(*) || '|' || max(street) FROM ADDRESS WHERE id_customer = ?", "K-" + SUFFIX, id));
		CustomerDialog reopened = edit(manage, table, company);
		assertEquals("Elbchaussee", field(reopened, "Straße", JTextField.class).getText());
		onEdt(() -> button(reopened, "Abbrechen").doClick());
		awaitClosed(reopened);

		// a stored sex and country that the lists lack are kept on save
		try (Statement statement = SQLiteConnection.get().getConnection().createStatement()) {
			// NULL for the sex and 'CH' for the country are values the dialog's lists lack.
			statement.executeUpdate("UPDATE CUSTOMER SET contact_sex = NULL WHERE id = " + id);
			statement.executeUpdate("UPDATE ADDRESS SET country_iso = 'CH' WHERE id_customer = " + id);
		}
		// The dialog is saved without any change, so the stored values must survive the round trip
		// through the form.
		save(edit(manage, table, company));
		assertEquals("-|CH", query("SELECT ifnull(c.contact_sex, '-') || '|' || a.country_iso FROM CUSTOMER c "
				+ "JOIN ADDRESS a ON a.id_customer = c.id WHERE c.id = ?", id));

		onEdt(() -> {
			int r = row(table, company);
			table.setRowSelectionInterval(r, r);
			button(manage, "Löschen").doClick();
		});
		assertEquals(-1, row(table, company));
		// query gives null when no row is found, so the delete must reach the database and not
		// only the table.
		assertNull(query("SELECT id FROM CUSTOMER WHERE id = ?", id));
	}

	@Test
	void emptyCustomerNrShowsValidationAndSavesNothing() throws Exception {
		String company = "Ohne Nummer " + SUFFIX;
		ManageCustomerDialog manage = openManage();
		later(() -> button(manage, "Hinzufügen").doClick());
		CustomerDialog dialog = awaitWindow(CustomerDialog.class);
		fillLegal(dialog, "", company);
		later(() -> button(dialog, "Speichern").doClick());
		// The save is started with later because the validation message blocks it. closeMessage
		// reads that message and closes it, and the form must stay open.
		assertEquals("Bitte füllen Sie alle Pflichtfelder aus!", closeMessage(200));
		assertTrue(dialog.isShowing());
		assertNull(query("SELECT id FROM CUSTOMER WHERE company_name = ?", company));
	}

	@Test
	void plusInOfferTabAddsCustomerToCombo() throws Exception {
		String company = "Tab Kunde " + SUFFIX;
		onEdt(() -> new NewTabistener(mainGui).actionPerformed(null));
		JTabbedPane tabs = mainGui.getTabbedPane();
		// The tab's customer area is the panel whose titled border reads "Kunde".
		JPanel box = find((Container) tabs.getComponentAt(tabs.getTabCount() - 1), JPanel.class).stream()
				.filter(p -> p.getBorder() instanceof TitledBorder && "Kunde".equals(((TitledBorder) p.getBorder()).getTitle()))
				.findFirst().orElseThrow();
		JComboBox<?> customers = find(box, JComboBox.class).get(0);
		// Only a button directly inside the panel is taken, which skips the arrow button that
		// lives inside the combo box itself.
		JButton plus = find(box, JButton.class).stream().filter(b -> b.getParent() == box).findFirst().orElseThrow();
		later(plus::doClick);
		CustomerDialog dialog = awaitWindow(CustomerDialog.class);
		fillLegal(dialog, "T-" + SUFFIX, company);
		save(dialog);
		boolean listed = false;
		for (int i = 0; i < customers.getItemCount(); i++) {
			// Combo items are matched through String.valueOf, so an item must show the company
			// name as its text.
			listed |= company.equals(String.valueOf(customers.getItemAt(i)));
		}
		assertTrue(listed, "new customer not in the combo");

		// a further + keeps the customer chosen in the tab
		onEdt(() -> customers.setSelectedIndex(customers.getItemCount() - 1));
		Object chosen = customers.getSelectedItem();
		later(plus::doClick);
		CustomerDialog second = awaitWindow(CustomerDialog.class);
		fillLegal(second, "T2-" + SUFFIX, "Tab Kunde 2 " + SUFFIX);
		save(second);
		assertEquals(chosen, customers.getSelectedItem());
	}

	private static ManageCustomerDialog openManage() throws Exception {
		JMenuItem item = find(mainGui.getJMenuBar().getMenu(1).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> "Kunden".equals(i.getText())).findFirst().orElseThrow();
		later(item::doClick);
		return awaitWindow(ManageCustomerDialog.class);
	}

	private static void fillLegal(CustomerDialog dialog, String customerNr, String company) throws Exception {
		onEdt(() -> {
			field(dialog, "Kundennummer", JTextField.class).setText(customerNr);
			field(dialog, "E-Mail", JTextField.class).setText("jana.wolf@nordlicht.example");
			field(dialog, "Telefon", JTextField.class).setText("+49 40 1234");
			field(dialog, "Firmenname", JTextField.class).setText(company);
			field(dialog, "Ansprechperson-Vorname", JTextField.class).setText("Jana");
			field(dialog, "Ansprechperson-Nachname", JTextField.class).setText("Wolf");
			select(field(dialog, "Geschlecht", JComboBox.class), "Weiblich");
			fillAddress(dialog);
		});
	}

	private static void fillAddress(CustomerDialog dialog) {
		field(dialog, "PLZ", JTextField.class).setText("20095");
		field(dialog, "Ort", JTextField.class).setText("Hamburg");
		field(dialog, "Straße", JTextField.class).setText("Hafenstraße");
		field(dialog, "Hausnummer", JTextField.class).setText("1");
		select(field(dialog, "Land", JComboBox.class), "Deutschland");
	}

	private static CustomerDialog edit(ManageCustomerDialog manage, JTable table, String name) throws Exception {
		onEdt(() -> {
			int r = row(table, name);
			table.setRowSelectionInterval(r, r);
		});
		later(() -> button(manage, "Bearbeiten").doClick());
		return awaitWindow(CustomerDialog.class);
	}

	private static void save(CustomerDialog dialog) throws Exception {
		later(() -> button(dialog, "Speichern").doClick());
		awaitClosed(dialog);
	}

	/** The nearest component of that type right of the label, in the same row of its (GroupLayout) panel. */
	private static <T extends JComponent> T field(Container root, String label, Class<T> type) {
		JLabel lbl = find(root, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().orElseThrow();
		int y = lbl.getY() + lbl.getHeight() / 2;
		return find(lbl.getParent(), type).stream()
				.filter(c -> c.getParent() == lbl.getParent() && c.getX() > lbl.getX() && c.getY() <= y && y <= c.getY() + c.getHeight())
				.min(Comparator.comparingInt(Component::getX)).orElseThrow(() -> new AssertionError("no field " + label));
	}

	/**
	 * Returns -1 when no row has the name in column 1, which the tests use to check that a row is
	 * gone.
	 */
	private static int row(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (name.equals(table.getValueAt(r, 1))) {
				return r;
			}
		}
		return -1;
	}
}
