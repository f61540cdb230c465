/*
 * Builds an invoice PDF with PDFBox from an ApplicationDto and writes it to a file. createPdf
 * loads two fonts into the new document, sets its metadata, then calls the section methods in a
 * fixed order. All sections share the cYPos cursor, which moves down one yOffset per line. The
 * sections after the column header can start a new page and return a fresh content stream, which
 * createPdf must keep using. A page break happens when the projected cursor would reach y 50, and
 * drawing on the new page starts near y 720. main builds sample data and renders it.
 */
package de.valrevan;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.ResearcherDto;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PdfInvoiceService {

    /**
     * One line step. PDF y grows upward, so adding this moves the cursor 14.5 points down the
     * page.
     */
    private static final float yOffset = -14.5f;
    private static final Color BLACK = new Color(0.0F, 0.0F, 0.0F);

    /**
     * Shared vertical cursor in points from the page bottom. Every section reads it and moves it,
     * and it is set back to 720 whenever a new page is started.
     */
    private float cYPos = 650;

    /**
     * Loaded into the current document by createPdf. It must be set before any drawing method
     * runs, and it is replaced for each new document.
     */
    private PDFont bold;

    private PDFont regular;

    /**
     * Creates or overwrites the file. Any IOException is rethrown as a RuntimeException. Because
     * cYPos and the fonts are instance fields, two calls on one instance must not run at the same
     * time.
     */
    public void createPdf(File file, ApplicationDto dto) {
        // Each invoice starts at the top again; the listener keeps this service for the session.
        cYPos = 650;
        // The document is a resource too, so a failure while building it still releases it.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);

            // Fonts come before every section method, since each one calls setFont with these
            // fields.
            bold = loadCustomFont("OpenSans-Bold.ttf", document);
            regular = loadCustomFont("OpenSans-Regular.ttf", document);

            addProperties(document, dto);

            // Order matters here. addHeader and addCustomer start from cYPos 650, addProjectInfo
            // sets the cursor to 595 on its own, and addPositionHeader continues from where that
            // block ends.
            PDPageContentStream contentStream = new PDPageContentStream(document, page);
            addHeader(contentStream, document, dto);
            addCustomer(contentStream, document, dto);
            addProjectInfo(contentStream, document, dto);
            addPositionHeader(contentStream, document, dto);
            // From here on a method may close the current stream and open one on a new page. The
            // returned stream therefore replaces the old one, which may already be closed.
            contentStream = addPosition(contentStream, document, dto);
            contentStream = addFinalPrice(contentStream, document, dto);
            contentStream = addThankYou(contentStream, document, dto);
            contentStream = addCestInfo(contentStream, document, dto);

            // The stream has to be closed before save, or its drawing operators are not written
            // into the page.
            contentStream.close();
            document.save(bos);
            document.close();
            System.out.println("PDF created successfully!");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Draws the fixed sender footer in 7-point text, each line at its own fixed x position.
     */
    private PDPageContentStream addCestInfo(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        Consumer<PDPageContentStream> consumer = tcs -> {
            try {
                // Leaves a gap of 5 × 14.5 = 72.5 points, then six 10-point steps for the 7-point
                // footer lines. renderLines reserves 9 lines (130.5 points) for these 132.5, so the
                // last line stays at y 48 or above.
                cYPos += yOffset * 5;

                tcs.beginText();
                // The font is set inside the consumer because a stream opened for a new page has
                // no font yet, and PDFBox refuses showText without one.
                tcs.setFont(regular, 7);
                tcs.newLineAtOffset(235.0f, cYPos);
                tcs.showText("Musterhochschule - Sample Engineering College");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(215.0f, cYPos);
                tcs.showText("Sample Lab Institute - Pr\u00fcflabor Muster");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(200, cYPos);
                tcs.showText("Musterstra\u00dfe 1, 1000 Musterstadt");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(215, cYPos);
                tcs.showText("Tel: +43 1 00000 00000, Mail: office@lab.example");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(265, cYPos);
                tcs.showText("UID Nr.: ATU00000000");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(155, cYPos);
                tcs.showText("Musterbank AG, 1000 Musterstadt, Bankplatz 1");
                tcs.endText();
                cYPos -= 10;

                tcs.beginText();
                tcs.newLineAtOffset(215, cYPos);
                tcs.showText("BIC: XXXXXXXXXXX, IBAN: AT000000000000000000");
                tcs.endText();

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
        return renderLines(9, consumer, contentStream, document);
    }

    /**
     * Reserves 10 lines (145 points) but uses 116: a 58-point gap, two steps of 14.5, then 29. The
     * closing line therefore lands at cYPos − 116.
     */
    private PDPageContentStream addThankYou(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {

        Consumer<PDPageContentStream> consumer = tcs -> {
            try {
                cYPos += yOffset * 2 * 2;

                tcs.beginText();
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset(65.0f, cYPos);
                tcs.showText("Zahlungskonditionen: 14 Tage netto");
                tcs.endText();
                cYPos += yOffset;

                tcs.beginText();
                tcs.newLineAtOffset(65.0f, cYPos);
                tcs.showText("Die Musterhochschule ist als K\u00f6rperschaft des \u00f6ffentlichen Rechtes gem. \u00a7 2 Abs 3 UStG");
                tcs.endText();
                cYPos += yOffset;

                tcs.beginText();
                tcs.newLineAtOffset(65.0f, cYPos);
                tcs.showText("nicht umsatzsteuerpflichtig.");
                tcs.endText();
                cYPos += yOffset * 2;

                tcs.beginText();
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset(65.0f, cYPos);
                tcs.showText("Wir danken f\u00fcr Ihren Auftrag!");
                tcs.endText();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };

        return renderLines(10, consumer, contentStream, document);
    }

    /**
     * Reserves 3 lines (43.5 points). A rule from x 300 to 550 sits one step down, the label and
     * amount one step further, and a double rule 5 and 7 points below that baseline.
     */
    private PDPageContentStream addFinalPrice(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        Consumer<PDPageContentStream> consumer = tcs -> {
            try {
                // Price
                cYPos += yOffset;
                tcs.setLineWidth(0.5f);
                tcs.moveTo(300.0f, cYPos);
                tcs.lineTo(550.0f, cYPos);
                tcs.stroke();
                cYPos += yOffset;

                tcs.beginText();
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(300.0f, cYPos);
                tcs.showText("Rechnungsbetrag");
                tcs.endText();

                tcs.beginText();
                tcs.setFont(bold, 10);

                final BigDecimal endSum = dto.getTotalAmount();
                // The total comes from the dto. Its formatting is left to Utils.toString, followed
                // by a euro sign.
                String text = Utils.toString(endSum) + " \u20ac";

                // Uses the same 68-point offset as the row prices, so the total lines up with the
                // price column.
                tcs.newLineAtOffset(calcRightSide(bold, text, 68.0f), cYPos);
                tcs.showText(text);
                tcs.endText();

                tcs.setLineWidth(0.5f);
                tcs.moveTo(300.0f, cYPos - 5);
                tcs.lineTo(550.0f, cYPos - 5);
                tcs.stroke();

                tcs.setLineWidth(0.5f);
                tcs.moveTo(300.0f, cYPos - 7);
                tcs.lineTo(550.0f, cYPos - 7);
                tcs.stroke();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
        return renderLines(3, consumer, contentStream, document);
    }

    /**
     * Projects the cursor linesToRender steps down before drawing. For example, cYPos 100 with 3
     * lines gives 56.5, which is above 50, so drawing stays on this page. cYPos 90 gives 46.5, so
     * the current stream is closed and the consumer draws on a new page. The consumer must read
     * cYPos when it runs, because the cursor may be reset first. Callers must use the returned
     * stream afterwards.
     */
    private PDPageContentStream renderLines(int linesToRender, Consumer<PDPageContentStream> linesRenderer, PDPageContentStream contentStream, PDDocument document) throws IOException {
        float tYPos = cYPos;
        tYPos += yOffset * linesToRender;
        if (tYPos > 50) {
            // it fits on the same page
            linesRenderer.accept(contentStream);
        } else {
            // render on new page
            // switch content stream to new page
            contentStream.close();
            PDPage page = new PDPage();
            document.addPage(page);
            // Reset before the consumer runs, so its steps count down from the top of the fresh
            // page.
            cYPos = 720;

            contentStream = new PDPageContentStream(document, page);
            linesRenderer.accept(contentStream);
        }
        return contentStream;
    }

    /**
     * The row's own line counts, and so do direct children of body that are br tags, at one line
     * each. The detail text itself is never drawn; it only decides the page break. With six br
     * tags the projection is cYPos − 101.5, so the row stays on the page only while cYPos is above
     * 151.5.
     */
    private boolean canRenderPositionOnSamePage(String positionDescr) {
        // The description is parsed as an HTML fragment only to count line breaks.
        Document doc = Jsoup.parse(positionDescr);
        // One step for the row line itself, before any br tags are counted.
        float tYPos = cYPos + yOffset;
        for (int i = 0; i < doc.body().children().size(); i++) {
            Element element = doc.body().children().get(i);
            if (element.tagName().equals("br")) {
                tYPos += yOffset;
            }
        }
        return tYPos > 50;
    }

    /**
     * Each row is checked on its own before it is drawn. On the fixed path the column header
     * leaves cYPos at 363, so row k is checked at 363 − 14.5·k. With six br tags the limit is
     * 151.5, so rows 0 through 14 fit. Row 14 is checked at 160 and drawn at 145.5, which means 15
     * sample rows stay on the first page.
     */
    private PDPageContentStream addPosition(PDPageContentStream contentStream, PDDocument document,
                                            ApplicationDto dto) throws IOException {
        List<PositionDto> positions = dto.getPositions();
        for (int i = 0; i < positions.size(); i++) {
            PositionDto item = positions.get(i);
            if (canRenderPositionOnSamePage(item.getPositionDetail())) {
                // it fits on the same page
                renderPosition(item, contentStream, false);
            } else {
                // switch content stream to new page
                contentStream.close();
                PDPage page = new PDPage();
                document.addPage(page);
                // Unlike renderLines, the cursor is reset inside renderPosition, which receives
                // true here for that reason.
                contentStream = new PDPageContentStream(document, page);
                renderPosition(item, contentStream, true);
            }
        }
        return contentStream;
    }

    /**
     * Draws one line per row: number at x 65, header at x 115 and a right-aligned bold price. The
     * HTML detail is not drawn.
     */
    private void renderPosition(PositionDto item, PDPageContentStream contentStream, boolean newPage) throws IOException {
        if (newPage) {
            // static start in page for position
            cYPos = 720;
        }

        cYPos += yOffset;

        // Pos
        contentStream.beginText();
        contentStream.setFont(regular, 10);
        contentStream.newLineAtOffset(65.0f, cYPos);
        contentStream.showText("" + item.getPositionNr());
        contentStream.endText();

        // Header
        contentStream.beginText();
        contentStream.newLineAtOffset(115.0f, cYPos);
        // Drawn in regular 10, because the font set for the number stays in the graphics state
        // across text objects.
        contentStream.showText(item.getPositionHeader());
        contentStream.endText();

        // Price
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        String text = Utils.toString(item.getPriceBrutto()) + " \u20ac";
        contentStream.newLineAtOffset(calcRightSide(bold, text, 68.0f), cYPos);
        contentStream.showText(text);
        contentStream.endText();
    }

    /**
     * Returns the x where text must start so that its right edge ends offset points before the A4
     * width of 595.28. The width is computed for 10-point text, which every caller uses. For
     * example, a string 2500 font units wide is 25 points at 10 points, giving 595.28 − 25 − 68 =
     * 502.28, so it ends at 527.28.
     */
    private float calcRightSide(PDFont font, String text, float offset) throws IOException {
        float pageWidth = PDRectangle.A4.getWidth();
        float fontSize = 10;
        float textWidth = font.getStringWidth(text) / 1000 * fontSize;
        return pageWidth - textWidth - offset;
    }

    /**
     * Moves two steps before each of its three rows and does no page check. From 450 the rows land
     * at 421, 392 and 363.
     */
    private void addPositionHeader(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        cYPos += yOffset * 2;
        // legend
        contentStream.beginText();
        contentStream.setFont(bold, 12);
        contentStream.newLineAtOffset(65.0f, cYPos);
        // A null invoice number prints as empty. The date is today's date, not a value from the
        // dto.
        contentStream.showText("Rechnung Nr.: " + StringUtils.trimToEmpty(dto.getInvoiceNr()) + " vom " +
                Utils.toString(LocalDate.now()));
        contentStream.endText();
        cYPos += yOffset * 2;

        contentStream.beginText();
        contentStream.setFont(regular, 10);
        contentStream.newLineAtOffset(65.0f, cYPos);
        contentStream.showText("Gem\u00e4\u00df Ihrer Bestellung verrechnen wir wie folgt:");
        contentStream.endText();
        cYPos += yOffset * 2;

        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(65.0f, cYPos);
        contentStream.showText("Pos.");
        // Offsets inside one text object add up, so the columns start at 65, 115 and 495. The 115
        // matches the row header column.
        contentStream.newLineAtOffset(50.0f, 0);
        contentStream.showText("Bezeichnung / Projekt");
        contentStream.newLineAtOffset(380.0f, 0);
        contentStream.showText("Betrag");
        contentStream.endText();

        // Two thin rules, 3 and 4 points below the baseline, draw a double underline.
        contentStream.setLineWidth(0.5f);
        contentStream.moveTo(65.0f, cYPos - 3);
        contentStream.lineTo(550.0f, cYPos - 3);
        contentStream.stroke();

        contentStream.setLineWidth(0.5f);
        contentStream.moveTo(65.0f, cYPos - 4);
        contentStream.lineTo(550.0f, cYPos - 4);
        contentStream.stroke();
    }

    /**
     * The cursor is set to 595 directly, so this block sits beside the address column. Labels are
     * at x 350 and values at x 465 through the relative 115 offset. Ten steps end the block at
     * 450.
     */
    private void addProjectInfo(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        cYPos = 595;
        // Projects
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Projekte AF");
        contentStream.endText();

        contentStream.setLineWidth(0.5f);
        contentStream.moveTo(350.0f, cYPos - 2);
        contentStream.lineTo(410.0f, cYPos - 2);
        contentStream.stroke();

        cYPos += yOffset;

        // project nr
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Projektnummer");
        contentStream.newLineAtOffset(115.0f, 0);
        if (StringUtils.isNotBlank(dto.getProjectNr())) {
            contentStream.showText(dto.getProjectNr());
        }
        contentStream.endText();

        cYPos += yOffset;

        // service period
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Leistungszeitraum");
        contentStream.newLineAtOffset(115.0f, 0);
        // Prints month and year only. A start date alone gives one value, both dates give "from -
        // to", and an end date without a start date prints nothing.
        if (dto.getPeriodFrom() != null) {
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/yyyy");
            String text = dtf.format(dto.getPeriodFrom());
            if (dto.getPeriodTo() != null) {
                text = text + " - " + dtf.format(dto.getPeriodTo());
            }
            contentStream.showText(text);
        }
        contentStream.endText();

        cYPos += yOffset;

        // The customer is dereferenced without a check, so the dto must carry one.
        final CustomerDto customer = dto.getCustomer();

        // cust nr
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Kundennummer");
        contentStream.newLineAtOffset(115.0f, 0);
        if (StringUtils.isNotBlank(customer.getCustomerNr())) {
            contentStream.showText(customer.getCustomerNr());
        }
        contentStream.endText();

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Ihre UID-Nummer");
        contentStream.newLineAtOffset(115.0f, 0);
        if (StringUtils.isNotBlank(customer.getUid())) {
            contentStream.showText(customer.getUid());
        }
        contentStream.endText();

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Ihre Bestellnummer");
        contentStream.newLineAtOffset(115.0f, 0);
        if (StringUtils.isNotBlank(dto.getOrderNr())) {
            contentStream.showText(dto.getOrderNr());
        }
        contentStream.endText();

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Bestelldatum");
        contentStream.newLineAtOffset(115.0f, 0);
        if (dto.getOrderDate() != null) {
            contentStream.showText(Utils.toString(dto.getOrderDate()));
        }
        contentStream.endText();

        cYPos += yOffset;

        // The researcher contact must be set, since sign and email are read from it directly.
        final ResearcherDto researcherDto = dto.getResearcherContact();
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Unser Zeichen");
        contentStream.newLineAtOffset(115.0f, 0);
        contentStream.showText(researcherDto.getSign());
        contentStream.endText();

        cYPos += yOffset;
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("E-Mail");
        contentStream.newLineAtOffset(115.0f, 0);
        contentStream.showText(researcherDto.getContactEmail());
        contentStream.endText();

        cYPos += yOffset;
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Unsere UID-Nummer");
        contentStream.newLineAtOffset(115.0f, 0);
        // A fixed value, not taken from the dto.
        contentStream.showText("ATU00000000");
        contentStream.endText();

        cYPos += yOffset;
        contentStream.beginText();
        contentStream.newLineAtOffset(350.0f, cYPos);
        contentStream.showText("Unsere Angebot-Nr.");
        contentStream.newLineAtOffset(115.0f, 0);
        contentStream.showText(dto.getAppNr());
        contentStream.endText();
    }

    /**
     * The sender line is drawn at the starting cursor of 650, with a 1-point underline to x 378.
     * The address starts two steps lower at 621. The cursor left behind is later replaced by
     * addProjectInfo.
     */
    private void addCustomer(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        // our address
        contentStream.beginText();
        contentStream.setFont(bold, 8);
        contentStream.setNonStrokingColor(BLACK);
        contentStream.newLineAtOffset(65.0f, cYPos);
        contentStream.showText("Musterhochschule - Pr\u00fcflabor Muster | 1000 Musterstadt | Musterstra\u00dfe 1");
        contentStream.endText();

        contentStream.setLineWidth(1f);
        contentStream.moveTo(65.0f, cYPos - 2);
        contentStream.lineTo(378.0f, cYPos - 2);
        contentStream.stroke();

        // write address
        cYPos = cYPos + yOffset + yOffset;

        final CustomerDto customer = dto.getCustomer();
        // An exact string match. A null or any other person type skips the extra line.
        if ("Juristische Person".equals(customer.getPersonType())) {
            contentStream.beginText();
            contentStream.setFont(regular, 10);
            contentStream.newLineAtOffset(65.0f, cYPos);
            contentStream.showText("Firma");
            cYPos += yOffset;
            contentStream.endText();
        }

        // cust name
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(65.0f, cYPos);
        contentStream.showText(customer.getName());
        contentStream.endText();
        cYPos += yOffset;

        // street
        AddressDto address = customer.getAddresses();
        // Without an address only the name line (and the optional extra line) is drawn.
        if (address != null) {
            contentStream.beginText();
            contentStream.setFont(regular, 10);
            contentStream.newLineAtOffset(65.0f, cYPos);
            contentStream.showText(address.buildStreet());
            contentStream.endText();
            cYPos += yOffset;

            // zip / city
            contentStream.beginText();
            contentStream.setFont(regular, 10);
            contentStream.newLineAtOffset(65.0f, cYPos);
            contentStream.showText(address.buildCity());
            contentStream.endText();
            cYPos += yOffset;
        }
    }

    /**
     * Uses absolute coordinates only and leaves cYPos unchanged. The logo is read from the
     * classpath on every call.
     */
    private void addHeader(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        byte[] logo;
        try (InputStream is = getClass().getClassLoader().getResourceAsStream("TUWIEN-Logo.jpg")) {
            logo = IOUtils.toByteArray(is);
        }
        // PDFBox picks the image decoder from the byte content, not from the given name.
        PDImageXObject logoHeader = PDImageXObject.createFromByteArray(document, logo, "logo.png");
        contentStream.drawImage(logoHeader, 430, 710, 80, 40);

        contentStream.setLineWidth(2f);

        contentStream.moveTo(65, 685);
        contentStream.lineTo(550, 685);
        contentStream.stroke();

        contentStream.beginText();
        contentStream.setFont(regular, 7);
        contentStream.setNonStrokingColor(BLACK);
        contentStream.newLineAtOffset(425, 700);
        contentStream.showText("Musterhochschule");
        // A relative move, so the second line starts at (435, 690).
        contentStream.newLineAtOffset(10, -10);
        contentStream.showText("Pr\u00fcflabor Muster");
        contentStream.endText();
    }

    /**
     * Title and subject both carry the application number, and the creator is the researcher
     * contact's toString. Creation and modification share one instant.
     */
    private void addProperties(PDDocument document, ApplicationDto dto) {
        // Metadata
        PDDocumentInformation pdd = document.getDocumentInformation();
        pdd.setAuthor("Musterfirma AG");
        if (dto != null) {
            pdd.setTitle(dto.getAppNr());
            pdd.setCreator(dto.getResearcherContact().toString());
            pdd.setSubject(dto.getAppNr());
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        pdd.setCreationDate(calendar);
        pdd.setModificationDate(calendar);
    }

    private PDType0Font loadCustomFont(String font, PDDocument document) throws IOException {
        // false embeds the whole font file instead of a subset.
        return PDType0Font.load(document, getClass().getClassLoader().getResourceAsStream(font), false);
    }

    /**
     * Writes test.pdf to the working directory, using a legal-person customer and 15 generated
     * positions.
     */
    public static void main(String[] args) {
        File file = new File( "test.pdf");
        ApplicationDto dto = new ApplicationDto();
        dto.setAppNr("A-0088/24WnKu");
        dto.setRefDate(LocalDate.of(2025, 1, 1));
        ResearcherDto researcher = new ResearcherDto();
        researcher.setFirstName("Max");
        researcher.setLastName("Mustermann");
        researcher.setContactPhone("066400000000");
        researcher.setContactEmail("max.mustermann@mail.example");
        dto.setResearcherContact(researcher);
        dto.setCustomer(jur());
        dto.setPositions(pos(dto));
        dto.setVenu("Musterdorf");
        dto.setPeriod("Nach Bestelleingang und Probenerhalt 4 Wochen");
        dto.setConditions("14 Tage netto ab Rechnungserhalt");
        dto.setValidity("ab Angebotsdatum 1 Monat");
        dto.setSampleAddress("Musterfirma AG, Musterweg 2, 2000 Musterdorf");

        PdfInvoiceService pdfService = new PdfInvoiceService();
        pdfService.createPdf(file, dto);
    }

    /**
     * A natural-person sample without a person type, so addCustomer would not print the extra
     * company line.
     */
    private static CustomerDto nat() {
        CustomerDto customerDto = new CustomerDto();
        customerDto.setTitleBefore("Dipl-ing.");
        customerDto.setTitleAfter("Ing.");
        customerDto.setFirstName("Erika");
        customerDto.setLastName("Musterfrau");
        AddressDto address = new AddressDto();
        address.setStreet("Beispielgasse");
        address.setStreetNr("1");
        address.setPostCode("1234");
        address.setCity("Beispielort");
        customerDto.setAddresses(address);
        return customerDto;
    }

    private static CustomerDto jur() {
        CustomerDto customerDto = new CustomerDto();
        customerDto.setCompanyName("Kundenfirma");
        customerDto.setContactFirstname("Hans");
        customerDto.setContactLastname("Beispiel");
        customerDto.setPersonType("Juristische Person");
        customerDto.setCustomerNr("400008");
        AddressDto address = new AddressDto();
        address.setStreet("Kundenstra\u00dfe");
        address.setStreetNr("9");
        address.setPostCode("8000");
        address.setCity("Kundenstadt");
        customerDto.setAddresses(address);
        return customerDto;
    }

    /**
     * Builds 15 rows with random prices. Each gross price is the price times 1.8, and each detail
     * holds six br tags. As a side effect it sets the dto's total amount, which addFinalPrice
     * prints.
     */
    private static List<PositionDto> pos(ApplicationDto dto) {
        List<PositionDto> result = new ArrayList<>();
        BigDecimal totalSum = BigDecimal.ZERO;
        for (int i = 0; i < 15; i++) {
            PositionDto pos = new PositionDto();
            // A random amount from 0 up to but not including 1000.
            BigDecimal sum = new BigDecimal(Math.random() * 1000);
            pos.setPositionNr(i);
            pos.setPositionHeader("NSS nach DIN ISO 9227" + i);
            pos.setPositionDetail("<b>NSS nach DIN ISO 9227" + i + "</b><tab/><br/><text>\u2022 Neutraler Salzspr\u00fchtest nach DIN ISO 9227</text><br/><text>\u2022 Pr\u00fcfung von einem Bauteil (40x40x50cm)</text><br/><text>\u2022 Einbau einer Durchf\u00fchrung zur Kontaktierung des Testaufbaus</text><br/><text>\u2022 144h (3x48h) Testzeitraum</text><br/><text>\u2022 Fotodokumentation am Start und nach 48h, 96h, 144h</text><br/><text>\u2022 Berichtslegung</text>");
            pos.setPrice(sum);
            pos.setPriceBrutto(pos.getPrice().multiply(new BigDecimal("1.8")));
            totalSum = totalSum.add(sum);
            result.add(pos);
        }
        dto.setTotalAmount(totalSum);
        return result;
    }
}
