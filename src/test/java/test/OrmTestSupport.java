/*
 * Helpers the tests share. start builds a new SqlServerDomain, starts a runtime named test on it
 * with the given classes and start type, and returns the domain so that ids can be read through
 * it. The query helpers each open a new connection from the ConnectionString setting, so they see
 * the database as a second client. They close that connection with try-with-resources.
 */
package test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeSet;

import orm.runtime.ORMConfiguration;
import orm.runtime.OrmRuntime;
import orm.structure.IOrmPersistent;
import orm.structure.ORMException;
import orm.structure.StartUpType;
import sql.sqlserver.SqlServerDomain;

/**
 * Starts runtimes on the SQL Server stand-in, and reads the database as a second client.
 */
public class OrmTestSupport {
	public static SqlServerDomain start(StartUpType type, Class... classes) throws ORMException {
		SqlServerDomain domain = new SqlServerDomain();
		OrmRuntime.getOrmInstance(classes, type, "test", domain).start();
		return domain;
	}

	/**
	 * Takes the entity after the object's current field values have been copied into it, and asks
	 * the domain for that entity's id.
	 */
	public static String idOf(SqlServerDomain domain, IOrmPersistent object) {
		return domain.getOrmID(object.getOrmEntityWithUpdatedData());
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(ORMConfiguration.getPropertyValue("ConnectionString"));
	}

	/** The tables, or with a table name its columns, in lower case. */
	public static TreeSet<String> names(String table) throws SQLException {
		TreeSet<String> res = new TreeSet<String>();
		try (Connection connection = connect()) {
			// With null, the tables of the connection's schema are listed; otherwise the columns
			// of the named table. Either way the names are lower-cased into a sorted set, so
			// comparisons do not depend on the database's casing.
			ResultSet rs = table == null
					? connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[] { "TABLE" })
					: connection.getMetaData().getColumns(null, connection.getSchema(), table, "%");
			while (rs.next())
				res.add(rs.getString(table == null ? "TABLE_NAME" : "COLUMN_NAME").toLowerCase());
		}
		return res;
	}

	public static Object queryValue(String sql) throws SQLException {
		try (Connection connection = connect()) {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			// Returns only the first column of the first row; an empty result gives null.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static void execute(String sql) throws SQLException {
		try (Connection connection = connect()) {
			connection.createStatement().execute(sql);
		}
	}
}
