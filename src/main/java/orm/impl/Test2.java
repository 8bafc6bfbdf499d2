package orm.impl;

import orm.api.IOrmEntity;
import orm.structure.IOrmPersistent;

public class Test2 extends test.Test2 implements IOrmPersistent
{
	 private IOrmEntity _entity=null;			//the ORMEntity for retrieving data from DB
	 private boolean _isChanged=false;			//flag indicating whether the ORMEntity data was changed

	 public Test2(IOrmEntity ormEntity)
	 {
		 init(ormEntity);
	 }
	 private void init(IOrmEntity ormEntity)
	 {
		 _entity=ormEntity;
		 // Reloads the field from the entity, so reset() discards any unsaved change to
		 // testColumn.
		 this.testColumn=(Byte)_entity.getFieldData("testColumn");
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
		 // Copies the current field value back into the entity before the entity is committed.
		 _entity.setFieldData("testColumn",this.testColumn);
		 return this._entity;
	 }
}
