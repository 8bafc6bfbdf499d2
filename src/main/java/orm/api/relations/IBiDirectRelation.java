package orm.api.relations;

public interface IBiDirectRelation extends IRelation{
	
	/**
	 * Set by the factories from the OrmRelation annotation's biDirectionalName.
	 */
	public String getRelationName();
	
}
