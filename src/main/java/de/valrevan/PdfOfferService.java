/*
 * Renders a multi-page offer PDF with PDFBox from an ApplicationDto. The first page gets a fixed
 * letterhead, the researcher contact and the customer address. A table of priced positions with a
 * total follows, then terms, legal notes and a signature block, then pages from the commission and
 * measurement services, and last a footer with page numbers on every page. Everything below the
 * table shares one mutable vertical cursor, cYPos, which steps down by 14.5 points per line.
 * Before a block is drawn, its end position is checked against a bottom limit of 50; if it would
 * fall below, the current content stream is closed, a page is added and the cursor restarts at
 * 720, so each paging step returns the stream it ended on for the caller to continue with. The
 * header leaves its text object open for the researcher block, and the footer must run last
 * because it prints the final page count.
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
import java.util.Locale;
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
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

/**
 * Holds per-export state in fields (the cursor and both fonts), so one instance should run one
 * createPdf at a time; overlapping calls on one instance would share and overwrite the cursor.
 */
public class PdfOfferService
{
    /**
     * Line step in points. It is negative because PDF y grows upward, so adding it moves one line
     * down the page; block heights below are multiples of it.
     */
    private final static float yOffset = -14.5f;
    /**
     * RGB components in the 0 to 1 range.
     */
    private static final Color GRAY = new Color(0.365f, 0.365f, 0.365f);
    private static final Color LIGHT_GRAY = new Color(0.584f, 0.584f, 0.584f);
    private static final Color BLACK = new Color(0f, 0f, 0f);

    /**
     * Overall Offset on y-Axis.
     */
    private float cYPos = 377;

    /**
     * Set by createPdf for the current document before anything is drawn; every text method and
     * both helper services use these, so they must be loaded first.
     */
    private PDFont bold;
    private PDFont regular;

    /**
     * Builds the complete offer document and writes it to the given file.
     */
    public void createPdf(final File file, final ApplicationDto dto)
    {
        // Each export starts at the top again; the listener keeps this service for the session.
        cYPos = 377;
        // The document is a resource too, so a failure while building it still releases it.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                PDDocument document = new PDDocument())
        {
            // Only the first page is created here; further pages are added on demand when a block
            // does not fit.
            PDPage page = new PDPage();
            document.addPage(page);

            // Fonts are loaded per export because a loaded Type0 font belongs to the document it
            // is embedded in.
            bold = loadCustomFont("OpenSans-Bold.ttf", document);
            regular = loadCustomFont("OpenSans-Regular.ttf", document);

            addProperties(document, dto);

            // One stream serves the fixed first-page sections; their coordinates are absolute and
            // never page-break.
            PDPageContentStream contentStream = new PDPageContentStream(document, page);
            // The order is required: addHeader leaves its text object open and addResearcher
            // continues it with relative moves and then ends it.
            addHeader(document, page, contentStream);
            addResearcher(contentStream, document, page, dto);
            addCustomer(contentStream, document, page, dto);
            addApplicationHeader(contentStream, document, page, dto);
            // From here on each step may switch pages, so the returned stream replaces the
            // variable every time.
            contentStream = addPosition(contentStream, document, dto);
            contentStream = addAppInfo(contentStream, document, dto);
            contentStream = addAGB(contentStream, document, dto);
            contentStream = addSignature(contentStream, document, dto);
            // Closing finishes the offer's last page before other services write to the document.
            contentStream.close();
 
            // add commission page
            PdfOfferCommissionService commService = new PdfOfferCommissionService(regular, bold);
            // The services get the fonts loaded into this document; the caller closes the stream
            // each one returns.
            contentStream = commService.addCommission(document, dto);
            contentStream.close();
            
            // add Measurements
            PdfOfferMeasureService measService = new PdfOfferMeasureService(regular, bold);
            // Same contract as the commission service: the stream returned here is closed right
            // after.
            contentStream = measService.addMeasurements(document, dto);
            contentStream.close();
            
            // footer
            addFooter(document);

            // Writes through the buffered file stream; both resources are also released by the try
            // block.
            document.save(bos);
            document.close();
            System.out.println("PDF created successfully!");
        }
        catch (final IOException e)
        {
            // Wraps as unchecked so callers need not declare IOException; by then the
            // FileOutputStream has already created or truncated the target file.
            throw new RuntimeException(e);
        }
    }

