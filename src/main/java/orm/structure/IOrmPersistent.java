package orm.structure;

import orm.api.IOrmEntity;

/**
 * Implemented by proxy objects that buffer changes before they reach the ORM entity.
 */
public interface IOrmPersistent {

	/**
	 * Commit all the changes from the proxy object to the ORM Entity
	 * object.
	 */
	void commit();

	/**
	 * Roll back all the uncommitted changes to the proxy object.
	 */
	void reset();

	/**
	 * Gets ORM Entity (proxied) object with updated data from the
	 * database.
	 *
	 * @return the IOrmEntity
	 */
	IOrmEntity getOrmEntityWithUpdatedData();

}
