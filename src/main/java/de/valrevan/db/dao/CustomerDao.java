/*
 * Stores and reads customers in the CUSTOMER table over the connection that SQLiteConnection.get()
 * hands out. save and update share setValues, which binds the thirteen data columns in the order
 * both statements list them; update then binds the id as parameter 14. Reads go through
 * mapCustomer, which relies on SELECT * returning the id first and then those columns in table
 * order. save and update pass SQLException on to the caller, while findById, getAll and delete
 * wrap it in a RuntimeException.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.CustomerDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomerDao {

	private static final String INSERT_CUSTOMER = "INSERT INTO CUSTOMER (customer_nr, company_name, first_name,"
			+ " last_name, title_before, title_after, uid, contact_firstname, contact_lastname, contact_sex,"
			+ " contact_email, contact_phone, person_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * The generated id is written into the passed dto, and that same instance is returned, so the
	 * address can be saved under it.
	 */
	public CustomerDto save(CustomerDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_CUSTOMER);) {
			// Prints only the statement text with its question marks, not the bound values.
			System.out.println(INSERT_CUSTOMER);
			setValues(preparedStatement, dto);
			preparedStatement.executeUpdate();
			// The key comes from the insert just run; if no key row comes back, the dto keeps the
			// id it had.
			try (ResultSet rs = preparedStatement.getGeneratedKeys();) {
				if (rs.next()) {
					dto.setId(rs.getInt(1));
				}
			}
			return dto;
		}
	}

	private static final String UPDATE_CUSTOMER = "UPDATE CUSTOMER SET customer_nr = ?, company_name = ?, first_name = ?,"
			+ " last_name = ?, title_before = ?, title_after = ?, uid = ?, contact_firstname = ?, contact_lastname = ?,"
			+ " contact_sex = ?, contact_email = ?, contact_phone = ?, person_type = ? where id = ?";

	public void update(CustomerDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE_CUSTOMER);) {
			System.out.println(UPDATE_CUSTOMER);
			setValues(preparedStatement, dto);
			// Parameter 14 fills the where clause, so the dto must be one already stored, such as
			// the one save returned; an id matching no row updates nothing and raises no error.
			preparedStatement.setInt(14, dto.getId());
			preparedStatement.executeUpdate();
		}
	}

	/**
	 * Binds positions 1 to 13 in the column order of both INSERT_CUSTOMER and UPDATE_CUSTOMER;
	 * adding a column means changing both strings, this method and mapCustomer.
	 */
	private void setValues(PreparedStatement preparedStatement, CustomerDto dto) throws SQLException {
		preparedStatement.setString(1, dto.getCustomerNr());
		preparedStatement.setString(2, dto.getCompanyName());
		preparedStatement.setString(3, dto.getFirstName());
		preparedStatement.setString(4, dto.getLastName());
		preparedStatement.setString(5, dto.getTitleBefore());
		preparedStatement.setString(6, dto.getTitleAfter());
		preparedStatement.setString(7, dto.getUid());
		preparedStatement.setString(8, dto.getContactFirstname());
		preparedStatement.setString(9, dto.getContactLastname());
		preparedStatement.setString(10, dto.getContactSex());
		preparedStatement.setString(11, dto.getContactEmail());
		preparedStatement.setString(12, dto.getContactPhone());
		preparedStatement.setString(13, dto.getPersonType());
	}

	private static final String SELECT_CUSTOMER = "SELECT * from CUSTOMER where id = ?";

	public CustomerDto findById(int id) {
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_CUSTOMER);) {
			preparedStatement.setInt(1, id);
			ResultSet rs = preparedStatement.executeQuery();
			// Only the first row counts; no match gives null rather than an exception.
			if (rs.next())
				return mapCustomer(rs);
			return null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_ALL_CUSTOMER = "SELECT * from CUSTOMER";

	public List<CustomerDto> getAll() {
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_CUSTOMER);) {
			ResultSet rs = preparedStatement.executeQuery();
			// A table with no rows gives an empty list, never null.
			List<CustomerDto> customers = new ArrayList<>();
			while (rs.next()) {
				customers.add(mapCustomer(rs));
			}
			return customers;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String DELETE_CUSTOMER = "DELETE FROM CUSTOMER where id = ?;";

	public void delete(int id) {
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_CUSTOMER);) {
			System.out.println(DELETE_CUSTOMER);
			preparedStatement.setInt(1, id);
			// An id with no row deletes nothing and raises no error.
			preparedStatement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Columns are read by position, in the order of the CUSTOMER table and the constructor.
	 */
	private CustomerDto mapCustomer(ResultSet rs) throws SQLException {
		// Fourteen columns: the id as int, then the thirteen text columns in the order setValues
		// binds them.
		return new CustomerDto(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
				rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
				rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14));
	}
}
