/*
 * Bi-directional SQL relation, found by SqlTable.getBiDirectRelationByName through its name,
 * ignoring case.
 */
package sql.sqlserver;

public interface ISqlBiDirectRelation extends ISqlRelation {

	public abstract boolean isCreated();

	public abstract String getName();

}
