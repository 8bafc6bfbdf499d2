/*
 * A one-to-many relation that also carries a bi-directional name. OneToManyRelation.getRelation
 * builds it through the static factory when the field's annotation marks the relation as
 * bi-directional.
 */
package orm.api.relations;

import java.lang.reflect.Field;

public class OneToManyBiDirectRelation extends OneToManyRelation implements IBiDirectRelation
{

	protected String relName = null;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected OneToManyBiDirectRelation(Field f, Class targetClass,String relName)
	{
		super(f,targetClass);
		this.relName = relName;
	}

	/**
	 * Entry point used by OneToManyRelation.getRelation in place of the protected constructor.
	 */
	public static OneToManyBiDirectRelation getRelation(Field f, Class targetClass,String relName){
		return new OneToManyBiDirectRelation(f,targetClass,relName);
	}
	
	@Override
	public String getRelationName()
	{
		return relName;
	}

}
