package orm.api;

import java.util.ArrayList;

import orm.api.relations.IRelation;

/**
 * Describes one persistent class: its Java class, an optional base entity, its columns and its
 * declared relations.
 */
public interface IEntityStructure
{
	/**
	 * Entity Structer must hold associated java Class
	 * @return
	 */
	public Class getEntityClass();
	
	/**
	 * This method return base DB entity if exists
	 * @return
	 */
	public IEntityStructure getBaseEntityStructure();
	
	/**
	 * Return List of all columns
	 * @return
	 */
	public ArrayList<? extends IFieldStructure> getFields();
	
	/**
	 * This method returns all defined relations
	 * @return
	 */
	public ArrayList<? extends IRelation> getRelations();
}
