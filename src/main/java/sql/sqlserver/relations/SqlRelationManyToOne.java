package sql.sqlserver.relations;

import orm.api.relations.IRelation;

import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public class SqlRelationManyToOne extends AbstractSqlRelation {
	
	public SqlRelationManyToOne(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	/**
	 * Adds a <field>_id bigint column to this table, with no NOT NULL, and a key to the referred
	 * table's id. For example, field "owner" of table "shop" to table "person" gives column
	 * owner_id and constraint FK_shop_owner_to_person.
	 */
	public String getCreateSqlScript() throws SqlServerException {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		StringBuffer res = new StringBuffer("-- Many to One --\n");
		// формируем поле
		res.append("ALTER TABLE ").append(getTable().getSqlName()).append(" ADD [")
				.append(getRelColumnName()).append("_id] bigint \nGO\n");
		// формируем внешний ключ
		res.append("ALTER TABLE ").append(getTable().getSqlName()).append(" ADD CONSTRAINT FK_")
				.append(getTable().getName()).append("_").append(getRelColumnName()).append("_to_")
				.append(referredTable.getName()).append(" FOREIGN KEY ([")
				.append(getRelColumnName()).append("_id])").append(" REFERENCES  ")
				.append(referredTable.getSqlName())
				.append(" (id) ON DELETE NO ACTION ON UPDATE NO ACTION \nGO\n");
		return res.toString();
	}
}
