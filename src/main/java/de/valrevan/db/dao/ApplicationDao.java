/*
 * Persists and reads rows of the APPLICATION table, each linked to a researcher contact and a
 * customer by their ids. save inserts a row and writes the database-generated key back into the
 * given DTO, update rewrites the editable columns of a row by its id, and findAll loads every row.
 * Date values go through Utils.toString before binding, and amounts and percentages are bound as
 * BigDecimal. save leaves SQLException checked, while findAll and update wrap it in
 * RuntimeException.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.db.util.Utils;
import de.valrevan.dto.ApplicationDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDao {

	/**
	 * Nineteen placeholders, bound in save in exactly this column order, and year is written only
	 * here because UPDATE_APPLICATION does not set it.
	 */
	private static final String INSERT_APPLICATION = "INSERT INTO APPLICATION (app_nr, year,"
			+ "app_ref_date, total_ref_amount, period, conditions, venu, validity, sample_address, project_nr, period_from, period_to,"
			+ " order_nr, order_date, invoice_nr, special_conditions, revenue_percent, id_researcher_contact, id_customer)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * The same dto object is changed and returned with its new id. The researcher contact and
	 * customer must be set, since getId() is called on each and only their ids are stored. If the
	 * driver yields no generated key, the id keeps its previous value.
	 */
	public ApplicationDto save(ApplicationDto dto) throws SQLException {

		// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to hold the new row id.
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_APPLICATION, Statement.RETURN_GENERATED_KEYS);) {
			System.out.println(INSERT_APPLICATION);
			preparedStatement.setString(1, dto.getAppNr());
			preparedStatement.setInt(2, dto.getYear());
			preparedStatement.setString(3, Utils.toString(dto.getRefDate()));
			preparedStatement.setBigDecimal(4, dto.getTotalAmount());
			preparedStatement.setString(5, dto.getPeriod());
			preparedStatement.setString(6, dto.getConditions());
			preparedStatement.setString(7, dto.getVenu());
			preparedStatement.setString(8, dto.getValidity());
			preparedStatement.setString(9, dto.getSampleAddress());
			preparedStatement.setString(10, dto.getProjectNr());
			preparedStatement.setString(11, Utils.toString(dto.getPeriodFrom()));
			preparedStatement.setString(12, Utils.toString(dto.getPeriodTo()));
			preparedStatement.setString(13, dto.getOrderNr());
			preparedStatement.setString(14, Utils.toString(dto.getOrderDate()));
			preparedStatement.setString(15, dto.getInvoiceNr());
			preparedStatement.setString(16, dto.getSpecialConditions());
			preparedStatement.setBigDecimal(17, dto.getRevenuePercent());
			preparedStatement.setInt(18, dto.getResearcherContact().getId());
			preparedStatement.setInt(19, dto.getCustomer().getId());
			preparedStatement.executeUpdate();
			// The key result set gets its own try-with-resources, so it is closed before the
			// statement.
			try (ResultSet rs = preparedStatement.getGeneratedKeys();) {
				if (rs.next()) {
					dto.setId(rs.getInt(1));
				}
			}
			return dto;
		}
	}

	private static final String SELECT_ALL = "SELECT * from APPLICATION";

	/**
	 * Returns an empty list, never null, for an empty table. Positions 5 and 18 are read as
	 * BigDecimal and 1, 3, 19 and 20 as int, so the constructor's argument order must follow the
	 * table's column order.
	 */
	public List<ApplicationDto> findAll() {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL);) {
			ResultSet rs = preparedStatement.executeQuery();
			List<ApplicationDto> result = new ArrayList<>();
			while (rs.next()) {
				result.add(new ApplicationDto(rs.getInt(1), rs.getString(2),
						rs.getInt(3), rs.getString(4), rs.getBigDecimal(5), rs.getString(6),
						rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
						rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14),
						rs.getString(15), rs.getString(16), rs.getString(17), rs.getBigDecimal(18),
						rs.getInt(19), rs.getInt(20)));
			}
			return result;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * year is absent from SET, so an application's year cannot be changed through update, and
	 * parameter 19 is the row id.
	 */
	private static String UPDATE_APPLICATION = "update APPLICATION SET app_nr = ?,"
			+ " app_ref_date = ?, total_ref_amount = ?, period = ?, conditions = ?, venu = ?, validity = ?, sample_address = ?, project_nr = ?,"
			+ " period_from = ?, period_to = ?, order_nr = ?, order_date = ?, invoice_nr = ?,"
			+ "special_conditions = ?, revenue_percent = ?, ID_RESEARCHER_CONTACT = ?, id_customer = ?"
			+ " where id = ?";

	/**
	 * No check is made that a row was affected, so an unknown id passes silently.
	 */
	public void update(ApplicationDto dto) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE_APPLICATION);) {
			System.out.println(UPDATE_APPLICATION);
			preparedStatement.setString(1, dto.getAppNr());
			// Indices run one lower than in save from here on because year is skipped; adding a
			// column means renumbering every later index.
			preparedStatement.setString(2, Utils.toString(dto.getRefDate()));
			preparedStatement.setBigDecimal(3, dto.getTotalAmount());
			preparedStatement.setString(4, dto.getPeriod());
			preparedStatement.setString(5, dto.getConditions());
			preparedStatement.setString(6, dto.getVenu());
			preparedStatement.setString(7, dto.getValidity());
			preparedStatement.setString(8, dto.getSampleAddress());
			preparedStatement.setString(9, dto.getProjectNr());
			preparedStatement.setString(10, Utils.toString(dto.getPeriodFrom()));
			preparedStatement.setString(11, Utils.toString(dto.getPeriodTo()));
			preparedStatement.setString(12, dto.getOrderNr());
			preparedStatement.setString(13, Utils.toString(dto.getOrderDate()));
			preparedStatement.setString(14, dto.getInvoiceNr());
			preparedStatement.setString(15, dto.getSpecialConditions());
			preparedStatement.setBigDecimal(16, dto.getRevenuePercent());
			preparedStatement.setInt(17, dto.getResearcherContact().getId());
			preparedStatement.setInt(18, dto.getCustomer().getId());
			preparedStatement.setInt(19, dto.getId());
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