    /**
     * Add the footer with page numbers to all pages in the document.
     * 
     * @param document The PDF document.
     * @throws IOException 
     */
    private void addFooter(final PDDocument document) throws IOException
    {
        // Runs over every page, including those added by paging and by the helper services.
        for (int i = 0; i < document.getNumberOfPages(); i++)
        {
            PDPage page = document.getPage(i);

            // Appends to the existing content; compression is on, and resetContext wraps the
            // earlier content in a save/restore pair so the footer starts from the default
            // graphics state.
            try (PDPageContentStream contentStream = new PDPageContentStream(document, page,
                    PDPageContentStream.AppendMode.APPEND, true, true))
            {
                contentStream.setNonStrokingColor(LIGHT_GRAY);
                contentStream.setStrokingColor(LIGHT_GRAY);
                // Footer baseline; the rule sits 10 points above it at y 60 and spans x 65 to 550.
                float tmpYPos = 50;
                
                // We draw the footer on each page.
                contentStream.setLineWidth(0.5f);
                contentStream.moveTo(65, 60);
                contentStream.lineTo(550, 60);
                contentStream.stroke();
                
                contentStream.beginText();
                contentStream.setFont(regular, 9);
                contentStream.newLineAtOffset(65, tmpYPos);
                contentStream.showText("Hochschule Musterstadt," +
                        " Musterplatz 1, 1234 Musterstadt");
                contentStream.endText();
                
                // The second text object keeps the 9-point font, since font and colour stay in the
                // stream's graphics state across text objects.
                contentStream.beginText();
                contentStream.newLineAtOffset(450, tmpYPos);
                contentStream.showText("www.hochschule.example/labor");
                contentStream.endText();
                
                // The UID line is one step lower at 35.5, and the page number a further step lower
                // at 21.
                tmpYPos += yOffset;
                contentStream.beginText();
                contentStream.newLineAtOffset(65,tmpYPos);
                contentStream.showText("UID-Nr: ATU00000000");
                contentStream.endText();
                
                tmpYPos += yOffset;
                contentStream.beginText();
                contentStream.setFont(regular, 9);
                contentStream.newLineAtOffset(270, tmpYPos);
                // Numbering is 1-based against the final count, e.g. the third of five pages
                // prints "Seite 3 von 5".
                contentStream.showText("Seite " + (i + 1) + " von " + document.getNumberOfPages());
                contentStream.endText();
            }
        }
    }

    /**
     * Draws two 170-point signature rules with captions beneath; the block reserves 8 lines
     * through renderLines, so it is never split across pages.
     */
    private PDPageContentStream addSignature(PDPageContentStream contentStream, PDDocument document,
            ApplicationDto dto) throws IOException
    {
        // Consumer cannot throw checked exceptions, so the IOException is rethrown unchecked
        // inside the lambda.
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try
            {
                // The gap is only added when continuing on a page; after a page break renderLines
                // sets the cursor to 720 and the block starts at the top.
                if (cYPos < 720)
                {
                    // Four lines, 58 points. For example, cursor 300 puts both rules at 242.
                    cYPos += yOffset * 4;
                }
                
                tcs.setLineWidth(0.5f);
                tcs.moveTo(120, cYPos);
                tcs.lineTo(290, cYPos);
                tcs.stroke();
                
                tcs.setLineWidth(0.5f);
                tcs.moveTo(320, cYPos);
                tcs.lineTo(490, cYPos);
                tcs.stroke();

                tcs.beginText();
                tcs.setFont(regular, 10);
                // "i.A." sits 5 points above the left rule.
                tcs.newLineAtOffset(125, cYPos+5);
                tcs.showText("i.A.");
                tcs.endText();

                tcs.beginText();
                cYPos += yOffset;
                // The first move in a fresh text object is absolute, since beginText resets the
                // text matrix: x 145, one line below the rules.
                tcs.newLineAtOffset(145, cYPos);
                tcs.showText("Univ.Prof. Dipl-Ing. Dr.techn.");

                cYPos += yOffset;
                // This move is relative to the previous line start: x 175, one line further down.
                // The next move (190, 0) places the second caption at x 365 on the same line,
                // under the right rule.
                tcs.newLineAtOffset(30, yOffset);
                tcs.showText("Max Mustermann");
                tcs.newLineAtOffset(190, 0);
                tcs.showText("Sachbearbeiter(in)");

                tcs.endText();
            }
            catch (final IOException e)
            {
                throw new RuntimeException(e);
            }
        };

