/*
 * Turns an ORM relation into its SQL Server form for a given table. SqlTable's constructor calls
 * it once for each relation of its entity.
 */
package sql.sqlserver;

import orm.api.relations.IBiDirectRelation;
import orm.api.relations.IRelation;

import sql.sqlserver.relations.SqlRelationManyToMany;
import sql.sqlserver.relations.SqlRelationManyToManyBiDirect;
import sql.sqlserver.relations.SqlRelationManyToOne;
import sql.sqlserver.relations.SqlRelationManyToOneBiDirect;
import sql.sqlserver.relations.SqlRelationOneToMany;
import sql.sqlserver.relations.SqlRelationOneToManyBiDirect;
import sql.sqlserver.relations.SqlRelationOneToOne;
import sql.sqlserver.relations.SqlRelationOneToOneBiDirect;

public class SqlRelationFactory {
	public static final ISqlRelation getRelation(SqlTable t, IRelation rel) {
		// The relation type picks the family, and whether rel implements IBiDirectRelation picks
		// the class within it. For example, a One_to_Many that implements IBiDirectRelation gives
		// SqlRelationOneToManyBiDirect, and one that doesn't gives SqlRelationOneToMany.
		switch (rel.getRelationType()) {
		case One_to_One:
			return rel instanceof IBiDirectRelation ? new SqlRelationOneToOneBiDirect(
					t, (IBiDirectRelation) rel)
					: new SqlRelationOneToOne(t, rel);
		case One_to_Many:
			return rel instanceof IBiDirectRelation ? new SqlRelationOneToManyBiDirect(
					t, (IBiDirectRelation) rel)
					: new SqlRelationOneToMany(t, rel);
		case Many_to_One:
			return rel instanceof IBiDirectRelation ? new SqlRelationManyToOneBiDirect(
					t, (IBiDirectRelation) rel)
					: new SqlRelationManyToOne(t, rel);
		case Many_to_Many:
			return rel instanceof IBiDirectRelation ? new SqlRelationManyToManyBiDirect(
					t, (IBiDirectRelation) rel)
					: new SqlRelationManyToMany(t, rel);
		default:
		}
		// Reached only for a type with no case above, and SqlTable then drops that relation.
		return null;
	}
}
