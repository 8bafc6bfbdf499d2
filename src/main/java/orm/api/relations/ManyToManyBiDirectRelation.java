/*
 * A many-to-many relation that also carries a bi-directional name. ManyToManyRelation.getRelation
 * builds it through the static factory here when the field's OrmRelation annotation marks the
 * relation as bi-directional.
 */
package orm.api.relations;

import java.lang.reflect.Field;

public class ManyToManyBiDirectRelation extends ManyToManyRelation implements IBiDirectRelation
{

	private String relName;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected ManyToManyBiDirectRelation(Field f, Class targetClass,String relName)
	{
		super(f,targetClass);
		this.relName = relName;
	}

	@Override
	public String getRelationName()
	{
		return relName;
	}

	/**
	 * Lets ManyToManyRelation create this subtype without reaching the protected constructor
	 * directly.
	 */
	public static ManyToManyBiDirectRelation getRelation(Field f, Class targetClass,String relName){
		return new ManyToManyBiDirectRelation(f,targetClass,relName);
	}
	
	
}
