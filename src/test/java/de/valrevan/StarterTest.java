/*
 * Starts the whole application through Starter.main once for the class and checks what a user
 * meets first. It checks the window title, the three menus and the version entry. It checks the
 * tables and the seed row in the database, and the feedback dialog. It also checks closing a tab
 * through its right-click popup, that an exception thrown on the event thread ends in an
 * ErrorDialog, and that closing the window closes the database connection. Every test works on the
 * one MainGui that start() finds. Methods are ordered by @Order, and only the connection test
 * carries one (Integer.MAX_VALUE), so it runs after the others, which still need an open
 * connection.
 */
package de.valrevan;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.ErrorDialog;
import de.valrevan.gui.dialog.designer.FeedbackDialog;
import de.valrevan.gui.listener.NewTabistener;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StarterTest {

	/**
	 * The one main window opened by Starter.main in start(), shared by all tests of the class.
	 */
	private static MainGui mainGui;

	@BeforeAll
	static void start() throws Exception {
		initDatabase();
		// Starter.main is handed to later and the frame is then awaited by type, so the test
		// thread waits for the window, not for main to return.
		later(() -> Starter.main());
		mainGui = awaitWindow(MainGui.class);
	}

	@AfterAll
	static void close() throws Exception {
		disposeAll();
	}

	@Test
	void startOpensWindowAndSeedsDatabase() throws Exception {
		assertEquals("B2B", mainGui.getTitle());
		assertEquals(Arrays.asList("Datei", "Verwalten", "Hilfe"), Arrays.asList(
				mainGui.getJMenuBar().getMenu(0).getText(), mainGui.getJMenuBar().getMenu(1).getText(),
				mainGui.getJMenuBar().getMenu(2).getText()));
		JMenu help = mainGui.getJMenuBar().getMenu(2);
		// The second Help item must read "Version: " and three dot-separated numbers, and may
		// carry a suffix; "Version: 1.4.2" and "Version: 1.4.2-rc" both match. The text is passed
		// as the failure message.
		assertTrue(help.getItem(1).getText().matches("Version: \\d+\\.\\d+\\.\\d+.*"), help.getItem(1).getText());

		try (Statement statement = SQLiteConnection.get().getConnection().createStatement()) {
			// sqlite_sequence is left out because SQLite creates it by itself for AUTOINCREMENT
			// tables, so only the application's own nine tables are counted.
			ResultSet tables = statement.executeQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name <> 'sqlite_sequence'");
			assertEquals(9, tables.getInt(1));
			ResultSet researcher = statement.executeQuery("SELECT last_name FROM RESEARCHER WHERE id = 1");
			assertEquals("Mustermann", researcher.getString(1));
		}
	}

	@Test
	void feedbackOpensAndCloses() throws Exception {
		JMenuItem feedback = mainGui.getJMenuBar().getMenu(2).getItem(0);
		later(feedback::doClick);
		FeedbackDialog dialog = awaitWindow(FeedbackDialog.class);
		onEdt(() -> button(dialog, "Schließen").doClick());
		awaitClosed(dialog);
	}

	@Test
	void rightClickOnTabClosesIt() throws Exception {
		JTabbedPane tabs = mainGui.getTabbedPane();
		onEdt(() -> {
			// The listener ignores the event here, so null opens a new tab just as the menu action
			// would; selecting it makes the tab to be closed the last one.
			new NewTabistener(mainGui).actionPerformed(null);
			tabs.setSelectedIndex(tabs.getTabCount() - 1);
		});
		int before = tabs.getTabCount();
		onEdt(() -> {
			java.awt.Rectangle bounds = tabs.getBoundsAt(before - 1);
			// A right click (BUTTON3) two pixels inside the last tab's bounds, handed straight to
			// every mouse listener of the pane instead of being posted to the event queue.
			MouseEvent click = new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, 1,
					false, MouseEvent.BUTTON3);
			Arrays.stream(tabs.getMouseListeners()).forEach(l -> l.mouseClicked(click));
		});
		// The popup is searched for in the frame's layered pane, and the test fails with "no
		// popup" if the click put none there.
		JPopupMenu popup = find(mainGui.getLayeredPane(), JPopupMenu.class).stream().findFirst()
				.orElseThrow(() -> new AssertionError("no popup"));
		// The popup's first entry is the one that closes the tab, and the tab count must drop by
		// exactly one.
		onEdt(() -> ((JMenuItem) popup.getComponent(0)).doClick());
		assertEquals(before - 1, tabs.getTabCount());
	}

	@Test
	void uncaughtErrorIsShownInErrorDialog() throws Exception {
		// The exception leaves a task run on the event thread uncaught, so it passes only if the
		// application routes such exceptions to an ErrorDialog.
		later(() -> {
			throw new IllegalStateException("Testfehler im Ereignis");
		});
		ErrorDialog dialog = awaitWindow(ErrorDialog.class);
		String text = find(dialog, JTextArea.class).get(0).getText();
		// The dialog text must begin with the exception message and name the exception class
		// further on, as in a stack trace.
		assertTrue(text.startsWith("Testfehler im Ereignis"), text);
		assertTrue(text.contains("IllegalStateException"), text);
		onEdt(() -> button(dialog, "Schließen").doClick());
		awaitClosed(dialog);
	}

	/**
	 * Runs the frame's own window listeners as a close would, without letting EXIT_ON_CLOSE end the
	 * test JVM; one JVM per test class, so the closed connection affects no other class.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void closingTheWindowClosesTheConnection() throws Exception {
		assertFalse(SQLiteConnection.get().getConnection().isClosed());
		onEdt(() -> {
			WindowEvent closing = new WindowEvent(mainGui, WindowEvent.WINDOW_CLOSING);
			for (WindowListener listener : mainGui.getWindowListeners()) {
				listener.windowClosing(closing);
			}
		});
		assertTrue(SQLiteConnection.get().getConnection().isClosed());
	}
}
