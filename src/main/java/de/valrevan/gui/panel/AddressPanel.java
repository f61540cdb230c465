/*
 * Swing form for one postal address: six text fields, a country box and a free-text area that read
 * from and write into a single held AddressDto. loadExistingData copies a DTO into the widgets,
 * and saveAddressDto copies the widgets back into the held DTO and returns that same instance, so
 * an edit means load first and save last. The EU country list is a static Vector filled once when
 * the class loads and used by every panel's combo box as its items.
 */
package de.valrevan.gui.panel;

import de.valrevan.dto.AddressDto;
import de.valrevan.dto.CountryDto;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddressPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the static block below before any instance exists; being static, every
     * AddressPanel offers the same 27 entries in the same order.
     */
    private static final Vector<CountryDto> countries = new Vector<>();

    /**
     * Keeps the id across load and save: saveAddressDto writes into this object rather than a new
     * one, so a loaded id comes back together with the edited values.
     */
    private AddressDto addressDto = new AddressDto();

    private JTextField postCodeTf;
    private JTextField cityTf;
    private JTextField streetTf;
    private JTextField streetNrTf;
    private JTextField stairsTf;
    private JTextField doorTf;
    private JTextArea additionalInfo;
    private JComboBox<CountryDto> countryCb;

    static {
        // The returned Vector is ignored; the call only fills the static list, and it runs once
        // per class load, so creating more panels does not duplicate entries.
        initializeEUCountries();
    }

    public AddressPanel() {
        setBorder(BorderFactory.createTitledBorder("Adresse"));
        // initGui must run here, before loadExistingData or saveAddressDto can be called, since
        // both use the widget fields it creates.
        initGui();
    }


    private static Vector<CountryDto> initializeEUCountries() {
        countries.add(new CountryDto("AT", "Österreich"));
        countries.add(new CountryDto("BE", "Belgien"));
        countries.add(new CountryDto("BG", "Bulgarien"));
        countries.add(new CountryDto("HR", "Kroatien"));
        countries.add(new CountryDto("CY", "Zypern"));
        countries.add(new CountryDto("CZ", "Tschechien"));
        countries.add(new CountryDto("DK", "Dänemark"));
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
        countries.add(new CountryDto("RO", "Rumänien"));
        countries.add(new CountryDto("SK", "Slowakei"));
        countries.add(new CountryDto("SI", "Slowenien"));
        countries.add(new CountryDto("ES", "Spanien"));
        countries.add(new CountryDto("SE", "Schweden"));

        return countries;
    }

    /**
     * A null argument leaves every field as it is. Only the id and the country code go straight
     * into the held DTO; the other values sit in the fields until saveAddressDto reads them.
     */
    public void loadExistingData(AddressDto addressDto) {
        if (addressDto != null) {
            this.addressDto.setId(addressDto.getId());
            this.addressDto.setCountryIso(addressDto.getCountryIso());
            postCodeTf.setText(addressDto.getPostCode());
            cityTf.setText(addressDto.getCity());
            streetTf.setText(addressDto.getStreet());
            streetNrTf.setText(addressDto.getStreetNr());
            stairsTf.setText(addressDto.getStair());
            doorTf.setText(addressDto.getDoor());
            additionalInfo.setText(addressDto.getAdditionalInfo());
            // Looks up the list entry with the same ISO code, e.g. "DE" selects the Deutschland
            // item; with no match the result is null and setSelectedItem(null) clears the
            // selection.
            CountryDto country = countries.stream()
                    .filter(item -> item.getIso().equals(addressDto.getCountryIso())).findFirst().orElse(null);

            countryCb.setSelectedItem(country);
        }
    }

    private void initGui() {
        setLayout(new BorderLayout());

        JPanel north = new JPanel();
        add(north, BorderLayout.NORTH);
        // Three rows by four columns fit the six label and field pairs added below exactly, two
        // pairs per row, e.g. PLZ and Ort fill the first row left to right.
        north.setLayout(new GridLayout(3, 4, 10, 10));

        JPanel center = new JPanel();
        add(center, BorderLayout.CENTER);
        center.setLayout(new FlowLayout());


        JLabel postCodeLabel = new JLabel("PLZ");
        north.add(postCodeLabel);
        postCodeTf = new JTextField();
        north.add(postCodeTf);

        JLabel cityLabel = new JLabel("Ort");
        north.add(cityLabel);
        cityTf = new JTextField();
        north.add(cityTf);

        JLabel streetLabel = new JLabel("Straße");
        north.add(streetLabel);
        streetTf = new JTextField();
        north.add(streetTf);

        JLabel streetNrLabel = new JLabel("Hausnummer");
        north.add(streetNrLabel);
        streetNrTf = new JTextField();
        north.add(streetNrTf);

        JLabel stairsLabel = new JLabel("Stiege");
        north.add(stairsLabel);
        stairsTf = new JTextField();
        north.add(stairsTf);

        JLabel doorLabel = new JLabel("Tür");
        north.add(doorLabel);
        doorTf = new JTextField();
        north.add(doorTf);

        JLabel countryLabel = new JLabel("Land");
        center.add(countryLabel);
        // Built from the shared list, so a fresh panel shows its first entry, Österreich, as
        // selected until loadExistingData or the user changes it; saving an untouched new panel
        // therefore stores "AT".
        countryCb = new JComboBox<>(countries);
        center.add(countryCb);

        JLabel additionInfoLabel = new JLabel("zusätzliche Information");
        center.add(additionInfoLabel);
        additionalInfo = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(additionalInfo);
        // The fixed preferred size gives the text area a visible box inside the FlowLayout, which
        // would otherwise size it from its empty content.
        scrollPane.setPreferredSize(new Dimension(200, 50));
        center.add(scrollPane);
    }

    public AddressDto saveAddressDto() {
        // Reads each widget at the moment of the call; an empty field is stored as an empty
        // string, not null.
        addressDto.setPostCode(postCodeTf.getText());
        addressDto.setCity(cityTf.getText());
        addressDto.setStreet(streetTf.getText());
        addressDto.setStreetNr(streetNrTf.getText());
        addressDto.setDoor(doorTf.getText());
        addressDto.setStair(stairsTf.getText());
        addressDto.setAdditionalInfo(additionalInfo.getText());
        // A loaded country that is not in the list left the box empty; it is then kept as loaded.
        CountryDto country = (CountryDto)countryCb.getSelectedItem();
        addressDto.setCountryIso(country != null ? country.getIso() : addressDto.getCountryIso());

        return addressDto;
    }
}
