/*
 * Builds one script for both sides of a named two-way one-to-one relation. It finds the partner
 * relation on the referred table by name and adds a <field>_id column to each table. It then adds
 * a foreign key from each table to the other's id. The side that runs first writes everything; the
 * other side then returns an empty string.
 */
package sql.sqlserver.relations;

import orm.api.relations.IBiDirectRelation;

import sql.sqlserver.ISqlBiDirectRelation;
import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

public class SqlRelationOneToOneBiDirect extends SqlRelationOneToOne
		implements ISqlBiDirectRelation {
	
	public SqlRelationOneToOneBiDirect(SqlTable table, IBiDirectRelation rel) {
		super(table, rel);
	}
	
	public String getName() {
		return ((IBiDirectRelation) rel).getRelationName();
	}
	
	@Override
	public String getCreateSqlScript() throws SqlServerException {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		// A missing partner is an error, and the cast below throws ClassCastException if the
		// partner is another kind of relation.
		ISqlBiDirectRelation refRel = referredTable.getBiDirectRelationByName(getName());
		if (refRel == null) {
			throw new SqlServerException("referred bidirect relation does not exists");
		} else if (refRel.isCreated()) {
			return "";
		} else {
			StringBuffer res = new StringBuffer(super.getCreateSqlScript_CreateNewColumnID());
			res.append(((SqlRelationOneToOneBiDirect) refRel)
					.getCreateSqlScript_CreateNewColumnID());
			
			// создаем ссылку
			String column1 = getRelColumnName();
			String column2 = refRel.getRelColumnName();
			
			res.append("ALTER TABLE ").append(table.getSqlName()).append(" ADD CONSTRAINT FK_")
					.append(column1).append("_to_").append(referredTable.getName()).append("_")
					.append(column2).append(" FOREIGN KEY (").append(column1).append("_id")
					.append(") REFERENCES ").append(referredTable.getSqlName()).append(" (")
					.append("id")
					.append(") ON DELETE NO ACTION ON UPDATE NO ACTION\nGO\n");
			res.append("ALTER TABLE ").append(referredTable.getSqlName()).append(" ADD CONSTRAINT FK_")
					.append(column2).append("_to_").append(table.getName()).append("_")
					.append(column1).append("_2 FOREIGN KEY (").append(column2).append("_id")
					.append(") REFERENCES ").append(table.getSqlName()).append(" (").append("id")
					.append(") ON DELETE NO ACTION ON UPDATE NO ACTION\nGO\n");
			// Only this side's flag is set; the partner's stays false, but when it runs it sees
			// this side created and returns an empty string.
			is_created = true;
			return res.toString();
		}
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
	
	private boolean is_created = false;
	
	public boolean isCreated() {
		return is_created;
	}
}
