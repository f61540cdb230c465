/*
 * Tests researcher handling from two places: the Verwalten → Forscher manage dialog and the +
 * button beside the researcher combo in an offer tab. Before any test, a person rate of the
 * current year is saved under ROLE, so the role combo has an entry for fill to choose. Each test
 * drives the dialogs with clicks and checks the stored RESEARCHER and ADDRESS rows through query.
 * The helpers find inputs by their label: text and combo take whatever component follows the label
 * in its parent. Windows other than the main one are disposed after each test.
 */
package de.valrevan.gui.dialog;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.HourRateService;
import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.HourRateDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.listener.NewTabistener;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Statement;
import java.time.Year;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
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

/** Verwalten → Forscher and the + beside the researcher combo of an offer tab. */
@Timeout(120)
class ResearcherTest {

	private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * The role is named after the suffix, so the one created in start() is told apart from roles
	 * of other runs.
	 */
	private static final String ROLE = "Prüfer " + SUFFIX;
	private static MainGui mainGui;

	@BeforeAll
	static void start() throws Exception {
		initDatabase();
		// the role (a person rate of this year) is required
		new HourRateService().saveOrUpdate(new HourRateDto(null, Year.now().getValue(), ROLE, new BigDecimal("80"), true, false));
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
	void addEditDeleteResearcher() throws Exception {
		String last = "Berger-" + SUFFIX;
		String renamed = "Berger-Lang-" + SUFFIX;
		ManageResearcherDialog manage = openManage();
		JTable table = find(manage, JTable.class).get(0);
		later(() -> button(manage, "Hinzufügen").doClick());
		ResearcherDialog add = awaitWindow(ResearcherDialog.class);
		fill(add, "Anna", last);
		save(add);
		int row = row(table, last);
		// Column 0 of the researcher table holds the database id, used below to check rows.
		Object id = table.getValueAt(row, 0);
		// The chosen role is stored as the id of its HOUR_RATE row, so the two lookups must give
		// the same id.
		assertEquals(query("SELECT id FROM HOUR_RATE WHERE description = ?", ROLE),
				query("SELECT id_hour_rate FROM RESEARCHER WHERE id = ?", id));
		// The title, email, street and ISO country of the new researcher are joined with '|' into
		// one string; "Deutschland" must be stored as DE.
		assertEquals("Dr.|anna@lab.example|Hauptstraße|DE", query("SELECT r.title_before || '|' || r.contact_email || '|' || "
				+ "a.street || '|' || a.country_iso FROM RESEARCHER r JOIN ADDRESS a ON a.id_researcher = r.id WHERE r.id = ?", id));

		ResearcherDialog edit = edit(manage, table, last);
		assertEquals("Anna", text(edit, "Vorname").getText());
		assertEquals(ROLE, String.valueOf(combo(edit, "Rolle").getSelectedItem()));
		onEdt(() -> {
			text(edit, "Nachname").setText(renamed);
			text(edit, "Straße").setText("Nebenstraße");
		});
		save(edit);
		assertEquals(-1, row(table, last));
		// After the rename the old last name is gone and the new one keeps the same id, so the row
		// was updated in place.
		assertEquals(id, table.getValueAt(row(table, renamed), 0));
		// Still one address row, now with the new street.
		assertEquals("1|Nebenstraße", query("SELECT count(*) || '|' || max(street) FROM ADDRESS WHERE id_researcher = ?", id));

		ResearcherDialog reopened = edit(manage, table, renamed);
		assertEquals(renamed, text(reopened, "Nachname").getText());
		assertEquals("Nebenstraße", text(reopened, "Straße").getText());
		onEdt(() -> button(reopened, "Abbrechen").doClick());
		awaitClosed(reopened);

		// a stored country that the list lacks is kept on save
		try (Statement statement = SQLiteConnection.get().getConnection().createStatement()) {
			// 'CH' is a country the dialog's list lacks; the unchanged save below must keep it.
			statement.executeUpdate("UPDATE ADDRESS SET country_iso = 'CH' WHERE id_researcher = " + id);
		}
		save(edit(manage, table, renamed));
		assertEquals("CH", query("SELECT country_iso FROM ADDRESS WHERE id_researcher = ?", id));

		onEdt(() -> {
			int r = row(table, renamed);
			table.setRowSelectionInterval(r, r);
			button(manage, "Löschen").doClick();
		});
		assertEquals(-1, row(table, renamed));
		// A null from query means the RESEARCHER row is gone from the database, not only from the
		// table.
		assertNull(query("SELECT id FROM RESEARCHER WHERE id = ?", id));
	}

	@Test
	void emptyFirstNameShowsValidationAndSavesNothing() throws Exception {
		String last = "Leer-" + SUFFIX;
		ManageResearcherDialog manage = openManage();
		later(() -> button(manage, "Hinzufügen").doClick());
		ResearcherDialog dialog = awaitWindow(ResearcherDialog.class);
		fill(dialog, "", last);
		later(() -> button(dialog, "Speichern").doClick());
		// The message blocks the save, so the save runs through later; closeMessage reads and
		// closes it, and nothing may be stored.
		assertEquals("Bitte füllen Sie alle Pflichtfelder aus!", closeMessage(200));
		assertTrue(dialog.isShowing());
		assertNull(query("SELECT id FROM RESEARCHER WHERE last_name = ?", last));
	}

	@Test
	void plusInOfferTabAddsResearcherToCombo() throws Exception {
		String last = "Tab-" + SUFFIX;
		onEdt(() -> new NewTabistener(mainGui).actionPerformed(null));
		JTabbedPane tabs = mainGui.getTabbedPane();
		JPanel box = find((Container) tabs.getComponentAt(tabs.getTabCount() - 1), JPanel.class).stream()
				.filter(p -> p.getBorder() instanceof TitledBorder && "Forscher".equals(((TitledBorder) p.getBorder()).getTitle()))
				.findFirst().orElseThrow();
		JComboBox<?> researchers = find(box, JComboBox.class).get(0);
		// Only a button directly inside the "Forscher" panel is taken, which skips the combo's own
		// arrow button.
		JButton plus = find(box, JButton.class).stream().filter(b -> b.getParent() == box).findFirst().orElseThrow();
		later(plus::doClick);
		ResearcherDialog dialog = awaitWindow(ResearcherDialog.class);
		fill(dialog, "Tim", last);
		save(dialog);
		boolean listed = false;
		for (int i = 0; i < researchers.getItemCount(); i++) {
			// The item text holds more than the last name, so containment is checked rather than
			// equality.
			listed |= String.valueOf(researchers.getItemAt(i)).contains(last);
		}
		assertTrue(listed, "new researcher not in the combo");

		// a further + keeps the researcher chosen in the tab
		onEdt(() -> researchers.setSelectedIndex(researchers.getItemCount() - 1));
		Object chosen = researchers.getSelectedItem();
		later(plus::doClick);
		ResearcherDialog second = awaitWindow(ResearcherDialog.class);
		fill(second, "Ute", "Tab-2-" + SUFFIX);
		save(second);
		assertEquals(chosen, researchers.getSelectedItem());
	}

	private static ManageResearcherDialog openManage() throws Exception {
		JMenuItem item = find(mainGui.getJMenuBar().getMenu(1).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> "Forscher".equals(i.getText())).findFirst().orElseThrow();
		later(item::doClick);
		return awaitWindow(ManageResearcherDialog.class);
	}

	private static void fill(ResearcherDialog dialog, String first, String last) throws Exception {
		onEdt(() -> {
			combo(dialog, "Titel vorne").setSelectedItem("Dr.");
			text(dialog, "Vorname").setText(first);
			text(dialog, "Nachname").setText(last);
			text(dialog, "E-Mail").setText("anna@lab.example");
			text(dialog, "Telefon").setText("+49 30 1234");
			select(combo(dialog, "Rolle"), ROLE);
			text(dialog, "PLZ").setText("10115");
			text(dialog, "Ort").setText("Berlin");
			text(dialog, "Straße").setText("Hauptstraße");
			text(dialog, "Hausnummer").setText("5");
			select(combo(dialog, "Land"), "Deutschland");
		});
	}

	private static ResearcherDialog edit(ManageResearcherDialog manage, JTable table, String last) throws Exception {
		onEdt(() -> {
			int r = row(table, last);
			table.setRowSelectionInterval(r, r);
		});
		later(() -> button(manage, "Bearbeiten").doClick());
		return awaitWindow(ResearcherDialog.class);
	}

	private static void save(ResearcherDialog dialog) throws Exception {
		later(() -> button(dialog, "Speichern").doClick());
		awaitClosed(dialog);
	}

	/** The component after the label in its GridLayout or FlowLayout. */
	private static Component next(Container root, String label) {
		JLabel lbl = find(root, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().orElseThrow();
		Container parent = lbl.getParent();
		for (int i = 0; i < parent.getComponentCount() - 1; i++) {
			if (parent.getComponent(i) == lbl) {
				return parent.getComponent(i + 1);
			}
		}
		throw new AssertionError("nothing after " + label);
	}

	private static JTextField text(Container root, String label) {
		// Casts without a check, so a label followed by anything else fails with a
		// ClassCastException.
		return (JTextField) next(root, label);
	}

	private static JComboBox<?> combo(Container root, String label) {
		return (JComboBox<?>) next(root, label);
	}

	/**
	 * Last names are in column 2; -1 means the researcher is not listed.
	 */
	private static int row(JTable table, String last) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (last.equals(table.getValueAt(r, 2))) {
				return r;
			}
		}
		return -1;
	}
}
