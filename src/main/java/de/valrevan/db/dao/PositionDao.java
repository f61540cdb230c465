/*
 * Persists and reads quotation positions and their three kinds of detail rows (person rates,
 * machine rates, additional costs) in SQLite through JDBC prepared statements. Each call fetches
 * the connection from SQLiteConnection and closes only its own statement. A position must be saved
 * first, because its generated id is written into the id_position column of every detail row.
 * Detail rows are then saved, listed by position and deleted by their own id. The save methods
 * pass SQLException to the caller, while the find, update and delete methods wrap it in a
 * RuntimeException.
 */
package de.valrevan.db.dao;

import de.valrevan.db.SQLiteConnection;
import de.valrevan.dto.ApplicationDto;
import de.valrevan.dto.PositionAdditionalCostDto;
import de.valrevan.dto.PositionDto;
import de.valrevan.dto.PositionRateMachineDto;
import de.valrevan.dto.PositionRatePersonDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; each method builds its own statement from a static SQL string and the
 * DTOs passed in.
 */
public class PositionDao {

    /**
     * The column order in this string fixes parameter indexes 1 to 3 in the matching save method:
     * position id, sum, description.
     */
    private static final String INSERT_POSITION_ADDITIONAL_COST = "INSERT INTO POSITION_ADDITIONAL_COST (id_position, sum,additional_cost_descr) VALUES (?, ?, ?);";

