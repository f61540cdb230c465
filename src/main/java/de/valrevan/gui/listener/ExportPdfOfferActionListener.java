/*
 * Exports the application in the main window's selected tab as an offer PDF, following the same
 * steps as the invoice export. The selected tab's ApplicationPanel supplies both the suggested
 * name and the data. Its fields are validated before the save dialog opens, and an approved file
 * and the mapped DTO go to PdfOfferService. No tab, failed validation or a cancelled dialog ends
 * the action without output.
 */
package de.valrevan.gui.listener;

import de.valrevan.PdfOfferService;
import de.valrevan.dto.CustomerDto;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.panel.designer.ApplicationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

public class ExportPdfOfferActionListener implements ActionListener {

	private MainGui parent;
	private PdfOfferService pdfService;

	public ExportPdfOfferActionListener(MainGui parent) {
		this.parent = parent;
		this.pdfService = new PdfOfferService();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		int selectedIndex = parent.getTabbedPane().getSelectedIndex();
		ApplicationPanel applicationPanel = null;
		if (selectedIndex != -1) {
			// Assumes each tab holds an ApplicationPanel; any other component makes the cast fail.
			applicationPanel = (ApplicationPanel) parent.getTabbedPane().getComponentAt(selectedIndex);
		}
		if (applicationPanel != null) {
			final JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save File");
			fileChooser.setSelectedFile(new File(generateFileName()));

			if (!applicationPanel.validateFields()) {
				return;
			}

			int userSelection = fileChooser.showSaveDialog(null);

			if (userSelection == JFileChooser.APPROVE_OPTION) {
				File fileToSave = fileChooser.getSelectedFile();
				pdfService.createPdf(fileToSave, applicationPanel.mapApplicationDto());
			}
		}
	}

	private String generateFileName() {
		StringBuilder sb = new StringBuilder();
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
		// Twelve digits of year down to minute come first, followed by "_Angebot_" and the
		// customer text.
		sb.append(dtf.format(LocalDateTime.now()));
		sb.append("_Angebot_");

		JTabbedPane tabPane = parent.getTabbedPane();

		ApplicationPanel panel = (ApplicationPanel) tabPane.getComponentAt(tabPane.getSelectedIndex());
		CustomerDto customerDto = (CustomerDto) panel.getCustomerCbModel().getSelectedItem();
		String name = customerDto.toString();
		// Spaces become underscores, so "A B" ends the name as "_Angebot_A_B.pdf".
		name = name.replace(" ", "_");

		sb.append(name);
		sb.append(".pdf");
		return sb.toString();
	}

}
