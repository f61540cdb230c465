/*
 * Stores customers with their address and loads them back with the address attached, using one
 * address lookup per customer.
 */
package de.valrevan;

import de.valrevan.db.dao.AddressDao;
import de.valrevan.db.dao.CustomerDao;
import de.valrevan.dto.CustomerDto;

import java.sql.SQLException;
import java.util.List;

public class CustomerService {
	
	private AddressDao addressDao = new AddressDao();
	private CustomerDao customerDao = new CustomerDao();
	
	public void saveOrUpdateCustomer(CustomerDto dto) throws SQLException {
		// A new customer is inserted first so that the returned object's id can key its address.
		// For an existing one the address is skipped when null, inserted when it has no id, and
		// otherwise updated.
		if(dto.getId() == null) {
			dto = customerDao.save(dto);
			addressDao.save(dto.getAddresses(), dto.getId(), false);
		} else {
			customerDao.update(dto);
			if(dto.getAddresses() != null) {
				if(dto.getAddresses().getId() == null) {
					addressDao.save(dto.getAddresses(), dto.getId(), false);
				} else {
					addressDao.update(dto.getAddresses());
				}
			}
		}
	}

	public CustomerDto loadExistingCustomer(int id) {
		CustomerDto customer = customerDao.findById(id);
		customer.setAddresses(addressDao.getAddress(customer));
		return customer;
	}
	
	public List<CustomerDto> getAllCustomer() {
		List<CustomerDto> customers = customerDao.getAll();
		for(CustomerDto item : customers) {
			item.setAddresses(addressDao.getAddress(item));
		}
		return customers;
	}

}
