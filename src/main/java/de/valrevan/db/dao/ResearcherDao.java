/*
 * Stores and reads researchers in the RESEARCHER table over the connection from
 * SQLiteConnection.get(). saveResearcher and update share setValues, which binds six text columns
 * and the hour rate's id as parameter 7; update adds the researcher id as parameter 8.
 * mapResearcher turns each row of SELECT * into a ResearcherDto by column position. SQLException
 * reaches the caller of the two writing methods and is wrapped in a RuntimeException by the
 * others.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.ResearcherDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResearcherDao {

	private static final String INSERT_RESEARCHER = "INSERT INTO RESEARCHER (first_name, last_name, title_before,"
			+ " title_after, contact_email, contact_phone, id_hour_rate) VALUES (?, ?, ?, ?, ?, ?, ?);";

	/**
	 * The hour rate is taken from the rate object, which ResearcherDialog sets. The generated id is
	 * written into the passed dto, and that same instance is returned.
	 */
	public ResearcherDto saveResearcher(ResearcherDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_RESEARCHER);) {
			System.out.println(INSERT_RESEARCHER);
			setValues(preparedStatement, dto);
			preparedStatement.executeUpdate();
			// If no key row comes back, the dto keeps its old id.
			try (ResultSet rs = preparedStatement.getGeneratedKeys();) {
				if (rs.next()) {
					dto.setId(rs.getInt(1));
				}
			}
			return dto;
		}
	}

	private static final String UPDATE_RESEARCHER = "UPDATE RESEARCHER SET first_name = ?, last_name = ?, title_before = ?,"
			+ " title_after = ?, contact_email = ?, contact_phone = ?, id_hour_rate = ? where id = ?";

	public void update(ResearcherDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE_RESEARCHER);) {
			System.out.println(UPDATE_RESEARCHER);
			setValues(preparedStatement, dto);
			// Parameter 8 fills the where clause; an id with no row updates nothing.
			preparedStatement.setInt(8, dto.getId());
			preparedStatement.executeUpdate();
		}
	}

	/**
	 * The order of positions 1 to 7 must match both INSERT_RESEARCHER and UPDATE_RESEARCHER.
	 */
	private void setValues(PreparedStatement preparedStatement, ResearcherDto dto) throws SQLException {
		preparedStatement.setString(1, dto.getFirstName());
		preparedStatement.setString(2, dto.getLastName());
		preparedStatement.setString(3, dto.getTitleBefore());
		preparedStatement.setString(4, dto.getTitleAfter());
		preparedStatement.setString(5, dto.getContactEmail());
		preparedStatement.setString(6, dto.getContactPhone());
		// Precondition: the dto carries an hour rate object that has an id; that id, not a
		// separate field of the researcher, ends up in id_hour_rate, and a null Integer id fails
		// when setInt unboxes it.
		preparedStatement.setInt(7, dto.getHourRateDto().getId());
	}

	private static final String DELETE_RESEARCHER = "DELETE FROM RESEARCHER where id = ?;";

	public void deleteResearcher(int id) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_RESEARCHER);) {
			System.out.println(DELETE_RESEARCHER);
			preparedStatement.setInt(1, id);
			// Deleting an id with no row is not an error.
			preparedStatement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_ALL_RESEARCHER = "SELECT * from RESEARCHER";

	public List<ResearcherDto> getResearchers() {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_RESEARCHER);) {
			ResultSet rs = preparedStatement.executeQuery();
			// No rows give an empty list.
			List<ResearcherDto> researchers = new ArrayList<>();
			while (rs.next()) {
				researchers.add(mapResearcher(rs));
			}
			return researchers;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_RESEARCHER = "SELECT * from RESEARCHER where id = ?";

	public ResearcherDto findById(int id) {
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_RESEARCHER);) {
			preparedStatement.setInt(1, id);
			ResultSet rs = preparedStatement.executeQuery();
			// No match gives null.
			if (rs.next())
				return mapResearcher(rs);
			return null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Columns are read by position, in the order of the RESEARCHER table and the constructor.
	 */
	private ResearcherDto mapResearcher(ResultSet rs) throws SQLException {
		// Column 8, id_hour_rate, is read as a plain int, so a NULL there becomes 0; no hour rate
		// row is read here.
		return new ResearcherDto(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getString(5), rs.getString(6), rs.getString(7), rs.getInt(8));
	}
}
