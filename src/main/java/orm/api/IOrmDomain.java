/*
 * Declares the operations an ORM domain offers: starting up from a startup type and data
 * structure, creating or fetching entities by class and id, getting an entity's ORM id, and lock,
 * commit and rollback per entity.
 */
package orm.api;

import orm.structure.DataStructure;
import orm.structure.ORMException;
import orm.structure.StartUpType;

public interface IOrmDomain {
		
	public boolean lock(IOrmEntity entity);
	
	public boolean commit(IOrmEntity entity);
	
	public boolean rollback(IOrmEntity entity);
	
	public IOrmEntity getObject(Class resultClass, String id);
	
	public IOrmEntity getNewObject(Class resultClass);
	
	public String getOrmID(IOrmEntity entity);

	public void start(StartUpType startUpType, DataStructure dataStructure) throws ORMException;
	
}
