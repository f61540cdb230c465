/*
 * Carries a researcher's names, titles, contact data and hour-rate id, and builds display strings
 * from them: a fully titled form, a plain first-last name, a PDF form that leaves out empty
 * titles, and an upper-case short sign.
 */
package de.valrevan.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
public class ResearcherDto {
	private Integer						id;
	private String						firstName;
	private String						lastName;
	private String						titleBefore;
	private String						titleAfter;
	private String						contactEmail;
	private String						contactPhone;
	private int							idHourRate;
	private HourRateDto					hourRateDto;
	private AddressDto					addresses;
	
	/**
	 * Stores only the id of the hour rate; hourRateDto and addresses stay null until set.
	 */
	public ResearcherDto(Integer id, String firstName, String lastName, String titleBefore, String titleAfter,
	        String contactEmail, String contactPhone, int idHourRate) {
		super();
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.titleBefore = titleBefore;
		this.titleAfter = titleAfter;
		this.contactEmail = contactEmail;
		this.contactPhone = contactPhone;
		this.idHourRate = idHourRate;
	}
	
	@Override
	public String toString() {
		// Titles are joined as they are, so null titles print as the text "null" and empty ones
		// leave extra spaces.
		return titleBefore + " " + firstName + " " + lastName + " " + titleAfter;
	}
	
	public String getName() {
		return firstName + " " + lastName;
	}
	
	public String getNameForPdf() {
		StringBuilder sb = new StringBuilder();
		
		// A null or empty title is skipped together with its space, so the result has no leading
		// or trailing blank.
		if (StringUtils.isNotEmpty(titleBefore)) {
			sb.append(titleBefore);
			sb.append(" ");
		}
		sb.append(firstName);
		sb.append(" ");
		sb.append(lastName);
		if (StringUtils.isNotEmpty(titleAfter)) {
			sb.append(" ");
			sb.append(titleAfter);
		}
		return sb.toString();
	}
	
	// short sign: first letter of the first name plus the first two letters of the last name
	public String getSign() {
		StringBuilder sb = new StringBuilder();
		// Throws if firstName is null or empty, or if lastName is shorter than two characters.
		sb.append(firstName.substring(0, 1).toUpperCase());
		sb.append(lastName.substring(0, 2).toUpperCase());
		return sb.toString();
	}
	
}
