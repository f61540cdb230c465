/*
 * Holds one lazily opened JDBC connection to the SQLite file b2b.db, resolved against the working
 * directory. The first get() opens it, and every later call returns the same object.
 */
package de.valrevan.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import lombok.Getter;

public class SQLiteConnection {
    private static SQLiteConnection instance;
    /**
     * Lombok generates getConnection(), which DBInitializer uses to reach the connection.
     */
    @Getter
    private Connection connection;

    static {
        try {
            // Loading the driver class registers it with DriverManager. A failure here makes the
            // class unusable from its first use onward.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private SQLiteConnection() {
        try {
            this.connection = DriverManager.getConnection("jdbc:sqlite:b2b.db");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static SQLiteConnection get() {
        if (instance == null) {
            instance = new SQLiteConnection();
        }

        return instance;
    }

    /**
     * instance is not cleared, so a later get() returns this object holding the closed connection.
     */
    public void closeConnection() throws SQLException {
        this.connection.close();
    }
}
