/*
 * Holds one extra cost of a position, an amount and its description, with Lombok generating
 * accessors and constructors.
 */
package de.valrevan.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PositionAdditionalCostDto implements PositionRateDto {

	private Integer id;
	private int idPosition;
	private BigDecimal sum;
	private String description;
}
