/*
 * Drives the main window's two toolbar export actions from start to finish, then reads the written
 * PDFs back with PDFBox to check their text, page footers and bottom margin. One customer and one
 * MainGui are created once and shared by all tests. Each test adds its own tab through
 * newTabWithOffer, and its offer number carries SUFFIX so that rows and files from different runs
 * stay apart. export clicks a button from a posted event, fills the modal file chooser on the EDT
 * and polls for the file, so the test thread is not held by the dialog. The sample mains of both
 * services are also checked to write a readable test.pdf.
 */
package de.valrevan.gui.listener;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.CustomerService;
import de.valrevan.PdfInvoiceService;
import de.valrevan.PdfOfferService;
import de.valrevan.ResearcherService;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The offer and invoice export through the toolbar and the two sample mains. */
class PdfExportTest {

	/**
	 * Eight hex characters of a random UUID, appended to numbers, names and file names so that
	 * repeated runs against the same database stay distinguishable.
	 */
	private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * Tooltip texts that toolbarButton matches to find the two export buttons.
	 */
	private static final String OFFER = "Speichere Angebot PDF";
	private static final String INVOICE = "Speichere Rechnung PDF";
	/**
	 * Loaded back after saving so that the DTO carries the id the database assigned.
	 */
	private static CustomerDto customer;
	private static MainGui gui;

	@BeforeAll
	static void setUp() throws Exception {
		// The database is prepared first because the customer save below depends on it.
		initDatabase();
		CustomerDto newCustomer = new CustomerDto(null, "K-" + SUFFIX, "Firma " + SUFFIX, null, null, null, null,
				null, "Eva", "Prüf", "W", "eva@kunde.example", "1", CustomerDto.JUR_PERSON);
		newCustomer.setAddresses(new AddressDto(null, "1040", "Wien", "Prüfweg", "7", null, null, null, "AT"));
		new CustomerService().saveOrUpdateCustomer(newCustomer);
		customer = new CustomerService().loadExistingCustomer(newCustomer.getId());
		// Swing components are built on the event dispatch thread. gui is shared by all tests and
		// disposed only once, in tearDown.
		onEdt(() -> gui = new MainGui());
	}

	@AfterAll
	static void tearDown() throws Exception {
		disposeAll();
	}

	@Test
	void offerExportWritesOfferCommissionAndMeasurementPages() throws Exception {
		String appNr = "PDF-" + SUFFIX;
		newTabWithOffer(appNr);
		File file = export(OFFER, "offer-" + SUFFIX + ".pdf");
		try (PDDocument pdf = Loader.loadPDF(file)) {
			String text = new PDFTextStripper().getText(pdf);
			// The pattern gives the day, the full German month name and the year, with no space
			// after the dot, for example 05.März 2025. The offer's place-and-date line must print
			// today's date in this form.
			String today = DateTimeFormatter.ofPattern("dd.MMMM yyyy", Locale.GERMANY).format(LocalDate.now());
			// Prices include the 80 % markup set in newTabWithOffer, in German number format:
			// 549.12 × 1.8 = 988.416 → 988,42; 250.06 × 1.8 = 450.108 → 450,11; and the total
			// 799.18 × 1.8 = 1438.524 → 1.438,53.
			for (String expected : new String[] { "Angebot Nr.: " + appNr, "Wien, " + today, "Firma " + SUFFIX,
					"Prüfweg 7", "AT-1040 Wien", "Salzsprühtest", "988,42", "Härteprüfung", "450,11", "Gesamtbetrag",
					"1.438,53", "Auftragserteilung zu Angebot Nr. " + appNr,
					"MESSUNGEN UND BEFUNDUNGEN GEMÄSS §27 Abs. 1 Z 3 UG" }) {
				assertTrue(text.contains(expected), expected);
			}
			// The first position's detail line "\t• Bericht" must appear once on the offer page
			// and once on the measurement page, so exactly two matches are expected.
			assertEquals(2, StringUtils.countMatches(text, "• Bericht"), "indented line, offer and measurement page");
			int pages = pdf.getNumberOfPages();
			// Each page is stripped on its own, so a footer found must belong to that page; for
			// example, page 2 of 3 must contain Seite 2 von 3.
			for (int i = 1; i <= pages; i++) {
				PDFTextStripper page = new PDFTextStripper();
				page.setStartPage(i);
				page.setEndPage(i);
				assertTrue(page.getText(pdf).contains("Seite " + i + " von " + pages), "footer of page " + i);
			}
		}
	}

