/*
 * Manages hourly rates in the HOUR_RATE table, each holding a year, description, rate and two
 * flags marking it as a person rate or a machine rate. The flags are written as 1 or 0 and read
 * back with getBoolean. getHourRates lists the current calendar year's rates by the person flag,
 * findById fetches one row, and update changes only description and rate. Only save lets
 * SQLException reach the caller, and the other methods wrap it in RuntimeException.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.HourRateDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class HourRateDao {

	private static final String INSERT_HOUR_RATE = "INSERT INTO HOUR_RATE (year, description,"
			+ "rate, ind_person, ind_machine) VALUES (?, ?, ?, ?, ?);";
	public void save(HourRateDto dto) throws SQLException {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_HOUR_RATE);) {
			System.out.println(INSERT_HOUR_RATE);
			preparedStatement.setInt(1, dto.getYear());
			preparedStatement.setString(2, dto.getDescription());
			preparedStatement.setBigDecimal(3, dto.getRate());
			// SQLite has no separate boolean storage, so each flag is stored as the integer 1 or
			// 0.
			preparedStatement.setInt(4, dto.isPersonRate() == true ? 1 : 0);
			preparedStatement.setInt(5, dto.isMachineRate() == true ? 1 : 0);
			preparedStatement.execute();
		}
	}

	private static final String DELETE_HOUR_RATE = "DELETE FROM HOUR_RATE where id = ?;";

	public void delete(int id) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_HOUR_RATE);) {
			System.out.println(DELETE_HOUR_RATE);
			preparedStatement.setInt(1, id);
			preparedStatement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Used by getHourRates, where it filters on both the person flag and the year.
	 */
	private static final String SELECT_ALL_HOUR_RATE = "SELECT * from HOUR_RATE where ind_person = ? and year = ?";

	/**
	 * Year and both flags stay fixed after insert, because only description and rate are set.
	 */
	private static final String UPDATE = "UPDATE hour_rate set description = ?, rate = ? where id = ?";
	
	public void update(HourRateDto dto) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE);) {
			System.out.println(UPDATE);
			preparedStatement.setString(1, dto.getDescription());
			preparedStatement.setBigDecimal(2, dto.getRate());
			preparedStatement.setInt(3, dto.getId());
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * The year is taken from LocalDate.now() at call time, so rates saved for any other year are
	 * never listed. With personRates false, every row whose ind_person is not set is returned,
	 * which can include rows with neither flag set. The list is empty, never null, when nothing
	 * matches.
	 */
	public List<HourRateDto> getHourRates(boolean personRates) {

		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_HOUR_RATE);) {
			preparedStatement.setBoolean(1, personRates);
			preparedStatement.setInt(2, LocalDate.now().getYear());
			ResultSet rs = preparedStatement.executeQuery();
			List<HourRateDto> hourRates = new ArrayList<>();
			while (rs.next()) {
				// Columns are read by position as id, year, description, rate and the two flags,
				// which matches the column order used by INSERT_HOUR_RATE.
				hourRates.add(new HourRateDto(rs.getInt(1), rs.getInt(2),
						rs.getString(3), rs.getBigDecimal(4), rs.getBoolean(5), rs.getBoolean(6)));
			}
			return hourRates;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String SELECT_HOUR_RATE = "SELECT * from HOUR_RATE where id = ?";

	/**
	 * Returns null when no row has this id, and only the first row is used.
	 */
	public HourRateDto findById(int id) {
		try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_HOUR_RATE);) {
			preparedStatement.setInt(1, id);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next())
				return new HourRateDto(rs.getInt(1), rs.getInt(2),
						rs.getString(3), rs.getBigDecimal(4), rs.getBoolean(5), rs.getBoolean(6));
			return null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
