package de.valrevan;

import de.valrevan.db.DBInitializer;
import de.valrevan.db.SQLiteConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: the database in target/ (surefire's working directory), finding components
 * of a window, and driving modal dialogs without blocking the test thread.
 */
public final class GuiTestSupport {

	private GuiTestSupport() {
	}

	/**
	 * Creates and seeds target/b2b.db as the program's start does, and puts the AVB placeholder where
	 * the offer export looks for its cached copy, so no test goes to the network.
	 */
	public static void initDatabase() throws IOException {
		DBInitializer.isInitialized();
		Path agb = Path.of("agb.pdf");
		if (!Files.exists(agb)) {
			Files.copy(Path.of("..", "stubs", "agb.pdf"), agb, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Container) {
				result.addAll(find((Container) child, type));
			}
		}
		return result;
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text));
	}

	/** Runs on the event thread and waits for it. */
	public static void onEdt(ThrowingRunnable action) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Runs on the event thread without waiting, for actions that open a modal dialog. */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** Waits until a window of that type is showing and returns it. */
	public static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	/** Waits until the window is closed. */
	public static void awaitClosed(Window window) throws InterruptedException {
		for (int i = 0; i < 200 && window.isShowing(); i++) {
			Thread.sleep(50);
		}
		if (window.isShowing()) {
			throw new AssertionError("still open: " + window.getClass().getSimpleName());
		}
		// What the event that opened the modal dialog does after it closes runs first.
		try {
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (InvocationTargetException e) {
			throw new AssertionError(e);
		}
	}

	/** Closes every window still open, e.g. after a failed test. */
	public static void disposeAll() throws Exception {
		disposeAllBut(null);
	}

	/** Closes every window still open but the one to keep. */
	public static void disposeAllBut(Window keep) throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window != keep) {
					window.dispose();
				}
			}
		});
	}

	/** Selects the combo item shown with that text. */
	public static void select(JComboBox<?> combo, String shown) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (shown.equals(String.valueOf(combo.getItemAt(i)))) {
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no item " + shown);
	}

	/** Closes the showing JOptionPane dialog and returns its message, or null if none shows in time. */
	public static String closeMessage(int tries) throws Exception {
		for (int i = 0; i < tries; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					Object message = find(window, JOptionPane.class).get(0).getMessage();
					onEdt(window::dispose);
					return String.valueOf(message);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The first column of the first row, or null when there is none. */
	public static String query(String sql, Object... args) throws SQLException {
		try (PreparedStatement statement = SQLiteConnection.get().getConnection().prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				statement.setObject(i + 1, args[i]);
			}
			ResultSet rs = statement.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