        // Eight lines means the block needs 116 points above the limit of 50, e.g. cursor 200
        // leaves 84 and stays; cursor 150 leaves 34 and moves to a new page.
        return renderLines(8, consumer, contentStream, document);
    }

    /**
     * Prints five 9-point lines of fixed terms. The gap of three lines plus four steps moves the
     * cursor 7 × 14.5 = 101.5 points, matching the 7 lines reserved.
     */
    private PDPageContentStream addAGB(PDPageContentStream contentStream, PDDocument document,
            ApplicationDto dto) throws IOException
    {
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try
            {
                tcs.beginText();

                // As in addSignature, no gap at the top of a fresh page.
                if (cYPos < 720)
                {
                    cYPos += yOffset * 3;
                }
                tcs.setFont(regular, 9);
                tcs.newLineAtOffset(65, cYPos);
                tcs.showText(
                        "Bei Angebotsannahme bitten wir Sie die beigefügte Auftragserteilung unterzeichnet zu retournieren.");

                cYPos += yOffset;
                // Relative moves keep x at 65 and step down one line, in step with the cursor.
                tcs.newLineAtOffset(0, yOffset);
                tcs.showText(
                        "Die AGB's zu diesem Auftrag entnehmen Sie bitte dem angefügten Beiblatt zu Messungen und Befundungen.");

                cYPos += yOffset;
                tcs.newLineAtOffset(0, yOffset);
                tcs.showText(
                        "Die Kosten werden brutto für netto in Rechnung gestellt, da die Hochschule Musterstadt");
                
                cYPos += yOffset;
                tcs.newLineAtOffset(0, yOffset);
                tcs.showText("als Körperschaft des öffentlichen Rechtes gem. § 2 Abs 3 UStG nicht umsatzsteuerpflichtig ist.");
             
                cYPos += yOffset;
                tcs.newLineAtOffset(0, yOffset);
                tcs.showText("Wir hoffen Ihnen mit diesem Angebot gedient zu haben und verbleiben mit freundlichen Grüßen");
                
                tcs.endText();
            }
            catch (final IOException e)
            {
                throw new RuntimeException(e);
            }
        };

        return renderLines(7, consumer, contentStream, document);
    }

    /**
     * Prints four label/value rows: labels bold at x 65, values regular at 65 + 120 = 185. The
     * cursor moves four gap lines plus three steps, 7 lines in all, while 9 are reserved.
     */
    private PDPageContentStream addAppInfo(PDPageContentStream contentStream, PDDocument document,
            ApplicationDto dto) throws IOException
    {
        float xOffset = 120;
        Consumer<PDPageContentStream> consumer = (tcs) -> {
            try
            {
                tcs.beginText();

                if (cYPos < 720)
                {
                    cYPos += yOffset * 4;
                }
                // This absolute move sets only y; the following (65, 0) then puts the first label
                // at x 65.
                tcs.newLineAtOffset(0, cYPos);

                // Leistungszeitraum l 1
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(65, 0);
                tcs.showText("Leistungszeitraum:");
                tcs.setFont(regular, 10);
                // Relative to the label's line start, so the value begins at x 185 whatever the
                // label width.
                tcs.newLineAtOffset(xOffset, 0);
                tcs.showText(dto.getPeriod());

                tcs.endText();

                tcs.beginText();

                // Zahlungskonditionen l 2
                cYPos += yOffset;
                tcs.setFont(bold, 10);
                // Each row uses a new text object, so this move is absolute again.
                tcs.newLineAtOffset(65, cYPos);
                tcs.showText("Zahlungskonditionen:");
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset(xOffset, 0);
                tcs.showText(dto.getConditions());

                tcs.endText();

                tcs.beginText();

                // Gültigkeit l 3
                cYPos += yOffset;
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(65, cYPos);
                tcs.showText("Gültigkeit:");
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset(xOffset, 0);
                tcs.showText(dto.getValidity());

                tcs.endText();

                tcs.beginText();

                // Probenzusendung an... l. 4
                cYPos += yOffset;
                tcs.setFont(bold, 10);
                tcs.newLineAtOffset(65, cYPos);
                tcs.showText("Probenzusendung an:");
                tcs.setFont(regular, 10);
                tcs.newLineAtOffset(xOffset, 0);
                tcs.showText(dto.getSampleAddress());

                tcs.endText();
            }
            catch (final IOException e)
            {
                throw new RuntimeException(e);
            }
        };
        return renderLines(9, consumer, contentStream, document);
    }

    /**
     * Table-like structure for Positions
     * 
     * @param contentStream ...
     * @param document ...
     * @param dto ...
     * @throws IOException ...
     */
    private PDPageContentStream addPosition(PDPageContentStream contentStream, PDDocument document,
            ApplicationDto dto) throws IOException
    {
        // POS Header
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        // The table header sits at a fixed y of 380 independent of the cursor; createPdf starts
        // the cursor at 377, so the first position line lands at 362.5.
        contentStream.newLineAtOffset(65, 380);
        contentStream.showText("Pos.");
        contentStream.newLineAtOffset(35, 0);
        contentStream.showText("Bezeichnung, Menge");
        // Relative moves: "Bezeichnung" at x 100, the price caption at x 460.
        contentStream.newLineAtOffset(360, 0);
        contentStream.showText("Preis (\u20AC) netto");
        contentStream.endText();

        // Horizontal line
        contentStream.setLineWidth(1.5f);
        // Header rule at 376, 4 points below the captions.
        contentStream.moveTo(60, 376);
        contentStream.lineTo(550, 376);
        contentStream.stroke();

        List<PositionDto> pos = dto.getPositions();
        // Positions render in list order. With an empty list the cursor stays at 377, so the
        // closing rule below lands at 367, just under the header rule.
        for (int i = 0; i < pos.size(); i++)
        {
            PositionDto item = pos.get(i);

            if (i == pos.size())
            {
                cYPos = cYPos - 10 + yOffset;
            }
            // Checks the whole position (header plus detail lines) against the limit before
            // drawing, so a position is never split across pages.
            if (canRenderPositionOnSamePage(item))
            {
                renderPosition(item, contentStream, false);
            }
            else
            {
                // The old page's stream is closed first so its content is finished before the new
                // page gets its own stream.
                contentStream.close();
                PDPage page = new PDPage();
                document.addPage(page);
                contentStream = new PDPageContentStream(document, page);
                renderPosition(item, contentStream, true);
            }
        }

                // The closing rule and the total line below it need 24.5 points above the limit
                // of 50; otherwise they start a new page.
                if (cYPos - 10 + yOffset <= 50)
                {
                    contentStream.close();
                    PDPage page = new PDPage();
                    document.addPage(page);
                    contentStream = new PDPageContentStream(document, page);
                    // After this break the closing rule is drawn at 710.
                    cYPos = 720;
                }

                // Horizontal line
                cYPos -= 10;// adjust this to get line directly below the last
                            // position
                contentStream.setLineWidth(1.5f);
                // Closing rule 10 points below the last position line.
                contentStream.moveTo(60, cYPos);
                contentStream.lineTo(550, cYPos);
                contentStream.stroke();

                // Summary
                cYPos += yOffset;
                contentStream.beginText();
                contentStream.setFont(bold, 10);
                // "Gesamtbetrag" at x 280, "(€) netto" at x 380 on the same line.
                contentStream.newLineAtOffset(280, cYPos);
                contentStream.showText("Gesamtbetrag");
                contentStream.newLineAtOffset(100, 0);
                contentStream.showText("(\u20AC) netto");
                contentStream.endText();

                // total Sum of position netto prices
                contentStream.beginText();
                String text = Utils.toString(dto.getTotalAmount());
                // Right-aligned 70 points from the A4 right edge, measured with the bold font it
                // is drawn in.
                float xPos = calcRightSide(bold, text, 70);
                contentStream.newLineAtOffset(xPos, cYPos);
                contentStream.showText(text);
                contentStream.endText();
                return contentStream;
    }

    /**
     * Draws the position number, header and detail lines, then the price. renderHtml moves the
     * cursor one line per detail line, so the price lands on the last detail line.
     */
    private void renderPosition(PositionDto item, PDPageContentStream contentStream, boolean newPage)
            throws IOException
    {
        if (newPage)
        {
            // On a new page the cursor restarts at 720, so the position's first line is at 705.5.
            cYPos = 720;
        }

        // Position n
        cYPos += yOffset;
        contentStream.beginText();
        contentStream.setFont(bold, 10);
        contentStream.newLineAtOffset(65, cYPos);
        // Concatenation with "" turns the number into a string for showText.
        contentStream.showText(item.getPositionNr() + "");
        contentStream.endText();
        // Runs with the bold font still set, so the position header line is bold too.
        renderHtml(contentStream, item);

        contentStream.beginText();
        contentStream.setFont(regular, 10);

        // The column shows getPriceBrutto, right-aligned 70 points from the A4 right edge in the
        // regular font.
        String text = Utils.toString(item.getPriceBrutto());
        float xPos = calcRightSide(regular, text, 70);
        contentStream.newLineAtOffset(xPos, cYPos);
        contentStream.showText(text);
        contentStream.endText();
    }

    /**
     * Measures a position without drawing it, using the same markup renderHtml uses, so both agree
     * on the line count.
     */
    private boolean canRenderPositionOnSamePage(PositionDto dto)
    {
        String positionDetail = preparePositionDetail(dto);
        // Calls preparePositionDetail, which also prints the markup; it runs again when the
        // position is drawn.
        Document doc = Jsoup.parse(positionDetail);

        // The header line of a position comes first.
        float tYPos = cYPos + yOffset;

        // Only body children are counted; the generated markup has no nesting. With the four-line
        // sample detail at cursor 362.5: 362.5 − 5 × 14.5 = 290.
        for (int i = 0; i < doc.body().children().size(); i++)
        {
            Element element = doc.body().children().get(i);

            // Each <br/> stands for one detail line.
            if (element.tagName().equals("br"))
            {
                tYPos += yOffset;
            }

        }
        // 50 is the same bottom limit renderLines uses. With cYPos 120, the header and three detail
        // lines, 120 − 58 = 62, so the position stays on this page.
        return tYPos > 50;
    }

    /**
     * renders a block of lines with the help of a consumer.
     * 
     * @param lines the number of lines that will be rendered
     * @param linesRenderer the consumer which will render the lines
     * @param contentStream
     * @param document
     * @return
     * @throws IOException
     */
    private PDPageContentStream renderLines(int lines,
            Consumer<PDPageContentStream> linesRenderer, PDPageContentStream contentStream,
            PDDocument document) throws IOException
    {

        // Works on a copy, so the cursor itself is only changed by the consumer or by a page
        // break. Example: cursor 200 with 7 lines gives 98.5, above 50, so the block stays; cursor
        // 150 gives 48.5, so it moves.
        float tYPos = cYPos;
        tYPos += yOffset * lines;

        if (tYPos > 50)
        {
            linesRenderer.accept(contentStream);
        }
        else
        {
            contentStream.close();
            PDPage page = new PDPage();
            document.addPage(page);
            // Reset before the consumer runs, so the consumer sees 720 and skips its leading gap.
            cYPos = 720;

            contentStream = new PDPageContentStream(document, page);
            // The caller gets this new stream back and must use it from here on.
            linesRenderer.accept(contentStream);
        }

        return contentStream;
    }

    /**
     * Consume HTML, used be Jsoup (not wkhtmltopdf)
     * 
     * @param contentStream
     * @param dto
     * @throws IOException
     */
    private void renderHtml(PDPageContentStream contentStream, PositionDto dto) throws IOException
    {
        String positionDetail = preparePositionDetail(dto);

        Document doc = Jsoup.parse(positionDetail);

        // One text object holds the header and all detail lines, so every move inside is relative
        // to the current line start.
        contentStream.beginText();
        // Absolute start at x 100, the "Bezeichnung" column.
        contentStream.newLineAtOffset(100, cYPos);
        contentStream.showText(dto.getPositionHeader());

        // Stays 0, so bold and text elements print on the current line without moving.
        float tempYOffset = 0;
        int tabCount = 0;
        for (int i = 0; i < doc.body().children().size(); i++)
        {
            Element element = doc.body().children().get(i);

            if (element.tagName().equals("b"))
            {
                contentStream.setFont(bold, 10);
                contentStream.newLineAtOffset(0, tempYOffset);
                contentStream.showText(element.text());
            }
            else if (element.tagName().equals("br"))
            {
                // The cursor and the text line move together, keeping cYPos on the last line drawn
                // for the price and the blocks that follow.
                cYPos += yOffset;
                contentStream.newLineAtOffset(0, yOffset);
            }
            else if (element.tagName().equals("tab"))
            {
                // Moves the line start 10 points right; tabs before the same text add up.
                contentStream.newLineAtOffset(10, 0);
                tabCount++;
            }
            else
            {
                contentStream.setFont(regular, 10);
                contentStream.newLineAtOffset(0, tempYOffset);
                // Element.text() normalises and trims whitespace, so the tab characters and a
                // trailing \r left by a CRLF split are not printed.
                contentStream.showText(element.text());

                if (tabCount > 0)
                {
                    // Undoes the tab indent so the next line starts at x 100 again; e.g. "\t\t•
                    // pos3" prints at x 120, then moves back 20.
                    contentStream.newLineAtOffset(-10 * tabCount, tempYOffset);
                    tabCount = 0;
                }
            }
        }
        contentStream.endText();
    }

    /**
     * use wonderful HTML-like structure for texts.
     * 
     * @param dto ...
     * @return html-like markup
     */
    private String preparePositionDetail(PositionDto dto)
    {
        String text = dto.getPositionDetail();
        // String.split drops trailing empty pieces ("a\n" gives one line), while an empty detail
        // gives one empty line; \r from CRLF stays on each piece.
        String[] texts = text.split("\n");

        StringBuilder result = new StringBuilder();
        for (String item : texts)
        {
            // Every line starts with <br/>, so the first detail line already sits one step below
            // the header line.
            result.append("<br/>");

            // This counts every tab in the line, not only leading ones. "\t\t• pos3" gives two
            // <tab> elements, which is a 20-point indent. Each is closed at once: jsoup reads an
            // unknown <tab/> as an open tag, which would swallow the rest of the detail.
            int tabCount = StringUtils.countMatches(item, "\t");
            for (int i = 0; i < tabCount; i++)
            {
                result.append("<tab></tab>");
            }
            // Unknown tag name, which renderHtml handles in its final branch as regular text.
            result.append("<text>");
            // Escaped, so that signs such as < and & in the detail stay text.
            result.append(Entities.escape(item));
            result.append("</text>");
        }
        String resultStr = result.toString();
        // Printed to standard output on every call, i.e. twice per rendered position.
        System.out.println(resultStr);
        return resultStr;
    }

    private void addApplicationHeader(PDPageContentStream contentStream, PDDocument document,
            PDPage page, ApplicationDto dto) throws IOException
    {
        contentStream.beginText();
        contentStream.setFont(bold, 12);
        contentStream.newLineAtOffset(60, 465);
        // Fixed absolute y 465 for the offer number in bold 12.
        contentStream.showText("Angebot Nr.: " + dto.getAppNr());

        LocalDate now = LocalDate.now();

        // Full German month name, e.g. "dd.MMMM yyyy" gives day, dot, month name and year.
        String text = "Wien, " + DateTimeFormatter.ofPattern("dd.MMMM yyyy", Locale.GERMANY)
                .format(now);

        // The value is measured at size 10 and applied relative to the line start at x 60, so the
        // date starts at 514.28 minus its size-10 width.
        float tXOffset = calcRightSide(bold, text, 141);
        contentStream.newLineAtOffset(tXOffset, 0);
        contentStream.showText(text);
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(regular, 10);
        CustomerDto customerDto = dto.getCustomer();

        contentStream.newLineAtOffset(60, 435.5f);
        contentStream.showText("Sehr geehrter Damen und Herren,");
        // The second line is 29 points lower, at y 406.5.
        contentStream.newLineAtOffset(0, -29f);
        contentStream.showText("bezugnehmend auf Ihre Anfrage vom " + Utils.toString(dto.getRefDate())
                + " möchten wir Ihnen folgendes Angebot unterbreiten:");
        contentStream.endText();
    }

    private void addCustomer(PDPageContentStream contentStream, PDDocument document, PDPage page,
            ApplicationDto dto) throws IOException
    {
        contentStream.beginText();
        contentStream.setFont(regular, 8);// format for customer
        // Gray small caption at (60, 650) above the address.
        contentStream.setNonStrokingColor(0.365f, 0.365f, 0.365f);
        contentStream.newLineAtOffset(60, 650);
        contentStream.showText("HSM Prüflabor");

        CustomerDto customerDto = dto.getCustomer();
        // Switches back to black for the address lines.
        contentStream.setNonStrokingColor(0f, 0f, 0f);
        // title (person)
        contentStream.setFont(regular, 10);
        String text;

        // The constant comes first, so a null person type is handled and falls to the else branch.
        if ("Juristische Person".equals(customerDto.getPersonType()))
        {
            // Both branches move down 43.5 points, to y 606.5, for the name line.
            contentStream.newLineAtOffset(0, -43.5f);
            contentStream.showText(customerDto.getName());
            contentStream.newLineAtOffset(0, yOffset);
            contentStream.showText(
                    "z.H. " + customerDto.getContactFirstname() + " " + customerDto.getContactLastname());
        }
        else
        {
            contentStream.newLineAtOffset(0, -43.5f);
            contentStream.showText(customerDto.getName());
        }

        // Without an address two single-space lines are shown instead of street and city.
        if (customerDto.getAddresses() != null)
        {
            text = customerDto.getAddresses().buildStreet();
            contentStream.newLineAtOffset(0, yOffset);
            contentStream.showText(text);

            contentStream.newLineAtOffset(0, yOffset);
            text = customerDto.getAddresses().buildCity();
            contentStream.showText(text);
        }
        else
        {
            contentStream.newLineAtOffset(0, yOffset);
            contentStream.showText(" ");
            contentStream.newLineAtOffset(0, yOffset);
            contentStream.showText(" ");
        }
        contentStream.endText();
    }

    private void addResearcher(PDPageContentStream contentStream, PDDocument document, PDPage page,
            ApplicationDto dto) throws IOException
    {
        // Continues addHeader's open text object; the line start is still at (528, 617.5).
        contentStream.setFont(bold, 10);
        contentStream.setNonStrokingColor(0.365f, 0.365f, 0.365f);
        // Relative move to (474, 588.5) for the caption.
        contentStream.newLineAtOffset(-54, -29f);
        contentStream.showText("Ansprechpartner");

        // here contact person
        ResearcherDto researcherDto = dto.getResearcherContact();

        contentStream.setFont(regular, 10);

        String text;
        float posx;

        float textWidth;
        text = researcherDto.getName();
        // The name's width is kept because the next relative move must cancel it.
        textWidth = calcWidth(regular, text, 0f);
        // Relative to x 474, this puts the name's right edge at about 474 + 595.28 − 510 = 559.28.
        posx = calcRightSide(regular, text, 510f);
        contentStream.newLineAtOffset(posx, yOffset);
        contentStream.showText(text);

        text = researcherDto.getContactPhone();
        posx = calcRightSide(regular, text, 595f);

        // Adding the previous width back makes the move land the phone number's right edge about
        // 0.28 points further right, at 559.56, so the lines stay right-aligned.
        posx += textWidth;
        textWidth = calcWidth(regular, text, 0f);
        contentStream.newLineAtOffset(posx, yOffset);
        contentStream.showText(text);

        text = researcherDto.getContactEmail();
        contentStream.setNonStrokingColor(0, 0, 1f);
        float emailPosxStart = calcRightSide(regular, text, 595f);
        // Same scheme as the phone line: the email's right edge lands near 559.84, one line lower
        // at y 545.
        float emailPosx = emailPosxStart + textWidth;
        contentStream.newLineAtOffset(emailPosx, yOffset);
        contentStream.showText(text);

        // underlined mailto link over the e-mail address
        PDBorderStyleDictionary borderULine = new PDBorderStyleDictionary();
        borderULine.setStyle("U");

        PDAnnotationLink txtLink = new PDAnnotationLink();
        txtLink.setBorderStyle(borderULine);
        float[] blueComponents =
        { 0f, 0f, 1f };
        txtLink.setColor(new PDColor(blueComponents, PDDeviceRGB.INSTANCE));
        PDActionURI action = new PDActionURI();
        action.setURI("mailto:" + text);
        txtLink.setAction(action);
        // Starts the link at about 560.28 minus the email width, close to where the text begins.
        float startXLink = emailPosxStart + 560;
        float fontSize = 10f;
        textWidth = regular.getStringWidth(text) / 1000 * fontSize;
        // The box spans y 541 to 551 around the baseline at 545, as wide as the email at size 10.
        PDRectangle position = new PDRectangle(startXLink, 541f, textWidth, fontSize);
        txtLink.setRectangle(position);
        // Annotations belong to the page, not to the content stream, so the first page is passed
        // in.
        page.getAnnotations().add(txtLink);
        contentStream.endText();
    }

    /**
     * Width of the text at font size 10 plus the given offset.
     * 
     * @param font ..
     * @param text ..
     * @param offset ..
     * @return
     * @throws IOException
     */
    private float calcWidth(PDFont font, String text, float offset) throws IOException
    {
        // Always measured at size 10, whatever size the caller draws with.
        float fontSize = 10f;
        // getStringWidth returns thousandths of an em, e.g. 5000 units at size 10 give 50 points.
        float width = font.getStringWidth(text) / 1000 * fontSize;

        return (width) + offset;
    }

    private float calcRightSide(PDFont font, String text, float offset) throws IOException
    {
        float pageWidth = PDRectangle.A4.getWidth();
        float fontSize = 10f;
        float textWidth = font.getStringWidth(text) / 1000 * fontSize;

        // The A4 width is about 595.28; a 40-point text with offset 70 gives x 485.28, ending at
        // 525.28.
        return pageWidth - textWidth - offset;
    }

    /**
     * Adds Metadata to pdf.
     * 
     * @param document ...
     * @param dto ...
     */
    private void addProperties(PDDocument document, ApplicationDto dto)
    {
        // Creating meta data
        PDDocumentInformation pdd = document.getDocumentInformation();
        pdd.setAuthor("HSM Prüflabor");

        // A null dto only skips these fields; author and dates are still set.
        if (dto != null)
        {
            pdd.setTitle(dto.getAppNr());
            // Uses the researcher's toString as the creator entry.
            pdd.setCreator(dto.getResearcherContact().toString());
            pdd.setSubject(dto.getAppNr());
        }
        
        // Creation and modification dates are the same instant.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        pdd.setCreationDate(calendar);
        pdd.setModificationDate(calendar);
    }

    private void addHeader(PDDocument document, PDPage page, PDPageContentStream contentStream)
            throws IOException
    {
        byte[] logo;
        // The logo is read from the classpath; the stream is closed once the bytes are copied.
        try (InputStream is = this.getClass().getClassLoader().getResourceAsStream("TUWIEN-Logo.jpg"))
        {
            logo = IOUtils.toByteArray(is);
        }
        PDImageXObject logoHeader = PDImageXObject.createFromByteArray(document, logo, "logo.png");
        // Drawn 80 × 40 points at (480, 705), the top-right corner.
        contentStream.drawImage(logoHeader, 480, 705, 80f, 40f);

        contentStream.beginText();
        contentStream.setFont(loadCustomFont("OpenSans-Bold.ttf", document), 10);
        contentStream.setNonStrokingColor(0.365f, 0.365f, 0.365f);
        contentStream.newLineAtOffset(350, 690);
        contentStream.showText("Hochschule Musterstadt");
        // Relative moves give line starts at x 424, 457, 416, 472 and 528, each 14.5 points lower
        // than the one before, from y 690 down to 617.5.
        contentStream.newLineAtOffset(74, yOffset);
        contentStream.showText("Fachbereich Materialprüfung");
        contentStream.setFont(loadCustomFont("OpenSans-Regular.ttf", document), 10);
        // Helvetica replaces the Open Sans font set on the line before, so the address lines use
        // Helvetica.
        contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
        contentStream.newLineAtOffset(33, yOffset);
        contentStream.showText("HSM Prüflabor");
        contentStream.newLineAtOffset(-41, yOffset);
        contentStream.showText("Musterweg 1");
        contentStream.newLineAtOffset(56, yOffset);
        contentStream.showText("1234 Musterstadt");
        contentStream.newLineAtOffset(56, yOffset);
        // No endText here: addResearcher's first relative move starts from this line.
        contentStream.showText("Austria");
    }

    private void addHeaderEmailLink(PDPage page, PDPageContentStream contentStream)
            throws IOException
    {
        // Needs an open text object with a font set, since it only moves and shows text.
        String url = "office@labor.example";
        contentStream.setNonStrokingColor(0f, 0f, 1f);
        contentStream.newLineAtOffset(-2, yOffset);
        contentStream.showText(url);

        // underlined mailto link over the e-mail address
        PDBorderStyleDictionary borderULine = new PDBorderStyleDictionary();
        borderULine.setStyle("U");

        PDAnnotationLink txtLink = new PDAnnotationLink();
        txtLink.setBorderStyle(borderULine);
        float[] blueComponents =
        { 0f, 0f, 1f };
        txtLink.setColor(new PDColor(blueComponents, PDDeviceRGB.INSTANCE));
        PDActionURI action = new PDActionURI();
        action.setURI("mailto:" + url);
        txtLink.setAction(action);
        // A fixed box from (425, 587) to (491, 600), not derived from the text position.
        PDRectangle position = new PDRectangle();
        position.setLowerLeftX(425);
        position.setUpperRightX(491);
        position.setLowerLeftY(587);
        position.setUpperRightY(600);
        txtLink.setRectangle(position);
        page.getAnnotations().add(txtLink);

    }

    private void addHeaderHomepageLink(PDPage page, PDPageContentStream contentStream)
            throws IOException
    {
        String url = "www.labor.example";
        contentStream.setNonStrokingColor(0f, 0f, 1f);
        // Moves 7 points right on the same line.
        contentStream.newLineAtOffset(7, 0f);
        contentStream.showText(url);

        // underlined link over the homepage address
        PDBorderStyleDictionary borderULine = new PDBorderStyleDictionary();
        borderULine.setStyle("U");

        PDAnnotationLink txtLink = new PDAnnotationLink();
        txtLink.setBorderStyle(borderULine);
        float[] blueComponents =
        { 0f, 0f, 1f };
        txtLink.setColor(new PDColor(blueComponents, PDDeviceRGB.INSTANCE));
        PDActionURI action = new PDActionURI();
        // The URI is the bare address with no scheme prefix.
        action.setURI(url);
        txtLink.setAction(action);
        PDRectangle position = new PDRectangle();
        position.setLowerLeftX(495);
        position.setUpperRightX(550);
        position.setLowerLeftY(587);
        position.setUpperRightY(600);
        txtLink.setRectangle(position);
        page.getAnnotations().add(txtLink);
    }

    /**
     * @param font name of the font resource on the classpath.
     * @return the loaded font, embedded in the document.
     * @throws IOException
     */
    private PDType0Font loadCustomFont(final String font, PDDocument document) throws IOException
    {
        // embedSubset is false, so the whole font file is embedded rather than only the glyphs
        // used.
        return PDType0Font.load(document, this.getClass().getClassLoader().getResourceAsStream(font),
                false);
    }

    /**
     * Builds a sample offer and writes it to test.pdf in the working directory.
     */
    public static void main(final String[] args)
    {
        File file = new File("test.pdf");

        ApplicationDto dto = new ApplicationDto();
        dto.setAppNr("A-0088/24WnKu");
        dto.setRefDate(LocalDate.of(2025, 1, 1));
        dto.setSpecialConditions("zeile1\nzeile2\nzeile3\nzeile3\nzeile3\nzeile3\nzeile3\nzeile3\nzeile3\nzeile3");

        ResearcherDto researcher = new ResearcherDto();
        researcher.setFirstName("Max");
        researcher.setLastName("Beispiel");
        researcher.setContactPhone("0660000000");
        researcher.setContactEmail("person@labor.example");
        dto.setResearcherContact(researcher);

        // Company sample, so addCustomer prints the "z.H." contact line.
        CustomerDto customerDto = jur();

        dto.setCustomer(customerDto);
        // pos also sets the total on the dto, so it must receive the same dto.
        dto.setPositions(pos(dto));
        dto.setVenu("Musterdorf");

        dto.setPeriod("Nach Bestelleingang und Probenerhalt 4 Wochen");
        dto.setConditions("14 Tage netto ab Rechnungserhalt");
        dto.setValidity("ab Angebotsdatum 1 Monat");
        dto.setSampleAddress("Musterlabor GmbH, Beispielstraße 2, 1111 Musterdorf");

        PdfOfferService pdfService = new PdfOfferService();
        pdfService.createPdf(file, dto);
    }

    /**
     * Natural-person sample with no person type set, so addCustomer takes its else branch.
     */
    private static CustomerDto nat()
    {
        CustomerDto customerDto = new CustomerDto();
        customerDto.setTitleBefore("Dipl-ing.");
        customerDto.setTitleAfter("Ing.");
        customerDto.setFirstName("Erika");
        customerDto.setLastName("Musterfrau");
        AddressDto address = new AddressDto();
        address.setStreet("Beispielgasse");
        address.setStreetNr("1");
        address.setPostCode("9999");
        address.setCity("Beispielort");
        customerDto.setAddresses(address);
        return customerDto;
    }

    /**
     * Sets "Juristische Person", the exact string addCustomer compares against.
     */
    private static CustomerDto jur()
    {
        CustomerDto customerDto = new CustomerDto();
        customerDto.setCompanyName("Beispielfirma");
        customerDto.setContactFirstname("Hans");
        customerDto.setContactLastname("Probe");
        customerDto.setPersonType("Juristische Person");
        AddressDto address = new AddressDto();
        address.setStreet("Testweg");
        address.setStreetNr("2");
        address.setPostCode("8888");
        address.setCity("Teststadt");
        customerDto.setAddresses(address);
        return customerDto;
    }

    private static List<PositionDto> pos(ApplicationDto dto)
    {
        List<PositionDto> result = new ArrayList<>();
        BigDecimal totalSum = BigDecimal.ZERO;

        // Three positions; i = 0 takes the first branch (up to 10000), and i = 1 and 2 take the
        // last (up to 100).
        for (int i = 0; i < 3; i++)
        {
            PositionDto pos = new PositionDto();

            double rand;
            if (i % 5 == 0)
            {
                rand = Math.random() * 10000;
            } 
            else if (i % 3 == 0)
            {
                rand = Math.random() * 1000;
            }
            else
            {
                rand = Math.random() * 100;
            }
          
            
            // new BigDecimal(double) keeps the exact binary value, so prices carry many digits
            // until formatted.
            BigDecimal price = new BigDecimal(rand);
            
            pos.setPositionNr(i);
            pos.setPositionHeader("NSS nach DIN ISO 92270");
            // Mixes CRLF and LF and uses leading tabs, giving four lines with indents of 0, 10, 20
            // and 0 points.
            pos.setPositionDetail("• pos1\r\n\t• pos2\r\n\t\t• pos3\n• pos4");
            pos.setPrice(price);
            // The brutto price is the net price times 1.8; the total below sums the net prices.
            pos.setPriceBrutto(price.multiply(new BigDecimal("1.8")));
            totalSum = totalSum.add(price);
            result.add(pos);
        }
        dto.setTotalAmount(totalSum);

        return result;
    }

}
