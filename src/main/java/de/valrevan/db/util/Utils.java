/*
 * Supplies fixed German-language choice lists for Swing forms (EU countries, sex, titles before
 * and after a name), plus conversions between dates, decimal amounts and their German text forms.
 * The static initializer fills the lists once, and the getters hand out the same shared Vector
 * instances, so a change made by one caller is seen by every other caller. The validation helpers
 * mark an empty input with a red line border and restore the look-and-feel default border once the
 * input is filled.
 */
package de.valrevan.db.util;

import de.valrevan.dto.CountryDto;
import de.valrevan.dto.SexDto;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

public class Utils {

    /**
     * These fields are declared before the static block, so the vectors already exist when the
     * initializer fills them.
     */
    private static final Vector<CountryDto> countries = new Vector<>();
    private static final Vector<SexDto> sex = new Vector<>();
    private static final Vector<String> titleBefore = new Vector<>();
    private static final Vector<String> titleAfter = new Vector<>();

    static {
        // Each init method only appends, so running one a second time would duplicate its entries.
        // The static block runs each of them once per class load.
        initializeEUCountries();
        initializeSex();
        initTitle();
    }

    /**
     * Pairs each code with a display label. It returns the shared field itself, and the static
     * block ignores the return value.
     */
    private static Vector<SexDto> initializeSex() {
        sex.add(new SexDto("M", "M\u00E4nnlich"));
        sex.add(new SexDto("W", "Weiblich"));
        return sex;
    }

    private static Vector<CountryDto> initializeEUCountries() {

        countries.add(new CountryDto("AT", "\u00D6sterreich"));
        countries.add(new CountryDto("BE", "Belgien"));
        countries.add(new CountryDto("BG", "Bulgarien"));
        countries.add(new CountryDto("HR", "Kroatien"));
        countries.add(new CountryDto("CY", "Zypern"));
        countries.add(new CountryDto("CZ", "Tschechien"));
        countries.add(new CountryDto("DK", "D\u00E4nemark"));
        countries.add(new CountryDto("EE", "Estland"));
        countries.add(new CountryDto("FI", "Finnland"));
        countries.add(new CountryDto("FR", "Frankreich"));
        countries.add(new CountryDto("DE", "Deutschland"));
        countries.add(new CountryDto("GR", "Griechenland"));
        countries.add(new CountryDto("HU", "Ungarn"));
        countries.add(new CountryDto("IE", "Irland"));
        countries.add(new CountryDto("IT", "Italien"));
        countries.add(new CountryDto("LV", "Lettland"));
        countries.add(new CountryDto("LT", "Litauen"));
        countries.add(new CountryDto("LU", "Luxemburg"));
        countries.add(new CountryDto("MT", "Malta"));
        countries.add(new CountryDto("NL", "Niederlande"));
        countries.add(new CountryDto("PL", "Polen"));
        countries.add(new CountryDto("PT", "Portugal"));
        countries.add(new CountryDto("RO", "Rum\u00E4nien"));
        countries.add(new CountryDto("SK", "Slowakei"));
        countries.add(new CountryDto("SI", "Slowenien"));
        countries.add(new CountryDto("ES", "Spanien"));
        countries.add(new CountryDto("SE", "Schweden"));
        return countries;
    }

    /**
     * The leading empty string in both lists gives a combo box a no-title entry at index 0.
     */
    private static void initTitle() {
        titleBefore.add("");
        titleBefore.add("Mag.");
        titleBefore.add("Dr.");
        titleBefore.add("Dipl.-Ing.");
        titleBefore.add("Bakk.");
        titleBefore.add("Prof.");
        titleBefore.add("RegRat.");
        titleBefore.add("ObR.");
        titleBefore.add("KommR.");
        titleBefore.add("Med.Rat.");
        titleBefore.add("Univ.-Prof.");

        titleAfter.add("");
        titleAfter.add("BSc");
        titleAfter.add("BA");
        titleAfter.add("BEd");
        titleAfter.add("MSc");
        titleAfter.add("MA");
        titleAfter.add("LL.M.");
        titleAfter.add("MBA");
        titleAfter.add("MEd");
        titleAfter.add("Dr.techn.");
        titleAfter.add("Dr.phil.");
        titleAfter.add("Dr.jur.");
        titleAfter.add("Dr.med.univ.");
        titleAfter.add("Dr.med.dent.");
        titleAfter.add("Dr.sc.");
        titleAfter.add("PhD");
        titleAfter.add("MSc ETH");
        titleAfter.add("Ing.");
    }