	@Test
	void invoiceExportWritesCustomerPositionsAndFinalPrice() throws Exception {
		// Uses the same data as the offer test, so the invoice shows the same marked-up prices,
		// here followed by the euro sign.
		newTabWithOffer("INV-" + SUFFIX);
		File file = export(INVOICE, "invoice-" + SUFFIX + ".pdf");
		try (PDDocument pdf = Loader.loadPDF(file)) {
			String text = new PDFTextStripper().getText(pdf);
			for (String expected : new String[] { "Firma " + SUFFIX, "Prüfweg 7", "Salzsprühtest", "988,42 €",
					"Härteprüfung", "450,11 €", "Rechnungsbetrag", "1.438,53 €" }) {
				assertTrue(text.contains(expected), expected);
			}
		}
		// the 20 % tax of an amount is exact
		assertEquals(new BigDecimal("20.0"), Utils.calcUst(new BigDecimal("100")));
	}

	@Test
	void exportingTwiceGivesTheSameDocument() throws Exception {
		newTabWithOffer("TWICE-" + SUFFIX);
		// Both actions run under assertAll, so a mismatch in the offer does not hide one in the
		// invoice. The first-/second- files of the offer round are deleted and rewritten by the
		// invoice round.
		assertAll(Stream.of(OFFER, INVOICE).map(action -> () -> {
			String first = layoutText(export(action, "first-" + SUFFIX + ".pdf"));
			String second = layoutText(export(action, "second-" + SUFFIX + ".pdf"));
			assertEquals(first, second, action);
		}));
	}

	/**
	 * A third position of 16 lines used to push the total line, one of 17 lines its own last line, and
	 * three positions the invoice's bank lines below the limit of 50, as did 22 the last invoice row; a
	 * second invoice of the same service used to start at the first one's last line.
	 */
	@Test
	void contentStaysAboveTheBottomLimit() throws Exception {
		// A one-element holder lets the loop reassign the panel while the onEdt lambda below still
		// reads it as an effectively final variable. After the loop it holds the 17-line tab.
		ApplicationPanel[] panel = new ApplicationPanel[1];
		// Two runs, with a third position of 16 and then 17 detail lines. In each offer, the
		// bottom strip may contain only footer text.
		for (int lines = 16; lines <= 17; lines++) {
			// trim drops the final newline, so the detail has exactly the given number of lines.
			panel[0] = newTabWithOffer("LONG-" + lines + SUFFIX, "• Zeile\n".repeat(lines).trim());
			assertEquals("", textBelowLimit(export(OFFER, "long-" + lines + SUFFIX + ".pdf")), lines + " lines");
		}
		// One service instance writes two invoices in a row from the 17-line tab. The second must
		// lay out exactly like the first, so anything carried over between calls would show up as
		// a difference.
		PdfInvoiceService service = new PdfInvoiceService();
		File first = new File("long-1" + SUFFIX + ".pdf"), second = new File("long-2" + SUFFIX + ".pdf");
		// mapApplicationDto reads the panel, so both calls run on the EDT.
		onEdt(() -> {
			service.createPdf(first, panel[0].mapApplicationDto());
			service.createPdf(second, panel[0].mapApplicationDto());
		});
		assertEquals("", textBelowLimit(first), "invoice");
		assertEquals(layoutText(first), layoutText(second), "second invoice of one service");
		// Twenty extra positions plus the two base positions give the 22 invoice rows named in the
		// message below.
		newTabWithOffer("MANY" + SUFFIX, Collections.nCopies(20, "• Zeile").toArray(String[]::new));
		assertEquals("", textBelowLimit(export(INVOICE, "many" + SUFFIX + ".pdf")), "22 invoice rows");
	}

