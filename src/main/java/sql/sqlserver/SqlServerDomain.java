package sql.sqlserver;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.PriorityQueue;

import orm.api.IOrmDomain;
import orm.api.IOrmEntity;
import orm.structure.DataStructure;
import orm.structure.EntityStructure;
import orm.structure.StartUpType;

/**
 * IOrmDomain for SQL Server. It maps entity names to SqlTables and entity classes to entity names.
 */
public class SqlServerDomain implements IOrmDomain {

	private DataStructure structure;
	Hashtable<String, SqlTable> structureMapping = new Hashtable<String, SqlTable>();
	Hashtable<Class, String> classMapping = new Hashtable<Class, String>();
	static final String primaryOrmTableName = "orm_primary";
	
	@Override
	public void start(StartUpType type, DataStructure structure)
			throws SqlServerException {
		this.structure = structure;
		// init runs before every mode because script generation and table lookups read both
		// mappings.
		init();
		switch (type) {
		case Create:

			internal_createSQL();
			internal_start();
			break;
		case NoAction:
			internal_start();
			break;
		// Update, and any value not listed, takes this branch.
		default:
			internal_updateSQL();
			internal_start();
			break;
		}
	}

	@Override
	public boolean commit(IOrmEntity entity) {
		return false;
	}

	@Override
	public IOrmEntity getNewObject(Class clazz) {
		return null;
	}

	@Override
	public IOrmEntity getObject(Class clazz, String id) {
		return null;
	}

	@Override
	public String getOrmID(IOrmEntity entity) {
		return null;
	}

	@Override
	public boolean lock(IOrmEntity entity) {
		return false;
	}

	@Override
	public boolean rollback(IOrmEntity entity) {
		return false;
	}

	/**
	 * SetUP structureMapping map and classMapping, establish relations between
	 * SqlTables.
	 */
	private void init() throws SqlServerException {
		// The first pass builds every table, so the second pass finds each base table regardless
		// of entity order.
		for (EntityStructure eStructure : structure.getEntityStructures()) {
			classMapping.put(eStructure.getEntityClass(), eStructure.getName());
			SqlTable t = new SqlTable(eStructure, this);
			structureMapping.put(eStructure.getName(), t);
		}
		// set up derived tables
		for (EntityStructure eStructure : structure.getEntityStructures()) {
			EntityStructure baseEStructure = eStructure.getBaseEntityStructure();
			if (baseEStructure != null) {
				SqlTable t = structureMapping.get(eStructure.getName());
				SqlTable baseTable = structureMapping.get(baseEStructure
						.getName());
				// Table depth is cached on first use, so base links must be set before any
				// getDepth call.
				t.setBaseTable(baseTable);
			}
		}
	}

	/**
	 * Create the script for creating all the sqltables.
	 */
	private void internal_createSQL() throws SqlServerException {
		StringBuffer buffer = new StringBuffer();
		// The comparator ranks shallower tables first: a root at depth 0 before its child at depth
		// 1. An empty structure gives capacity 0, and the PriorityQueue constructor throws
		// IllegalArgumentException.
		PriorityQueue<SqlTable> tables = new PriorityQueue<SqlTable>(
				structureMapping.size(), new Comparator<SqlTable>() {
					@Override
					public int compare(SqlTable first, SqlTable second) {
						int dep1 = first.getDepth();
						int dep2 = second.getDepth();
						if (dep1 < dep2)
							return -1;
						if (dep1 > dep2)
							return 1;
						return 0;
					}

				});
		// add all tables to the priority queue
		for (EntityStructure eStructure : structure.getEntityStructures())
			tables.add(structureMapping.get(eStructure.getName()));
		// create the main orm table
		buffer.append("\n CREATE TABLE "+primaryOrmTableName+" \n ( \n")
		   .append(" id bigint NOT NULL IDENTITY (1, 1), \n")
		   .append(" class_name varchar(200) NOT NULL \n")
		   .append(" )  ON [PRIMARY] \n GO");
		// The orm_primary identity starts at 1 and steps by 1. Every root table's id references it
		// through a foreign key.
		buffer.append("\n ALTER TABLE "+primaryOrmTableName+" ADD CONSTRAINT \n")
			  .append(" PK_"+primaryOrmTableName+" PRIMARY KEY CLUSTERED (id) ON [PRIMARY]\n")
			  .append("GO\n");
		
		
		// add all the tables
		for (SqlTable t : tables)
			buffer.append(t.getCreateSqlScript());
		// add all het table relations (CONSTRAINTS...)
		for (SqlTable t : tables) {
			// Relation constraints are appended after all CREATE TABLE statements, so each can
			// reference any table.
			buffer.append(t.getCreateRelationSqlScript());
		}

		// The generated script is only printed here, never executed.
		System.out.println(buffer);
	}

	private void internal_updateSQL() {

	}

	private void internal_start() throws SqlServerException {

	}

	/**
	 * Returns Null if the given class is not mapped to any sql table.
	 */
	public SqlTable getSqlTableByClass(Class clazz) {
		// Lookup takes two steps: class to entity name, then entity name to table.
		String name = classMapping.get(clazz);
		if (name == null)
			return null;
		return structureMapping.get(name);
	}

}
