package de.valrevan.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HourRateDto {

	private Integer id;
	private int year;
	private String description;
	private BigDecimal rate;
	private boolean personRate;
	private boolean machineRate;

	/**
	 * The combo boxes show a rate by its description.
	 */
	@Override
	public String toString() {
		return description;
	}
}
