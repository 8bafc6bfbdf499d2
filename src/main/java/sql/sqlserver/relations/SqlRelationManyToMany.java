package sql.sqlserver.relations;

import orm.api.relations.IRelation;

import sql.sqlserver.SqlServerException;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public class SqlRelationManyToMany extends AbstractSqlRelation {
	
	public SqlRelationManyToMany(SqlTable table, IRelation rel) {
		super(table, rel);
	}
	
	public String getCreateSqlScript() throws SqlServerException {
		// создаем дочернюю таблицу
		getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		StringBuffer res = new StringBuffer(createLinkedTable());
		return res.toString();
	}
	
	/**
	 * Computed on the first call to getLinkedTableName and reused, so every statement in the
	 * script names the same table. Null means not computed yet.
	 */
	protected String linkTableName = null;
	
	/** Название связанной таблицы */
	public String getLinkedTableName() {
		if (linkTableName == null) {
			SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
			// For example, field "tags" pointing at table "tag" gives link_tags_tag.
			linkTableName = new StringBuilder("link_").append(super.getRelColumnName()).append("_")
					.append(referredTable.getName()).toString();
		}
		return linkTableName;
	}
	
	/**
	 * The link table's column of the referred ids. A relation to its own table gets "_2" after
	 * it, so that it differs from the owner's column.
	 */
	public String getReferredColumnName() {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		return "id_" + referredTable.getName() + (referredTable == table ? "_2" : "");
	}
	
	/**
	 * Creates the table before the ALTER statements that need it. The clustered primary key over
	 * both id columns keeps each pair unique. Then each column gets a foreign key to its side's
	 * id. Statements are split by GO, so a batch-aware runner must execute them.
	 */
	protected String createLinkedTable() {
		SqlTable referredTable = getTable().getDomain().getSqlTableByClass(rel.getTargetClass());
		StringBuffer res = new StringBuffer();
		res.append("CREATE TABLE ").append(getLinkedTableName()).append("\n(\n").
		// Список полей
		append("id_").append(table.getName()).append(" bigint NOT NULL,\n").
		// Список полей
		append(getReferredColumnName()).append(" bigint NOT NULL\n")
				.
				// -- окончание
				append(")\n").append("GO\n").
				// -- формируем первичный ключ
				append("ALTER TABLE ").append(getLinkedTableName()).append(" ADD CONSTRAINT \n").
				// добавляем имя первичного ключа
				append("PK_").append(getLinkedTableName()).append(" PRIMARY KEY CLUSTERED (id_")
				.append(table.getName()).append(",").append(getReferredColumnName())
				.
				// -- завершаем PK
				append(") ON [PRIMARY] \nGO\n");
		// добавляем внешний ключ к первой таблице
		res.append("ALTER TABLE ").append(getLinkedTableName()).append(" ADD CONSTRAINT FK_")
				.append(getLinkedTableName()).append("_to_").append(table.getName())
				.append(" FOREIGN KEY (id_").append(table.getName()).append(") REFERENCES ")
				.append(table.getSqlName()).append(" (id) ON UPDATE NO ACTION ON DELETE NO ACTION\nGO\n");
		// добавляем внешний ключ ко второй таблице
		res.append("ALTER TABLE ").append(getLinkedTableName()).append(" ADD CONSTRAINT FK_")
				.append(getLinkedTableName()).append("_to_").append(getReferredColumnName().substring("id_".length()))
				.append(" FOREIGN KEY (").append(getReferredColumnName()).append(") REFERENCES ")
				.append(referredTable.getSqlName())
				.append(" (id) ON UPDATE NO ACTION ON DELETE NO ACTION\nGO\n");
		return res.toString();
	}
}
