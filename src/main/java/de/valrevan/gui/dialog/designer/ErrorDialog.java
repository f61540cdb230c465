/*
 * Shows a Throwable's message and stack trace in a read-only text area. Callers create the dialog,
 * pass the error to initException, then call showDialog; initException needs the text area that
 * the constructor builds through initGui.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an error's message and stack trace, read-only, with a button that closes the dialog.
 */
public class ErrorDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private JTextArea errorTa;

	public ErrorDialog() {
		super("Fehler");
		initGui();
		initDialog(800, 400);
	}

	public void initException(Throwable throwable) {
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		// A throwable without a message shows the word null on the first line, as string
		// concatenation turns a null into it.
		errorTa.setText(throwable.getMessage() + "\n\n" + stackTrace);
		// Puts the caret at the start so the scroll pane shows the top of the trace, not its end.
		errorTa.setCaretPosition(0);
	}

	@Override
	protected void initGui() {
		setLayout(new BorderLayout());

		errorTa = new JTextArea();
		errorTa.setEditable(false);
		add(new JScrollPane(errorTa), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);

		JButton closeBtn = new JButton("Schließen");
		closeBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(closeBtn);
	}
}
