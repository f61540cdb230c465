/*
 * Carries one application record with its amounts, period, order and invoice data, plus ids of a
 * researcher and a customer. It also has fields for the matching researcher and customer objects
 * and a list of positions. The explicit constructor fills only scalar fields and ids, turning date
 * strings into LocalDate through Utils.toLocalDate. It leaves researcherContact and customer null,
 * to be set separately.
 */
package de.valrevan.dto;

import de.valrevan.db.util.Utils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ApplicationDto {

	private Integer id;
	private String appNr;
	private Integer year;
	private LocalDate refDate;
	private BigDecimal totalAmount;
	private String period;
	private String conditions;
	private String venu;
	private String validity;
	private String sampleAddress;
	private String projectNr;
	private LocalDate periodFrom;
	private LocalDate periodTo;
	private String orderNr;
	private LocalDate orderDate;
	private String invoiceNr;
	private String specialConditions;
	private BigDecimal revenuePercent;
	private Integer researcherId;
	private ResearcherDto researcherContact;
	private Integer customerId;
	private CustomerDto customer;
	/**
	 * The initializer runs for both constructors, so positions starts as an empty list; a Lombok
	 * setter can still replace it with null.
	 */
	private List<PositionDto> positions = new ArrayList<>();
	

	/**
	 * Arguments are positional and many share the type String, so a swapped pair still compiles.
	 */
	public ApplicationDto(Integer id, String apNr, Integer year, String refDate, BigDecimal totalAmount, String period,
			String conditions, String venu, String validty, String sampleAddress, String projectNr,
			String periodFrom, String periodTo, String orderNr, String orderDate, String invoiceNr, String specialConditions, 
			BigDecimal revenuePercent, Integer idResearcher, Integer idCustomer) {
		this.id = id;
		this.appNr = apNr;
		this.year = year;
		this.refDate = Utils.toLocalDate(refDate);
		this.totalAmount = totalAmount;
		this.period = period;
		this.conditions = conditions;
		this.venu = venu;
		this.validity = validty;
		this.sampleAddress = sampleAddress;
		// Only the ids are set here, so callers must load the related objects themselves and keep
		// them matching the ids.
		this.researcherId = idResearcher;
		this.customerId = idCustomer;
		this.projectNr = projectNr;
		this.periodFrom = Utils.toLocalDate(periodFrom);
		this.periodTo = Utils.toLocalDate(periodTo);
		this.orderNr = orderNr;
		this.orderDate = Utils.toLocalDate(orderDate);
		this.invoiceNr = invoiceNr;
		this.specialConditions = specialConditions;
		this.revenuePercent = revenuePercent;
	}
	
}
