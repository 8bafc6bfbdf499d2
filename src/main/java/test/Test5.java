/*
 * Holds one Test2 field annotated as a One_to_Many relation that allows nulls and is not
 * bidirectional.
 */
package test;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Test5 {
	@OrmRelation(targetClass = Test2.class, relationType = RelationType.One_to_Many, allowNulls = true, isBiDirectional = false)
	protected Test2 data;
}
