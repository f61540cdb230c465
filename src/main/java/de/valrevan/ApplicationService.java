/*
 * Loads, stores and numbers applications with their positions and each position's person rates,
 * machine rates and additional costs. getAll attaches the customer, researcher contact and
 * positions to every stored application. saveOrUpdate inserts the whole tree for a new
 * application; for a stored one it matches positions and their child rows against the submitted
 * ones by id. getNextAppRefNr builds the next reference from how many applications getAll returns.
 */
package de.valrevan;

import de.valrevan.db.dao.ApplicationDao;
import de.valrevan.db.dao.PositionDao;
import de.valrevan.db.dao.ResearcherDao;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ApplicationService {
	
	private PositionDao positionDao;
	private ApplicationDao applicationDao = new ApplicationDao();
	private CustomerService customerService;
	private ResearcherDao researcherDao;
	private PositionService positionService;
	
	public ApplicationService() {
		positionDao = new PositionDao();
		customerService = new CustomerService();
		researcherDao = new ResearcherDao();
		positionService = new PositionService();
	}
	
	public List<ApplicationDto> getAll() {
		List<ApplicationDto> result = applicationDao.findAll();
		// Runs three further lookups per application: the customer with its address, the
		// researcher contact by id, and the positions.
		result.stream().forEach(item -> {
			item.setCustomer(customerService.loadExistingCustomer(item.getCustomerId()));
			item.setResearcherContact(researcherDao.findById(item.getResearcherId()));
			item.setPositions(positionService.findByApplication(item));
		});
		return result;
	}

	public void saveOrUpdate(ApplicationDto applicationDto) throws SQLException {
		if(applicationDto.getId() == null) {
			save(applicationDto);
		} else {
			update(applicationDto);
		}
	}
	
	private void update(ApplicationDto dto) throws SQLException {
		applicationDao.update(dto);
		// Holds the stored positions. Each submitted position that keeps its id is struck from
		// this list, so what remains is deleted below. removeIf needs this list to be modifiable.
		List<PositionDto> toDelete = positionService.findByApplication(dto);
		for(PositionDto positionItem : dto.getPositions()) {
			if(positionItem.getId() == null) {
				positionDao.save(positionItem, dto);
			} else {
				positionDao.update(positionItem);
				toDelete.removeIf(childItem -> childItem.getId().equals(positionItem.getId()));
			}
			
			// Child rows are matched for every submitted position, whether new or existing.
			checkPersonRateToUpdate(positionItem);
			checkMachineRateToUpdate(positionItem);
			checkAdditonalCostToUpdate(positionItem);
		}
		
		// Example: stored positions 1, 2 and 3, with 2 submitted plus a new one, leave 1 and 3.
		// Each is deleted together with the rates and costs on its loaded object.
		if(toDelete != null && !toDelete.isEmpty()) {
			toDelete.forEach(item -> {
				positionDao.delete(item);
				item.getPersonRates().forEach(positionDao::delete);
				item.getMachineRates().forEach(positionDao::delete);
				item.getAdditionalCosts().forEach(positionDao::delete);
			});
		}
	}

	/**
	 * Matches stored and submitted person rates by id. Rates without an id are inserted, rates
	 * with one are left as stored, and stored rates no longer submitted are deleted. Example: with
	 * 4 and 5 stored and 5 plus a new rate submitted, there is one insert and 4 is deleted.
	 */
	private void checkPersonRateToUpdate(PositionDto positionItem) throws SQLException {
		List<PositionRatePersonDto> toDelete = positionDao.findPersonRateByPosition(positionItem);
		for(PositionRatePersonDto item : positionItem.getPersonRates()) {
			if(item.getId() == null) {
				positionDao.save(item, positionItem);
			} else {
				toDelete.removeIf(childItem -> childItem.getId().equals(item.getId()));
			}
		}
		
		if(toDelete != null && !toDelete.isEmpty()) {
			toDelete.stream().forEach(positionDao::delete);
		}
	}
	
	/**
	 * Same matching as for person rates, applied to machine rates.
	 */
	private void checkMachineRateToUpdate(PositionDto positionItem) throws SQLException {
		List<PositionRateMachineDto> toDelete = positionDao.findMachineRateByPosition(positionItem);
		for(PositionRateMachineDto item : positionItem.getMachineRates()) {
			if(item.getId() == null) {
				positionDao.save(item, positionItem);
			} else {
				toDelete.removeIf(childItem -> childItem.getId().equals(item.getId()));
			}
		}
		
		if(toDelete != null && !toDelete.isEmpty()) {
			toDelete.stream().forEach(positionDao::delete);
		}
	}
	
	/**
	 * Same matching again, for additional costs.
	 */
	private void checkAdditonalCostToUpdate(PositionDto positionItem) throws SQLException {
		List<PositionAdditionalCostDto> toDelete = positionDao.findAdditionalCostByPosition(positionItem);
		for(PositionAdditionalCostDto item : positionItem.getAdditionalCosts()) {
			if(item.getId() == null) {
				positionDao.save(item, positionItem);
			} else {
				toDelete.removeIf(childItem -> childItem.getId().equals(item.getId()));
			}
		}
		
		if(toDelete != null && !toDelete.isEmpty()) {
			toDelete.stream().forEach(positionDao::delete);
		}
	}

	private void save(ApplicationDto applicationDto) throws SQLException {
		// The returned objects, not the arguments, are the parents passed on, so each parent is
		// written before its children.
		applicationDto = applicationDao.save(applicationDto);
		for(PositionDto position : applicationDto.getPositions()) {
			position = positionDao.save(position, applicationDto);
			for(PositionRatePersonDto personRate : position.getPersonRates()) {
				positionDao.save(personRate, position);
			}
			for(PositionRateMachineDto machineRate : position.getMachineRates()) {
				positionDao.save(machineRate, position);
			}
			for(PositionAdditionalCostDto additionalCost : position.getAdditionalCosts()) {
				positionDao.save(additionalCost, position);
			}
		}
	}
	
	public String getNextAppRefNr() {
		StringBuilder sb = new StringBuilder();
		List<ApplicationDto> result = getAll();
		// Counts all stored applications, padded to at least four digits. For example, 7
		// applications give A-0007/, then the two-digit current year and the fixed suffix.
		String sequenceNumber = String.format("%04d", result.size());
		sb.append("A-").append(sequenceNumber).append("/").append(DateTimeFormatter.ofPattern("yy").format(LocalDate.now())).append("WnKu");
		return sb.toString();
	}


}
