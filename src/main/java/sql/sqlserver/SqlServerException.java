/*
 * SQL Server backend's ORMException, built from a message or a wrapped cause.
 */
package sql.sqlserver;

import orm.structure.ORMException;

public class SqlServerException extends ORMException {

	public SqlServerException(String msg) {
		super(msg);
	}

	public SqlServerException(Exception e) {
		super(e);
	}

}
