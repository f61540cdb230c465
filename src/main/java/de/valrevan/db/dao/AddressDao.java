/*
 * Stores, changes, removes and looks up postal address rows in the ADDRESS table, using the
 * connection from SQLiteConnection.get().getConnection(). Each row is tied either to a researcher
 * through id_researcher or to a customer through id_customer. save picks one of two insert
 * statements by a flag, and the two getAddress overloads run the matching select. Every method
 * opens its own PreparedStatement in try-with-resources, so the statement closes on return or
 * exception, while the connection itself is not closed here. save and update pass SQLException to
 * the caller, while delete and getAddress wrap it in RuntimeException.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.AddressDto;
import de.valrevan.dto.CustomerDto;
import de.valrevan.dto.ResearcherDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AddressDao {

	/**
	 * The two inserts differ only in their last column, so save binds the same nine parameters in
	 * this column order for both.
	 */
	private static final String INSERT_ADDRESS_RESEARCHER = "INSERT INTO ADDRESS (post_code, city,"
			+ "street, street_nr, door, stairs, additional_info, country_iso, id_researcher) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	private static final String INSERT_ADDRESS_CUSTOMER = "INSERT INTO ADDRESS (post_code, city,"
			+ "street, street_nr, door, stairs, additional_info, country_iso, id_customer) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * referenceId is the id of the owning researcher or customer, for example save(dto, 7, true)
	 * stores the address with id_researcher = 7. A null referenceId fails with a
	 * NullPointerException when setInt unboxes it, before anything is executed.
	 */
	public void save(AddressDto dto, Integer referenceId, boolean isResearcher) throws SQLException {

		// true selects the researcher link column and false the customer link column; the row's
		// other owner column is not set by this insert.
		String query = isResearcher ? INSERT_ADDRESS_RESEARCHER : INSERT_ADDRESS_CUSTOMER;
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(query);) {
			System.out.println(query);
			preparedStatement.setString(1, dto.getPostCode());
			preparedStatement.setString(2, dto.getCity());
			preparedStatement.setString(3, dto.getStreet());
			preparedStatement.setString(4, dto.getStreetNr());
			preparedStatement.setString(5, dto.getDoor());
			preparedStatement.setString(6, dto.getStair());
			preparedStatement.setString(7, dto.getAdditionalInfo());
			preparedStatement.setString(8, dto.getCountryIso());
			preparedStatement.setInt(9, referenceId);
			preparedStatement.execute();
		}
	}

	/**
	 * Matches on the address's own id, and the owner link columns are left as they are.
	 */
	private static final String UPDATE_ADDRESS = "UPDATE ADDRESS SET post_code = ?, city = ?, "
			+ "street = ?, street_nr = ?, door = ?, stairs = ?, additional_info = ?, country_iso = ? where id = ?";
	
	/**
	 * dto.getId() must name an existing row; if it matches none, the statement still succeeds and
	 * changes nothing.
	 */
	public void update(AddressDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE_ADDRESS);) {
			System.out.println(UPDATE_ADDRESS);
			preparedStatement.setString(1, dto.getPostCode());
			preparedStatement.setString(2, dto.getCity());
			preparedStatement.setString(3, dto.getStreet());
			preparedStatement.setString(4, dto.getStreetNr());
			preparedStatement.setString(5, dto.getDoor());
			preparedStatement.setString(6, dto.getStair());
			preparedStatement.setString(7, dto.getAdditionalInfo());
			preparedStatement.setString(8, dto.getCountryIso());
			preparedStatement.setInt(9, dto.getId());
			preparedStatement.execute();
		}
	}

	private static final String DELETE_ADDRESS = "DELETE FROM ADDRESS where id = ?;";

	/**
	 * Failures come back as an unchecked RuntimeException wrapping the SQLException, and deleting
	 * an id that does not exist is not an error.
	 */
	public void delete(int id) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_ADDRESS);) {
			preparedStatement.setInt(1, id);
			preparedStatement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_ALL_ADDRESS_RESEARCHER = "SELECT * from ADDRESS where id_researcher = ?";

	/**
	 * Only the first matching row is used, and any further addresses of the same researcher are
	 * ignored. Columns are read by position 1 to 9 from SELECT *, so the AddressDto constructor
	 * order must follow the table's column order.
	 */
	public AddressDto getAddress(ResearcherDto researcherDto) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_ADDRESS_RESEARCHER);) {
			preparedStatement.setInt(1, researcherDto.getId());
			ResultSet rs = preparedStatement.executeQuery();
			// A researcher with no address yields null, not an exception, so callers must check
			// for it.
			if (!rs.next())
				return null;
			return new AddressDto(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
					rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_ALL_ADDRESS_CUSTOMER = "SELECT * from ADDRESS where id_customer = ?";

	/**
	 * Works like the researcher overload, but matches id_customer and shares the same
	 * column-by-position mapping.
	 */
	public AddressDto getAddress(CustomerDto customerDto) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_ADDRESS_CUSTOMER);) {
			preparedStatement.setInt(1, customerDto.getId());
			ResultSet rs = preparedStatement.executeQuery();
			if (!rs.next())
				return null;
			return new AddressDto(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
					rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
