package orm.api.relations;

import java.lang.reflect.Field;

import orm.structure.FieldStructure;
import orm.structure.RelationType;

/**
 * Relation declared by one entity field; the factories in this package build it from that field's
 * OrmRelation annotation.
 */
public interface IRelation
{
	/**
	 * Each relation could have field annotation
	 * @return
	 */
	public Field getField();
	
	/**
	 * Each Relation must have another side
	 * @return
	 */
	public Class getTargetClass();
	
	/**
	 * This method returns Source Field Structure
	 * @return
	 */
	public FieldStructure getFieldStructure();
	
	/**
	 * Relation type can be One to One / One to Many / Many to Many / Many to One
	 * @return
	 */
	public RelationType getRelationType();
	
	/**
	 * This method checks if relation is bi directional
	 * @return
	 */
	public boolean isBiDirectional();
	
}
