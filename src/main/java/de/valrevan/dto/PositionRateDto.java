/*
 * Defines a read-only contract that exposes one decimal sum.
 */
package de.valrevan.dto;

import java.math.BigDecimal;

public interface PositionRateDto {

    /**
     * BigDecimal keeps the sum exact, with no floating-point rounding.
     */
    BigDecimal getSum();
}
