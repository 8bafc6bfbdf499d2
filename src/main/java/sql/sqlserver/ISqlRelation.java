/*
 * One entity relation in SQL Server form: its column name, its table, its source relation and its
 * create script.
 */
package sql.sqlserver;

import orm.api.relations.IRelation;

public interface ISqlRelation {

	public abstract String getRelColumnName();

	public abstract String getCreateSqlScript() throws SqlServerException;

	public abstract IRelation getSourceRelation();

	public abstract boolean isBiDirect();

	public abstract SqlTable getTable();

}
