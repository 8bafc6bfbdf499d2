/*
 * Generates the SQL Server script for a named two-way many-to-many relation. The link table and
 * its keys come from the parent class, but here the link table is named after both tables and the
 * relation name. Each instance gives out the script only once.
 */
package sql.sqlserver.relations;

import orm.api.relations.IBiDirectRelation;
import orm.api.relations.IRelation;

import sql.sqlserver.ISqlBiDirectRelation;
import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

public class SqlRelationManyToManyBiDirect extends SqlRelationManyToMany implements ISqlBiDirectRelation {
	
	public SqlRelationManyToManyBiDirect(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	public String getName() {
		return ((IBiDirectRelation) rel).getRelationName();
	}
	
	private boolean is_created = false;
	
	public boolean isCreated() {
		return is_created;
	}
	
	/**
	 * Признак двунаправленности связи
	 * 
	 * @return true=да/false=нет
	 */
	@Override
	public boolean isBiDirect() {
		return true;
	}
	
	@Override
	public String getLinkedTableName() {
		if (linkTableName == null) {
			SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
			// Example: table shop, referred table item and relation stock give
			// link_shop_item_stock, cached so that every later name lookup agrees.
			linkTableName = new StringBuilder("link_").append(table.getName()).append("_")
					.append(referredTable.getName()).append("_").append(getName()).toString();
		}
		return linkTableName;
	}
	
	@Override
	public String getCreateSqlScript() throws SqlServerException {
		if (!is_created) {
			String res = super.getCreateSqlScript();
			// The flag is set only after the parent script was built, so a SqlServerException
			// leaves it false.
			is_created = true;
			return res;
		}
		return "";
	}
}