	@Test
	void emptyDateFieldOrNoTabWritesNothing() throws Exception {
		ApplicationPanel panel = newTabWithOffer("EMPTY-" + SUFFIX);
		// Blanks the panel's first formatted text field. The export must then show a message
		// dialog instead of the file chooser.
		onEdt(() -> find(panel, JFormattedTextField.class).get(0).setText(""));
		for (String action : new String[] { OFFER, INVOICE }) {
			// Clicked through later, because the modal message dialog would block an onEdt call
			// until it closed.
			later(() -> toolbarButton(action).doClick());
			JDialog message = awaitDialogWith(JOptionPane.class);
			assertNull(showingDialogWith(JFileChooser.class), action);
			onEdt(message::dispose);
		}

		// Removes every tab, so that both actions run with no panel selected.
		onEdt(() -> gui.getTabbedPane().removeAll());
		for (String action : new String[] { OFFER, INVOICE }) {
			// A one-element holder lets the lambda store an exception thrown on the EDT, which
			// would not otherwise reach the test thread.
			RuntimeException[] failure = new RuntimeException[1];
			later(() -> {
				try {
					toolbarButton(action).doClick();
				} catch (RuntimeException e) {
					failure[0] = e;
				}
			});
			// An empty task queued after the click. Once it has run, the click posted before it
			// has finished.
			onEdt(() -> {
			});
			assertNull(failure[0], action);
			assertNull(showingDialogWith(JFileChooser.class), action);
			assertNull(showingDialogWith(JOptionPane.class), action);
		}
	}

	@Test
	void sampleMainsWriteReadableTestPdf() throws Exception {
		// The test expects each sample main to write test.pdf in the working directory. Deleting
		// the file first makes each load prove that the main just wrote it.
		File file = new File("test.pdf");
		file.delete();
		PdfOfferService.main(new String[0]);
		try (PDDocument pdf = Loader.loadPDF(file)) {
			// The order-confirmation page carries the sample's fixed offer number.
			assertTrue(new PDFTextStripper().getText(pdf).contains("Auftragserteilung zu Angebot Nr. A-0088/24WnKu"));
		}
		file.delete();
		PdfInvoiceService.main(new String[0]);
		try (PDDocument pdf = Loader.loadPDF(file)) {
			assertTrue(new PDFTextStripper().getText(pdf).contains("Rechnungsbetrag"));
		}
	}

	/**
	 * Builds the same two-position offer for every test, on a new tab that is selected and loaded.
	 * Each moreDetails entry becomes another position numbered 3, priced at 100 before markup.
	 */
	private static ApplicationPanel newTabWithOffer(String appNr, String... moreDetails) throws Exception {
		ApplicationDto dto = new ApplicationDto();
		dto.setAppNr(appNr);
		dto.setRefDate(LocalDate.of(2025, 3, 1));
		dto.setPeriodFrom(LocalDate.of(2025, 4, 2));
		dto.setPeriodTo(LocalDate.of(2025, 5, 3));
		dto.setOrderDate(LocalDate.of(2025, 3, 4));
		dto.setPeriod("4 Wochen");
		dto.setConditions("14 Tage netto");
		dto.setValidity("1 Monat");
		dto.setSampleAddress("Labor Nord");
		dto.setProjectNr("P-" + SUFFIX);
		dto.setOrderNr("O-" + SUFFIX);
		dto.setInvoiceNr("R-" + SUFFIX);
		dto.setSpecialConditions("keine\t"); // the Tab key in the text area
		// An 80 % markup, so printed prices are the base prices × 1.8.
		dto.setRevenuePercent(new BigDecimal("80"));
		// The researcher with id 1, which is expected to exist in the initial data.
		dto.setResearcherContact(new ResearcherService().loadExistingResarcher(1));
		dto.setCustomer(customer);
		// The tab before the second bullet makes the indented line counted in the offer test.
		dto.getPositions().add(new PositionDto(null, 1, "Salzsprühtest", "• Sprühtest\n\t• Bericht",
				new BigDecimal("549.12"), null, null));
		dto.getPositions().add(new PositionDto(null, 2, "Härteprüfung", "• Härte", new BigDecimal("250.06"), null, null));
		for (String detail : moreDetails) {
			dto.getPositions().add(new PositionDto(null, 3, "Lang", detail, new BigDecimal("100"), null, null));
		}
		// A one-element holder carries the panel created inside the EDT lambda back to the caller.
		ApplicationPanel[] panel = new ApplicationPanel[1];
		onEdt(() -> {
			panel[0] = new ApplicationPanel(gui);
			gui.getTabbedPane().addTab("", panel[0]);
			// The new tab is selected so that exports act on it, not on a tab left over from an
			// earlier test.
			gui.getTabbedPane().setSelectedComponent(panel[0]);
			panel[0].loadExistingData(dto);
		});
		return panel[0];
	}

