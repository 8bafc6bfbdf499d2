package sql.sqlserver.relations;

import orm.api.relations.IBiDirectRelation;
import orm.api.relations.IRelation;

import sql.sqlserver.ISqlBiDirectRelation;
import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public class SqlRelationOneToManyBiDirect extends AbstractSqlRelation
		implements ISqlBiDirectRelation {
	
	public SqlRelationOneToManyBiDirect(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	public String getName() {
		return ((IBiDirectRelation) rel).getRelationName();
	}
	
	/**
	 * This side never emits SQL, since getCreateSqlScript always returns an empty string.
	 */
	public boolean isCreated() {
		return false;
	}
	
	@Override
	public String getCreateSqlScript() throws SqlServerException {
		// в связи one to many у нас нет таблицы
		return "";
	}
}
