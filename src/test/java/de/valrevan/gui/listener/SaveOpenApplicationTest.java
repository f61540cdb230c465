/*
 * Tests saving and reopening offers through the File menu. An offer DTO is loaded into a new tab
 * and saved with Speichern. The main window is then disposed and rebuilt, which drops in-memory
 * state, and the offer is reopened through LoadApplicationDialog. Checks run both on the reopened
 * panel's fields, sum labels and position model and directly on the database through count. One
 * customer, the researcher with id 1 and a machine hour rate of 10.00 named with SUFFIX are set up
 * once. position prices rates by hand, so the reopened sums can be compared with fixed numbers.
 * gui is replaced by every restart.
 */
package de.valrevan.gui.listener;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.CustomerService;
import de.valrevan.HourRateService;
import de.valrevan.ResearcherService;
import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.HourRateDto;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;
import de.valrevan.dto.ResearcherDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.LoadApplicationDialog;
import de.valrevan.gui.dialog.designer.PositionDialog;
import de.valrevan.gui.model.renderer.TextPaneCellRenderer;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.Component;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Datei → Speichern and Datei → Öffnen, through the menu, the panel and LoadApplicationDialog. */
class SaveOpenApplicationTest {

	/**
	 * Eight random hex characters, so that offer numbers, the customer and the rate description of
	 * one run do not clash with earlier rows in the same database.
	 */
	private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);
	private static CustomerDto customer;
	private static ResearcherDto researcher;
	/**
	 * The stored machine rate with its database id, which every position's machine rate refers to.
	 */
	private static HourRateDto machineRate;
	private static MainGui gui;

	@BeforeAll
	static void setUp() throws Exception {
		initDatabase();
		CustomerDto newCustomer = new CustomerDto(null, "K-" + SUFFIX, "Kunde " + SUFFIX, null, null, null, null,
				null, "Eva", "Prüf", "W", "eva@kunde.example", "1", CustomerDto.JUR_PERSON);
		newCustomer.setAddresses(new AddressDto(null, "1040", "Wien", "Prüfweg", "7", null, null, null, "AT"));
		new CustomerService().saveOrUpdateCustomer(newCustomer);
		customer = new CustomerService().loadExistingCustomer(newCustomer.getId());
		researcher = new ResearcherService().loadExistingResarcher(1);
		HourRateService hourRates = new HourRateService();
		// A rate of 10.00 for the current year, so the machine part of a position is its hours ×
		// 10.
		hourRates.saveOrUpdate(new HourRateDto(null, LocalDate.now().getYear(), "Ofen " + SUFFIX,
				new BigDecimal("10.00"), false, true));
		// The rate is looked up again by its SUFFIX description to get the stored row with its id.
		// If it is missing, orElseThrow fails the setup.
		machineRate = hourRates.findAll(false).stream().filter(r -> r.getDescription().equals("Ofen " + SUFFIX))
				.findFirst().orElseThrow();
		onEdt(() -> gui = new MainGui());
	}

	@AfterAll
	static void tearDown() throws Exception {
		disposeAll();
	}

	@Test
	void savedOfferOpensAfterRestartInNewTabWithSameData() throws Exception {
		String appNr = "S-" + SUFFIX;
		ApplicationPanel panel = newTab();
		onEdt(() -> panel.loadExistingData(offer(appNr)));
		// The count confirms that exactly one row was stored under this offer number.
		onEdt(() -> menuItem("Speichern").doClick());
		assertEquals(1, count("SELECT count(*) FROM APPLICATION WHERE app_nr = ?", appNr));

		restart();
		ApplicationPanel other = newTab();
		// The next number is "A-", then the count of stored applications padded to four digits,
		// "/", the two-digit year and "WnKu". For example, 12 rows in 2025 give A-0012/25WnKu.
		String expectedNr = String.format("A-%04d/%sWnKu", count("SELECT count(*) FROM APPLICATION", ""),
				DateTimeFormatter.ofPattern("yy").format(LocalDate.now()));
		assertTrue(find(other, JTextField.class).stream().anyMatch(t -> expectedNr.equals(t.getText())), expectedNr);
		// Renaming the first tab lets the asserts below show that opening adds a new tab rather
		// than retitling an existing one.
		onEdt(() -> gui.getTabbedPane().setTitleAt(0, "alt"));

		ApplicationPanel opened = open(appNr);
		// The tab from newTab plus the opened offer make two tabs. The opened tab is selected and
		// titled with the customer's name.
		assertEquals(2, gui.getTabbedPane().getTabCount());
		assertSame(opened, gui.getTabbedPane().getSelectedComponent());
		assertEquals("Kunde " + SUFFIX, gui.getTabbedPane().getTitleAt(1));
		assertEquals("alt", gui.getTabbedPane().getTitleAt(0));
		List<String> texts = find(opened, JTextField.class).stream().map(JTextField::getText).toList();
		// Dates appear as dd.MM.yyyy, and the markup appears without decimals.
		assertTrue(texts.containsAll(List.of(appNr, "01.03.2025", "02.04.2025", "03.05.2025", "04.03.2025",
				"4 Wochen", "P-" + SUFFIX, "R-" + SUFFIX, "80")), texts.toString());
		// Position 1: 2 h × 234.56 + 3 h × 10.00 + 50.00 = 549.12. Position 2: 234.56 + 10.00 +
		// 5.50 = 250.06. Their sum is 799.18, and × 1.8 gives 1438.524, shown as 1.438,53.
		assertEquals("799,18", labelAfter(opened, "Summe ohne Gewinnaufschlag"));
		assertEquals("1.438,53", labelAfter(opened, "Summe mit Gewinnaufschlag"));
		List<PositionDto> positions = opened.getPositionDataTableModel().getData();
		assertEquals(List.of("Salzsprühtest", "Härteprüfung"), positions.stream().map(PositionDto::getPositionHeader).toList());
		// The opened table shows the position text on two lines, as a new tab does.
		assertInstanceOf(TextPaneCellRenderer.class, opened.getPositionTable().getColumnModel().getColumn(1).getCellRenderer());
		PositionDto first = positions.get(0);
		// The first position's person hours, researcher id, machine hours, rate id, cost
		// description and cost sum must survive the round trip. The sum is formatted with two
		// German decimals, so a different BigDecimal scale does not matter.
		assertEquals(List.of(2, 1, 3, machineRate.getId(), "Versand", "50,00"), List.of(
				first.getPersonRates().get(0).getHours(), first.getPersonRates().get(0).getResearcher().getId(),
				first.getMachineRates().get(0).getHours(), first.getMachineRates().get(0).getHourRateDto().getId(),
				first.getAdditionalCosts().get(0).getDescription(), String.format(Locale.GERMANY, "%.2f",
						first.getAdditionalCosts().get(0).getSum())));
	}

	@Test
	void savingAgainUpdatesAndDeletesRemovedPositionAndRate() throws Exception {
		String appNr = "U-" + SUFFIX;
		ApplicationPanel panel = newTab();
		onEdt(() -> panel.loadExistingData(offer(appNr)));
		onEdt(() -> menuItem("Speichern").doClick());
		restart();
		ApplicationPanel opened = open(appNr);
		// Both positions are captured before editing; their ids are checked against the database
		// afterwards.
		PositionDto removed = opened.getPositionDataTableModel().getData().get(0);
		PositionDto kept = opened.getPositionDataTableModel().getData().get(1);
		// Holds the id of the kept position's machine rate, which the dialog edit below deletes.
		Integer removedMachineRate = kept.getMachineRates().get(0).getId();

		onEdt(() -> {
			// After row 0 is deleted, row 0 is selected again, and it is now the kept Härteprüfung
			// position.
			opened.getPositionTable().setRowSelectionInterval(0, 0);
			button(opened, "Löschen").doClick();
			opened.getPositionTable().setRowSelectionInterval(0, 0);
		});
		// Bearbeiten opens a modal PositionDialog, so it is clicked through later.
		later(() -> button(opened, "Bearbeiten").doClick());
		PositionDialog dialog = awaitWindow(PositionDialog.class);
		onEdt(() -> {
			// Row 1 of the rate table is the machine rate; the final asserts expect zero machine
			// rates on the kept position.
			find(dialog.getContentPane(), JTable.class).get(0).setRowSelectionInterval(1, 1);
			button(dialog, "Löschen").doClick();
			button(dialog, "Speichern").doClick();
		});
		awaitClosed(dialog);
		// This second save must update the existing application, not insert a second row.
		onEdt(() -> menuItem("Speichern").doClick());

		assertEquals(1, count("SELECT count(*) FROM APPLICATION WHERE app_nr = ?", appNr));
		// ?1 binds the single parameter in all four subqueries. One id therefore checks the
		// position and its three child tables at once, and the total must be 0.
		assertEquals(0, count("SELECT (SELECT count(*) FROM POSITION WHERE id = ?1)"
				+ " + (SELECT count(*) FROM POSITION_RATE_PERSON WHERE id_position = ?1)"
				+ " + (SELECT count(*) FROM POSITION_RATE_MACHINE WHERE id_position = ?1)"
				+ " + (SELECT count(*) FROM POSITION_ADDITIONAL_COST WHERE id_position = ?1)", removed.getId()));
		assertEquals(0, count("SELECT count(*) FROM POSITION_RATE_MACHINE WHERE id = ?", removedMachineRate));

		restart();
		ApplicationPanel reopened = open(appNr);
		List<PositionDto> positions = reopened.getPositionDataTableModel().getData();
		assertEquals(1, positions.size());
		PositionDto left = positions.get(0);
		assertEquals("Härteprüfung", left.getPositionHeader());
		assertEquals(List.of(1, 0, 1), List.of(left.getPersonRates().size(), left.getMachineRates().size(),
				left.getAdditionalCosts().size()));
		// 250.06 minus the deleted 10.00 machine hour gives 240.06.
		assertEquals("240,06", labelAfter(reopened, "Summe ohne Gewinnaufschlag"));
	}

	@Test
	void saveWithEmptyRequestDateShowsMessageAndStoresNothing() throws Exception {
		String appNr = "V-" + SUFFIX;
		ApplicationPanel panel = newTab();
		onEdt(() -> {
			panel.loadExistingData(offer(appNr));
			// Blanks the field showing the reference date 01.03.2025. If no field shows it,
			// orElseThrow fails the test.
			find(panel, JFormattedTextField.class).stream().filter(t -> "01.03.2025".equals(t.getText()))
					.findFirst().orElseThrow().setText("");
		});
		// Posted through later, because the message dialog is modal.
		later(() -> menuItem("Speichern").doClick());
		JDialog message = awaitOptionPane();
		JOptionPane pane = find(message.getContentPane(), JOptionPane.class).get(0);
		assertEquals("Bitte füllen Sie alle Pflichtfelder aus!", pane.getMessage());
		onEdt(message::dispose);
		// An empty EDT task, so that the save handler has finished before the database is queried.
		onEdt(() -> {
		});
		assertEquals(0, count("SELECT count(*) FROM APPLICATION WHERE app_nr = ?", appNr));
	}

	/**
	 * Builds the shared offer. Its two positions cost 549.12 and 250.06 before the 80 % markup.
	 */
	private static ApplicationDto offer(String appNr) {
		ApplicationDto dto = new ApplicationDto();
		dto.setAppNr(appNr);
		dto.setRefDate(LocalDate.of(2025, 3, 1));
		dto.setPeriodFrom(LocalDate.of(2025, 4, 2));
		dto.setPeriodTo(LocalDate.of(2025, 5, 3));
		dto.setOrderDate(LocalDate.of(2025, 3, 4));
		dto.setPeriod("4 Wochen");
		dto.setProjectNr("P-" + SUFFIX);
		dto.setInvoiceNr("R-" + SUFFIX);
		dto.setRevenuePercent(new BigDecimal("80"));
		dto.setResearcherContact(researcher);
		dto.setCustomer(customer);
		dto.getPositions().add(position(1, "Salzsprühtest", 2, 3, "Versand", "50.00"));
		dto.getPositions().add(position(2, "Härteprüfung", 1, 1, "Proben", "5.50"));
		return dto;
	}

	/** Priced as the rate dialogs do: 234.56 per hour of researcher 1 (seed), 10.00 per machine hour. */
	private static PositionDto position(int nr, String header, int personHours, int machineHours, String cost,
			String costSum) {
		PositionDto position = new PositionDto();
		position.setPositionNr(nr);
		position.setPositionHeader(header);
		position.setPositionDetail("• Prüfung " + nr);
		PositionRatePersonDto person = new PositionRatePersonDto();
		person.setResearcher(researcher);
		person.setIdresearcher(researcher.getId());
		person.setHours(personHours);
		// The person sum is 234.56 × hours; for example, 2 h → 469.12.
		person.setSum(new BigDecimal("234.56").multiply(BigDecimal.valueOf(personHours)));
		PositionRateMachineDto machine = new PositionRateMachineDto();
		machine.setHourRateDto(machineRate);
		machine.setIdHourRate(machineRate.getId());
		machine.setHours(machineHours);
		machine.setSum(machineRate.getRate().multiply(BigDecimal.valueOf(machineHours)));
		PositionAdditionalCostDto other = new PositionAdditionalCostDto(null, 0, new BigDecimal(costSum), cost);
		position.getPersonRates().add(person);
		position.getMachineRates().add(machine);
		position.getAdditionalCosts().add(other);
		// The position price is the sum of its three parts, before any markup.
		position.setPrice(person.getSum().add(machine.getSum()).add(other.getSum()));
		return position;
	}

	/**
	 * Only the first menu is searched. Components that are not JMenuItem, such as separators, are
	 * skipped.
	 */
	private static JMenuItem menuItem(String text) {
		for (Component item : gui.getJMenuBar().getMenu(0).getMenuComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Datei → Neu, then the new tab is selected as a user would click it. */
	private static ApplicationPanel newTab() throws Exception {
		// A one-element holder carries the panel out of the EDT lambda.
		ApplicationPanel[] panel = new ApplicationPanel[1];
		onEdt(() -> {
			menuItem("Neu").doClick();
			gui.getTabbedPane().setSelectedIndex(gui.getTabbedPane().getTabCount() - 1);
			panel[0] = (ApplicationPanel) gui.getTabbedPane().getSelectedComponent();
		});
		return panel[0];
	}

	/** A fresh start: the old window is gone, a new MainGui reads from the database. */
	private static void restart() throws Exception {
		disposeAll();
		// gui is reassigned because menuItem, newTab and open all read it.
		onEdt(() -> gui = new MainGui());
	}

	/** Datei → Öffnen, picks the offer's row in LoadApplicationDialog and clicks Öffnen. */
	private static ApplicationPanel open(String appNr) throws Exception {
		// Posted through later, because LoadApplicationDialog is modal.
		later(() -> menuItem("Öffnen").doClick());
		LoadApplicationDialog dialog = awaitWindow(LoadApplicationDialog.class);
		onEdt(() -> {
			JTable table = find(dialog.getContentPane(), JTable.class).get(0);
			// -1 marks "not found". If several rows match, the last one is selected.
			int row = -1;
			for (int i = 0; i < table.getRowCount(); i++) {
				if (appNr.equals(table.getValueAt(i, 0))) {
					row = i;
					// The matching row must also show the customer name and the reference date.
					assertEquals("Kunde " + SUFFIX, String.valueOf(table.getValueAt(i, 1)));
					assertEquals("01.03.2025", table.getValueAt(i, 2));
				}
			}
			assertNotEquals(-1, row, "offer not listed: " + appNr);
			table.setRowSelectionInterval(row, row);
			button(dialog, "Öffnen").doClick();
		});
		awaitClosed(dialog);
		// The test relies on opening to select the new tab, so the selected component is the
		// opened panel.
		return (ApplicationPanel) gui.getTabbedPane().getSelectedComponent();
	}

	/**
	 * Returns the text of the label that follows the one with the given text, in find's order,
	 * such as a sum's value after its caption. The loop stops one short of the end so that i + 1
	 * stays in range.
	 */
	private static String labelAfter(ApplicationPanel panel, String text) {
		List<JLabel> labels = find(panel, JLabel.class);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (text.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText();
			}
		}
		throw new AssertionError("no label " + text);
	}

	private static JDialog awaitOptionPane() throws InterruptedException {
		// Polls up to 200 × 50 ms, about 10 s, for a showing dialog that holds a JOptionPane.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& !find(((JDialog) window).getContentPane(), JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message dialog");
	}

	/**
	 * Runs a query that returns one value. The parameter is bound only when the SQL has a
	 * placeholder, so callers pass "" for plain counts.
	 */
	private static int count(String sql, Object parameter) throws Exception {
		try (PreparedStatement statement = SQLiteConnection.get().getConnection().prepareStatement(sql)) {
			if (sql.contains("?")) {
				statement.setObject(1, parameter);
			}
			ResultSet result = statement.executeQuery();
			// Reads the single count from the first column.
			return result.getInt(1);
		}
	}
}