    /**
     * Inserts one additional cost under an already stored position, copies the generated key into
     * dto and returns that same object. If the driver reports no key, the id keeps whatever value
     * it had.
     */
    public PositionAdditionalCostDto save(PositionAdditionalCostDto dto, PositionDto positionDto) throws SQLException {
        // Try-with-resources closes the statement on every path, including when an SQLException
        // propagates; the connection itself is not closed here.
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_POSITION_ADDITIONAL_COST, Statement.RETURN_GENERATED_KEYS)) {
            System.out.println(INSERT_POSITION_ADDITIONAL_COST);
            preparedStatement.setInt(1, positionDto.getId());
            preparedStatement.setBigDecimal(2, dto.getSum());
            preparedStatement.setString(3, dto.getDescription());
            preparedStatement.executeUpdate();
            try(ResultSet rs = preparedStatement.getGeneratedKeys()) {
                if(rs.next()) dto.setId(rs.getInt(1));
            }
            return dto;
        }
    }

    private static final String INSERT_POSITION_RATE_MACHINE = "INSERT INTO POSITION_RATE_MACHINE (id_position, id_hour_rate,hours, sum) VALUES (?, ?, ?, ?);";

    /**
     * Works like the additional-cost insert, but stores only the id of the referenced hour rate.
     * dto.getHourRateDto() must be non-null and already persisted, otherwise a
     * NullPointerException is thrown or a meaningless id is written.
     */
    public PositionRateMachineDto save(PositionRateMachineDto dto, PositionDto positionDto) throws SQLException {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_POSITION_RATE_MACHINE, Statement.RETURN_GENERATED_KEYS)) {
            System.out.println(INSERT_POSITION_RATE_MACHINE);
            preparedStatement.setInt(1, positionDto.getId());
            preparedStatement.setInt(2, dto.getHourRateDto().getId());
            preparedStatement.setInt(3, dto.getHours());
            preparedStatement.setBigDecimal(4, dto.getSum());
            preparedStatement.executeUpdate();
            try(ResultSet rs = preparedStatement.getGeneratedKeys()) {
                if(rs.next()) dto.setId(rs.getInt(1));
            }
            return dto;
        }
    }

    private static final String INSERT_POSITION_RATE_PERSON = "INSERT INTO POSITION_RATE_PERSON (id_position, id_researcher,hours, sum) VALUES (?, ?, ?, ?);";

    /**
     * Stores a person rate as a link to the researcher's id plus hours and sum, so the researcher
     * must already carry its database id.
     */
    public PositionRatePersonDto save(PositionRatePersonDto dto, PositionDto positionDto) throws SQLException {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_POSITION_RATE_PERSON, Statement.RETURN_GENERATED_KEYS)) {
            System.out.println(INSERT_POSITION_RATE_PERSON);
            preparedStatement.setInt(1, positionDto.getId());
            preparedStatement.setInt(2, dto.getResearcher().getId());
            preparedStatement.setInt(3, dto.getHours());
            preparedStatement.setBigDecimal(4, dto.getSum());
            preparedStatement.executeUpdate();
            try(ResultSet rs = preparedStatement.getGeneratedKeys()) {
                if(rs.next()) dto.setId(rs.getInt(1));
            }
            return dto;
        }
    }

    private static final String INSERT_POSITION = "INSERT INTO POSITION (position_nr, position_header, position_detail,price, revenue, price_brutto, id_application) VALUES (?, ?, ?, ?, ?, ?, ?);";

    /**
     * Inserts the position row linked to the application's id. Call this before saving any detail
     * rows: they read positionDto.getId(), which is only set here from the generated key.
     */
    public PositionDto save(PositionDto dto, ApplicationDto application) throws SQLException {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(INSERT_POSITION, Statement.RETURN_GENERATED_KEYS)) {
            System.out.println(INSERT_POSITION);
            preparedStatement.setInt(1, dto.getPositionNr());
            preparedStatement.setString(2, dto.getPositionHeader());
            preparedStatement.setString(3, dto.getPositionDetail());
            preparedStatement.setBigDecimal(4, dto.getPrice());
            preparedStatement.setBigDecimal(5, dto.getRevenue());
            preparedStatement.setBigDecimal(6, dto.getPriceBrutto());
            preparedStatement.setInt(7, application.getId());
            preparedStatement.executeUpdate();
            // Only the first key row is read, since a single-row insert yields at most one
            // generated id.
            try(ResultSet rs = preparedStatement.getGeneratedKeys()) {
                if(rs.next()) dto.setId(rs.getInt(1));
            }
            return dto;
        }
    }

    private static final String SELECT_ALL_BY_APPLICATION = "SELECT * from POSITION where id_application = ?";
    /**
     * Lists all positions of one application and returns an empty list when none match. Values are
     * read by column index from SELECT *, so the PositionDto constructor arguments follow the
     * POSITION table's physical column order, not the column names used in the INSERT above.
     */
    public final List<PositionDto> findByApplication(ApplicationDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ALL_BY_APPLICATION)) {
            preparedStatement.setInt(1,dto.getId());
            // This result set is released when the statement closes at the end of the try block,
            // because JDBC closes a statement's current result set along with it.
            ResultSet rs = preparedStatement.executeQuery();
            List<PositionDto> result = new ArrayList<>();
            while (rs.next()) {
                result.add(new PositionDto(rs.getInt(1),rs.getInt(2),rs.getString(3),rs.getString(4),rs.getBigDecimal(5),rs.getBigDecimal(6),rs.getBigDecimal(7)));
            }
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    //POSITION_RATE_PERSON
    private static final String SELECT_PERSON_RATE_BY_POSITION= "SELECT * from POSITION_RATE_PERSON where id_position = ?";
    /**
     * Returns every person-rate row stored under the position's id. The five columns are passed to
     * the constructor by index, so any change to the table layout must be mirrored in this
     * constructor call.
     */
    public final List<PositionRatePersonDto> findPersonRateByPosition(PositionDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_PERSON_RATE_BY_POSITION)) {
            preparedStatement.setInt(1,dto.getId());
            ResultSet rs = preparedStatement.executeQuery();
            List<PositionRatePersonDto> result = new ArrayList<>();
            while (rs.next()) {
                result.add(new PositionRatePersonDto(rs.getInt(1),rs.getInt(2),rs.getInt(3),rs.getInt(4),rs.getBigDecimal(5)));
            }
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    //POSITION_RATE_MACHINE
    private static final String SELECT_MACHINE_RATE_BY_POSITION= "SELECT * from POSITION_RATE_MACHINE where id_position = ?";
    /**
     * Uses the same index-based mapping for machine rates. The constructor receives raw int column
     * values rather than loaded related objects.
     */
    public final List<PositionRateMachineDto> findMachineRateByPosition(PositionDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_MACHINE_RATE_BY_POSITION)) {
            preparedStatement.setInt(1,dto.getId());
            ResultSet rs = preparedStatement.executeQuery();
            List<PositionRateMachineDto> result = new ArrayList<>();
            while (rs.next()) {
                result.add(new PositionRateMachineDto(rs.getInt(1),rs.getInt(2),rs.getInt(3),rs.getInt(4),rs.getBigDecimal(5)));
            }
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    //POSITION_ADDITIONAL_COST
    private static final String SELECT_ADDITIONAL_COST_BY_POSITION= "SELECT * from POSITION_ADDITIONAL_COST where id_position = ?";
    /**
     * Reads the additional costs of one position. Columns 3 and 4 are fetched as a BigDecimal and
     * a String, so they line up with sum and description only while the table keeps that order.
     */
    public final List<PositionAdditionalCostDto> findAdditionalCostByPosition(PositionDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(SELECT_ADDITIONAL_COST_BY_POSITION)) {
            preparedStatement.setInt(1,dto.getId());
            ResultSet rs = preparedStatement.executeQuery();
            List<PositionAdditionalCostDto> result = new ArrayList<>();
            while (rs.next()) {
                result.add(new PositionAdditionalCostDto(rs.getInt(1),rs.getInt(2),rs.getBigDecimal(3),rs.getString(4)));
            }
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String UPDATE_POSITION = "update POSITION SET position_nr = ?, position_header=?, position_detail = ?, price = ?, revenue = ?, price_brutto = ? where id = ?";
    /**
     * Overwrites all editable position fields in the row whose id is dto.getId(). id_application
     * is not in the SET clause, so this method never moves a position to another application. If
     * no row has that id, nothing changes and no error is raised.
     */
    public void update(PositionDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(UPDATE_POSITION)) {
            System.out.println(UPDATE_POSITION);
            preparedStatement.setInt(1, dto.getPositionNr());
            preparedStatement.setString(2, dto.getPositionHeader());
            preparedStatement.setString(3, dto.getPositionDetail());
            preparedStatement.setBigDecimal(4, dto.getPrice());
            preparedStatement.setBigDecimal(5, dto.getRevenue());
            preparedStatement.setBigDecimal(6, dto.getPriceBrutto());
            preparedStatement.setInt(7, dto.getId());
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String DELETE_POSITION_RATE_PERSON = "delete from POSITION_RATE_PERSON where id = ?";
    /**
     * Removes a single person-rate row by its own id, not by its position.
     */
    public void delete(PositionRatePersonDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_POSITION_RATE_PERSON)) {
            System.out.println(DELETE_POSITION_RATE_PERSON);
            preparedStatement.setInt(1,dto.getId());
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String DELETE_POSITION_RATE_MACHINE = "delete from POSITION_RATE_MACHINE where id = ?";
    /**
     * Removes one machine-rate row, matched only by its own id.
     */
    public void delete(PositionRateMachineDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_POSITION_RATE_MACHINE)) {
            System.out.println(DELETE_POSITION_RATE_MACHINE);
            preparedStatement.setInt(1,dto.getId());
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String DELETE_POSITION_RATE_ADDITIONAL_COST= "delete from POSITION_ADDITIONAL_COST where id = ?";
    /**
     * Removes one additional-cost row, matched only by its own id.
     */
    public void delete(PositionAdditionalCostDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_POSITION_RATE_ADDITIONAL_COST)) {
            System.out.println(DELETE_POSITION_RATE_ADDITIONAL_COST);
            preparedStatement.setInt(1,dto.getId());
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String DELETE_POSITION= "delete from POSITION where id = ?";
    /**
     * Deletes only the POSITION row itself; detail rows are removed one at a time through the
     * other delete overloads.
     */
    public void delete(PositionDto dto) {
        try (PreparedStatement preparedStatement = SQLiteConnection.get().getConnection().prepareStatement(DELETE_POSITION)) {
            System.out.println(DELETE_POSITION);
            preparedStatement.setInt(1,dto.getId());
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
