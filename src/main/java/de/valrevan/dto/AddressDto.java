/*
 * Holds one postal address as a Lombok data object with getters, setters, equals and both
 * constructors, and formats it into two display lines: a street line from buildStreet and a
 * country-postcode-city line from buildCity.
 */
package de.valrevan.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddressDto {

	private Integer id;
	private String postCode;
	private String city;
	private String street;
	private String streetNr;
	private String door;
	private String stair;
	private String additionalInfo;
	private String countryIso;
	
	/**
	 * Always adds one space after streetNr, so with no stair or door the result ends in a space,
	 * for example "Main 5 ".
	 */
	public String buildStreet() {
		StringBuilder sb = new StringBuilder();
		sb.append(street);
		sb.append(" ");
		sb.append(streetNr);
		sb.append(" ");
		// The slash follows stair even when door is blank: stair "2" and door "7" give "Main 5
		// 2/7", stair "2" alone gives "Main 5 2/".
		if(StringUtils.isNotBlank(stair)) {
			sb.append(stair);
			sb.append("/");
		}
		if(StringUtils.isNotBlank(door)) {
			sb.append(door);
		}
		return sb.toString();
	}
	
	/**
	 * Gives "DE-10115 Berlin" for countryIso "DE", postCode "10115" and city "Berlin"; a null
	 * field is appended as the text "null".
	 */
	public String buildCity() {
		StringBuilder sb = new StringBuilder();
		sb.append(countryIso);
		sb.append("-");
		sb.append(postCode);
		sb.append(" ");
		sb.append(city);
		return sb.toString();
	}
}
