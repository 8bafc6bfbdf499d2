/*
 * Base for relations built from a reflected field. It stores the field and the relation type given
 * by each subclass constructor, and derives the field structure from the field on each call. It
 * leaves the target class to the subclasses.
 */
package orm.api.relations;

import java.lang.reflect.Field;

import orm.structure.FieldStructure;
import orm.structure.RelationType;

public abstract class AbstractRelation implements IRelation
{

	protected Field field;
	
	protected RelationType relationType;
	
	protected AbstractRelation(Field f,RelationType relType){
		field = f;
		relationType = relType;
	}
	
	@Override
	public Field getField()
	{
		return field;
	}

	@Override
	public abstract Class getTargetClass();

	@Override
	public FieldStructure getFieldStructure()
	{
		// Looked up again on every call rather than stored in this object.
		return FieldStructure.getColumn(field);
	}

	@Override
	public RelationType getRelationType()
	{
		return relationType;
	}

	@Override
	public boolean isBiDirectional()
	{
		// The answer comes from the runtime type: only subclasses that implement IBiDirectRelation
		// report true.
		return (this instanceof IBiDirectRelation);
	}
	

}
