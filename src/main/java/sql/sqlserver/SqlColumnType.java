package sql.sqlserver;

import java.sql.Date;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Maps Java field types to SQL Server column types; getSql gives the type keyword.
 */
public enum SqlColumnType {
	INT {
		@Override
		public String getSql() {
			return "int";
		}
	},
	SMALLINT {
		@Override
		public String getSql() {
			return "smallint";
		}
	},
	BIGINT {
		@Override
		public String getSql() {
			return "bigint";
		}
	},
	CHAR {
		@Override
		public String getSql() {
			return "char";
		}
	},
	VARCHAR {
		@Override
		public String getSql() {
			// A bare varchar is varchar(1) in SQL Server, so the column holds a whole string.
			return "varchar(max)";
		}
	},
	FLOAT {
		@Override
		public String getSql() {
			return "float";
		}
	},
	DATETIME {
		@Override
		public String getSql() {
			return "datetime";
		}
	},
	BIT {
		@Override
		public String getSql() {
			return "bit";
		}
	},
	BYTE {
		@Override
		public String getSql() {
			return "tinyint";
		}
	};

	public abstract String getSql();

	private static Hashtable<Class, SqlColumnType> mappedClasses = new Hashtable<Class, SqlColumnType>();

	public static SqlColumnType getSqlColumnType(Class clazz)
			throws SqlServerException {
		// Entries in mappedClasses take precedence. The direct checks below run only for classes
		// absent from it.
		if (!mappedClasses.containsKey(clazz)) {
			// A primitive and its wrapper map alike: int and Integer give INT. Both double and
			// float give FLOAT. java.sql.Date, java.util.Date and Calendar give DATETIME. String
			// gives VARCHAR.
			if (int.class.equals(clazz) || Integer.class.equals(clazz))
				return INT;
			else if (char.class.equals(clazz) || Character.class.equals(clazz))
				return CHAR;
			else if (double.class.equals(clazz) || Double.class.equals(clazz)
					|| float.class.equals(clazz) || Float.class.equals(clazz))
				return FLOAT;
			else if (short.class.equals(clazz) || Short.class.equals(clazz))
				return SMALLINT;
			else if (long.class.equals(clazz) || Long.class.equals(clazz))
				return BIGINT;
			else if (Date.class.equals(clazz)
					|| java.util.Date.class.equals(clazz)
					|| Calendar.class.equals(clazz))
				return DATETIME;
			else if (boolean.class.equals(clazz) || Boolean.class.equals(clazz))
				return BIT;
			else if (byte.class.equals(clazz) || Byte.class.equals(clazz))
				return BYTE;
			else if (String.class.equals(clazz))
				return VARCHAR;
			// Unmatched types fall through: the class name is printed, and the result comes from
			// mappedClasses, which is null when absent.
			System.out.println(clazz.getCanonicalName());
		}
		return mappedClasses.get(clazz);
	}
}
