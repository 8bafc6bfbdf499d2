/*
 * Holds the SQL Server form of one entity, built in the constructor: a column for each of its own
 * fields and an SQL relation for each of its relations. After building every table,
 * SqlServerDomain links each one to its base table. It then orders the tables by depth and asks
 * each for its create script, and only after all tables for their relation scripts.
 */
package sql.sqlserver;

import java.util.ArrayList;

import orm.api.IFieldStructure;
import orm.api.relations.IRelation;
import orm.structure.EntityStructure;

public class SqlTable {
	private EntityStructure entityStructure;
	ArrayList<SqlColumn> columns = new ArrayList<SqlColumn>();
	ArrayList<ISqlRelation> relations = new ArrayList<ISqlRelation>();
	private SqlServerDomain domain;

	public SqlTable(EntityStructure entityStructure, SqlServerDomain domain)
			throws SqlServerException {
		this.entityStructure = entityStructure;
		this.domain = domain;
		// Only the entity's own fields become columns here. Inherited fields are stored in the
		// base table's row with the same id.
		for (IFieldStructure fStructure : entityStructure.getFields())
			columns.add(new SqlColumn(fStructure));
		for (IRelation rel : entityStructure.getRelations()) {
			ISqlRelation sqlRel = SqlRelationFactory.getRelation(this, rel);
			if (sqlRel != null)
				relations.add(sqlRel);
		}
	}

	public String getName() {
		return entityStructure.getName();
	}

	public String getSqlName() {
		return new StringBuilder("[").append(getName()).append("]").toString();
	}

	String getSqlTriggerOnInsertName() {
		return new StringBuilder("[trgInstead_").append(getName()).append("]")
				.toString();
	}

	private SqlTable baseTable = null;
	/**
	 * @return the baseTable
	 */
	SqlTable getBaseTable() {
		return baseTable;
	}

	/**
	 * @param baseTable the baseTable to set
	 */
	void setBaseTable(SqlTable baseTable) {
		this.baseTable = baseTable;
	}

	private Integer depth = null;

	/**
	 * Depth counts the base tables up to the root: the root is 0, a class derived from it 1, and
	 * one derived from that 2. The value is cached on the first call, so setBaseTable must be
	 * called before it.
	 */
	public int getDepth() {
		if (depth == null) {
			depth = (baseTable != null) ? (1 + baseTable.getDepth()) : 0;
		}
		return depth;
	}

	String getCreateSqlScript() {
		StringBuffer res = new StringBuffer("\nCreate Table ");
		// create table def
		res.append(getSqlName()).append("(\n");
		// The id is no identity column. It takes the orm_primary id, and the foreign key below
		// makes it refer to that id.
		res.append("id bigint NOT NULL");
		for (SqlColumn c : columns) {
			res.append(",\n").append(c.getSqlName()).append(" ")
					.append(c.getColumnType().getSql());
		}
		res.append("\n) ON [PRIMARY] \nGO\n");
		// create peremery key
		res.append("ALTER TABLE ").append(getSqlName())
				.append(" ADD CONSTRAINT PK_").append(getName())
				.append(" PRIMARY KEY CLUSTERED (id) ON [PRIMARY] \n")
				.append("GO\n");
		
		// add foreign key
		if (baseTable!=null){
			// A derived table's id refers to its base table's id, so a derived row needs a base
			// row with the same id. The cascade deletes the derived row together with its base
			// row.
			res.append("ALTER TABLE ").append(getSqlName())
				.append("  ADD CONSTRAINT ")
				.append("FK_").append(baseTable.getName())
				.append("_").append(getName())
				.append(" FOREIGN KEY (id) REFERENCES ")
				.append(baseTable.getName()).append("(id) ON UPDATE CASCADE ON DELETE CASCADE\n")
				.append("GO\n");
		}else{
			// A root table's id refers to orm_primary instead.
			res.append("ALTER TABLE ").append(getSqlName())
			.append("  ADD CONSTRAINT ")
			.append("FK_").append(SqlServerDomain.primaryOrmTableName)
			.append("_").append(getName())
			.append(" FOREIGN KEY (id) REFERENCES ")
			.append(SqlServerDomain.primaryOrmTableName).append("(id) ON UPDATE CASCADE ON DELETE CASCADE\n")
			.append("GO\n");
		}

		return res.toString();
	}

	String getCreateRelationSqlScript() throws SqlServerException {
		StringBuffer res = new StringBuffer();
		for (ISqlRelation rel : relations) {
			res.append(rel.getCreateSqlScript());
		}
		return res.toString();
	}

	public SqlServerDomain getDomain() {
		return domain;
	}

	public ISqlBiDirectRelation getBiDirectRelationByName(String relName) {
		for (ISqlRelation rel : relations) {
			if (rel instanceof ISqlBiDirectRelation) {
				ISqlBiDirectRelation current = (ISqlBiDirectRelation) rel;
				if (current.getName().equalsIgnoreCase(relName))
					return current;
			}
		}
		return null;
	}
}
