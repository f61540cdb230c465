/*
 * Builds the measurement-offer pages with PDFBox: a title, the customer and contractor blocks, one
 * block per position, the time period, the special conditions and a signature block, followed by
 * the pages of a terms PDF. Every section draws at the shared vertical cursor cYPos and lowers it
 * by one 14.5-unit step per row, so addMeasurements must call the sections in this order. The
 * later sections run their drawing through renderLines or canRenderPositionOnSamePage. These
 * predict where the block will end, compared with a 50-unit bottom margin, and may close the
 * current content stream and open a new page. Because the stream can be replaced this way, those
 * methods return it and the caller keeps the one they return.
 */
package de.valrevan;

import de.valrevan.db.util.Utils;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.ResearcherDto;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

public class PdfOfferMeasureService {
    private PDFont bold;
    private PDFont regular;
    /**
     * Row height. It is negative because PDF y grows upward from the bottom of the page, so adding
     * it moves the cursor down one row.
     */
    private static final float yOffset = -14.5f;
    private static final Color BLACK = new Color(0f,0f,0f);
    private static final Color BLUE = new Color(0.1098f, 0.5725f, 0.7294f);

    /**
     * Vertical text cursor shared by all the section methods: each one draws at it and then lowers
     * it. Since it is instance state, calls on one instance must not overlap.
     */
    private float cYPos = 700f;

    public PdfOfferMeasureService(PDFont regular, PDFont bold) {
        this.bold = bold;
        this.regular = regular;
    }

    public PDPageContentStream addMeasurements(PDDocument document, ApplicationDto dto) throws IOException {
        PDPage page = new PDPage();
        document.addPage(page);
        // 720 lies 72 units below the top of PDFBox's default page size, US Letter, which is 792
        // high.
        cYPos = 720f;

        PDPageContentStream contentStream = new PDPageContentStream(document, page);

        // The header sets the fill colour to blue and addCustomer sets it back to black, so these
        // two must run first and in this order. These three sections draw on the first page
        // without any fit check.
        addHeader(contentStream, document, dto);
        addCustomer(contentStream, document, dto);
        addCest(contentStream, document, dto);
        // From here on, each section may close the stream and start a new page, so the stream it
        // returns replaces the local one.
        contentStream = addPosition(contentStream, document, dto);
        contentStream = addTimePeriod(contentStream, document, dto);
        contentStream = addSpecialConditions(contentStream, document, dto);
        contentStream = addSignature(contentStream, document, dto);

        // The terms pages come after every page the sections added. The returned stream is still
        // open, and PDFBox needs it closed before the document is saved.
        addAGB(contentStream, document, dto);

        return contentStream;
    }

