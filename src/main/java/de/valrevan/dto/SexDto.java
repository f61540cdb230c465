package de.valrevan.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SexDto {

	private String key;
	private String name;

	/**
	 * The combo shows the German word, the key ("M", "W") is stored.
	 */
	@Override
	public String toString() {
		return name;
	}
}
