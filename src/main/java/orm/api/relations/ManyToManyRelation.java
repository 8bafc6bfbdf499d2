/*
 * A many-to-many relation whose target class comes from the field's OrmRelation annotation. The
 * static getRelation reads that annotation once and chooses between this plain form and the
 * bi-directional subclass.
 */
package orm.api.relations;

import java.lang.reflect.Field;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class ManyToManyRelation extends AbstractRelation
{
	protected Class targetClass = null;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected ManyToManyRelation(Field f, Class targetClass)
	{
		super(f,RelationType.Many_to_Many);
		this.targetClass = targetClass;
	}

	@Override
	public Class getTargetClass()
	{
		return targetClass;
	}
	
	/**
	 * The field must carry OrmRelation, because getAnnotation returns null without it and the next
	 * line then throws NullPointerException. When isBiDirectional is true, biDirectionalName
	 * becomes the relation name of the returned ManyToManyBiDirectRelation.
	 */
	public static ManyToManyRelation getRelation(Field f){
		OrmRelation relation = f.getAnnotation(OrmRelation.class);
		if (!relation.isBiDirectional())
			return new ManyToManyRelation(f,relation.targetClass());
		else
			return ManyToManyBiDirectRelation.getRelation(f,relation.targetClass(),relation.biDirectionalName());
	}
	

}
