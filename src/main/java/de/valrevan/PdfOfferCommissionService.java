/*
 * Draws a one-page order form onto a PDFBox document: a header with logo, the recipient block, a
 * customer box, order text with reference number, date and total, sample-handling checkboxes,
 * invoice address fields and signature lines. addCommission resets the shared vertical cursor
 * cYPos and calls each section in turn. Every section except the header lowers cYPos before
 * drawing, so the order of calls fixes the layout. Everything is written to one content stream,
 * which is returned open for the caller to close. Colors and fonts set in one section carry over
 * into the next.
 */
package de.valrevan;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PdfOfferCommissionService {
	
	/**
	 * Line step of 14.5 points downward. Adding it to cYPos moves to the next text line, since PDF
	 * y grows upward.
	 */
	private static final float yOffset = -14.5f;
	private static final Color GRAY = new Color(0.365f, 0.365f, 0.365f);
	private static final Color BLACK = new Color(0.0f, 0.0f, 0.0f);
	
	/**
	 * Baseline of the current line, in points from the page bottom. It is reset to 720 per page
	 * and only lowered after that.
	 */
	private float cYPos;
	
	private PDFont regular;
	private PDFont bold;
	private PDFont italic;
	
	/**
	 * The italic font is not passed in; it is loaded per page in addSignature.
	 */
	public PdfOfferCommissionService(PDFont regular, PDFont bold) {
		this.regular = regular;
		this.bold = bold;
	}
	
	public PDPageContentStream addCommission(PDDocument document, ApplicationDto dto) throws IOException {
		PDPage page = new PDPage();
		document.addPage(page);
		// 720 is where the header rule sits; the default page is letter size, 792 points tall.
		cYPos = 720f;
		PDPageContentStream contentStream = new PDPageContentStream(document, page);
		addHeader(contentStream, document, dto);
		addCest(contentStream, document, dto);
		addCustomer(contentStream, document, dto);
		addMainContent(contentStream, document, dto);
		addSampleInfo(contentStream, document, dto);
		addInvoiceAddress(contentStream, document, dto);
		addSignature(contentStream, document, dto);
		return contentStream;
	}
	
	private void addSignature(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		// Loaded from the class path with the full font embedded, because the third argument turns
		// off subsetting.
		italic = PDType0Font.load(document, getClass().getClassLoader().getResourceAsStream("OpenSans-Italic.ttf"), false);
		// The 72.5-point drop leaves space to sign above the two lines drawn next.
		cYPos += -72.5f;
		addLine(65, 235, contentStream);
		addLine(255, 500, contentStream);
		cYPos += yOffset;
		contentStream.beginText();
		contentStream.setFont(italic, 9);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Datum, Ort");
		// The offset is relative to the line start at x 65, so the second label begins at x 245,
		// under the longer line.
		contentStream.newLineAtOffset(180, 0);
		contentStream.showText("(firmenmäßige Zeichnung mit Stempel, Name in Blockbuchstaben)");
		contentStream.endText();
	}
	
	private void addInvoiceAddress(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		contentStream.beginText();
		// Each field sits 29 points below the previous one to leave room for handwriting.
		cYPos += -29.0f;
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Zwingend erforderliche Angaben zur Rechnungsanschrift (BLOCKSCHRIFT)");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += -29.0f;
		// Regular 10-point stays set for the following labels, which set no font of their own.
		contentStream.setFont(regular, 10);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Firmenname: ");
		contentStream.endText();
		addLine(250, 500, contentStream);
		
		contentStream.beginText();
		cYPos += -29.0f;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Adresse: ");
		contentStream.endText();
		addLine(250, 500, contentStream);
		cYPos += -29.0f;
		addLine(250, 500, contentStream);
		
		cYPos += -29.0f;
		contentStream.beginText();
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("UID-Nummer: ");
		contentStream.endText();
		addLine(250, 500, contentStream);
		
		contentStream.beginText();
		cYPos += -29.0f;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("E-mail für elektr. Rechnungsversand: ");
		contentStream.endText();
		addLine(250, 500, contentStream);
	}
	
	private void addLine(float startX, float endX, PDPageContentStream contentStream) throws IOException {
		// Underlines 5 points below the current baseline so the line sits under the text; cYPos
		// must already be at that line's height.
		contentStream.setStrokingColor(BLACK);
		contentStream.setLineWidth(0.5f);
		contentStream.moveTo(startX, cYPos - 5.0f);
		contentStream.lineTo(endX, cYPos - 5.0f);
		contentStream.stroke();
	}
	
	private void addSampleInfo(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		contentStream.beginText();
		// 9-point regular is set here and stays in force for both option labels below.
		cYPos += -29.0f;
		contentStream.setFont(regular, 9);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Bitte ankreuzen, andernfalls werden die Proben für 12 Monate aufbewahrt und anschließend fachgerecht entsorgt");
		contentStream.endText();
		
		// A white fill with a black border gives an empty checkbox. The fill color stays white
		// until it is reset before the labels.
		contentStream.setNonStrokingColor(1f, 1f, 1f);
		contentStream.setStrokingColor(BLACK);
		contentStream.setLineWidth(0.5f);
		// The bottom edge is 1 point below the next line's baseline, so the 8-point box lines up
		// with the first option; the second box is one line further down.
		contentStream.addRect(67, cYPos + yOffset - 1.0f, 8, 8);
		contentStream.fillAndStroke();
		
		contentStream.setNonStrokingColor(1f, 1f, 1f);
		contentStream.setStrokingColor(BLACK);
		contentStream.setLineWidth(0.5f);
		contentStream.addRect(67, cYPos + yOffset + yOffset - 1.0f, 8, 8);
		contentStream.fillAndStroke();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.setNonStrokingColor(BLACK);
		contentStream.newLineAtOffset(80, cYPos);
		contentStream.showText("Proben gehen nach den Analysen/Prüfungen an den Kunden retour");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(80, cYPos);
		contentStream.showText("Aufbewahrung der Proben bis .......................................... und nachfolgender Entsorgung");
		contentStream.endText();
	}
	
	private void addMainContent(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		contentStream.beginText();
		// Example: for a natural person this heading lands at 488 and the next line at 459. A
		// legal person's extra contact line puts both 14.5 points lower.
		cYPos += -43.5f;
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Auftragserteilung zu Angebot Nr. " + dto.getAppNr());
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += -29;
		contentStream.setFont(regular, 10);
		contentStream.newLineAtOffset(65, cYPos);
		String text = "Aufgrund Ihres Angebots mit der Nr. ";
		// getStringWidth is in thousandths of the font size. At 10 points, dividing by 100 gives
		// the width in points, so this only fits 10-point text.
		float textWidth = regular.getStringWidth(text) / 100f;
		// Sum of the steps to the right on this line, to return to the left margin below.
		float lineWidth = textWidth;
		contentStream.showText(text);
		
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(textWidth, 0);
		textWidth = bold.getStringWidth(dto.getAppNr()) / 100f;
		// The fixed 25 is the step used below for " vom ", which is not measured.
		lineWidth += textWidth + 25;
		contentStream.showText(dto.getAppNr());
		
		contentStream.setFont(regular, 10);
		contentStream.newLineAtOffset(textWidth, 0);
		contentStream.showText(" vom ");
		
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(25, 0);
		text = Utils.toStringPdf(dto.getRefDate()) + " ";
		textWidth = bold.getStringWidth(text) / 100f;
		lineWidth += textWidth;
		contentStream.showText(text);
		
		contentStream.setFont(regular, 10);
		contentStream.newLineAtOffset(textWidth, 0);
		contentStream.showText("erteilen wir");
		
		contentStream.setFont(regular, 10);
		// Offsets inside a text object are relative to the previous line start, so going back by
		// the measured widths and the fixed 25 above returns to the left margin.
		contentStream.newLineAtOffset(-lineWidth, yOffset);
		contentStream.showText("der TU Wien - IAP Analytical Services den Auftrag, die angebotsgegenständlichen Arbeiten");
		contentStream.endText();
		
		contentStream.beginText();
		// The second sentence line was placed inside the text object without moving cYPos, so two
		// steps are needed to get below it.
		cYPos += yOffset;
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("mit einem Gesamtbetrag in Höhe von");
		contentStream.endText();
		
		contentStream.beginText();
		// Uses the same baseline as the previous phrase, with the amount starting at a fixed x of
		// 245.
		contentStream.newLineAtOffset(245, cYPos);
		contentStream.showText("EUR " + Utils.toString(dto.getTotalAmount()) + " (exkl. 20 % USt) durchzuführen.");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Als Zeichen Ihres Einverständnisses ersuchen wir Sie dieses Auftragsschreiben mit einer firmenmäßigen");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Zeichnung zu versehen und an uns zu retournieren.");
		contentStream.endText();
	}
	
	private void addCustomer(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		contentStream.beginText();
		// The heading sits at x 480, one line below the recipient block.
		cYPos += yOffset;
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(480, cYPos);
		contentStream.showText("Auftraggeber");
		contentStream.endText();
		
		contentStream.setNonStrokingColor(1f, 1f, 1f);
		contentStream.setStrokingColor(BLACK);
		contentStream.setLineWidth(0.5f);
		// The box's bottom is at cYPos - 79.75 and it is 70 high, so its top edge is 9.75 points
		// under the heading baseline. Example: a heading at 589.5 gives a box from y 509.75 to
		// 579.75.
		contentStream.addRect(300, cYPos + (yOffset - 65.25f), 250, 70);
		contentStream.fillAndStroke();
		
		CustomerDto customer = dto.getCustomer();
		contentStream.beginText();
		cYPos += -29.0f;
		// The white fill set for the box would make the text white, so the fill is set back to
		// black.
		contentStream.setNonStrokingColor(BLACK);
		contentStream.setFont(regular, 10);
		// Only the exact string "Juristische Person" adds a contact line; any other type,
		// including null, prints the name alone. The extra line pushes everything below 14.5
		// points lower.
		if("Juristische Person".equals(customer.getPersonType())) {
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(customer.getName());
			
			cYPos += yOffset;
			// The offset is relative to the name's line start, and cYPos was moved alongside to
			// stay in step.
			contentStream.newLineAtOffset(0, yOffset);
			contentStream.showText("z.H. " + customer.getContactFirstname() + " " + customer.getContactLastname());
		} else {
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(customer.getName());
		}
		contentStream.endText();
		
		if(customer.getAddresses() != null) {
			contentStream.beginText();
			cYPos += yOffset;
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(customer.getAddresses().buildStreet());
			contentStream.endText();
			
			contentStream.beginText();
			cYPos += yOffset;
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(customer.getAddresses().buildCity());
			contentStream.endText();
		} else {
			contentStream.beginText();
			cYPos += yOffset;
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(" ");
			contentStream.endText();
			
			contentStream.beginText();
			cYPos += yOffset;
			contentStream.newLineAtOffset(310, cYPos);
			contentStream.showText(" ");
			contentStream.endText();
		}
	}
	
	private void addCest(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		contentStream.beginText();
		// 43.5 is three line steps, leaving a gap below the header rule.
		cYPos += -43.5f;
		contentStream.setNonStrokingColor(BLACK);
		contentStream.setFont(bold, 10);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("An: ");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.setFont(regular, 10);
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("TU Wien - Vienna University of Technology");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Institute of Applied Physics");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("IAP Analytical Services");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("Wiedner Hauptstraße 8-10/E134");
		contentStream.endText();
		
		contentStream.beginText();
		cYPos += yOffset;
		contentStream.newLineAtOffset(65, cYPos);
		contentStream.showText("A-1040 Wien");
		contentStream.endText();
	}
	
	private void addHeader(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
		// The rule and header text use the starting cYPos and do not move it, so addCest's first
		// drop is measured from the rule.
		contentStream.setStrokingColor(GRAY);
		contentStream.setLineWidth(0.5f);
		contentStream.moveTo(65, cYPos);
		contentStream.lineTo(460, cYPos);
		contentStream.stroke();
		
		byte[] logo;
		try (InputStream is = getClass().getClassLoader().getResourceAsStream("TUWIEN-Logo.jpg")) {
			logo = IOUtils.toByteArray(is);
		}
		PDImageXObject logoHeader = PDImageXObject.createFromByteArray(document, logo, "logo.png");
		// The logo position is fixed at x 470, y 710, at 80 by 40 points, independent of cYPos and
		// to the right of the rule that ends at 460.
		contentStream.drawImage(logoHeader, 470, 710, 80, 40);
		
		contentStream.beginText();
		contentStream.setNonStrokingColor(GRAY);
		contentStream.setFont(regular, 10);
		// The header text sits 5 points above the rule.
		contentStream.newLineAtOffset(65, cYPos + 5.0f);
		contentStream.showText("Angebot " + dto.getAppNr());
		contentStream.endText();
	}

}
