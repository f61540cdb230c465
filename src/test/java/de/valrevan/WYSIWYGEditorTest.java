/*
 * Starts the editor through its own main and drives its toolbar buttons on a styled text pane. The
 * test sets the text "Prüfbericht", applies and removes bold and italic on selections, and reads
 * the attributes back one character at a time. It then adds a bullet at the caret and saves
 * through the file chooser to editor.txt in the working directory. The saved file must hold only
 * the bullet and the text, in UTF-8, with no styling.
 */
package de.valrevan;

import static de.valrevan.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class WYSIWYGEditorTest {

	@AfterAll
	static void close() throws Exception {
		disposeAll();
	}

	@Test
	void boldItalicBulletAndSaveAsPlainText() throws Exception {
		WYSIWYGEditor.main(new String[0]);
		WYSIWYGEditor editor = awaitWindow(WYSIWYGEditor.class);
		JTextPane textPane = find(editor, JTextPane.class).get(0);

		onEdt(() -> {
			textPane.setText("Prüfbericht");
			// Selection 0..5 covers the characters at indices 0 to 4 ("Prüfb"), so index 4 must be
			// italic and index 6 must stay plain.
			textPane.select(0, 5);
			button(editor, "Bold").doClick();
			button(editor, "Italic").doClick();
		});
		assertTrue(StyleConstants.isBold(textPane.getStyledDocument().getCharacterElement(0).getAttributes()));
		assertTrue(StyleConstants.isItalic(textPane.getStyledDocument().getCharacterElement(4).getAttributes()));
		assertFalse(StyleConstants.isBold(textPane.getStyledDocument().getCharacterElement(6).getAttributes()));
		// A second click on a bold selection takes the bold away again.
		onEdt(() -> button(editor, "Bold").doClick());
		assertFalse(StyleConstants.isBold(textPane.getStyledDocument().getCharacterElement(0).getAttributes()));
		// Bold on a selection that starts italic leaves its plain rest upright.
		onEdt(() -> {
			// Selection 0..11 spans the whole eleven-character word, of which only indices 0..4
			// were italic.
			textPane.select(0, 11);
			button(editor, "Bold").doClick();
		});
		// Index 6 was plain before; it must now be bold while staying upright, so bold is added
		// without copying italic from the selection's start.
		assertTrue(StyleConstants.isBold(textPane.getStyledDocument().getCharacterElement(6).getAttributes()));
		assertFalse(StyleConstants.isItalic(textPane.getStyledDocument().getCharacterElement(6).getAttributes()));

		onEdt(() -> {
			textPane.setCaretPosition(0);
			button(editor, "Bullet").doClick();
		});

		File file = new File("editor.txt");
		// The old file is removed first, so a file left from an earlier run cannot make the final
		// check pass.
		Files.deleteIfExists(file.toPath());
		later(() -> button(editor, "Save").doClick());
		JDialog saveDialog = awaitWindow(JDialog.class);
		JFileChooser chooser = find(saveDialog, JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
		awaitClosed(saveDialog);
		// The bullet is written as U+2022 and a space before the text; bold and italic do not
		// reach the plain-text file.
		assertEquals("\u2022 Prüfbericht", Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}
}
