/*
 * A many-to-one relation that also carries a bi-directional name. ManyToOneRelation.getRelation
 * creates it through the static factory when the annotation marks the relation as bi-directional.
 */
package orm.api.relations;

import java.lang.reflect.Field;

public class ManyToOneBiDirectRelation extends ManyToOneRelation implements IBiDirectRelation
{
	private String relName;
	
	/**
	 * protected constructor bypass casting to field
	 * @param f
	 * @param targetClass
	 */
	protected ManyToOneBiDirectRelation(Field f, Class targetClass,String relName)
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
	 * Factory called by ManyToOneRelation.getRelation, so that callers never need the protected
	 * constructor.
	 */
	public static ManyToOneBiDirectRelation getRelation(Field f, Class targetClass,String relName){
		return new ManyToOneBiDirectRelation(f,targetClass,relName);
	}

}