    private void addAGB(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        // A relative path, resolved against the working directory, so the cached copy is shared by
        // every run started from that directory.
        File file = new File("agb.pdf");

        // Download the terms once and cache them locally
        if (!file.exists()) {
            String fileUrl = "https://www.tuwien.at/rt/vertraege/messungen-befundungen-avb";
            // The download goes to a separate file that becomes agb.pdf only when complete, so a
            // failed or cut-off download leaves no partial agb.pdf for later runs to take.
            File part = new File("agb.pdf.part");
            try (InputStream in = new URL(fileUrl).openStream();
                 FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at the end of the stream. In each round only the first bytesRead
                // bytes of the buffer hold data.
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // pdDocument is not closed because its pages are added to document by reference. Closing
        // it before document is saved would leave those pages without their data. It is read from
        // memory, so it holds no file handle and is freed together with document.
        PDDocument pdDocument = Loader.loadPDF(Files.readAllBytes(file.toPath()));
        for (int i = 0; i < pdDocument.getNumberOfPages(); i++) {
            document.addPage(pdDocument.getPage(i));
        }

    }

    private PDPageContentStream addSignature(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        // The drawing is deferred so that renderLines can choose the page first. The lambda reads
        // cYPos when it runs, which may be after a reset to 720.
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try {
                tcs.beginText();
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(50f, cYPos);
                tcs.showText("Es gelten die Vertragsbedingungen der Technischen Universität Wien für die Durchführung von");
                tcs.endText();
                cYPos += yOffset;

                tcs.beginText();
                tcs.newLineAtOffset(50f,  cYPos);
                tcs.showText("Messungen und Befundungen gemäß § 27 Abs. 1 Z 3 UG, online abfrufbar unter");
                tcs.endText();
                cYPos += yOffset;

                tcs.beginText();
                tcs.newLineAtOffset(50f,  cYPos);
                tcs.showText("https://www.tuwien.at/rt/vertraege/messungen-befundungen-avb");
                tcs.endText();
                cYPos += yOffset;

                // Three blank steps leave space between the terms text and the place and date
                // rows.
                cYPos += yOffset;
                cYPos += yOffset;
                cYPos += yOffset;

                tcs.beginText();
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset( 50f,  cYPos);

                tcs.showText("Ort:");

                tcs.endText();

                tcs.beginText();
                tcs.newLineAtOffset( 350f,  cYPos);

                tcs.showText("Wien");

                tcs.endText();

                cYPos += yOffset;

                tcs.beginText();
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset( 50f,  cYPos);

                tcs.showText("am:");

                tcs.endText();

                tcs.beginText();
                tcs.newLineAtOffset( 350f,  cYPos);

                tcs.showText("am: " + Utils.toString(LocalDate.now()));

                tcs.endText();

                // Four blank steps leave room to sign above the two lines.
                cYPos += yOffset;
                cYPos += yOffset;
                cYPos += yOffset;
                cYPos += yOffset;

                tcs.setLineWidth(1f);
                // The signature lines are drawn 2 units under the last blank step, just above the
                // row of party labels that follows.
                tcs.moveTo( 50f,  cYPos-2);
                tcs.lineTo(250f, cYPos-2);
                tcs.stroke();

                tcs.moveTo( 350f,  cYPos-2);
                tcs.lineTo(550f, cYPos-2);
                tcs.stroke();

                cYPos += yOffset;

                tcs.beginText();
                tcs.newLineAtOffset( 60f,  cYPos);

                tcs.showText("Auftraggeber");

                tcs.endText();

                tcs.beginText();
                tcs.newLineAtOffset( 360f,  cYPos);

                tcs.showText("TU Wien");

                tcs.endText();

            } catch (IOException e) {
                // A Consumer cannot throw checked exceptions, so the IOException is wrapped and
                // leaves renderLines unchecked.
                throw new RuntimeException(e);
            }
        };


        // 12 equals the number of steps taken before the label row, so that lowest row stays above
        // the margin. For example, a cursor at 300 puts it at 300 − 174 = 126.
        return renderLines(12, consumer, contentStream, document);
    }

    private PDPageContentStream addSpecialConditions(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        // The split is done outside the lambda so its count can size the fit check. "A\nB" gives 2
        // lines. String.split drops trailing empty strings, so a text made only of "\n" gives an
        // empty array and counts as 0.
        String[] splitted = dto.getSpecialConditions().split("\n");
        int dynamicLines = ArrayUtils.isEmpty(splitted) ? 0 : splitted.length;
        // One step for the heading, one per condition line and two spacing steps. For 2 lines that
        // is 5 × 14.5 = 72.5 units.
        int linesToRender = 3 + dynamicLines;
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try {
                tcs.beginText();
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(50f, cYPos);
                tcs.showText("BESONDERE BEDINGUNGEN:");
                tcs.endText();

                cYPos += yOffset;

                if (StringUtils.isNotEmpty(dto.getSpecialConditions())) {

                    for (String item : splitted) {
                        tcs.beginText();
                        tcs.setFont(regular, 10);
                        tcs.newLineAtOffset(50f, cYPos);
                        // The font has no glyph for a tab, which the text area takes from the Tab key.
                        tcs.showText(item.replace('\t', ' '));
                        tcs.endText();

                        cYPos += yOffset;
                    }
                } else {
                    tcs.beginText();
                    tcs.setFont(regular, 10);
                    tcs.newLineAtOffset(50f, cYPos);
                    tcs.showText("keine");
                    tcs.endText();
                }

                cYPos += yOffset;

                cYPos += yOffset;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };

        return renderLines(linesToRender, consumer, contentStream, document);
    }

    private PDPageContentStream addTimePeriod(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try {
                tcs.beginText();
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(50f, cYPos);
                tcs.showText("DURCHFÜHRUNGSZEITRAUM:");
                tcs.endText();

                cYPos += yOffset;

                // Either end of the period may be missing. The "to" part is drawn at x 103 on the
                // same row, right of where the from-date sits, whether or not a from-date was
                // drawn.
                if (dto.getPeriodFrom() != null) {
                    tcs.beginText();
                    tcs.setFont(regular, 10);
                    tcs.newLineAtOffset(50f, cYPos);
                    tcs.showText(Utils.toString(dto.getPeriodFrom()));
                    tcs.endText();
                }
                if (dto.getPeriodTo() != null) {
                    tcs.beginText();
                    tcs.newLineAtOffset(103f, cYPos);
                    tcs.showText(" - " + Utils.toString(dto.getPeriodTo()));
                    tcs.endText();
                }

                // One step ends the date row and the second leaves a blank gap before the next
                // section.
                cYPos += yOffset;

                cYPos += yOffset;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };

        return renderLines(3, consumer, contentStream, document);
    }

    private void addCest(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {
        // Two blank steps separate the contractor block from the customer block above it.
        cYPos += yOffset;
        cYPos += yOffset;
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(50f,  cYPos);
        contentStream.showText("AUFTRAGNEHMER:");
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(regular, 10);
        contentStream.newLineAtOffset(150f,  cYPos);
        contentStream.showText("Technische Universität Wien, Karlsplatz 13, 1040 Wien");
        contentStream.endText();

        cYPos += yOffset;

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(150f,  cYPos);
        contentStream.showText("Durchführende Stelle: TU Wien - IAP Analytical Services");
        contentStream.endText();

        cYPos += yOffset;

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(150f,  cYPos);
        contentStream.showText("Kontaktperson:");
        contentStream.endText();

        // The researcher contact must be set. Its name, email and phone each take one row in the
        // right column at x 230, starting on the "Kontaktperson:" row.
        ResearcherDto researcher = dto.getResearcherContact();
        contentStream.beginText();
        contentStream.newLineAtOffset(230f,  cYPos);
        contentStream.showText(researcher.getNameForPdf());
        contentStream.endText();

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(230f,  cYPos);
        contentStream.showText(researcher.getContactEmail());
        contentStream.endText();

        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(230f,  cYPos);
        contentStream.showText(researcher.getContactPhone());
        contentStream.endText();

        cYPos += yOffset;

        cYPos += yOffset;
    }

    private void addCustomer(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {

        // Three steps leave the gap under the title, which does not move the cursor itself.
        cYPos += yOffset;
        cYPos += yOffset;
        cYPos += yOffset;

        CustomerDto customer = dto.getCustomer();
        AddressDto addressDto = customer.getAddresses();

        contentStream.beginText();
        contentStream.setNonStrokingColor(BLACK);
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(50f,  cYPos);
        contentStream.showText("AUFTRAGGEBER:");
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(regular, 10);
        contentStream.newLineAtOffset(150f,  cYPos);
        contentStream.showText(customer.getName());
        contentStream.endText();

        cYPos += yOffset;

        // Without an address the street and city rows are skipped, which makes the block one row
        // shorter.
        if (addressDto != null) {

            contentStream.beginText();
            contentStream.newLineAtOffset(150f, cYPos);
            contentStream.showText(addressDto.buildStreet());
            contentStream.endText();

            cYPos += yOffset;

            contentStream.beginText();
            contentStream.newLineAtOffset(150f, cYPos);
            contentStream.showText(addressDto.buildCity());
            contentStream.endText();
        }

        cYPos += yOffset;
        cYPos += yOffset;

        contentStream.beginText();
        contentStream.newLineAtOffset(150f,  cYPos);
        contentStream.showText("Kontaktperson:");
        contentStream.endText();

        // The name row is drawn only if both first and last name are non-empty. Only rows that are
        // drawn move the cursor, so a missing value leaves no gap.
        if (StringUtils.isNotEmpty(customer.getContactFirstname()) && StringUtils.isNotEmpty(customer.getContactLastname())) {
            contentStream.beginText();
            contentStream.newLineAtOffset(230f,  cYPos);

            contentStream.showText(customer.getContactFirstname() + " " + customer.getContactLastname());
            contentStream.endText();

            cYPos += yOffset;
        }

        if (StringUtils.isNotEmpty(customer.getContactPhone())) {
            contentStream.beginText();
            contentStream.newLineAtOffset(230f,  cYPos);
            contentStream.showText(customer.getContactPhone());
            contentStream.endText();

            cYPos += yOffset;
        }

        if (StringUtils.isNotEmpty(customer.getContactEmail())) {
            contentStream.beginText();
            contentStream.newLineAtOffset(230f,  cYPos);
            contentStream.showText(customer.getContactEmail());
            contentStream.endText();

            cYPos += yOffset;
        }
    }

    private void addHeader(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {

        contentStream.beginText();
        contentStream.setFont(bold, 15);
        contentStream.setNonStrokingColor(BLUE);
        // The title is drawn at x 90 in 15-point bold on the starting row. It leaves cYPos
        // unchanged.
        contentStream.newLineAtOffset(90f,  cYPos);
        contentStream.showText("MESSUNGEN UND BEFUNDUNGEN GEMÄSS §27 Abs. 1 Z 3 UG");
        contentStream.endText();
    }

    // Renders the lines on the current page if they fit, otherwise on a new page
    private PDPageContentStream renderLines(int linesToRender, Consumer<PDPageContentStream> linesRenderer, PDPageContentStream contentStream, PDDocument document) throws IOException {
        // The cursor is moved only on a copy here. For example, with cYPos at 90 and 3 lines, 90 −
        // 43.5 = 46.5 is not above 50, so the lines go on a new page that starts at 720.
        float tYPos = cYPos;
        tYPos += (yOffset*linesToRender);

        if (tYPos > 50f) {
            linesRenderer.accept(contentStream);
        } else {
            // The old stream is closed before a stream is opened on the new page. The old page
            // keeps what was drawn on it.
            contentStream.close();

            PDPage page = new PDPage();
            document.addPage(page);
            cYPos = 720f;
            contentStream = new PDPageContentStream(document, page);
            linesRenderer.accept(contentStream);
        }

        return contentStream;
    }

    private PDPageContentStream addPosition(PDPageContentStream contentStream, PDDocument document, ApplicationDto dto) throws IOException {

        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(50f,  cYPos);
        contentStream.showText("BESCHREIBUNG DES AUFTRAGES:");
        contentStream.endText();

        cYPos += yOffset;

        List<PositionDto> pos = dto.getPositions();
        // Each position is checked on its own, so a long list spreads over several pages, but a
        // single position is never split across pages.
        for (int i = 0; i < pos.size(); i++) {
            PositionDto item = pos.get(i);

            if (i == pos.size()) {
                cYPos = cYPos - 10f + yOffset;
            }

            if (canRenderPositionOnSamePage(item)) {
                renderPosition(item, contentStream, false);
            } else {
                contentStream.close();

                PDPage page = new PDPage();
                document.addPage(page);

                contentStream =  new PDPageContentStream(document, page);

                renderPosition(item, contentStream, true);
            }
        }

        // Two blank steps come before the time period section.
        cYPos += yOffset;
        cYPos += yOffset;

        return contentStream;
    }

    private void renderPosition(PositionDto item, PDPageContentStream contentStream, boolean newPage) throws IOException {
        if (newPage) {
            cYPos = 720f;
        }

        // After one step down, "Position N" at x 65 and the header text at x 120 share this row.
        cYPos += yOffset;

        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(65f,  cYPos);
        contentStream.showText("Position " + item.getPositionNr());
        contentStream.endText();

        renderHtml(contentStream, item);
    }

    /**
     * Counts the header line and one line per <br/> element, that is per line of position detail.
     * For example, the header and 2 lines at cYPos 100 end at 100 − 43.5 = 56.5, which is above
     * 50, so they fit on the page.
     */
    private boolean canRenderPositionOnSamePage(PositionDto dto) {
        // The same markup that renderHtml draws is parsed here, so the rows counted match the rows
        // drawn.
        String positionDetail = preparePositionDetail(dto);
        Document doc = Jsoup.parse(positionDetail);

        float tYPos = cYPos + yOffset;
        for (int i = 0; i < doc.body().children().size(); i++) {
            Element element = doc.body().children().get(i);
            if (element.tagName().equals("br")) {
                tYPos += yOffset;
            }
        }


        return tYPos > 50f;
    }

    private float calcRightSide(PDFont font, String text, float offset) throws IOException {
        float pageWidth = PDRectangle.A4.getWidth();
        float fontSize = 10f;
        float textWidth = font.getStringWidth(text) / 1000 * fontSize;
        return pageWidth - textWidth - offset;
    }

    private void renderHtml(PDPageContentStream contentStream, PositionDto dto) throws IOException {
        String positionDetail = preparePositionDetail(dto);
        Document doc = Jsoup.parse(positionDetail);

        // A single text object holds the whole position. newLineAtOffset moves relative to the
        // start of the current line, not the end of the text shown, which lets every row restart
        // at x 120 plus any indent.
        contentStream.beginText();
        contentStream.newLineAtOffset(120f,  cYPos);
        contentStream.showText(dto.getPositionHeader());

        // tempYOffset stays 0, so <b> and text elements print on the row the last <br/> reached.
        float tempYOffset = 0f;
        int tabCount = 0;
        for (int i = 0; i < doc.body().children().size(); i++) {
            Element element = doc.body().children().get(i);
            if (element.tagName().equals("b")) {
                contentStream.setFont(bold, 10);
                contentStream.newLineAtOffset(0f, tempYOffset);
                contentStream.showText(element.text());
            } else if (element.tagName().equals("br")) {
                // cYPos follows every row so that the next position starts below this one.
                cYPos += yOffset;
                contentStream.newLineAtOffset(0f, yOffset);
            } else if (element.tagName().equals("tab")) {
                contentStream.newLineAtOffset(10f, 0f);
                tabCount++;
            } else {
                contentStream.setFont(regular, 10);
                contentStream.newLineAtOffset(0f, tempYOffset);
                contentStream.showText(element.text());
                if (tabCount > 0) {
                    // Undoes the indent, so the next row starts back at x 120. For 2 tabs the
                    // start moves by −20.
                    contentStream.newLineAtOffset(-10*tabCount, tempYOffset);
                    tabCount = 0;
                }
            }
        }

        contentStream.endText();
    }

    // Converts the position detail into markup: one <br/> per line, one <tab> per tab character
    private String preparePositionDetail(PositionDto dto) {
        String text = dto.getPositionDetail();

        // A detail with no newline gives one row. For "a\n\tb" the markup is
        // <br/><text>a</text><br/><tab></tab><text>\tb</text>.
        String[] texts = text.split("\n");

        StringBuilder result = new StringBuilder();
        for (String item : texts) {
            // Every row, the first one included, starts with <br/>, so the detail rows begin one
            // step below the header row.
            result.append("<br/>");

            // Only the number of tabs matters for the indent. The tab characters stay inside the
            // text itself. Each <tab> is closed at once, as jsoup reads <tab/> as an open tag.
            int tabCount = StringUtils.countMatches(item, "\t");
            for (int i = 0; i < tabCount; i++) {
                result.append("<tab></tab>");
            }

            result.append("<text>");
            // Escaped, so that signs such as < and & in the detail stay text.
            result.append(Entities.escape(item));
            result.append("</text>");
        }

        String resultStr = result.toString();

        System.out.println(resultStr);

        return resultStr;
    }
}
