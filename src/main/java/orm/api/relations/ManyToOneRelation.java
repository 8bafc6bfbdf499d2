/*
 * A many-to-one relation whose target class is read from the field's OrmRelation annotation. The
 * static getRelation decides from that same annotation whether to return this type or its
 * bi-directional subclass.
 */
package orm.api.relations;

import java.lang.reflect.Field;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class ManyToOneRelation extends AbstractRelation
{
	protected Class targetClass = null;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected ManyToOneRelation(Field f, Class targetClass)
	{
		super(f,RelationType.Many_to_One);
		this.targetClass = targetClass;
	}
	
	@Override
	public Class getTargetClass()
	{
		return targetClass;
	}
	
	/**
	 * A field without OrmRelation makes getAnnotation return null, and the isBiDirectional call
	 * below then throws NullPointerException. For a bi-directional field, the annotation's
	 * biDirectionalName is passed on as the relation name.
	 */
	public static ManyToOneRelation getRelation(Field f){
		OrmRelation relation = f.getAnnotation(OrmRelation.class);
		if (!relation.isBiDirectional())
			return new ManyToOneRelation(f,relation.targetClass());
		else
			return ManyToOneBiDirectRelation.getRelation(f,relation.targetClass(),relation.biDirectionalName());
	}
	
}
