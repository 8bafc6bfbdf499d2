/*
 * A one-to-one relation that also carries a bi-directional name. OneToOneRelation.getRelation
 * creates it through the static factory when the annotation marks the relation as bi-directional.
 */
package orm.api.relations;

import java.lang.reflect.Field;

public class OneToOneBiDirectRelation extends OneToOneRelation implements IBiDirectRelation
{

	private String relName = null;
	
	protected OneToOneBiDirectRelation(Field f, Class targetClass,String relName)
	{
		super(f, targetClass);
		this.relName = relName;
	}

	@Override
	public String getRelationName()
	{
		return relName;
	}

	public static OneToOneBiDirectRelation getRelation(Field f, Class targetClass,String relName){
		return new OneToOneBiDirectRelation(f,targetClass,relName);
	}
	
}
