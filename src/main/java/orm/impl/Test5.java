package orm.impl;

import orm.api.IOrmEntity;
import orm.structure.IOrmPersistent;

public class Test5 extends test.Test5 implements IOrmPersistent
{
	 private IOrmEntity _entity=null;			//the ORMEntity for retrieving data from DB
	 private boolean _isChanged=false;			//flag indicating whether the ORMEntity data was changed

	 public Test5(IOrmEntity ormEntity)
	 {
		 init(ormEntity);
	 }
	 private void init(IOrmEntity ormEntity)
	 {
		 _entity=ormEntity;
		 // Reloads the field from the entity, so reset() discards any unsaved change to data.
		 this.data=(test.Test2)_entity.getFieldData("data");
	 }
	 public void commit()
	 {
		 orm.runtime.OrmRuntime.commit(this);
	 }
	 public void reset()
	 {
		 init(this._entity);
	 }
	 public orm.api.IOrmEntity getOrmEntityWithUpdatedData()
	 {
		 // Writes the current reference back into the entity before the entity is committed.
		 _entity.setFieldData("data",this.data);
		 return this._entity;
	 }
}
