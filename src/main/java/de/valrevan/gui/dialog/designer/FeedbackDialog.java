/*
 * Shows a fixed text saying where feedback, questions and error reports should be sent, with one
 * button that closes the dialog.
 */
package de.valrevan.gui.dialog.designer;

import de.valrevan.gui.dialog.AbstractDialog;
import de.valrevan.gui.listener.CancelDialogListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Hilfe → Feedback: tells where feedback goes.
 */
public class FeedbackDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	public FeedbackDialog() {
		super("Feedback");
		initGui();
		initDialog(450, 150);
	}

	@Override
	protected void initGui() {
		setLayout(new BorderLayout());

		// The html wrapper lets the label wrap the sentence over several lines instead of cutting
		// it at the dialog's width.
		JLabel textLbl = new JLabel("<html>Ihr Feedback, Fragen und Fehlermeldungen senden Sie bitte an "
				+ "office@labor.example.</html>");
		// Keeps the text 10 pixels from each edge.
		textLbl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(textLbl, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		add(buttonPanel, BorderLayout.SOUTH);

		JButton closeBtn = new JButton("Schließen");
		closeBtn.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(closeBtn);
	}
}
