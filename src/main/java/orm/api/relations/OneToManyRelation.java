/*
 * A one-to-many relation whose target class is taken from the field's OrmRelation annotation. The
 * static getRelation reads the annotation and returns either this plain form or the bi-directional
 * subclass.
 */
package orm.api.relations;

import java.lang.reflect.Field;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class OneToManyRelation extends AbstractRelation
{

	protected Class targetClass = null;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected OneToManyRelation(Field f, Class targetClass)
	{
		super(f,RelationType.One_to_Many);
		this.targetClass = targetClass;
	}

	/**
	 * The field must carry OrmRelation: otherwise getAnnotation returns null and the
	 * isBiDirectional call throws NullPointerException. A bi-directional annotation sends its
	 * biDirectionalName to the subclass as the relation name.
	 */
	public static OneToManyRelation getRelation(Field f){
		OrmRelation relation = f.getAnnotation(OrmRelation.class);
		if (!relation.isBiDirectional())
			return new OneToManyRelation(f,relation.targetClass());
		else
			return OneToManyBiDirectRelation.getRelation(f,relation.targetClass(),relation.biDirectionalName());
	}
	
	@Override
	public Class getTargetClass()
	{
		return targetClass;
	}
	

}
