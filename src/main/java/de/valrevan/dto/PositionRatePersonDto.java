/*
 * Holds one person hour-rate line of a position: hours, sum, and the ids of its position and
 * researcher, with a slot for the loaded researcher object.
 */
package de.valrevan.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PositionRatePersonDto implements PositionRateDto {
	private Integer							id;
	private int								hours;
	private BigDecimal						sum;
	private int								idPosition;
	private int								idresearcher;
	private ResearcherDto					researcher;
	
	/**
	 * Sets only ids, hours and sum, leaving researcher null; position id comes before researcher
	 * id in the arguments.
	 */
	public PositionRatePersonDto(Integer id, int id_position, int idResearcher, int hours, BigDecimal sum) {
		super();
		this.id = id;
		this.hours = hours;
		this.sum = sum;
		this.idPosition = id_position;
		this.idresearcher = idResearcher;
	}
	
}
