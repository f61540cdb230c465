/*
 * Passes hour rate saves, deletes and listings straight to HourRateDao, inserting when the id is
 * null and updating otherwise.
 */
package de.valrevan;

import de.valrevan.db.dao.HourRateDao;
import de.valrevan.dto.HourRateDto;

import java.sql.SQLException;
import java.util.List;

public class HourRateService {

	private HourRateDao hourRateDao = new HourRateDao();
	
	public void saveOrUpdate(HourRateDto dto) throws SQLException {
		if(dto.getId() == null) {
			hourRateDao.save(dto); 
		} else {
			hourRateDao.update(dto);
		}
	}
	
	public void delete(Integer id) {
		hourRateDao.delete(id);
	}
	
	/**
	 * The flag is handed unchanged to getHourRates.
	 */
	public List<HourRateDto> findAll(boolean personRate) {
		return hourRateDao.getHourRates(personRate);
	}
}