	/** Clicks the toolbar button and approves the save dialog with a file in target/. */
	private static File export(String action, String name) throws Exception {
		// An absolute path, so the chooser's selection and the existence check refer to the same
		// file whatever directory the chooser shows.
		File file = new File(name).getAbsoluteFile();
		// Deleted first, so that the exists check below proves this export wrote the file.
		file.delete();
		// Posted through later, because the file chooser is modal and would block an onEdt call.
		later(() -> toolbarButton(action).doClick());
		JDialog dialog = awaitDialogWith(JFileChooser.class);
		onEdt(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		awaitClosed(dialog);
		// An empty EDT task that lets the handling of the approval run before polling starts.
		onEdt(() -> {
		});
		// Polls up to 200 × 50 ms, about 10 s, for the file to appear.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(50);
		}
		// Another flush, so that work queued by the save has run before the file is asserted and
		// read.
		onEdt(() -> {
		});
		assertTrue(file.exists(), name);
		return file;
	}

	/**
	 * Returns the position-sorted text prefixed with the page count. Two documents compare equal
	 * only if both their page count and their text order agree.
	 */
	private static String layoutText(File file) throws Exception {
		try (PDDocument pdf = Loader.loadPDF(file)) {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setSortByPosition(true);
			return pdf.getNumberOfPages() + "\n" + stripper.getText(pdf);
		}
	}

	/** Text whose baseline lies below y 50 on any page, other than the offer's page footer. */
	private static String textBelowLimit(File file) throws Exception {
		StringBuilder text = new StringBuilder();
		try (PDDocument pdf = Loader.loadPDF(file)) {
			PDFTextStripperByArea stripper = new PDFTextStripperByArea();
			for (PDPage page : pdf.getPages()) {
				// PDFTextStripperByArea measures regions from the top-left corner, so a region
				// starting at height − 50 with a height of 50 is the bottom 50 points. For
				// example, on a page 842 high it covers 792 to 842.
				float height = page.getMediaBox().getHeight();
				// Re-adding the same region name on each page replaces the earlier region, which
				// matters because pages may differ in size.
				stripper.addRegion("bottom", new Rectangle2D.Float(0, height - 50, page.getMediaBox().getWidth(), 50));
				stripper.extractRegions(page);
				text.append(stripper.getTextForRegion("bottom"));
			}
		}
		// Removes the footer text allowed in that strip (the institution line, the UID line and
		// the page counter), so that only content which spilled into the margin remains.
		return text.toString().replaceAll("Hochschule Musterstadt,.*labor|UID-Nr: ATU00000000|Seite \\d+ von \\d+", "")
				.trim();
	}

	/**
	 * Returns the first button whose tooltip equals the action text. If none matches, an
	 * AssertionError names the missing button.
	 */
	private static AbstractButton toolbarButton(String tooltip) {
		return find(gui.getContentPane(), AbstractButton.class).stream().filter(b -> tooltip.equals(b.getToolTipText()))
				.findFirst().orElseThrow(() -> new AssertionError("no button " + tooltip));
	}

	/**
	 * Returns the first showing JDialog whose content pane holds a component of the given type, or
	 * null. Tests use the null result to assert that no such dialog is showing.
	 */
	private static JDialog showingDialogWith(Class<? extends java.awt.Component> type) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()
					&& !find(((JDialog) window).getContentPane(), type).isEmpty()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static JDialog awaitDialogWith(Class<? extends java.awt.Component> type) throws InterruptedException {
		// Polls up to 200 × 50 ms, about 10 s, before failing with the type's name.
		for (int i = 0; i < 200; i++) {
			JDialog dialog = showingDialogWith(type);
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}
}
