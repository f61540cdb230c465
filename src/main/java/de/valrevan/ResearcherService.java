package de.valrevan;

import de.valrevan.db.dao.AddressDao;
import de.valrevan.db.dao.HourRateDao;
import de.valrevan.db.dao.ResearcherDao;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.HourRateDto;
import de.valrevan.dto.ResearcherDto;

import java.sql.SQLException;
import java.util.List;

public class ResearcherService {
    private ResearcherDao researcherDao;
    private AddressDao addressDao;
    private HourRateDao hourRateDao;

    public ResearcherService() {
        researcherDao = new ResearcherDao();
        addressDao = new AddressDao();
        hourRateDao = new HourRateDao();
    }

    /**
     * A new researcher, one with a null id, is inserted; a researcher that already has an id is
     * updated. A new researcher's address is saved with the id returned by saveResearcher, so it
     * must come second. On update, an address without an id is inserted.
     */
    public void saveOrUpdateResearcher(ResearcherDto researcherDto, AddressDto addressDto) throws SQLException {
        if (researcherDto.getId() == null) {
            researcherDto = researcherDao.saveResearcher(researcherDto);

            addressDao.save(addressDto, researcherDto.getId(), true);
        } else {
            researcherDao.update(researcherDto);
            if (addressDto.getId() == null) {
                addressDao.save(addressDto, researcherDto.getId(), true);
            } else {
                addressDao.update(addressDto);
            }
        }
    }

    public List<HourRateDto> getHourRates(boolean person) {
        return hourRateDao.getHourRates(person);
    }

    /**
     * findById must return a researcher. A missing id fails when its hour rate is read.
     */
    public ResearcherDto loadExistingResarcher(int id) {
        ResearcherDto researcher = researcherDao.findById(id);
        researcher.setHourRateDto(hourRateDao.findById(researcher.getIdHourRate()));
        researcher.setAddresses(addressDao.getAddress(researcher));
        return researcher;
    }

    public List<ResearcherDto> getAllResearchers() {
        return researcherDao.getResearchers();
    }
}
