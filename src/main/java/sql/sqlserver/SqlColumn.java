/*
 * Wraps one persistent field as a table column. The constructor picks the SQL type once, from the
 * field's Java type.
 */
package sql.sqlserver;

import orm.api.IFieldStructure;

public class SqlColumn {
	SqlColumnType type;
	IFieldStructure fieldStructure;

	public SqlColumn(IFieldStructure structure) throws SqlServerException {
		fieldStructure = structure;
		type = SqlColumnType.getSqlColumnType(getFieldType());
	}

	public Class getFieldType() {
		return fieldStructure.getFieldType();
	}

	public String getName() {
		return fieldStructure.getFieldName();
	}

	/**
	 * Brackets quote the name for SQL Server, so customerName gives [customerName].
	 */
	public String getSqlName() {
		return new StringBuilder("[").append(getName()).append("]").toString();
	}

	public SqlColumnType getColumnType() {
		return type;
	}

}
