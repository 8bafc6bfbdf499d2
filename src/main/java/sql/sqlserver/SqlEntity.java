package sql.sqlserver;

import java.util.HashMap;

import orm.api.IOrmEntity;

/**
 * An entity that SqlServerDomain hands out: its class, its id in orm_primary (null while new) and
 * its values by field name.
 */
public class SqlEntity implements IOrmEntity {
	private Class entityClass;
	Long id;
	HashMap<String, Object> values = new HashMap<String, Object>();

	SqlEntity(Class entityClass, Long id) {
		this.entityClass = entityClass;
		this.id = id;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	@Override
	public boolean isNew() {
		return id == null;
	}

	@Override
	public Object getFieldData(String fieldName) {
		return values.get(fieldName);
	}

	@Override
	public void setFieldData(String fieldName, Object data) {
		values.put(fieldName, data);
	}
}
