/*
 * Creates the SQLite schema on the shared connection, then seeds sample rows. The schema covers
 * applications, customers, researchers, addresses, positions, hourly rates and per-position cost
 * lines. isInitialized runs one check per table: each looks the table up in sqlite_master, creates
 * it if absent, and prints whether it exists afterwards. Seeding runs last because existsData
 * queries the tables and fails on a missing one. Any SQLException is rethrown unchecked, which
 * stops the remaining steps.
 */
package de.valrevan.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBInitializer {
    private static final String SELECT_APPLICATION = "";

    /**
     * Only static methods are used, so no instances are created.
     */
    private DBInitializer() {

    }

    /**
     * Safe to call on every start: each check skips tables that exist and each seed step skips
     * tables that already hold rows, so a second run only prints the existence messages.
     */
    public static void isInitialized() {
        try {
            SQLiteConnection sqlite = SQLiteConnection.get();

            Connection connection = sqlite.getConnection();

            // APPLICATION is created before RESEARCHER and CUSTOMER even though it references
            // them. SQLite accepts a foreign key to a table that does not exist yet at CREATE
            // time, so this order matters only for the seeding step.
            checkApplicationTable(connection);

            checkCustomer(connection);

            checkResearcher(connection);

            checkAddress(connection);

            checkPosition(connection);

            checkHourRateTable(connection);

            checkPositionRatePerson(connection);

            checkPositionRateMachine(connection);

            checkPositionAdditionalCost(connection);

            // Test Data for Development
            insertTestData(connection);
        } catch (SQLException e) {
            // Wrapping keeps the signature free of checked exceptions; callers get a
            // RuntimeException whose cause is the SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each of the three tables is seeded only when it is completely empty; a table with even one
     * row is left untouched, not topped up. The rows use positional VALUES, so the number and
     * order of values must match the CREATE statements: 6 columns for HOUR_RATE, 8 for RESEARCHER
     * and 14 for CUSTOMER.
     */
    private static void insertTestData(Connection connection) throws SQLException {
        if (!existsData("HOUR_RATE", connection)) {
            // Ids are given explicitly so the researcher row below can point at rate id 2. The
            // first two rows set ind_person=1, ind_machine=0; the last two set 0 and 1.
            String sql = "INSERT INTO HOUR_RATE VALUES (1, 2025, 'Jr. Researcher', 123.45, 1, 0)";

            // createDbTable runs any single statement, so it is reused here for INSERTs.
            createDbTable(sql, connection);

            sql = "INSERT INTO HOUR_RATE VALUES (2, 2025, 'Senior Researcher', 234.56, 1, 0)";

            createDbTable(sql, connection);

            sql = "INSERT INTO HOUR_RATE VALUES (3, 2025, 'Salz', 12.34, 0, 1)";

            createDbTable(sql, connection);

            sql = "INSERT INTO HOUR_RATE VALUES (4, 2025, 'Brennofen', 123.45, 0, 1)";

            createDbTable(sql, connection);
        }

        if (!existsData("RESEARCHER", connection)) {
            // The last value, 2, fills id_hour_rate and points at HOUR_RATE row 2 inserted just
            // above.
            String sql = "INSERT INTO RESEARCHER VALUES (1, 'Max', 'Mustermann', 'Dr.', 'MSc', 'max.mustermann@institute.example', '123', 2)";

            createDbTable(sql, connection);
        }

        if (!existsData("CUSTOMER", connection)) {
            // The five nulls fill first_name, last_name, title_before, title_after and uid. Only
            // the company name, contact fields and person_type are set.
            String sql = "INSERT INTO CUSTOMER VALUES (1,  '123', 'Beispiel GmbH', null, null, null, null, null, 'Erika', 'Musterfrau', 'M', 'test@test.example', '123', 'Juristische Person')";

            createDbTable(sql, connection);
        }
    }

    /**
     * Each cost line ties a sum and a text description to one position through the NOT NULL
     * id_position.
     */
    private static void checkPositionAdditionalCost(Connection connection) throws SQLException {
        if (!existsDbTable("POSITION_ADDITIONAL_COST", connection)) {
            String sql = "CREATE TABLE POSITION_ADDITIONAL_COST (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_position integer NOT NULL, " +
                    "sum real, " +
                    "additional_cost_descr text, " +
                    "FOREIGN KEY (ID_POSITION) REFERENCES POSITION(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        // Checked again after creation, so the printed line also confirms a table created in this
        // run.
        System.out.println("POSITION_ADDITIONAL_COST TABLE exists: " + existsDbTable("POSITION_ADDITIONAL_COST", connection));
    }

    /**
     * Machine lines record hours against an HOUR_RATE row. sum is a plain stored column; the
     * schema does not compute it from hours and rate.
     */
    private static void checkPositionRateMachine(Connection connection) throws SQLException {
        if (!existsDbTable("POSITION_RATE_MACHINE", connection)) {
            String sql = "CREATE TABLE POSITION_RATE_MACHINE (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_position integer NOT NULL, " +
                    "id_hour_rate integer, " +
                    "hours integer, " +
                    "sum real, " +
                    "FOREIGN KEY(ID_POSITION) REFERENCES POSITION(ID)," +
                    "FOREIGN KEY(id_hour_rate) REFERENCES HOUR_RATE(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("POSITION_RATE_MACHINE TABLE exists: " + existsDbTable("POSITION_RATE_MACHINE", connection));
    }

    /**
     * Same shape as the machine lines, but the second reference goes to RESEARCHER instead of
     * HOUR_RATE.
     */
    private static void checkPositionRatePerson(Connection connection) throws SQLException {
        if (!existsDbTable("POSITION_RATE_PERSON", connection)) {
            String sql = "CREATE TABLE POSITION_RATE_PERSON (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_position integer NOT NULL, " +
                    "id_researcher integer, " +
                    "hours integer, " +
                    "sum real, " +
                    "FOREIGN KEY (id_position) REFERENCES POSITION(ID), " +
                    "FOREIGN KEY (id_researcher) REFERENCES RESEARCHER(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("POSITION_RATE_PERSON TABLE exists: " + existsDbTable("POSITION_RATE_PERSON", connection));
    }

    /**
     * id_application is nullable, so a position can exist without a linked application.
     */
    private static void checkPosition(Connection connection) throws SQLException {
        if (!existsDbTable("POSITION", connection)) {
            String sql = "CREATE TABLE POSITION (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "position_nr integer, " +
                    "position_header text, " +
                    "position_detail TEXT, " +
                    "price real, " +
                    "revenue real, " +
                    "price_brutto real, " +
                    "id_application integer, " +
                    "FOREIGN KEY (id_application) REFERENCES APPLICATION(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("POSITION TABLE exists: " + existsDbTable("POSITION", connection));
    }

    /**
     * An address can reference a researcher, a customer, or both. Both columns are nullable, and
     * nothing in the schema requires exactly one to be set.
     */
    private static void checkAddress(Connection connection) throws SQLException {
        if (!existsDbTable("ADDRESS", connection)) {
            String sql = "CREATE TABLE ADDRESS (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "post_code TEXT, " +
                    "city TEXT, " +
                    "street TEXT, " +
                    "street_nr TEXT, " +
                    "door TEXT, " +
                    "stairs TEXT, " +
                    "additional_info TEXT, " +
                    "country_iso TEXT, " +
                    "id_researcher integer, " +
                    "id_customer integer, " +
                    "FOREIGN KEY (id_researcher) REFERENCES RESEARCHER(ID), " +
                    "FOREIGN KEY (id_customer) REFERENCES CUSTOMER(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("ADDRESS TABLE exists: " + existsDbTable("ADDRESS", connection));
    }

    /**
     * id_hour_rate is nullable; the seed researcher uses rate 2.
     */
    private static void checkResearcher(Connection connection) throws SQLException {
        if (!existsDbTable("RESEARCHER", connection)) {
            String sql = "CREATE TABLE RESEARCHER (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "first_name TEXT, " +
                    "last_name TEXT, " +
                    "title_before TEXT, " +
                    "title_after TEXT, " +
                    "contact_email TEXT, " +
                    "contact_phone TEXT, " +
                    "id_hour_rate integer, " +
                    "FOREIGN KEY (ID_HOUR_RATE) REFERENCES HOUR_RATE (ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("RESEARCHER TABLE exists: " + existsDbTable("RESEARCHER", connection));
    }

    /**
     * CUSTOMER declares no foreign keys and no NOT NULL columns besides the id.
     */
    private static void checkCustomer(Connection connection) throws SQLException {
        if (!existsDbTable("CUSTOMER", connection)) {
            String sql = "CREATE TABLE CUSTOMER (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "customer_nr TEXT, " +
                    "company_name TEXT, " +
                    "first_name TEXT, " +
                    "last_name TEXT, " +
                    "title_before TEXT, " +
                    "title_after TEXT, " +
                    "uid TEXT, " +
                    "contact_firstname TEXT, " +
                    "contact_lastname TEXT, " +
                    "contact_sex TEXT, " +
                    "contact_email TEXT, " +
                    "contact_phone TEXT, " +
                    "person_type TEXT" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("CUSTOMER TABLE exists: " + existsDbTable("CUSTOMER", connection));
    }

    /**
     * Only app_nr and year are NOT NULL. Dates and periods are stored as TEXT, so any format the
     * callers write is accepted.
     */
    private static void checkApplicationTable(Connection connection) throws SQLException {
        if (!existsDbTable("APPLICATION", connection)) {
            String sql = "CREATE TABLE APPLICATION (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "app_nr text NOT NULL, " +
                    "year INTEGER NOT NULL, " +
                    "app_ref_date TEXT, " +
                    "total_ref_amount REAL, " +
                    "period text, " +
                    "conditions text, " +
                    "venu text, " +
                    "validity text, " +
                    "sample_address text, " +
                    "project_nr text, " +
                    "period_from text, " +
                    "period_to text, " +
                    "order_nr text, " +
                    "order_date text, " +
                    "invoice_nr text, " +
                    "special_conditions text, " +
                    "revenue_percent integer, " +
                    "ID_RESEARCHER_CONTACT INTEGER, " +
                    "ID_CUSTOMER INTEGER, " +
                    "FOREIGN KEY (ID_RESEARCHER_CONTACT) REFERENCES RESEARCHER(ID), " +
                    "FOREIGN KEY (ID_CUSTOMER) REFERENCES CUSTOMER(ID)" +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("APPLICATION TABLE exists: " + existsDbTable("APPLICATION", connection));
    }

    /**
     * Every column is NOT NULL. The person and machine indicators are stored as integers.
     */
    private static void checkHourRateTable(Connection connection) throws SQLException {
        if (!existsDbTable("HOUR_RATE", connection)) {
            String sql = "CREATE TABLE HOUR_RATE (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "year INTEGER NOT NULL, " +
                    "description TEXT NOT NULL, " +
                    "rate REAL NOT NULL, " +
                    "ind_person integer NOT NULL, " +
                    "ind_machine integer NOT NULL " +
                    ");";

            createDbTable(sql, connection);
        }

        System.out.println("HOUR_RATE TABLE exists: " + existsDbTable("HOUR_RATE", connection));
    }

    /**
     * The name is matched with "=" on sqlite_master, which compares case-sensitively by default,
     * so callers must spell the name as in its CREATE statement. Only type 'table' counts; views
     * and indexes with that name do not.
     */
    private static boolean existsDbTable(String tableName,
                                         Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {

            // Closing the statement in try-with-resources also closes this result set.
            ResultSet resultSet = statement.executeQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "';");

            if (resultSet.next()) {
                return true;
            }

            return false;
        }
    }

    private static boolean existsData(String tableName,
                                      Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {

            // Only the first row is read, to see whether at least one exists. If the table is
            // missing, the query throws SQLException, so this must run after the table checks.
            ResultSet resultSet = statement.executeQuery("SELECT * FROM " + tableName + ";");

            if (resultSet.next()) {
                return true;
            }

            return false;
        }
    }

    /**
     * Runs one statement; the boolean result of execute is ignored, so it suits DDL and INSERTs
     * but not queries.
     */
    private static void createDbTable(String createTableSql,
                                      Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute(createTableSql);
        }
    }
}