    public static Vector<String> getTitleBefore() {
        return titleBefore;
    }

    public static Vector<String> getTitleAfter() {
        return titleAfter;
    }

    /**
     * Refills the list only if the shared vector was emptied, for example by a caller calling
     * clear() on it; normally the static block has already filled it.
     */
    public static Vector<CountryDto> getCountries() {
        if (countries.isEmpty()) {
            initializeEUCountries();
        }
        return countries;
    }

    public static Vector<SexDto> getSex() {
        return sex;
    }

    /**
     * Formats with a two-digit day and month and a four-digit year, separated by dots; a null date
     * throws.
     */
    public static String toString(LocalDate localDate) {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy").format(localDate);
    }
    /**
     * Is the inverse of toString(LocalDate): text that does not match dd.MM.yyyy throws
     * DateTimeParseException.
     */
    public static LocalDate toLocalDate(String localDate) {
        return LocalDate.parse(localDate, DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }
    /**
     * Writes the month name in German, with a dot and a space after the day.
     */
    public static String toStringPdf(LocalDate localDate) {
        return DateTimeFormatter.ofPattern("dd. MMMM yyyy", Locale.GERMAN).format(localDate);
    }
    /**
     * Accepts a decimal comma by turning every comma into a dot, so "12,50" becomes 12.50. Text
     * that also contains thousands dots, such as "1.234,5", becomes "1.234.5", and the BigDecimal
     * constructor then throws NumberFormatException.
     */
    public static BigDecimal toBD(String val) {
        return new BigDecimal(val.replace(",","."));
    }
    /**
     * Rounds half up to two places, then formats with German grouping and a decimal comma:
     * 1234.565 becomes "1.234,57". The default number instance sets no minimum fraction digits, so
     * 2.50 prints as "2,5" and 10.00 as "10".
     */
    public static String toString(BigDecimal val) {
        val = val.setScale(2, RoundingMode.HALF_UP);

        Locale locale = Locale.GERMANY;
        NumberFormat formatter = NumberFormat.getNumberInstance(locale);

        return formatter.format(val);
    }

    /**
     * Multiplies by 0.2 without rounding. The result's scale is the input scale plus one, so
     * 150.00 yields 30.000.
     */
    public static BigDecimal calcUst(BigDecimal netAmount) {
        return netAmount.multiply(new BigDecimal("0.2"));
    }

    /**
     * Uses StringUtils.isEmpty, so text made only of spaces counts as filled. The default border
     * is set again each time the field passes, which clears an earlier red mark.
     */
    public static boolean validateField(JTextComponent component) {
        if (StringUtils.isEmpty(component.getText())) {
            component.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        } else {
            Border border = UIManager.getBorder("TextField.border");
            component.setBorder(border);
        }
        return true;
    }

    /**
     * Strips underscores and dots before the blank check, so an untouched mask such as
     * "__.__.____" counts as empty, while a partly typed date still passes.
     */
    public static boolean validateDate(JTextComponent component) {
        if (component.getText() == null || StringUtils.isBlank(component.getText().replace("_", "").replace(".", ""))) {
            component.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        } else {
            Border border = UIManager.getBorder("TextField.border");
            component.setBorder(border);
        }
        return true;
    }

    /**
     * Passes whenever any item is selected, including an empty-string entry such as the first
     * title.
     */
    public static boolean validateField(JComboBox component) {
        if (component.getSelectedItem() == null) {
            component.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        } else {
            Border border = UIManager.getBorder("ComboBox.border");
            component.setBorder(border);
        }
        return true;
    }

}
