package de.valrevan.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CountryDto {

	private String iso;
	private String name;

	/**
	 * The country combos show the German name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
