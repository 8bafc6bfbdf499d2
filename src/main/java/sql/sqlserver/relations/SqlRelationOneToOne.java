/*
 * Builds the SQL Server script for a one-way one-to-one relation: a nullable <field>_id bigint
 * column on this table, then a foreign key from it to the referred table's id. The column step is
 * public so the two-way subclass can reuse it for both sides.
 */
package sql.sqlserver.relations;

import orm.api.relations.IRelation;

import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public class SqlRelationOneToOne extends AbstractSqlRelation {
	
	public SqlRelationOneToOne(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	public String getCreateSqlScript() throws SqlServerException {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		StringBuffer res = new StringBuffer(getCreateSqlScript_CreateNewColumnID());
		// Example: field passport to table document gives FK_passport_to_document on passport_id;
		// unlike many-to-one, the name lacks this table's name.
		res.append("\nALTER TABLE ").append(table.getSqlName()).append(" ADD CONSTRAINT FK_")
				.append(rel.getFieldStructure().getFieldName()).append("_to_")
				.append(referredTable.getName()).append(" FOREIGN KEY (")
				.append(rel.getFieldStructure().getFieldName()).append("_id")
				.append(") REFERENCES ").append(referredTable.getSqlName())
				.append(" (id) ON DELETE NO ACTION ON UPDATE NO ACTION\nGO\n");
		return res.toString();
	}
	
	/** SQL скрипт для генерации необходимого поля ID */
	public String getCreateSqlScript_CreateNewColumnID() {
		// создаем колонку <имя поля>_id
		StringBuffer res = new StringBuffer();
		res.append("ALTER TABLE ").append(table.getSqlName()).append(" ADD [")
				.append(getRelColumnName()).append("_id").append("] bigint\nGO\n");
		return res.toString();
	}
}
