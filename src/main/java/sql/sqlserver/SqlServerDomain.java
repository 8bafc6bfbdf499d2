package sql.sqlserver;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.PriorityQueue;

import orm.api.IOrmDomain;
import orm.api.IOrmEntity;
import orm.api.relations.IRelation;
import orm.runtime.ORMConfiguration;
import orm.runtime.OrmRuntime;
import orm.structure.DataStructure;
import orm.structure.EntityStructure;
import orm.structure.IOrmPersistent;
import orm.structure.RelationType;
import orm.structure.StartUpType;
import sql.sqlserver.relations.SqlRelationManyToMany;
import sql.sqlserver.relations.SqlRelationOneToOneBiDirect;

/**
 * IOrmDomain for SQL Server. It maps entity names to SqlTables and entity classes to entity names.
 */
public class SqlServerDomain implements IOrmDomain {

	private DataStructure structure;
	Hashtable<String, SqlTable> structureMapping = new Hashtable<String, SqlTable>();
	Hashtable<Class, String> classMapping = new Hashtable<Class, String>();
	static final String primaryOrmTableName = "orm_primary";
	private Connection connection;
	
	@Override
	public void start(StartUpType type, DataStructure structure)
			throws SqlServerException {
		this.structure = structure;
		// init runs before every mode because script generation and table lookups read both
		// mappings.
		init();
		switch (type) {
		case Create:

			internal_start();
			internal_createSQL();
			break;
		case NoAction:
			internal_start();
			break;
		// Update, and any value not listed, takes this branch.
		default:
			internal_start();
			internal_updateSQL();
			break;
		}
	}

