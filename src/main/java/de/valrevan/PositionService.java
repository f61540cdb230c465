/*
 * Service layer over the position, researcher and hour-rate DAOs. It returns lists from the
 * database and fills each item's linked objects with one extra lookup per item. findByApplication
 * loads each position's person rates, machine rates and additional costs.
 */
package de.valrevan;

import de.valrevan.db.dao.HourRateDao;
import de.valrevan.db.dao.PositionDao;
import de.valrevan.db.dao.ResearcherDao;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.HourRateDto;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;
import de.valrevan.dto.ResearcherDto;

import java.util.List;

public class PositionService {
    private HourRateDao hourRateDao;
    private ResearcherDao researcherDao;
    private PositionDao positionDao;
    private ResearcherService researcherService;

    public PositionService() {
        this.hourRateDao = new HourRateDao();
        this.researcherDao = new ResearcherDao();
        this.positionDao = new PositionDao();
        this.researcherService = new ResearcherService();
    }

    public List<HourRateDto> getMachineRates() {
        return hourRateDao.getHourRates(false);
    }

    public List<ResearcherDto> getResearchers() {
        List<ResearcherDto> researchers = researcherDao.getResearchers();

        for (ResearcherDto item : researchers) {
            // One findById per researcher attaches that researcher's full hour-rate record.
            item.setHourRateDto(hourRateDao.findById(item.getIdHourRate()));
        }

        return researchers;
    }

    public List<PositionDto> findByApplication(ApplicationDto dto) {
        List<PositionDto> result = positionDao.findByApplication(dto);

        for (PositionDto item : result) {
            List<PositionRatePersonDto> personRates = positionDao.findPersonRateByPosition(item);
            for (PositionRatePersonDto personRateItem : personRates) {
                // Each person rate gets a full researcher from ResearcherService, which also loads
                // that researcher's hour rate and address.
                personRateItem.setResearcher(researcherService.loadExistingResarcher(personRateItem.getIdresearcher()));
            }
            item.setPersonRates(personRates);

            List<PositionRateMachineDto> machineRates = positionDao.findMachineRateByPosition(item);
            for (PositionRateMachineDto machineRateItem : machineRates) {
                // Machine rates arrive holding only an hour-rate id, so the full rate is looked up
                // for each one.
                machineRateItem.setHourRateDto(hourRateDao.findById(machineRateItem.getIdHourRate()));
            }
            item.setMachineRates(machineRates);

            List<PositionAdditionalCostDto> additionalCosts = positionDao.findAdditionalCostByPosition(item);
            item.setAdditionalCosts(additionalCosts);
        }

        return result;
    }
}
