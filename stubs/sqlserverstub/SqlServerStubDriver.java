/*
 * Stand-in for SQL Server, for machines where none runs: a JDBC driver for URLs that start with
 * jdbc:sqlserverstub: and that hands every statement on to an H2 database file in MSSQLServer mode.
 * It drops only what H2 lacks of the SQL Server scripts: the ON [PRIMARY] clause and the word
 * CLUSTERED. It is not part of the product.
 */
package sqlserverstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerStubDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserverstub:";
	private static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

	static {
		try {
			DriverManager.registerDriver(new SqlServerStubDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String toH2(String sql) {
		return sql.replaceAll("(?i)ON\\s+\\[PRIMARY\\]", "").replaceAll("(?i)\\bCLUSTERED\\b", "");
	}

	/** Rewrites the SQL text given as first argument, and wraps each Statement handed out. */
	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(SqlServerStubDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String && method.getName().matches("prepare.*|execute.*|addBatch|nativeSQL"))
							args[0] = toH2((String) args[0]);
						try {
							Object res = method.invoke(target, args);
							if (method.getName().equals("createStatement"))
								return wrap(res, Statement.class);
							return res;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()) + H2_SETTINGS, info);
		return (Connection) wrap(h2, Connection.class);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
