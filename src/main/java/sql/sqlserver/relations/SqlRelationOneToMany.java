package sql.sqlserver.relations;

import orm.api.relations.IRelation;

import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public class SqlRelationOneToMany extends AbstractSqlRelation {
	
	public SqlRelationOneToMany(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	/**
	 * Unlike many-to-one, the column and key go on the referred table and point back at this
	 * table's id. The column and the key are still named after this side's field: field "items"
	 * of table "shop" to table "item" gives column items_id and constraint FK_item_items_to_shop.
	 */
	public String getCreateSqlScript() throws SqlServerException {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		StringBuffer res = new StringBuffer("-- Many to One --\n");
		// формируем поле
		res.append("ALTER TABLE ").append(referredTable.getSqlName()).append(" ADD [")
				.append(getRelColumnName()).append("_id] bigint \nGO\n");
		// формируем внешний ключ
		res.append("ALTER TABLE ").append(referredTable.getSqlName()).append(" ADD CONSTRAINT FK_")
				.append(referredTable.getName()).append("_").append(getRelColumnName()).append("_to_")
				.append(table.getName()).append(" FOREIGN KEY ([")
				.append(getRelColumnName()).append("_id])").append(" REFERENCES  ")
				.append(table.getSqlName()).append(" (id) ON DELETE NO ACTION ON UPDATE NO ACTION \nGO\n");
		return res.toString();
	}
}