	/**
	 * Stores a new entity under a new orm_primary id, with a row in the table of its class and of
	 * each base; updates those rows of an existing one. An open transaction is committed with it.
	 */
	@Override
	public boolean commit(IOrmEntity ormEntity) {
		if (!(ormEntity instanceof SqlEntity))
			return false;
		SqlEntity entity = (SqlEntity) ormEntity;
		SqlTable table = getSqlTableByClass(entity.getEntityClass());
		if (table == null)
			return false;
		boolean isNew = entity.isNew();
		try {
			connection.setAutoCommit(false);
			if (isNew)
				entity.id = insertPrimary(entity.getEntityClass().getName());
			ArrayList<SqlTable> chain = getTableChain(table);
			for (SqlTable t : chain)
				storeRow(t, entity, isNew);
			for (SqlTable t : chain)
				for (ISqlRelation rel : t.relations)
					storeRelation(rel, entity.id, entity.getFieldData(rel.getRelColumnName()));
			connection.commit();
			connection.setAutoCommit(true);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			if (isNew)
				entity.id = null;
			try {
				connection.rollback();
				connection.setAutoCommit(true);
			} catch (SQLException rollbackException) {
				rollbackException.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * A new entity with the values of a newly constructed object of the class.
	 */
	@Override
	public IOrmEntity getNewObject(Class clazz) {
		SqlTable table = getSqlTableByClass(clazz);
		if (table == null)
			return null;
		try {
			Constructor constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object fresh = constructor.newInstance();
			SqlEntity entity = new SqlEntity(clazz, null);
			for (SqlTable t : getTableChain(table)) {
				for (SqlColumn c : t.columns)
					entity.setFieldData(c.getName(), getFieldValue(c.fieldStructure.getField(), fresh));
				for (ISqlRelation rel : t.relations)
					entity.setFieldData(rel.getRelColumnName(), getFieldValue(rel.getSourceRelation().getField(), fresh));
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The stored entity, or null when the class has no row of that id.
	 */
	@Override
	public IOrmEntity getObject(Class clazz, String id) {
		try {
			return loadEntity(clazz, Long.valueOf(id), new HashMap<Long, IOrmPersistent>());
		} catch (NumberFormatException e) {
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getOrmID(IOrmEntity entity) {
		Long id = ((SqlEntity) entity).id;
		return id == null ? null : id.toString();
	}

	/**
	 * Opens a transaction, held until commit or rollback, that locks the entity's rows.
	 */
	@Override
	public boolean lock(IOrmEntity ormEntity) {
		SqlEntity entity = (SqlEntity) ormEntity;
		SqlTable table = getSqlTableByClass(entity.getEntityClass());
		if (table == null || entity.isNew())
			return false;
		try {
			connection.setAutoCommit(false);
			boolean found = true;
			for (SqlTable t : getTableChain(table))
				found &= !query("SELECT id FROM " + t.getSqlName() + " WITH (UPDLOCK, ROWLOCK) WHERE id=?", entity.id).isEmpty();
			return found;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Rolls the open transaction back, and reads the entity's values again from the database.
	 */
	@Override
	public boolean rollback(IOrmEntity ormEntity) {
		SqlEntity entity = (SqlEntity) ormEntity;
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
				connection.setAutoCommit(true);
			}
			SqlEntity stored = entity.isNew() ? null : loadEntity(entity.getEntityClass(), entity.id, new HashMap<Long, IOrmPersistent>());
			if (stored == null)
				return false;
			entity.values = stored.values;
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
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
		StringBuffer buffer = new StringBuffer(getPrimaryTableScript());
		ArrayList<SqlTable> tables = getTablesByDepth();
		// add all the tables
		for (SqlTable t : tables)
			buffer.append(t.getCreateSqlScript());
		// add all het table relations (CONSTRAINTS...)
		for (SqlTable t : tables) {
			// Relation constraints are appended after all CREATE TABLE statements, so each can
			// reference any table.
			buffer.append(t.getCreateRelationSqlScript());
		}

		// The script is printed, then run on a database emptied of the tables it held.
		System.out.println(buffer);
		try {
			dropTables();
			executeScript(buffer.toString());
		} catch (SQLException e) {
			throw new SqlServerException(e);
		}
	}

	/**
	 * The tables of the structure, shallower ones first, so that a base table is created before
	 * the tables derived from it.
	 */
	private ArrayList<SqlTable> getTablesByDepth() {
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
		ArrayList<SqlTable> res = new ArrayList<SqlTable>();
		while (!tables.isEmpty())
			res.add(tables.poll());
		return res;
	}

	private String getPrimaryTableScript() {
		StringBuffer buffer = new StringBuffer();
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
		return buffer.toString();
	}

	/**
	 * Creates orm_primary and each table that is missing, and adds each column and relation that
	 * the database lacks. Stored rows stay.
	 */
	private void internal_updateSQL() throws SqlServerException {
		try {
			HashMap<String, String> existing = getTableNames();
			StringBuffer buffer = new StringBuffer();
			if (!existing.containsKey(primaryOrmTableName.toLowerCase()))
				buffer.append(getPrimaryTableScript());
			ArrayList<SqlTable> tables = getTablesByDepth();
			for (SqlTable t : tables) {
				String name = existing.get(t.getName().toLowerCase());
				if (name == null) {
					buffer.append(t.getCreateSqlScript());
					continue;
				}
				HashSet<String> columns = getColumnNames(name);
				for (SqlColumn c : t.columns)
					if (!columns.contains(c.getName().toLowerCase()))
						buffer.append("ALTER TABLE ").append(t.getSqlName()).append(" ADD ").append(c.getSqlName())
								.append(" ").append(c.getColumnType().getSql()).append("\nGO\n");
			}
			// As in Create, the relations come after every table, and a bi-directional pair gives its
			// script once.
			for (SqlTable t : tables)
				for (ISqlRelation rel : t.relations)
					if (!isRelationStored(rel, existing))
						buffer.append(rel.getCreateSqlScript());
			System.out.println(buffer);
			executeScript(buffer.toString());
		} catch (SQLException e) {
			throw new SqlServerException(e);
		}
	}

	/**
	 * Connects to the database at the setting ConnectionString.
	 */
	private void internal_start() throws SqlServerException {
		try {
			connection = DriverManager.getConnection(ORMConfiguration.getPropertyValue("ConnectionString"));
		} catch (SQLException e) {
			throw new SqlServerException(e);
		}
	}

	/**
	 * Runs a script batch by batch: JDBC takes no GO, so the script is split at the lines that
	 * hold only GO.
	 */
	private void executeScript(String script) throws SQLException {
		Statement statement = connection.createStatement();
		StringBuilder batch = new StringBuilder();
		for (String line : (script + "\nGO").split("\n")) {
			if (!line.trim().equalsIgnoreCase("GO")) {
				batch.append(line).append("\n");
				continue;
			}
			if (batch.toString().trim().length() > 0)
				statement.execute(batch.toString());
			batch.setLength(0);
		}
		statement.close();
	}

	/**
	 * The tables of the connection's schema, by their names in lower case.
	 */
	private HashMap<String, String> getTableNames() throws SQLException {
		HashMap<String, String> res = new HashMap<String, String>();
		ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[] { "TABLE" });
		while (rs.next())
			res.put(rs.getString("TABLE_NAME").toLowerCase(), rs.getString("TABLE_NAME"));
		rs.close();
		return res;
	}

	/**
	 * The columns of a table, in lower case.
	 */
	private HashSet<String> getColumnNames(String table) throws SQLException {
		HashSet<String> res = new HashSet<String>();
		ResultSet rs = connection.getMetaData().getColumns(null, connection.getSchema(), table, "%");
		while (rs.next())
			res.add(rs.getString("COLUMN_NAME").toLowerCase());
		rs.close();
		return res;
	}

	/**
	 * Whether what the relation's script adds is there: the link table of a Many_to_Many, else the
	 * [field_id] column, on the referred table for One_to_Many and on the owner's for the others.
	 */
	private boolean isRelationStored(ISqlRelation rel, HashMap<String, String> existing) throws SQLException {
		IRelation source = rel.getSourceRelation();
		if (source.getRelationType() == RelationType.Many_to_Many)
			return existing.containsKey(((SqlRelationManyToMany) rel).getLinkedTableName().toLowerCase());
		SqlTable holder = source.getRelationType() == RelationType.One_to_Many ? getSqlTableByClass(source.getTargetClass()) : rel.getTable();
		String name = existing.get(holder.getName().toLowerCase());
		return name != null && getColumnNames(name).contains(rel.getRelColumnName().toLowerCase() + "_id");
	}

	/**
	 * Drops every table of the schema, after the foreign keys that point at them.
	 */
	private void dropTables() throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		LinkedHashSet<String> statements = new LinkedHashSet<String>();
		Collection<String> tables = getTableNames().values();
		for (String table : tables) {
			ResultSet keys = meta.getExportedKeys(null, connection.getSchema(), table);
			while (keys.next())
				statements.add("ALTER TABLE [" + keys.getString("FKTABLE_NAME") + "] DROP CONSTRAINT [" + keys.getString("FK_NAME") + "]");
			keys.close();
		}
		for (String table : tables)
			statements.add("DROP TABLE [" + table + "]");
		Statement statement = connection.createStatement();
		for (String sql : statements)
			statement.execute(sql);
		statement.close();
	}

	/**
	 * The table of a class and those of its bases, the root first.
	 */
	private ArrayList<SqlTable> getTableChain(SqlTable table) {
		ArrayList<SqlTable> res = new ArrayList<SqlTable>();
		for (SqlTable t = table; t != null; t = t.getBaseTable())
			res.add(0, t);
		return res;
	}

	private Long insertPrimary(String className) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("INSERT INTO " + primaryOrmTableName + " (class_name) VALUES (?)",
				Statement.RETURN_GENERATED_KEYS);
		try {
			ps.setString(1, className);
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		} finally {
			ps.close();
		}
	}

	private void storeRow(SqlTable t, SqlEntity entity, boolean isNew) throws SQLException {
		ArrayList<Object> values = new ArrayList<Object>();
		StringBuilder names = new StringBuilder("id");
		StringBuilder params = new StringBuilder("?");
		StringBuilder sets = new StringBuilder();
		for (SqlColumn c : t.columns) {
			values.add(entity.getFieldData(c.getName()));
			names.append(", ").append(c.getSqlName());
			params.append(", ?");
			sets.append(sets.length() == 0 ? "" : ", ").append(c.getSqlName()).append("=?");
		}
		if (isNew) {
			values.add(0, entity.id);
			execute("INSERT INTO " + t.getSqlName() + " (" + names + ") VALUES (" + params + ")", values.toArray());
		} else if (!t.columns.isEmpty()) {
			values.add(entity.id);
			execute("UPDATE " + t.getSqlName() + " SET " + sets + " WHERE id=?", values.toArray());
		}
	}

	/**
	 * Reads the row of each table of the class chain into the entity; false when one is missing.
	 */
	private boolean readRows(SqlTable table, SqlEntity entity) throws SQLException {
		for (SqlTable t : getTableChain(table)) {
			StringBuilder names = new StringBuilder("id");
			for (SqlColumn c : t.columns)
				names.append(", ").append(c.getSqlName());
			ArrayList<Object[]> rows = query("SELECT " + names + " FROM " + t.getSqlName() + " WHERE id=?", entity.id);
			if (rows.isEmpty())
				return false;
			for (int i = 0; i < t.columns.size(); i++)
				entity.setFieldData(t.columns.get(i).getName(), toFieldType(rows.get(0)[i + 1], t.columns.get(i).getFieldType()));
		}
		return true;
	}

	/**
	 * The stored entity with its relations. Related objects already built in this load are taken
	 * from loaded, so objects that refer to each other are each read once.
	 */
	private SqlEntity loadEntity(Class clazz, Long id, HashMap<Long, IOrmPersistent> loaded) throws SQLException {
		SqlTable table = getSqlTableByClass(clazz);
		SqlEntity entity = new SqlEntity(clazz, id);
		if (table == null || !readRows(table, entity))
			return null;
		readRelations(table, entity, loaded);
		return entity;
	}

	private void readRelations(SqlTable table, SqlEntity entity, HashMap<Long, IOrmPersistent> loaded) throws SQLException {
		for (SqlTable t : getTableChain(table))
			for (ISqlRelation rel : t.relations)
				entity.setFieldData(rel.getRelColumnName(), loadRelation(rel, entity.id, loaded));
	}

	/**
	 * The related objects, each built as the generated class of its stored class: an array or a
	 * collection for such a field, else the one object or null.
	 */
	private Object loadRelation(ISqlRelation rel, Long id, HashMap<Long, IOrmPersistent> loaded) throws SQLException {
		ArrayList<Object> related = new ArrayList<Object>();
		for (Object[] row : query(getRelationQuery(rel), id))
			if (row[0] != null)
				related.add(loadRelated(((Number) row[0]).longValue(), loaded));
		Class type = rel.getSourceRelation().getField().getType();
		if (type.isArray()) {
			Object array = Array.newInstance(type.getComponentType(), related.size());
			for (int i = 0; i < related.size(); i++)
				Array.set(array, i, related.get(i));
			return array;
		}
		if (Collection.class.isAssignableFrom(type)) {
			if (type.isInstance(related))
				return related;
			// A Set field gets a LinkedHashSet, and a field of another collection class one of its
			// own class.
			try {
				Collection res = type.isInterface() ? new LinkedHashSet<Object>() : (Collection) type.getDeclaredConstructor().newInstance();
				res.addAll(related);
				return res;
			} catch (ReflectiveOperationException e) {
				throw new SQLException(e);
			}
		}
		return related.isEmpty() ? null : related.get(0);
	}

	private IOrmPersistent loadRelated(Long id, HashMap<Long, IOrmPersistent> loaded) throws SQLException {
		if (loaded.containsKey(id))
			return loaded.get(id);
		ArrayList<Object[]> rows = query("SELECT class_name FROM " + primaryOrmTableName + " WHERE id=?", id);
		if (rows.isEmpty())
			return null;
		Class clazz;
		try {
			clazz = Class.forName((String) rows.get(0)[0]);
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		SqlTable table = getSqlTableByClass(clazz);
		SqlEntity entity = new SqlEntity(clazz, id);
		if (table == null || !readRows(table, entity))
			return null;
		// The object is known before its relations are read; reset then reads them into its fields.
		IOrmPersistent res = OrmRuntime.createObject(clazz, entity);
		loaded.put(id, res);
		readRelations(table, entity, loaded);
		if (res != null)
			res.reset();
		return res;
	}

	/**
	 * The query that selects the ids related to an owner's id, through the columns and link tables
	 * that the relation classes create.
	 */
	private String getRelationQuery(ISqlRelation rel) {
		IRelation source = rel.getSourceRelation();
		SqlTable referred = getSqlTableByClass(source.getTargetClass());
		switch (source.getRelationType()) {
		case Many_to_Many:
			return "SELECT " + ((SqlRelationManyToMany) rel).getReferredColumnName() + " FROM " + ((SqlRelationManyToMany) rel).getLinkedTableName()
					+ " WHERE id_" + rel.getTable().getName() + "=?";
		case One_to_Many:
			return "SELECT id FROM " + referred.getSqlName() + " WHERE " + getOneToManyColumn(rel) + "=?";
		default:
			return "SELECT [" + rel.getRelColumnName() + "_id] FROM " + rel.getTable().getSqlName() + " WHERE id=?";
		}
	}

	/**
	 * The column of the related table that holds the owner's id: the field's own, or for a
	 * bi-directional relation its partner's Many_to_One column.
	 */
	private String getOneToManyColumn(ISqlRelation rel) {
		if (!(rel instanceof ISqlBiDirectRelation))
			return "[" + rel.getRelColumnName() + "_id]";
		SqlTable referred = getSqlTableByClass(rel.getSourceRelation().getTargetClass());
		return "[" + referred.getBiDirectRelationByName(((ISqlBiDirectRelation) rel).getName()).getRelColumnName() + "_id]";
	}

	private void storeRelation(ISqlRelation rel, Long id, Object value) throws SQLException {
		ArrayList<Long> ids = getRelatedIds(value);
		SqlTable referred = getSqlTableByClass(rel.getSourceRelation().getTargetClass());
		switch (rel.getSourceRelation().getRelationType()) {
		case Many_to_Many:
			storeLinks(((SqlRelationManyToMany) rel).getLinkedTableName(), rel.getTable(), ((SqlRelationManyToMany) rel).getReferredColumnName(), id, ids);
			// A bi-directional Many_to_Many holds the pairs in the link tables of both sides.
			if (rel instanceof ISqlBiDirectRelation) {
				ISqlRelation partner = referred.getBiDirectRelationByName(((ISqlBiDirectRelation) rel).getName());
				storeLinks(((SqlRelationManyToMany) partner).getLinkedTableName(), rel.getTable(), "id_" + referred.getName(), id, ids);
			}
			break;
		case One_to_Many:
			setOwnerOfRelated(referred, getOneToManyColumn(rel), id, ids);
			break;
		default:
			execute("UPDATE " + rel.getTable().getSqlName() + " SET [" + rel.getRelColumnName() + "_id]=? WHERE id=?",
					ids.isEmpty() ? null : ids.get(0), id);
			// A bi-directional One_to_One holds the id on both sides.
			if (rel instanceof SqlRelationOneToOneBiDirect) {
				ISqlRelation partner = referred.getBiDirectRelationByName(((ISqlBiDirectRelation) rel).getName());
				setOwnerOfRelated(referred, "[" + partner.getRelColumnName() + "_id]", id, ids);
			}
		}
	}

	/**
	 * Makes the rows of a link table that hold the owner's id pair it with the related ids alone.
	 */
	private void storeLinks(String link, SqlTable owner, String referredColumn, Long id, ArrayList<Long> ids) throws SQLException {
		String ownerColumn = "id_" + owner.getName();
		execute("DELETE FROM " + link + " WHERE " + ownerColumn + "=?", id);
		for (Long related : ids)
			execute("INSERT INTO " + link + " (" + ownerColumn + ", " + referredColumn + ") VALUES (?, ?)", id, related);
	}

	/**
	 * Points the column of the related rows at the owner, and no other row of the table.
	 */
	private void setOwnerOfRelated(SqlTable table, String column, Long id, ArrayList<Long> ids) throws SQLException {
		execute("UPDATE " + table.getSqlName() + " SET " + column + "=NULL WHERE " + column + "=?", id);
		for (Long related : ids)
			execute("UPDATE " + table.getSqlName() + " SET " + column + "=? WHERE id=?", id, related);
	}

	/**
	 * The ids of the objects in a relation field: several in an array or a collection, else one.
	 * A related object is one that the ORM built; its id is its entity's.
	 */
	private ArrayList<Long> getRelatedIds(Object value) {
		ArrayList<Object> objects = new ArrayList<Object>();
		if (value instanceof Collection)
			objects.addAll((Collection) value);
		else if (value != null && value.getClass().isArray())
			for (int i = 0; i < Array.getLength(value); i++)
				objects.add(Array.get(value, i));
		else if (value != null)
			objects.add(value);
		ArrayList<Long> res = new ArrayList<Long>();
		for (Object o : objects)
			if (o instanceof IOrmPersistent) {
				IOrmEntity entity = ((IOrmPersistent) o).getOrmEntityWithUpdatedData();
				if (entity instanceof SqlEntity && !entity.isNew())
					res.add(((SqlEntity) entity).id);
			}
		return res;
	}

	private void execute(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			setParameters(ps, params);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private ArrayList<Object[]> query(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			setParameters(ps, params);
			ResultSet rs = ps.executeQuery();
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	private void setParameters(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			if (value instanceof Character)
				value = value.toString();
			else if (value instanceof java.util.Date)
				value = new Timestamp(((java.util.Date) value).getTime());
			else if (value instanceof Calendar)
				value = new Timestamp(((Calendar) value).getTimeInMillis());
			ps.setObject(i + 1, value);
		}
	}

	/**
	 * A stored value in the Java type of its field: a float column back to Float, tinyint to Byte,
	 * char to Character and so on.
	 */
	static Object toFieldType(Object value, Class type) {
		// A column that Update added holds NULL in the rows stored before it: a primitive field
		// takes its default then, as the single element of a new array of its type.
		if (value == null)
			return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class)
				return n.intValue();
			if (type == short.class || type == Short.class)
				return n.shortValue();
			if (type == long.class || type == Long.class)
				return n.longValue();
			if (type == float.class || type == Float.class)
				return n.floatValue();
			if (type == double.class || type == Double.class)
				return n.doubleValue();
			if (type == byte.class || type == Byte.class)
				return n.byteValue();
			if (type == boolean.class || type == Boolean.class)
				return n.intValue() != 0;
		}
		if ((type == char.class || type == Character.class) && value.toString().length() > 0)
			return value.toString().charAt(0);
		if (value instanceof java.util.Date) {
			long time = ((java.util.Date) value).getTime();
			if (type == java.sql.Date.class)
				return new java.sql.Date(time);
			if (type == java.util.Date.class)
				return new java.util.Date(time);
			if (type == Calendar.class) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				return calendar;
			}
		}
		return value;
	}

	private static Object getFieldValue(Field field, Object object) throws IllegalAccessException {
		field.setAccessible(true);
		return field.get(object);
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
